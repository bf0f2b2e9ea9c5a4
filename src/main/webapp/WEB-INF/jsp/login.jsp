<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<html:form action="/login">
  Screen name <html:text property="screenname"/><br/>
  Password <html:password property="password" redisplay="false"/><br/>
  <label><input type="checkbox" name="remember" value="on"/> Remember me</label><br/>
  <html:submit property="button1" value="Log in"/>
</html:form>
<p><a href="/reg/lightreg.do">Sign up</a> | <a href="/account/recover.do">Forgot your password?</a></p>
</body></html>
