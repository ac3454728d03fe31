/*
 * Holds one paid-fee row of key, case number, business type, fee name, amount and pay date; the
 * fee service returns arrays of it from queryFeePaid, queryPatentAnnuityPaid and
 * queryTrademarkRegistrationFeePaid, decoded by the bean mapping BindingStub registers.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * One paid fee row of the back office's fee queries (已收).
 */
public class FeePaid implements Serializable {
	/**
	 * Boxed, so it stays null when the reply omits it rather than defaulting to 0.
	 */
	private Integer payRecDetailPk;
	private String applyCaseNo;
	private String busiTp;
	private String feeName;
	/**
	 * Boxed as well; a null amount means absent, not zero.
	 */
	private Integer amount;
	private String payDate;

	public Integer getPayRecDetailPk() {
		return payRecDetailPk;
	}

	public void setPayRecDetailPk(Integer payRecDetailPk) {
		this.payRecDetailPk = payRecDetailPk;
	}

	public String getApplyCaseNo() {
		return applyCaseNo;
	}

	public void setApplyCaseNo(String applyCaseNo) {
		this.applyCaseNo = applyCaseNo;
	}

	public String getBusiTp() {
		return busiTp;
	}

	public void setBusiTp(String busiTp) {
		this.busiTp = busiTp;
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

	@Override
	public String toString() {
		return "FeePaid [payRecDetailPk=" + payRecDetailPk + ", applyCaseNo=" + applyCaseNo + ", busiTp=" + busiTp + ", feeName=" + feeName + ", amount=" + amount + ", payDate=" + payDate + "]";
	}
}
