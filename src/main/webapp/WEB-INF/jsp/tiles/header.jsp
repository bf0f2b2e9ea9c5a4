<%@ page contentType="text/html; charset=UTF-8" %>
<div id="header"><a href="/home/home.do">My account</a> | <a href="/login.do">Log in</a></div>
