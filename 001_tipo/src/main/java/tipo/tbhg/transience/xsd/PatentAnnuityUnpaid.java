/*
 * Holds one unpaid annuity row of case number, annuity year, amount and due date;
 * queryPatentAnnuityUnpaid returns pages of it, and BindingStub's bean mapping fills it through
 * the setters.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * One unpaid patent annuity (專利年金應收).
 */
public class PatentAnnuityUnpaid implements Serializable {
	private String applyCaseNo;
	/**
	 * Both numbers are boxed Integers, so either stays null when missing from the reply.
	 */
	private Integer annuityYear;
	private Integer amount;
	private String dueDate;

	public String getApplyCaseNo() {
		return applyCaseNo;
	}

	public void setApplyCaseNo(String applyCaseNo) {
		this.applyCaseNo = applyCaseNo;
	}

	public Integer getAnnuityYear() {
		return annuityYear;
	}

	public void setAnnuityYear(Integer annuityYear) {
		this.annuityYear = annuityYear;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	@Override
	public String toString() {
		return "PatentAnnuityUnpaid [applyCaseNo=" + applyCaseNo + ", annuityYear=" + annuityYear + ", amount=" + amount + ", dueDate=" + dueDate + "]";
	}
}
