<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Security questions</title></head>
<body><h1 id="noedit">Your security questions are set.</h1><p><a href="/account/myaccount.do">My account</a></p></body></html>
