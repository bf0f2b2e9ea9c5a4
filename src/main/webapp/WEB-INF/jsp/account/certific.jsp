<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>Certification</title></head>
<body>
<h1>Certification</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<logic:present name="result"><p id="result"><bean:write name="result"/></p></logic:present>
<html:form action="/account/certific">
  Id number <html:text property="certificid"/><br/>
  Name <html:text property="certificName"/><br/>
  <button type="submit" name="button" value="apply">Apply</button>
</html:form>
</body></html>
