-- Mail tables of the 200 system that IntranetDBServlet050 reads (S200.DT200_EMAIL and
-- S200.DT200_EMAIL_DISPATCH_TIMESTAMP, joined on email_no; dates are CHAR yyyyMMdd).
CREATE DATABASE IF NOT EXISTS S200 DEFAULT CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS S200.DT200_EMAIL (
  email_no       BIGINT       NOT NULL PRIMARY KEY,
  receive_date   CHAR(8)      NOT NULL,
  receive_time   CHAR(6)      NOT NULL,
  rdc_doc_id     VARCHAR(20),
  apply_case_no  VARCHAR(20),
  gist           VARCHAR(500),
  email_content  LONGBLOB
);

CREATE TABLE IF NOT EXISTS S200.DT200_EMAIL_DISPATCH_TIMESTAMP (
  email_no             BIGINT       NOT NULL,
  receiver_code        VARCHAR(20)  NOT NULL,
  email_receiver_name  VARCHAR(200),
  dispatch_timestamp   TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (email_no, receiver_code)
);
