package tipo.s045.ws;

import tipo.tbhg.transience.xsd.FeePaid;
import tipo.tbhg.transience.xsd.FeeUnpaid;
import tipo.tbhg.transience.xsd.PatentAnnuityUnpaid;
import tipo.tbhg.transience.xsd.PayedFeeDetail;
import tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid;

/**
 * 關帳應收
 */
public interface S045FeeService {
	/**
	 * 查詢專利應收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link FeeUnpaid}[]
	 */
	FeeUnpaid[] queryPatentFeeUnpaid(String uid, String startDate, String endDate, int pageSize, int pageNum);

	/**
	 * 查詢專利應收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryPatentFeeUnpaidRowCount(String uid, String startDate, String endDate);

	/**
	 * 查詢商標應收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link FeeUnpaid}[]
	 */
	FeeUnpaid[] queryTrademarkFeeUnpaid(String uid, String startDate, String endDate, int pageSize, int pageNum);

	/**
	 * 查詢商標應收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryTrademarkFeeUnpaidRowCount(String uid, String startDate, String endDate);

	/**
	 * 查詢已收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param busiTp
	 *            業務類別
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link FeePaid}[]
	 */
	FeePaid[] queryFeePaid(String uid, String busiTp, String startDate, String endDate, int pageSize, int pageNum);

	/**
	 * 查詢已收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param busiTp
	 *            業務類別
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryFeePaidRowCount(String uid, String busiTp, String startDate, String endDate);

	/**
	 * 查詢專利年金已收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link FeePaid}[]
	 */
	FeePaid[] queryPatentAnnuityPaid(String uid, String startDate, String endDate, int pageSize, int pageNum);

	/**
	 * 查詢專利年金已收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryPatentAnnuityPaidRowCount(String uid, String startDate, String endDate);

	/**
	 * 查詢專利年金應收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link PatentAnnuityUnpaid}[]
	 */
	PatentAnnuityUnpaid[] queryPatentAnnuityUnpaid(String uid, String startDate, String endDate, int pageSize, int pageNum);

	/**
	 * 查詢專利年金應收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryPatentAnnuityUnpaidRowCount(String uid, String startDate, String endDate);

	/**
	 * 查詢商標註冊費已收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link FeePaid}[]
	 */
	FeePaid[] queryTrademarkRegistrationFeePaid(String uid, String startDate, String endDate, int pageSize, int pageNum);

	/**
	 * 查詢商標註冊費已收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryTrademarkRegistrationFeePaidRowCount(String uid, String startDate, String endDate);

	/**
	 * 查詢商標註冊費未收資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param kind
	 *            規費種類
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link TrademarkRegistrationFeeUnpaid}[]
	 */
	TrademarkRegistrationFeeUnpaid[] queryTrademarkRegistrationFeeUnpaid(String uid, String kind, String startDate, String endDate, int pageSize,
			int pageNum);

	/**
	 * 查詢商標註冊費未收資料的筆數
	 * 
	 * @param uid
	 *            統一編號
	 * @param kind
	 *            規費種類
	 * @param startDate
	 *            開始日期
	 * @param endDate
	 *            結束日期
	 * @return 筆數
	 */
	int queryTrademarkRegistrationFeeUnpaidRowCount(String uid, String kind, String startDate, String endDate);

	/**
	 * 查詢已收資料的收據明細
	 * 
	 * @param receiptPk
	 *            收執號碼
	 * @return {@link PayedFeeDetail}
	 */
	PayedFeeDetail queryPayedFeeDetailByReceiptPk(int receiptPk);
}
