package tipo.s045.ws;

import tipo.s045.ws.transience.DMDoc;
import tipo.tbhg.transience.xsd.QueryRdcDoc;

/** 文件接收系統-文件查詢功能
 * 
 *
 */
public interface SCNEC1001Service {

	/**依條件查詢文件
	 * @param uid 登入帳號
	 * @param rdcDocId 公文編號
	 * @param rdcDocDates 開始日期
	 * @param rdcDocDatee 結束日期
	 * @return  QueryRdcDoc
	 * 
	 */
	public QueryRdcDoc queryRdcDoc
	( String uid
	, String rdcDocId
	, String rdcDocDates
	, String rdcDocDatee
    );
	
	/**依條件查詢文件(分頁)
	 * @param uid 登入帳號
	 * @param rdcDocId 公文編號
	 * @param rdcDocDateS 開始日期
	 * @param rdcDocDateE 結束日期
	 * @param pageSize 分頁大小
	 * @param pageNum 頁碼
	 * @return  QueryRdcDoc
	 * 
	 */
	public QueryRdcDoc queryPagingRdcDoc
	( String uid
	, String rdcDocId 
	, String rdcDocDateS
	, String rdcDocDateE
	, int pageSize
	, int pageNum
	);
	
	
	/**下載文件
	 * @param uid 登入帳號
	 * @param rdcDocId 公文編號
	 * @param object_id  DM objectId
	 * @return  DMDoc
	 * 
	 */
	public DMDoc downloadRdcDoc
	(String uid
      , String rdcDocId 
      , String object_id 
      );

}
