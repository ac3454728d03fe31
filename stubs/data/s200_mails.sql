-- Stand-in data of the 200 system: notification mails for the demo members of members.txt,
-- dated today and yesterday so they fall in the 7 days IntranetDBServlet050 sends.
-- Loaded by bin/servers.sh (REPLACE: re-running refreshes the dates).
REPLACE INTO S200.DT200_EMAIL (email_no, receive_date, receive_time, rdc_doc_id, apply_case_no, gist, email_content) VALUES
 (2026000101, DATE_FORMAT(CURDATE() - INTERVAL 1 DAY, '%Y%m%d'), '093000', '11530000101', '114100001',
  '案件收文通知', CONVERT('<html><body><p>王小明 先生：</p><p>您送出的申請案 114100001 已收文，收文文號 11530000101。</p></body></html>' USING utf8mb4)),
 (2026000102, DATE_FORMAT(CURDATE(), '%Y%m%d'), '140500', '11530000102', '114100001',
  '補正通知', CONVERT('<html><body><p>王小明 先生：</p><p>申請案 114100001 請於期限內補正。</p></body></html>' USING utf8mb4)),
 (2026000103, DATE_FORMAT(CURDATE(), '%Y%m%d'), '150000', '11530000103', '114100002',
  '案件收文通知', CONVERT('<html><body><p>範例科技股份有限公司：</p><p>申請案 114100002 已收文。</p></body></html>' USING utf8mb4));
REPLACE INTO S200.DT200_EMAIL_DISPATCH_TIMESTAMP (email_no, receiver_code, email_receiver_name) VALUES
 (2026000101, 'A123456789', '王小明'),
 (2026000102, 'A123456789', '王小明'),
 (2026000103, '12345678', '範例科技股份有限公司');
