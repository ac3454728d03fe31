/*
 * Holds one unpaid registration fee row of case number, kind, amount and due date; the fee service
 * returns arrays of it from the one query that also takes a kind filter.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * One unpaid trademark registration fee (商標註冊費未收); kind is the fee kind.
 */
public class TrademarkRegistrationFeeUnpaid implements Serializable {
	private String applyCaseNo;
	private String kind;
	/**
	 * Boxed, so it is null when the reply leaves it out.
	 */
	private Integer amount;
	private String dueDate;

	public String getApplyCaseNo() {
		return applyCaseNo;
	}

	public void setApplyCaseNo(String applyCaseNo) {
		this.applyCaseNo = applyCaseNo;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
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
		return "TrademarkRegistrationFeeUnpaid [applyCaseNo=" + applyCaseNo + ", kind=" + kind + ", amount=" + amount + ", dueDate=" + dueDate + "]";
	}
}
