<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head>
<body><h1>Error</h1><p id="error">There is no such site.</p><p><a href="/home/home.do">My account</a></p></body></html>
