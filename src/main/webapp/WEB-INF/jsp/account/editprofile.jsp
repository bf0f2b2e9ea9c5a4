<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Edit profile</title></head>
<body>
<h1>Edit profile</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<html:form action="/account/editprofile">
  Nickname <html:text property="nickname"/> <label><input type="checkbox" name="editnickname" value="yes"/> change it</label><br/>
  Mobile <html:text property="mobile"/><br/>
  Birth date (day month year) <html:text property="birth_day" size="2"/> <html:text property="birth_month" size="2"/> <html:text property="birth_year" size="4"/><br/>
  Address <html:text property="address_1"/> <html:text property="address_2"/><br/>
  City <html:text property="city"/> Postal code <html:text property="address_zip"/><br/>
  Messenger <html:text property="messager"/><br/>
  Occupation <html:text property="occupation"/><br/>
  Interest <html:text property="interest"/><br/>
  <html:submit property="button1" value="Save"/>
</html:form>
</body></html>
