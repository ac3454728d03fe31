package m.q.common.beans;

/**
 * Common part of every application form: the stored codes AppFormUtil decodes
 * (case status n/a/c, print status, business type P/T, source type 1/2).
 */
public abstract class AbstractAppForm {

    private String applyCaseStatus;

    private String printStatus;

    private String businiessType;

    private String sourceTp;

    public String getApplyCaseStatus() {
        return applyCaseStatus;
    }

    public void setApplyCaseStatus(String applyCaseStatus) {
        this.applyCaseStatus = applyCaseStatus;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }

    public String getBusiniessType() {
        return businiessType;
    }

    public void setBusiniessType(String businiessType) {
        this.businiessType = businiessType;
    }

    public String getSourceTp() {
        return sourceTp;
    }

    public void setSourceTp(String sourceTp) {
        this.sourceTp = sourceTp;
    }
}
