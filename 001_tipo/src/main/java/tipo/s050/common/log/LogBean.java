/*
 * Mutable record for one operation log entry; LogBox fills it from an event type and an ApplyCase,
 * and toString renders it as a comma-separated line.
 */
package tipo.s050.common.log;

import tipo.s050.common.vo.ApplyCase;

public class LogBean {
    
    public String source;
    public String userId;
    public String message;
    
    //EventType, ApplyCase
    public String zipFileName;
    public String userVersion;
    public String formType;
    public String caseName;
    public String userCaseName;

    public String eventDate;
    public String eventType;
    public String eventTypeName;
    
    
    /**
     * 由申請案件設定版本、案件名稱、表單類型及檔名
     */
    public void setByApplyCase(ApplyCase applyCase){
        // applyCase must not be null; its fileName is stored as zipFileName.
        this.userVersion = applyCase.userVersion;
        this.userCaseName = applyCase.userCaseName;
        this.formType = applyCase.formType;
        this.caseName = applyCase.caseName;
        this.zipFileName = applyCase.fileName;
    }
    
    public void setEventType(String inEventType){
    	this.eventType = inEventType;
    	
    	// indexOf > 0 needs the keyword after the first character: "S050.SendCase.Submit" gives
    	// 送件, but plain "Common" gives 無. Checks run Common, Signature, SendCase, so the first
    	// match wins. inEventType must not be null.
    	if( inEventType.indexOf("Common") > 0 )
    		this.eventTypeName = "一般訊息";
    	else if( inEventType.indexOf("Signature") > 0 )
    		this.eventTypeName = "簽章";
    	else if( inEventType.indexOf("SendCase") > 0 )
    		this.eventTypeName = "送件";
    	else
    		this.eventTypeName = "無";
    }
 
    
    public String toString(){
        // Fields print in a fixed order, and unset ones print as null; source and userId are left
        // out.
        return 
        eventDate + ", " + 
        eventTypeName + ", " + 
        zipFileName + ", " + 
        userCaseName  + ", " + 
        userVersion + ", " +  
        formType + ", " + 
        caseName + ", " + 
        message;
    }
}
