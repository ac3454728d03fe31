/*
 * Plain bean for one case event record: an id, the case it belongs to, description text, an event
 * number, the record time kept as text, a document id and an event type. Each field has a getter
 * and setter that perform no checks.
 */
package m.q.common.beans;

/**
 * One logged event of a case (table dv090_case_event_log); caseId is column APPLY_CASE_NO,
 * which the HQL "from CaseEventLog where APPLY_CASE_NO = :caseId" names.
 */
public class CaseEventLog {

    private Long id;

    private String caseId;

    private String dscpt;

    /**
     * A boxed Integer, so an unset value reads as null rather than zero; eventType behaves the
     * same way.
     */
    private Integer eventNo;

    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String recDateTime;

    private String documentId;

    private Integer eventType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getDscpt() {
        return dscpt;
    }

    public void setDscpt(String dscpt) {
        this.dscpt = dscpt;
    }

    public Integer getEventNo() {
        return eventNo;
    }

    public void setEventNo(Integer eventNo) {
        this.eventNo = eventNo;
    }

    public String getRecDateTime() {
        return recDateTime;
    }

    public void setRecDateTime(String recDateTime) {
        this.recDateTime = recDateTime;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }
}
