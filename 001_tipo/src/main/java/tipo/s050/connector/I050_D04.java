/*
 * Uploads the file of one ApplyCase to the server configured as "060" on its own thread. run first
 * calls split, which picks normal mode (one POST) or split mode (one POST per piece in the sending
 * folder), then sends in that mode through HttpUtils050. Every request starts with the cached
 * query string from getApplyCaseURI; in split mode, the replies to pieces before the last supply
 * session_id and date_folder for the pieces that follow. The UI polls getProgress: -1 means failed
 * or stopped and 100 means done. getResult returns the last reply or a failReason. stopSend and
 * setLast share one lock, so a stop can only be accepted before the last request begins.
 */
package tipo.s050.connector;

import java.text.NumberFormat;
import java.util.Map;

import org.apache.log4j.Logger;

import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.Signer;
import tipo.s050.ui.MainFrame;

/**
 * <p>
 * Description: 案件上傳傳送至Server
 * </p>
 */
public class I050_D04 extends Thread {
    private static Logger _logger = Logger.getLogger(I050_D04.class);
    //判斷是否為停止狀態
    private boolean isStop = false;
    // 該case已是最後一則
    private boolean isLastOne = false;
    // 一KB的byte數
    private static final int KB_BYTES = 1024;
    // 切割檔案大小(超過 65536 bytes)
    private static final int SPLIT_BOUND = 65536;	
    // 傳遞檔案標準模式
    private static final String MODE_NORMAL = "NORMAL";
    // 傳遞檔案切割模式
    private static final String MODE_SPLIT = "SPLIT";
    // 使用者停止此次上傳
    private static final String FILE_ORDER_STOP = "error";
    // 發送端的檔案所放置的資料夾路徑
    private String send_dir = "";
    // 此次傳遞的Session ID
    private String session_id = "null";
    // 以日期建立之資料夾
    private String date_folder = "null";
    // 案件資料的URL
    private String applyCaseUrl = null;
    // 回傳的訊息
    private java.util.Hashtable result_ht = new java.util.Hashtable();
    // 已切割檔案清單
    private java.util.List fileList = null;
    // 案件物件
    private ApplyCase applyCase = null;
    // 交易訊息列
    private tipo.s050.ui.StatusBox_Send sendStatusBox = null;
    // 上傳進度
    private int progress = 0;
    // 傳遞模式
    private String mode = null;

    /**
     * Must be called before start; split and getApplyCaseURI read savedPath, fileName and the case
     * data from this object.
     */
    public void setApplyCase(ApplyCase applyCase) {
        this.applyCase = applyCase;
    }
    public void setMainFrame(MainFrame mainFrame) {
    	
    }
    /**
     * Must be set before start, because setLast disables the cancel button on this box.
     */
    public void setStatusBox(tipo.s050.ui.StatusBox_Send sendStatusBox) {
        this.sendStatusBox = sendStatusBox;
    }

    /**
     * Returns 0 before any piece finishes, a percentage while pieces are sent, 100 on success and
     * -1 on failure or stop.
     */
    public int getProgress() {
        return progress;
    }

    public Map getResult() {
        return result_ht;
    }
    
    /**
     * Marks the point after which stopping is refused; because it holds the same lock as stopSend,
     * a stop cannot slip in between the flag and the button change.
     */
    private synchronized void setLast() {    	
    	isLastOne = true;
    	sendStatusBox.setJbCancelDisabled();
    }
    
    private synchronized boolean getIsStop() {
    	return isStop;   	
    }
    
    /**
     * 停止鍵動作控制
     * @return 是否成功停止(最後一則已開始傳送時無法停止)
     */
    public synchronized boolean stopSend() {
    	// After setLast the upload runs to the end and the caller learns that the stop was
    	// refused.
    	if (isLastOne) {
    		return false;
    	} else {
    		isStop = true;
    		// Setting -1 here lets the UI show the stop at once, before the sending thread notices
    		// the flag.
    		progress = -1;
    		return true;    		
    	}
    }
    
	/**
	 * Stop is checked before splitting and again before sending. Exceptions reaching here are
	 * logged, kept as failReason in result_ht, and progress -1 signals failure.
	 */
	public void run() {
		try {
			// The stop flag is checked again after split; the second check also skips sending when
			// split never ran and mode is still null.
			if (!getIsStop()) {
				split();
			}	
			if (!getIsStop()) {
				if (mode.equals(MODE_SPLIT)) {
					_logger.info("=== MODE_SPLIT ===");
					sendSplit();
				} else {
					_logger.info("=== MODE_NORMAL ===");
					sendNormal();
				}			
			}	
		} catch (Exception e) {
			_logger.error("", e); 			
			// String.valueOf turns a null message into the text "null" rather than storing null.
			result_ht.put("failReason", String.valueOf(e.getMessage()));
			progress = -1;
		}
	}
		
	/**
	 * 檔案超過切割大小時切割檔案，並決定傳遞模式
	 */
	private void split() throws Exception {
        _logger.debug("I050_D04 start split:" + applyCase.savedPath);
		java.io.File file = new java.io.File(applyCase.savedPath);
        send_dir = tipo.s050.common.util.ConstantLoader.getProperty("tipo.s050.constant.system.SendingFolder");		
		System.out.println("send_dir->" + send_dir);
		long original_size = file.length();
		System.out.println("切割標準：" + SPLIT_BOUND);		
		System.out.println("檔案大小：" + original_size);				
		// Files up to 65536 bytes inclusive are sent whole: 65536 bytes gives normal mode, 65537
		// bytes goes through splitting.
		if (original_size > SPLIT_BOUND) {
			System.out.println("over 64kb");	
			org.apache.commons.util.FileUtils.cleanup(file.getName(), send_dir);
			// Piece names come back relative to send_dir; the send methods open each one as new
			// File(send_dir, name).
			fileList = org.apache.commons.util.FileUtils.split(send_dir + java.io.File.separatorChar + applyCase.fileName, send_dir, SPLIT_BOUND);
				
			// If splitting yields a single piece, normal mode is used anyway.
			if (fileList.size() == 1) { 
				mode = MODE_NORMAL;
			} else {
				mode = MODE_SPLIT;
			}	
		} else {
			System.out.println("in 64kb");
			mode = MODE_NORMAL;		
		}	
	}

	/**
	 * Normal Mode傳遞
	 */
	private void sendNormal() {
        java.net.URL url = null;    
		try {
			// 標記為最後一則，之後無法停止上傳
			setLast();
			if (!getIsStop()) {       
		        String applyCaseURI = getApplyCaseURI();		        
		        applyCaseURI += "&mode=" + MODE_NORMAL;
		        applyCaseURI += "&file_name=" + applyCase.fileName;                
		        url = tipo.s050.common.util.ConstantLoader.getURL("060", applyCaseURI);
		        _logger.info("Send to 060 : " + url.toString());  
		    	System.out.println("to 060 url->" + url);
		         // The server's reply replaces result_ht entirely, so getResult returns the
		         // server's keys on success.
		         result_ht = HttpUtils050.postMessage_new(url, new java.io.File(send_dir, applyCase.fileName)); 		        
				System.out.println("Back send_dir :"+ send_dir);                        
		        System.out.println("Back from 060 :"+ result_ht.toString() );
		    	_logger.info("Back send_dir : " + send_dir);
		    	_logger.info("Back from 060 : " + result_ht.toString());
				progress = 100;  				          
			}
		} catch (Exception e) {
			_logger.error("傳送失敗(Normal Mode)", e);
			try {
				org.apache.commons.util.FileUtils.cleanup(applyCase.fileName, send_dir);
			} catch (Exception el) {
				_logger.error("FileUtils.cleanup ", el);
			}
			// On failure the reason is added to whatever result_ht holds at that moment.
			result_ht.put("failReason", e.getMessage());
			progress = -1;
		}
	}
			

	/**
	 * Splite Mode傳遞
	 */
	private void sendSplit() {	
		// Sends the pieces in list order: each earlier piece carries its index as file_order, and
		// the last carries file_order=Complete plus final_name set to the case's file name. The
		// first request sends session_id and date_folder as the text "null" until a reply supplies
		// them.
		try {
			// 發送出去準備
			int size = fileList.size();
			int last_index = size - 1;			
			int i = 0;
			StringBuffer applyCaseURI;
			java.net.URL url = null;
			NumberFormat nf = NumberFormat.getInstance();		
			for (java.util.Iterator it = fileList.iterator(); it.hasNext(); ) {				
				String name = (String) it.next();	
		    	_logger.debug("name:" + name);				
				// setLast is called only for the final piece; before each earlier piece a pending
				// stop breaks the loop.
				if (i == last_index) {  // 最後一筆傳遞				
					// 標記為最後一則，之後無法停止上傳
					setLast();
					if (getIsStop()) { 
						break;
					}						
					applyCaseURI = new StringBuffer();		
					applyCaseURI.append(getApplyCaseURI());	
					applyCaseURI.append("&file_name=" + name);
					applyCaseURI.append("&mode=" + MODE_SPLIT);		
					applyCaseURI.append("&file_order=Complete");		
					applyCaseURI.append("&session_id=" + session_id);
					applyCaseURI.append("&date_folder=" + date_folder);
					applyCaseURI.append("&final_name=" + applyCase.fileName);	
					url = tipo.s050.common.util.ConstantLoader.getURL("060", applyCaseURI.toString());
			    	_logger.info("=== url ===" + url);			    	
					System.out.println("to 060 url->" + url);
					result_ht = HttpUtils050.postMessage_new(url, new java.io.File(send_dir, name));
					System.out.println("Back send_dir2 :"+ send_dir);  
					System.out.println("Back from 0602 :"+ result_ht.toString());
				} else {
					if (getIsStop()) { 
						break;
					}					
					applyCaseURI = new StringBuffer();		
					applyCaseURI.append(getApplyCaseURI());	
					applyCaseURI.append("&file_name=" + name);
					applyCaseURI.append("&mode=" + MODE_SPLIT);		
					applyCaseURI.append("&file_order=" + i);		
					applyCaseURI.append("&session_id=" + session_id);
					applyCaseURI.append("&date_folder=" + date_folder);                

					url = tipo.s050.common.util.ConstantLoader.getURL("060", applyCaseURI.toString());

					_logger.info("Send to 060 : " + url.toString());
					result_ht = HttpUtils050.postMessage_new(url, new java.io.File(send_dir, name));
					_logger.info("Back from 060 : " + result_ht.toString());
					
					// These values are taken only from replies to the earlier pieces; a reply
					// without a key keeps the previous value.
					if (result_ht.containsKey("date_folder")) {
						date_folder = result_ht.get("date_folder").toString();	
					}
					if (result_ht.containsKey("session_id")) {
						session_id = result_ht.get("session_id").toString();
					}
				}		
				nf.format((i + 1) * SPLIT_BOUND / KB_BYTES);		
				// The percentage is truncated: with 3 pieces progress goes 33, 66, then 100 after
				// the last piece.
				progress = (int) (((double) (i + 1) / size) * 100);
				i++;
			}
			

			
			// 如果要停止 
			if (getIsStop()) {
				progress = -1;
				// 清掉已產生的切割檔案
				org.apache.commons.util.FileUtils.cleanup(applyCase.fileName, send_dir);
				// 告知Server結束
				applyCaseURI = new StringBuffer();		
				applyCaseURI.append(getApplyCaseURI());	
				applyCaseURI.append("&file_name=");					
				applyCaseURI.append("&mode=" + MODE_SPLIT);		
				applyCaseURI.append("&file_order=" + FILE_ORDER_STOP);		
				applyCaseURI.append("&session_id=" + session_id);
				applyCaseURI.append("&date_folder=" + date_folder);					
				url = tipo.s050.common.util.ConstantLoader.getURL("060", applyCaseURI.toString());
		    	_logger.info("使用者中斷：send to 060 : " + url.toString());
				int result = HttpUtils050.postMessage(url);	            															
		    	_logger.info("使用者中斷 : back from 060 : " + result);
			} else {			
				// On success the pieces are removed before progress is set to 100.
				org.apache.commons.util.FileUtils.cleanup(applyCase.fileName, send_dir);
				// 立即顯示成功
				progress = 100;
			}
		} catch (Exception e) {			
			_logger.error("傳送失敗(Splite Mode)", e);		
			try {
				org.apache.commons.util.FileUtils.cleanup(applyCase.fileName, send_dir);
			} catch (Exception ex) {
				_logger.error("FileUtils.cleanup", ex);
			}	  
			result_ht.put("failReason", e.getMessage());		
			progress = -1;	
		}	 
	}

	/**
	 * 組出案件資料的參數字串(第一次組出後即沿用)
	 */
	private String getApplyCaseURI() {
		// The string is built once and reused for every request of this upload, so later changes
		// to applyCase are not reflected.
		if (applyCaseUrl != null) {
			return applyCaseUrl;
		}
		StringBuffer sbuf = new StringBuffer();     
          
		// Starts with "?" so it forms the query string that each send method extends with "&"
		// parameters.
		sbuf.append("?fee_price=" + applyCase.feePrice);

		// Emits one applicant_id and one guardian per applicant in list order, with an empty
		// guardian when the applicant has no attorney or its id is blank; for example, applicants
		// A1 and A2 with guardian G on A2 give
		// "&applicant_id=A1&guardian=&applicant_id=A2&guardian=G".
		if (applyCase.applicantVOs != null && applyCase.applicantVOs.size() > 0) {
			for (int i=0;i<applyCase.applicantVOs.size() &&  applyCase.applicantVOs!=null;i++){
				Signer signer = (Signer)applyCase.applicantVOs.get(i);		
				sbuf.append("&applicant_id=" + signer.id);		
				if(signer.attorney!=null){	
					Signer guardian = signer.attorney;
					if(guardian.id!=null && !guardian.id.trim().equals("")){
						sbuf.append("&guardian=" + guardian.id);		
					} else {
						sbuf.append("&guardian=");
					}
				}				
				else {
					sbuf.append("&guardian=");
				}	
			}			
		} else {
			sbuf.append("&applicant_id=");
			sbuf.append("&guardian=");
		}	
		
		// One attorney_id is emitted per attorney, or a single empty attorney_id when there are
		// none.
		if (applyCase.attorneyVOs != null && applyCase.attorneyVOs.size() > 0) {
			for (int i=0;i<applyCase.attorneyVOs.size() &&  applyCase.attorneyVOs!=null;i++) {
				Signer signer= (Signer)applyCase.attorneyVOs.get(i);
				sbuf.append("&attorney_id=" + signer.id);
			} 
	 	} else{
			sbuf.append("&attorney_id=");		
	 	}
	 	
        if(applyCase.applyCaseNo!=null&&!applyCase.applyCaseNo.trim().equals("")){            
		    sbuf.append("&apply_case_no=" + applyCase.applyCaseNo);
        }
        else
		{	 	
            sbuf.append("&apply_case_no="); 
		}
		
        if(applyCase.caseName!=null&&!applyCase.caseName.trim().equals("")){
	        String encoded = "";
	        try{
	        	// case_name is the only value here that is URL-encoded, as UTF-8.
	        	encoded = java.net.URLEncoder.encode(applyCase.caseName,"UTF-8"); 
	        } 
	        catch(java.io.UnsupportedEncodingException ex){
	        }
		    sbuf.append("&case_name=" + encoded);
        }
        else
		{
            sbuf.append("&case_name="); 
		}
	 	
		// The serial number comes from the certificate PKIBox loads; if loading fails, the literal
		// text "null" is sent.
		String serialNo = "null";
		com.norvolix.pki.cert.AresCertificate cert = null;
		try {
			cert = new tipo.s050.common.util.PKIBox().getKeystore();
			serialNo = cert.getSerialNumber().toString();
		} catch (Exception ex) {
		}
				
		sbuf.append("&serial_no=" + serialNo);
	 	
		applyCaseUrl = sbuf.toString();
		
		return applyCaseUrl;
	}
}
