<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Verify your password</title></head>
<body>
<h1>Please enter your password again</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<html:form action="/account/verifypassword">
  Password <html:password property="password" redisplay="false"/><br/>
  <html:submit property="button1" value="Continue"/> <html:submit property="button2" value="Cancel"/>
</html:form>
</body></html>
