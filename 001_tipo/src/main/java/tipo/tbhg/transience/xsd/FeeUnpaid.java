/*
 * Holds one unpaid fee row of case number, fee name, amount and due date; queryPatentFeeUnpaid and
 * queryTrademarkFeeUnpaid both return arrays of this one type.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * One unpaid fee row (應收) of a patent or trademark case.
 */
public class FeeUnpaid implements Serializable {
	private String applyCaseNo;
	private String feeName;
	/**
	 * An Integer, so it is null rather than 0 when the reply has no amount.
	 */
	private Integer amount;
	private String dueDate;

	public String getApplyCaseNo() {
		return applyCaseNo;
	}

	public void setApplyCaseNo(String applyCaseNo) {
		this.applyCaseNo = applyCaseNo;
	}

	public String getFeeName() {
		return feeName;
	}

	public void setFeeName(String feeName) {
		this.feeName = feeName;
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
		return "FeeUnpaid [applyCaseNo=" + applyCaseNo + ", feeName=" + feeName + ", amount=" + amount + ", dueDate=" + dueDate + "]";
	}
}
