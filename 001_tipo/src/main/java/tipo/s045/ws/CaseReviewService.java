package tipo.s045.ws;

import tipo.tbhg.transience.xsd.ApplyCaseInfoVO;

/**
 * 案件審查進度
 */
public interface CaseReviewService {
	/**
	 * 查詢案件基本資料
	 * 
	 * @param uid
	 *            統一編號
	 * @param applyCaseNo
	 *            案件號碼
	 * @return {@link ApplyCaseInfoVO}
	 */
	ApplyCaseInfoVO queryCase(String uid, String applyCaseNo);
}
