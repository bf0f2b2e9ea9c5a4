<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html><head><title>My account</title></head>
<body>
<h1>My account</h1>
<p>E-mail: <span id="email"><logic:present name="emailAddress"><bean:write name="emailAddress" property="email"/></logic:present><logic:present name="emailAddressUnknown">unknown</logic:present></span></p>
<ul>
  <li><a href="/account/editpassword.do">Change password</a></li>
  <li><a href="/account/editemail.do">Change e-mail</a></li>
  <li><a href="/account/editprofile.do">Edit profile</a></li>
  <li><a href="/account/editquestion.do">Security questions</a></li>
  <li><a href="/account/certific.do">Certification</a></li>
</ul>
</body></html>
