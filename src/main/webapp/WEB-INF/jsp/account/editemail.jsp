<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Change e-mail</title></head>
<body>
<h1>Change e-mail</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<p>Now: <logic:present name="emailAddress"><bean:write name="emailAddress" property="email"/></logic:present></p>
<html:form action="/account/editemail">
  New e-mail <html:text property="email"/><br/>
  <html:submit property="button1" value="Save"/> <html:submit property="button2" value="Back"/>
</html:form>
</body></html>
