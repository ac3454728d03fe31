/*
 * Checks each ApplyCase by comparing its editor, fee, form and DTD version strings with server
 * versions fetched through CheckVersion, refreshing those cached values at most once per inteval
 * minutes. checkVersion first decides whether the cache has expired and, if so, calls
 * updateVersion under a class-wide lock. It then checks the four fields in order and throws an
 * S050Exception at the first mismatch.
 */
package tipo.s050.server;

import java.util.Date;

import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.connector.CheckVersion;

/**
 * EIP050 系統版本檢查類別
 * 定期取得系統版本並與案件上的版本比對
 */
public class EditSystem {   
   private static Logger logger = Logger.getLogger(EditSystem.class);
   /**
    * Zero until the first successful refresh, so the first checkVersion call always fetches
    * versions.
    */
   private  long lastTimeMillis;
   private int inteval;
   private String editorVersion = "";
   private String feeVersion = "";
   private String dtdVersion = "";
   private String formVersion = "";
   
	/**
	 * 建構函數
	 * @param inteval 重新取得EDITOR/FEE/FORM/DTD版本的時間間隔量(分)
	 */
	public EditSystem(int inteval) {
	    this.inteval = inteval;
	}
	

   /** 檢查本地版本正確性 */
   public void checkVersion(ApplyCase applyCase, String param)
       throws S050Exception {
	   long t = (new Date()).getTime();
	   // Elapsed time uses integer minutes: with inteval 10, a diff of 599,999 ms gives 9 and
	   // skips the refresh, while 600,000 ms gives 10 and refreshes.
	   long diff = t - lastTimeMillis;	   
	   //有效時間已到,要重新取得版本
	   if ((int)(diff / 1000 / 60) >= inteval) {
	   	  synchronized(EditSystem.class) {
		    updateVersion("80");
		    // Set only after updateVersion returns; if it throws, the timestamp keeps its old
		    // value so the next call retries, and the earlier version strings remain in use.
		    lastTimeMillis = t;
	   	}
	   }
	   
	   //開始比對系統版本
	   if( applyCase.editorVersion == null || applyCase.editorVersion.trim().equals("") || !applyCase.editorVersion.trim().equalsIgnoreCase(editorVersion) ){
	   	 throw new S050Exception("S050.Error.Server.CheckVersion.Editor.Fail");
	   }
	   if( applyCase.feeVersion == null || applyCase.feeVersion.trim().equals("") ||!applyCase.feeVersion.trim().equalsIgnoreCase(feeVersion) ){
	   	 throw new S050Exception("S050.Error.Server.CheckVersion.Fee.Fail");
	   }
	   if( applyCase.formVersion == null || applyCase.formVersion.trim().equals("") || !applyCase.formVersion.trim().equalsIgnoreCase(formVersion) ){
	   	 throw new S050Exception("S050.Error.Server.CheckVersion.Form.Fail");
	   }
	   if( applyCase.dtdVersion == null || applyCase.dtdVersion.trim().equals("") || !applyCase.dtdVersion.trim().equalsIgnoreCase(dtdVersion) ){
	   	 throw new S050Exception("S050.Error.Server.CheckVersion.Form.Fail");
	   }
   }
   
   /** 重新取得系統版本 */
   private void updateVersion(String param) throws S050Exception {
   		   // Any failure, including one from the CheckVersion constructor, is logged and rethrown
   		   // as a connection failure; fields assigned before the failure keep their new values.
   		   try{
	    		   CheckVersion verServer = new CheckVersion(80);
			   editorVersion = verServer.getEditorVersion();
			   feeVersion = verServer.getFeeVersion();
			   dtdVersion = verServer.getDTDVersion();
			   formVersion = verServer.getFormVersion();
		   }catch(Exception e){
		   		logger.error("updateVersion", e);
		   		throw new S050Exception("S050.Error.Server.Connect.Fail",e);
		   }		   	   
	}
	
	/**
	 * 轉String
	 */
	public String toString(){	    
	    return "EDITOR:"+editorVersion+", FORM:"+formVersion+ ", DTD:"+dtdVersion+", FEE:"+feeVersion;
	}
}
