/*
 * Holds the full record of one paid fee, adding receipt number and payer to the fields a FeePaid
 * row carries; queryPayedFeeDetailByReceiptPk returns a single instance, decoded by the bean
 * mapping BindingStub registers, so each getter/setter name is an element name on the wire.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * Receipt detail of one paid fee, found by its payRecDetailPk.
 */
public class PayedFeeDetail implements Serializable {
	private Integer payRecDetailPk;
	private String receiptNo;
	private String applyCaseNo;
	private String feeName;
	/**
	 * Boxed like payRecDetailPk, so a missing value reads as null, and unboxing it into an int
	 * would throw NullPointerException.
	 */
	private Integer amount;
	private String payDate;
	private String payer;

	public Integer getPayRecDetailPk() {
		return payRecDetailPk;
	}

	public void setPayRecDetailPk(Integer payRecDetailPk) {
		this.payRecDetailPk = payRecDetailPk;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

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

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	@Override
	public String toString() {
		// Lists all seven fields, payer among them, so logging an instance writes the payer value
		// too.
		return "PayedFeeDetail [payRecDetailPk=" + payRecDetailPk + ", receiptNo=" + receiptNo + ", applyCaseNo=" + applyCaseNo + ", feeName=" + feeName + ", amount=" + amount + ", payDate=" + payDate + ", payer=" + payer + "]";
	}
}
