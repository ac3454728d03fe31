<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>請先登入</title></head>
<body><h1>請先登入</h1><p>此功能須先登入。</p></body></html>
