/*
 * Console smoke run against the fee service. It fetches the first page of paid patent-annuity
 * records and their count, and if the count is positive prints the detail for the first record's
 * receipt key. It then calls the unpaid annuity and unpaid trademark-registration queries and
 * their counts without printing them.
 */
package tw.gov.gardevia.S045FeeService;

import tipo.tbhg.transience.xsd.FeePaid;
import tipo.tbhg.transience.xsd.PayedFeeDetail;

public class S045FeeServiceTest {

	public static void main(String[] agrs){

		try {
			S045FeeService service = new S045FeeServiceLocator();
			S045FeeServicePortType servicePortType = service
					.getS045FeeServiceSOAP11port_http();
			String uid = "12345678";
			String startDate = "20110111";
			String endDate = "20120811";
			Integer pageSize = new Integer(20);
			Integer pageNum = new Integer(0);
			String busiTp = "P";

			FeePaid[] fp = servicePortType.queryPatentAnnuityPaid(uid,
					startDate, endDate, pageSize, pageNum);
			Integer rowCount =servicePortType.queryPatentAnnuityPaidRowCount(uid,
					startDate, endDate);
			// Comparing the Integer count unboxes it, and fp[0] is read only when the count says
			// records exist.
			if(rowCount  >0){
				Integer receiptPk = fp[0].getPayRecDetailPk();
				PayedFeeDetail payedFeeDetail = servicePortType.queryPayedFeeDetailByReceiptPk(receiptPk);
				System.out.println(payedFeeDetail);
			}

			servicePortType
					.queryPatentAnnuityUnpaid(uid, startDate, endDate, pageSize,
							pageNum);
			rowCount = servicePortType
					.queryPatentAnnuityUnpaidRowCount(uid, startDate, endDate);

			String kind = "1";
			servicePortType
					.queryTrademarkRegistrationFeeUnpaid(uid, kind, startDate,
							endDate, pageSize, pageNum);
			rowCount = servicePortType.queryTrademarkRegistrationFeeUnpaidRowCount(uid, kind, startDate, endDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
