/*
 * Mutable holder of six independent text fields for one certificate row; all start as null, and
 * nothing converts or checks them, so dates stay exactly as the text passed to their setters.
 */
package tipo.s050.common.vo;

/**
 * One remembered software certificate as a row of the shortcut list. The grid reads the columns
 * through the getters, by property name.
 */
public class SoftwareVO {
    private String name;
    private String certId;
    private String certTypeName;
    private String validDate;
    private String issueDate;
    private String issueUnit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getCertTypeName() {
        return certTypeName;
    }

    public void setCertTypeName(String certTypeName) {
        this.certTypeName = certTypeName;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueUnit() {
        return issueUnit;
    }

    public void setIssueUnit(String issueUnit) {
        this.issueUnit = issueUnit;
    }
}
