<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Choose a new password</title></head>
<body>
<h1>Choose a new password</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<html:form action="/account/allowedpassword">
  Screen name <html:text property="screenname"/><br/>
  New password <html:password property="password" redisplay="false"/><br/>
  New password again <html:password property="password_confirm" redisplay="false"/><br/>
  <html:submit property="button1" value="Save"/> <html:submit property="button2" value="Cancel"/>
</html:form>
</body></html>
