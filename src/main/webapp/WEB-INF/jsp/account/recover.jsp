<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Recover your password</title></head>
<body>
<h1>Recover your password</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<html:form action="/account/recover">
  Screen name <html:text property="screenname"/><br/>
  Question 1 <html:select property="secret_question_a"><%@ include file="/WEB-INF/jsp/account/questions.jspf" %></html:select>
  Answer <html:text property="secret_answer_a"/><br/>
  Question 2 <html:select property="secret_question_b"><%@ include file="/WEB-INF/jsp/account/questions.jspf" %></html:select>
  Answer <html:text property="secret_answer_b"/><br/>
  E-mail (to recover the screen name) <html:text property="email"/><br/>
  <img src="<bean:write name="wordVerificationURL"/>" alt="word"/> <a href="/account/recover.do?login_newword=1">New word</a><br/>
  Type the word <html:text property="wordverresponse"/><br/>
  <button type="submit" name="button3" value="button1">Recover password</button>
  <button type="submit" name="button3" value="button2">Check screen name</button>
</html:form>
</body></html>
