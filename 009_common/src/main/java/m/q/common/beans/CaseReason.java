/*
 * Holds one reason code and its display name as plain strings, read and set through accessors that
 * perform no validation.
 */
package m.q.common.beans;

/**
 * One row of dv000_case_reason (case_reason_no, case_reason_name), filled by CaseReasonFacade.
 */
public class CaseReason {

    private String reasonId;

    private String reason;

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
