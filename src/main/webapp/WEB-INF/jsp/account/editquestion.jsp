<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Security questions</title></head>
<body>
<h1>Security questions</h1>
<%@ include file="/WEB-INF/jsp/messages.jspf" %>
<html:form action="/account/editquestion">
  Question 1 <html:select property="secret_question_a"><%@ include file="/WEB-INF/jsp/account/questions.jspf" %></html:select>
  Answer <html:text property="secret_answer_a"/><br/>
  Question 2 <html:select property="secret_question_b"><%@ include file="/WEB-INF/jsp/account/questions.jspf" %></html:select>
  Answer <html:text property="secret_answer_b"/><br/>
  <html:submit property="button1" value="Save"/> <html:submit property="button2" value="Cancel"/>
</html:form>
</body></html>
