-- 090 common library (009_common, m.q.common): code tables read over JDBC by the facades in
-- m.q.common.commoncode, and the event tables mapped by m/q/common/beans/*.hbm.xml.
-- Loaded by bin/db.sh as root; safe to run again.
SET NAMES utf8mb4;
CREATE DATABASE IF NOT EXISTS tipo CHARACTER SET utf8mb4;
USE tipo;

CREATE TABLE IF NOT EXISTS dv000_apply_form (
  APPLY_FORM_NO   VARCHAR(10) NOT NULL PRIMARY KEY,
  APPLY_FORM_NAME VARCHAR(100),
  DTD_NAME        VARCHAR(100),
  FORM_TYPE       VARCHAR(2),
  REMARK          VARCHAR(200),
  STATUS          VARCHAR(2),
  UPDATE_TIME     VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS dv000_case_reason (
  case_reason_no   VARCHAR(10) NOT NULL PRIMARY KEY,
  case_reason_name VARCHAR(100),
  reason_type      VARCHAR(2)
);

CREATE TABLE IF NOT EXISTS dv000_apply_docu_appendix (
  appendix_no   VARCHAR(10) NOT NULL PRIMARY KEY,
  appendix_name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS dv000_tm_kind (
  tm_kind_no   VARCHAR(10) NOT NULL PRIMARY KEY,
  tm_kind_name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS dv090_event (
  EVENT_NO   INT NOT NULL PRIMARY KEY,
  EVENT_NAME VARCHAR(100),
  DSCPT      VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS dv090_case_event_log (
  LOG_ID        BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  APPLY_CASE_NO VARCHAR(20),
  DSCPT         VARCHAR(500),
  EVENT_NO      INT,
  REC_DATE_TIME VARCHAR(20),
  DOCUMENT_ID   VARCHAR(30),
  EVENT_TYPE    INT,
  KEY (APPLY_CASE_NO)
);

REPLACE INTO dv000_apply_form VALUES
  ('P0101', '發明專利申請書', 'P0101.dtd', 'P', '', '1', '2008-01-01 00:00:00'),
  ('P0201', '新型專利申請書', 'P0201.dtd', 'P', '', '1', '2008-01-01 00:00:00'),
  ('P0301', '設計專利申請書', 'P0301.dtd', 'P', '', '1', '2008-01-01 00:00:00'),
  ('T0101', '商標註冊申請書', 'T0101.dtd', 'T', '', '1', '2008-01-01 00:00:00');

REPLACE INTO dv000_case_reason VALUES
  ('P01', '申請發明專利', 'P'),
  ('P02', '申請新型專利', 'P'),
  ('P03', '申請設計專利', 'P'),
  ('T01', '申請商標註冊', 'T'),
  ('T02', '商標延展註冊', 'T');

REPLACE INTO dv000_apply_docu_appendix VALUES
  ('01', '說明書'),
  ('02', '申請專利範圍'),
  ('03', '圖式'),
  ('04', '委任書');

REPLACE INTO dv000_tm_kind VALUES
  ('1', '商標'),
  ('2', '證明標章'),
  ('3', '團體標章'),
  ('4', '團體商標');

REPLACE INTO dv090_event VALUES
  (1, '收文', '案件#{caseId}於#{time}收文'),
  (2, '發文', '案件#{caseId}於#{time}發文'),
  (3, '難字轉換', '文件#{documentId}難字轉換完成');
