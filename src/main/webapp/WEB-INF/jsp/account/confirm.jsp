<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Saved</title></head>
<body><h1 id="confirm">Your changes were saved.</h1><p><a href="/account/myaccount.do">My account</a></p></body></html>
