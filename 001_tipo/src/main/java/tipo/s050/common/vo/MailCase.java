/*
 * Carries one received mail record: dates, numbers, document id, gist, receiver and content. Each
 * field is public and has a getter and setter named after the field, including its underscores.
 * savedPath is the exception: its setter is named setemail_savedPath and it has no getter, so
 * callers read the field directly.
 */
package tipo.s050.common.vo;

public class MailCase {
    public String receive_date;
    public String email_no;
    public String rdc_doc_id;
    public String apply_case_no;
    public String gist;
    public String receiver;
    public String receiver_code;
    public String email_content;

    public String savedPath;

    public String getreceive_date() {
        return receive_date;
    }

    public String getemail_no() {
        return email_no;
    }

    public String getrdc_doc_id() {
        return rdc_doc_id;
    }

    public String getapply_case_no() {
        return apply_case_no;
    }

    public String getgist() {
        return gist;
    }

    public String getreceiver() {
        return receiver;
    }

    public String getreceiver_code() {
        return receiver_code;
    }

    public String getemail_content() {
        return email_content;
    }

    public void setreceive_date(String receive_date) {
        this.receive_date = receive_date;
    }
    public void setemail_no(String email_no) {
        this.email_no = email_no;
    }
    public void setrdc_doc_id(String rdc_doc_id) {
        this.rdc_doc_id = rdc_doc_id;
    }
    public void setapply_case_no(String apply_case_no) {
        this.apply_case_no = apply_case_no;
    }
    public void setgist(String gist) {
        this.gist = gist;
    }
    /**
     * The parameter is named gist, but it is stored in receiver, not in the gist field.
     */
    public void setreceiver(String gist) {
        this.receiver = gist;
    }
    public void setreceiver_code(String receiver_code) {
        this.receiver_code = receiver_code;
    }
    public void setemail_content(String email_content) {
        this.email_content = email_content;
    }
    /**
     * Unlike the other setters, its name does not follow the field name; it sets savedPath.
     */
    public void setemail_savedPath(String savedPath){
    	this.savedPath = savedPath;
    }

}
