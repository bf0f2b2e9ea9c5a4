<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.d2.html.struts.StrutsPageUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<%
    pageContext.setAttribute("days", StrutsPageUtils.getDaysForDropDown());
    pageContext.setAttribute("months", StrutsPageUtils.getMonthsForDropDown(false));
    pageContext.setAttribute("countries", StrutsPageUtils.getCountriesForDropDown(request.getLocale()));
%>
<html><head><title>Sign up</title></head>
<body>
<h1>Sign up</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<logic:present name="suggestions" scope="session"><p id="suggestions">Free screen names:
<logic:iterate id="s" name="suggestions" scope="session"><bean:write name="s" property="name"/> </logic:iterate></p></logic:present>
<html:form action="/reg/lightregsubmit">
  Screen name <html:text property="screenname"/><br/>
  Nickname <html:text property="nickname"/><br/>
  Password <html:password property="password" redisplay="false"/><br/>
  Password again <html:password property="password_confirm" redisplay="false"/><br/>
  Birth date (day month year) <html:select property="birth_day"><html:options collection="days" property="value" labelProperty="label"/></html:select>
  <html:select property="birth_month"><html:options collection="months" property="value" labelProperty="label"/></html:select>
  <html:text property="birth_year" size="4"/><br/>
  E-mail <html:text property="email"/><br/>
  Gender <html:radio property="gender" value="male"/> male <html:radio property="gender" value="female"/> female<br/>
  Country <html:select property="country"><html:options collection="countries" property="value" labelProperty="label"/></html:select><br/>
  <img src="<bean:write name="wordVerificationURL"/>" alt="word"/> <a href="/reg/lightreg.do?lightreg_newword=1">New word</a><br/>
  Type the word <html:text property="wordverresponse"/><br/>
  <html:submit property="accept" value="I accept"/> <html:submit property="decline" value="I decline"/>
</html:form>
<p><a href="/login.do">Log in</a></p>
</body></html>
