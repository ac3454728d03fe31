<?xml version="1.0" encoding="UTF-8"?>
<?mso-application progid="Excel.Sheet"?>
<#-- templete2.ftl: an Excel 2003 XML workbook; the client fills "list" (one map a row) and "size" (rows + 3) -->
<Workbook xmlns="urn:schemas-microsoft-com:office:spreadsheet" xmlns:ss="urn:schemas-microsoft-com:office:spreadsheet">
<Styles><Style ss:ID="h"><Font ss:Bold="1"/></Style></Styles>
<Worksheet ss:Name="送件備份">
<Table ss:ExpandedColumnCount="10" ss:ExpandedRowCount="${size}">
<Row><Cell ss:StyleID="h"><Data ss:Type="String">匯入案件名稱</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">自訂案件檔名</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">檔案大小</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">自訂案件編號</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">表單類別</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">案件名稱</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">收件編號</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">傳送時間</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">送件時間</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">送達時間</Data></Cell></Row>
<#list list as r>
<Row><Cell><Data ss:Type="String">${(r.import_file_name!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.def_file_name!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.file_size!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.def_file_num!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.form_type!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.file_name!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.recive_file_num!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.trans_time!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.send_time!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.result_time!"")?string?xml}</Data></Cell></Row>
</#list>
</Table>
</Worksheet>
</Workbook>
