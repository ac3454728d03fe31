<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>連線逾時</title></head>
<body><h1>連線逾時</h1><p>您的登入已逾時，請重新登入。</p></body></html>
