<?xml version="1.0" encoding="UTF-8"?>
<?mso-application progid="Excel.Sheet"?>
<#-- templete1.ftl: an Excel 2003 XML workbook; the client fills "list" (one map a row) and "size" (rows + 3) -->
<Workbook xmlns="urn:schemas-microsoft-com:office:spreadsheet" xmlns:ss="urn:schemas-microsoft-com:office:spreadsheet">
<Styles><Style ss:ID="h"><Font ss:Bold="1"/></Style></Styles>
<Worksheet ss:Name="日誌">
<Table ss:ExpandedColumnCount="8" ss:ExpandedRowCount="${size}">
<Row><Cell ss:StyleID="h"><Data ss:Type="String">事件時間</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">事件種類</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">匯入案件名稱</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">自訂案件檔名</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">自訂案件編號</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">表單類別</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">案件名稱</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">事件內容</Data></Cell></Row>
<#list list as r>
<Row><Cell><Data ss:Type="String">${(r.event_time!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_type!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.import_event_name!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_file_name!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_number!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.form_type!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_name!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_contain!"")?string?xml}</Data></Cell></Row>
</#list>
</Table>
</Worksheet>
</Workbook>
