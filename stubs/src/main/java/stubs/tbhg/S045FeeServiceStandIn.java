// Stand-in for the back office's fee service (S045FeeService), hosted in Axis 1 by stubs/webapp;
// it answers from the fee rows of stubs/data/tbhg/backoffice.txt: one table a query (paid rows
// dated by payDate, unpaid ones by dueDate), each count the size of its query's rows.
package stubs.tbhg;

import java.util.List;
import java.util.Map;

import tipo.tbhg.transience.xsd.FeePaid;
import tipo.tbhg.transience.xsd.FeeUnpaid;
import tipo.tbhg.transience.xsd.PatentAnnuityUnpaid;
import tipo.tbhg.transience.xsd.PayedFeeDetail;
import tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid;
import tw.gov.gardevia.S045FeeService.S045FeeServicePortType;

public class S045FeeServiceStandIn implements S045FeeServicePortType {
	private static List<Map<String, String>> paid(String table, String uid, String startDate, String endDate, String... keyValues) {
		return BackOffice.select(table, uid, "payDate", startDate, endDate, keyValues);
	}

	private static List<Map<String, String>> unpaid(String table, String uid, String startDate, String endDate, String... keyValues) {
		return BackOffice.select(table, uid, "dueDate", startDate, endDate, keyValues);
	}

	public Integer queryPatentAnnuityPaidRowCount(String uid, String startDate, String endDate) {
		return paid("PatentAnnuityPaid", uid, startDate, endDate).size();
	}

	public FeePaid[] queryPatentAnnuityPaid(String uid, String startDate, String endDate, Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(paid("PatentAnnuityPaid", uid, startDate, endDate), pageSize, pageNum), FeePaid.class);
	}

	public TrademarkRegistrationFeeUnpaid[] queryTrademarkRegistrationFeeUnpaid(String uid, String kind, String startDate, String endDate,
			Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(unpaid("TrademarkRegistrationFeeUnpaid", uid, startDate, endDate, "kind", kind), pageSize, pageNum),
				TrademarkRegistrationFeeUnpaid.class);
	}

	public Integer queryTrademarkFeeUnpaidRowCount(String uid, String startDate, String endDate) {
		return unpaid("TrademarkFeeUnpaid", uid, startDate, endDate).size();
	}

	public Integer queryTrademarkRegistrationFeePaidRowCount(String uid, String startDate, String endDate) {
		return paid("TrademarkRegistrationFeePaid", uid, startDate, endDate).size();
	}

	public FeeUnpaid[] queryPatentFeeUnpaid(String uid, String startDate, String endDate, Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(unpaid("PatentFeeUnpaid", uid, startDate, endDate), pageSize, pageNum), FeeUnpaid.class);
	}

	public FeeUnpaid[] queryTrademarkFeeUnpaid(String uid, String startDate, String endDate, Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(unpaid("TrademarkFeeUnpaid", uid, startDate, endDate), pageSize, pageNum), FeeUnpaid.class);
	}

	public PatentAnnuityUnpaid[] queryPatentAnnuityUnpaid(String uid, String startDate, String endDate, Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(unpaid("PatentAnnuityUnpaid", uid, startDate, endDate), pageSize, pageNum), PatentAnnuityUnpaid.class);
	}

	public Integer queryPatentAnnuityUnpaidRowCount(String uid, String startDate, String endDate) {
		return unpaid("PatentAnnuityUnpaid", uid, startDate, endDate).size();
	}

	public PayedFeeDetail queryPayedFeeDetailByReceiptPk(Integer receiptPk) {
		return BackOffice.bean(BackOffice.first(BackOffice.rows("PayedFeeDetail", "payRecDetailPk", String.valueOf(receiptPk))), PayedFeeDetail.class);
	}

	public Integer queryPatentFeeUnpaidRowCount(String uid, String startDate, String endDate) {
		return unpaid("PatentFeeUnpaid", uid, startDate, endDate).size();
	}

	public FeePaid[] queryTrademarkRegistrationFeePaid(String uid, String startDate, String endDate, Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(paid("TrademarkRegistrationFeePaid", uid, startDate, endDate), pageSize, pageNum), FeePaid.class);
	}

	public Integer queryTrademarkRegistrationFeeUnpaidRowCount(String uid, String kind, String startDate, String endDate) {
		return unpaid("TrademarkRegistrationFeeUnpaid", uid, startDate, endDate, "kind", kind).size();
	}

	public Integer queryFeePaidRowCount(String uid, String busiTp, String startDate, String endDate) {
		return paid("FeePaid", uid, startDate, endDate, "busiTp", busiTp).size();
	}

	public FeePaid[] queryFeePaid(String uid, String busiTp, String startDate, String endDate, Integer pageSize, Integer pageNum) {
		return BackOffice.beans(BackOffice.page(paid("FeePaid", uid, startDate, endDate, "busiTp", busiTp), pageSize, pageNum), FeePaid.class);
	}
}
