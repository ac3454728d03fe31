/*
 * Carries one case's progress as four strings; BindingStub registers it as a bean, so each
 * getter/setter pair is an element of the same name on the wire, and queryCase hands back one
 * instance.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * Review progress of one application case (案件審查進度).
 */
public class ApplyCaseInfoVO implements Serializable {
	private String applyCaseNo;
	private String caseName;
	/**
	 * Kept as the text the reply holds; no date type or format is applied here.
	 */
	private String receiveDate;
	private String status;

	public String getApplyCaseNo() {
		return applyCaseNo;
	}

	public void setApplyCaseNo(String applyCaseNo) {
		this.applyCaseNo = applyCaseNo;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Any field the reply left unset prints as null.
		return "ApplyCaseInfoVO [applyCaseNo=" + applyCaseNo + ", caseName=" + caseName + ", receiveDate=" + receiveDate + ", status=" + status + "]";
	}
}
