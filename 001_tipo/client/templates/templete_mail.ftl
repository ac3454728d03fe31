<?xml version="1.0" encoding="UTF-8"?>
<?mso-application progid="Excel.Sheet"?>
<#-- templete_mail.ftl: an Excel 2003 XML workbook; the client fills "list" (one map a row) and "size" (rows + 3) -->
<Workbook xmlns="urn:schemas-microsoft-com:office:spreadsheet" xmlns:ss="urn:schemas-microsoft-com:office:spreadsheet">
<Styles><Style ss:ID="h"><Font ss:Bold="1"/></Style></Styles>
<Worksheet ss:Name="通知信件">
<Table ss:ExpandedColumnCount="6" ss:ExpandedRowCount="${size}">
<Row><Cell ss:StyleID="h"><Data ss:Type="String">日期</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">訊息編號</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">文號</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">申請案號</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">主旨</Data></Cell><Cell ss:StyleID="h"><Data ss:Type="String">收件人</Data></Cell></Row>
<#list list as r>
<Row><Cell><Data ss:Type="String">${(r.event_date!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_msgNo!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_rdcDocId!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_caseNo!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_subject!"")?string?xml}</Data></Cell><Cell><Data ss:Type="String">${(r.event_receiver!"")?string?xml}</Data></Cell></Row>
</#list>
</Table>
</Worksheet>
</Workbook>
