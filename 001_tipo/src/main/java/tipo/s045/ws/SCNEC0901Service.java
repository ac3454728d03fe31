package tipo.s045.ws;

import tipo.s045.ws.transience.DMDoc;
import tipo.tbhg.transience.xsd.QueryIssueDoc;

/**
 * 線上公報服務
 */
public interface SCNEC0901Service {
	/**
	 * 查詢公報基本資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param issueNo
	 *            公告號碼
	 * @param issueDateS
	 *            公告日開始
	 * @param issueDateE
	 *            公告日結束
	 * @param pageSize
	 *            頁面大小
	 * @param pageNum
	 *            頁碼
	 * @return {@link QueryIssueDoc}
	 */
	QueryIssueDoc queryPagingIssueDoc(String uid, String issueNo, String issueDateS, String issueDateE, int pageSize, int pageNum);

	/**
	 * 查詢公報資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param issueNo
	 *            公告號碼
	 * @param issueDateS
	 *            公告日開始
	 * @param issueDateE
	 *            公告日結束
	 * @return {@link QueryIssueDoc}
	 */
	QueryIssueDoc queryIssueDoc(String uid, String issueNo, String issueDateS, String issueDateE);

	/**
	 * 下載公報的 DMDoc
	 * 
	 * @param uid
	 *            統一編號
	 * @param applyCaseNo
	 *            申請案號
	 * @param issueNo
	 *            公告號碼
	 * @param enclosureType
	 *            匯出檔案類型
	 * @param type
	 *            檔案類別
	 * @return {@link DMDoc}
	 */
	DMDoc downloadIssueDoc(String uid, String applyCaseNo, String issueNo, String enclosureType, String type);
}
