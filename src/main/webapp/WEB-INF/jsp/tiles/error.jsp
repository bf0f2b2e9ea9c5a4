<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Error</title></head>
<body><h1>Error</h1><p id="error">This page cannot be shown.</p></body></html>
