/*
 * Wraps one ICorbaBox transport to ask a remote registry service whether an applicant or agent is
 * registered, and whether their names, certificate serial or issuer, attorney flags and seal
 * images match. Each public check builds a "key=value" request joined by "|+" and sends it with a
 * task ID through sendToServer. It reads a numeric result code from the reply and maps it through
 * a switch to the class's 100–104 outcome codes; exceptions and unparseable replies become
 * RESULT_CONN_ERROR. validateId is the only caller that caches its parsed reply in result102001,
 * and validateIdName4send, validateCertificate and validateAttorney make no server call but read
 * that cache, so validateId must run on the same instance first. Most checks print the id, masking
 * it with UIUtility.getCoveredID when it is one letter other than C or c followed by nine digits.
 */
package quanotra.corba.client;

import com.AlneNor.piBase64;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import quanotra.corba.box.ICorbaBox;

import org.apache.log4j.Logger;

import tipo.s050.common.util.UIUtility;

public class S020CorbaClient {
	
	/**
	 * Task IDs passed as the first argument of sendToServer. The P01 and P02 names share 102001,
	 * so validateId, validateIdData, validatePKI, validatePKIGroup and validateAttorneyTrademark
	 * all send the same task.
	 */
	protected static final int I020_P01_TASK_ID = 102001;
	protected static final int I020_P02_TASK_ID = 102001;
	protected static final int I020_P03_TASK_ID = 102002;
	protected static final int I020_P04_TASK_ID = 102003;
	protected static final int I020_P09_TASK_ID = 102008;
	protected static final int I020_P10_TASK_ID = 102009;


	/**
	 * Raw result codes that a task reply carries, grouped by task name. The groups overlap
	 * numerically: 0 is valid in every group, but 1 means not-found for P01 and invalid for P03.
	 * Each method must therefore switch on the group that matches the reply it reads.
	 */
	protected static final int I020_P01_RESULT_VALID = 0;
	protected static final int I020_P01_RESULT_NOT_FOUND = 1;
	protected static final int I020_P01_RESULT_LDAP_ERROR = 2;
	protected static final int I020_P01_RESULT_PARAMETER_ERROR = 3;
	protected static final int I020_P01_RESULT_ETC = 4;

	protected static final int I020_P02_RESULT_VALID = 0;
	protected static final int I020_P02_RESULT_NOT_FOUND = 1;
	protected static final int I020_P02_RESULT_LDAP_ERROR = 2;
	protected static final int I020_P02_RESULT_PARAMETER_ERROR = 3;
	protected static final int I020_P02_RESULT_ETC = 4;

	protected static final int I020_P03_RESULT_VALID = 0;
	protected static final int I020_P03_RESULT_INVALID = 1;
	protected static final int I020_P03_RESULT_NOT_FOUND = 2;
	protected static final int I020_P03_RESULT_LDAP_ERROR = 3;
	protected static final int I020_P03_RESULT_PARAMETER_ERROR = 4;
	protected static final int I020_P03_RESULT_ETC = 5;

	protected static final int I020_P04_RESULT_VALID = 0;
	protected static final int I020_P04_RESULT_INVALID = 1;
	protected static final int I020_P04_RESULT_NOT_FOUND = 2;
	protected static final int I020_P04_RESULT_LDAP_ERROR = 3;
	protected static final int I020_P04_RESULT_PARAMETER_ERROR = 4;
	protected static final int I020_P04_RESULT_ETC = 5;

	protected static final int I020_P09_RESULT_VALID = 0;
	protected static final int I020_P09_RESULT_INVALID_PERSONAL = 1;
	protected static final int I020_P09_RESULT_INVALID_COMPANY = 2;
	protected static final int I020_P09_RESULT_INVALID_BOTH = 3;
	protected static final int I020_P09_RESULT_NOT_FOUND = 4;
	protected static final int I020_P09_RESULT_LDAP_ERROR = 5;
	protected static final int I020_P09_RESULT_PARAMETER_ERROR = 6;
	protected static final int I020_P09_RESULT_ETC = 7;

	protected static final int I020_P10_RESULT_VALID = 0;
	protected static final int I020_P10_RESULT_NOT_FOUND = 1;
	protected static final int I020_P10_RESULT_LDAP_ERROR = 2;
	protected static final int I020_P10_RESULT_PARAMETER_ERROR = 3;
	protected static final int I020_P10_RESULT_ETC = 4;

	//回傳值
	public static final int RESULT_VALID = 100;
	public static final int RESULT_INVALID = 101;
	public static final int RESULT_PARAM_ERROR = 102;
	public static final int RESULT_CONN_ERROR = 103;
	/**
	 * Returned only by validateAttorney, when the cached reply marks the id as a patent agent but
	 * the supplied attorney number differs from the cached AttorneyNumber.
	 */
	public static final int RESULT_CUSTOMERNUM_ERROR = 104;

    /**
     * Transport supplied by the caller. Every server round trip in the class goes through its
     * sendToServer(taskId, payload), and each caller catches any exception from it and returns
     * RESULT_CONN_ERROR.
     */
    private ICorbaBox corbaBox;	
    /**
     * 儲存傳出來的資料 TaskID=102001
     */
    private Hashtable result102001 = null;
  
	/**
	 * Only validateIdData and validateIdName write through this logger; the other methods print to
	 * standard output.
	 */
	private static Logger _logger = Logger.getLogger(S020CorbaClient.class);
    
	public S020CorbaClient(ICorbaBox corbaBox){
    	 this.corbaBox = corbaBox;
	}
	
    /**
     * 檢核申請人/代理人是否有在020註冊(id)
     * @param id : String類別(申請人/代理人身份證號or統一編號)
     * @return : int 
     *     100 :(檢核成功)
     *     101 :(資料檢核失敗)
     *     102 :(參數錯誤)
     *     103 :(連線錯誤)
     */
    public int validateId(String id){
    	
    	// Sends "Uid=<id>" as task 102001, parses the reply into a key/value table and stores it
    	// as the instance cache before reading "Result". Any exception returns 103, including a
    	// null reply failing inside parseCorbaResult. The mapping is 0→100, 1→101 and 3→102. An
    	// LDAP error (2), other (4), a missing Result key (iResult stays -1) and non-numeric text
    	// all give 103. Example: a reply "Result=1|+..." yields 101.
    	StringBuffer sbuf = new StringBuffer();
    	sbuf.append("Uid=");
    	sbuf.append(id);	  		
    	String result = "-1";
    	Hashtable tblResult = null;
    	String tmp = "";
		String uid = "";
       //call ibps service
    	try{
			result = corbaBox.sendToServer(I020_P01_TASK_ID, sbuf.toString());
			//身分證號格式時遮罩後再輸出
        	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
        		System.out.println("validateId->id:"+new UIUtility().getCoveredID(id));
        	} else {
        		System.out.println("validateId->id:"+id);
        	}
			tblResult = parseCorbaResult(result);
			// The table is cached before Result is examined, so even a not-found or error reply
			// replaces the previous cache, and that reply is what the later cache-reading checks
			// see.
			setResult102001(tblResult);
			tmp = (String) tblResult.get("Result");
    	} catch (Exception e){
    		e.printStackTrace();
    		return RESULT_CONN_ERROR;
    	}
    	int iResult = -1;
    	if (tmp != null){
    		try{
    			iResult = Integer.parseInt(tmp);
    		}catch (NumberFormatException ex){
    			ex.printStackTrace();
    			return RESULT_CONN_ERROR;
    		} 
    	}
        System.out.println("S020CorbaClient >> validateId[102001] >> iResult = " + iResult);
        switch (iResult) {
			case I020_P01_RESULT_VALID:
				return RESULT_VALID;
			case I020_P01_RESULT_NOT_FOUND:
				return RESULT_INVALID;
			case I020_P01_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
    }
    
    /**
     * 檢核申請人/代理人是否有在020註冊(id)
     * @param id : String類別(申請人/代理人身份證號or統一編號)
     * @return : String 
     *     020回傳的原始字串
     *     "103" :(連線錯誤)
     */
    public String validateIdData(String id){
		// Unlike validateId, returns the raw reply string, neither parsing it nor updating the
		// cache. A thrown exception and a null reply both produce the string "103".
		System.out.println("******************* 檢核申請人/代理人Id是否有在020註冊(id)  ************************");
    	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
    		System.out.println("S020CorbaClient->validateIdData(id)->"+new UIUtility().getCoveredID(id));
    	} else {
    		System.out.println("S020CorbaClient->validateIdData(id)->"+id);
    	}
    	StringBuffer sbuf = new StringBuffer();
    	sbuf.append("Uid="+id);	  		
    	_logger.info("Get in validateIdData and sbuf="+sbuf);
    	String result = null;
       //call ibps service
    	try{
	   		result = corbaBox.sendToServer(I020_P01_TASK_ID, sbuf.toString());
	   		System.out.println("(param1)->"+I020_P01_TASK_ID);
	         System.out.println("(param2)->"+sbuf.toString());
    	}catch (Exception e){
    		e.printStackTrace();
    		return RESULT_CONN_ERROR+"";
    	}
    	//無回應時視為連線錯誤
    	if(result==null){
    		return RESULT_CONN_ERROR+"";
    	}
    	return result;
    }

    /**
     * 檢核申請人/代理人資料正確性(id/中文姓名/中文公司名稱)
     * @param id : String類別(申請人/代理人身分證or公司統一編號)
     * @param fullNameCh : String類別(申請人/代理人中文姓名)
     * @param companyNameCh : String類別(申請人/代理人中文公司名稱)
     * @return : int 
     *     100:檢核成功
     *     101:資料檢核失敗
     *     102:參數錯誤
     *     103:連線錯誤
     */
    public int validateIdName(String id, String fullNameCh, String companyNameCh){
		// Sends task 102003 with only the non-blank name fields, each trimmed. The payload is
		// "Uid=<id>", optionally followed by "|+FullNameCH=<name>" and "|+CompanyNameCH=<name>".
		// Example: fullNameCh "  N  " with an empty companyNameCh gives "Uid=<id>|+FullNameCH=N".
		System.out.println("validateIdName->(id/fullNameCh/companyNameCh)");
    	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
    		System.out.println("validateIdName->id->"+new UIUtility().getCoveredID(id));
    	} else {
    		System.out.println("validateIdName->id->"+id);
    	}
		System.out.println("validateIdName->fullNameCh->"+fullNameCh);
		System.out.println("validateIdName->companyNameCh->"+companyNameCh);
    	StringBuffer sbuf = new StringBuffer();
    	sbuf.append("Uid=");
    	sbuf.append(id);	  	
    	_logger.debug("S020CorbaClient_Msg:檢核申請人/代理人資料正確性");
    	_logger.debug("S020CorbaClient_Msg:sbuf="+sbuf+"  and TASK_ID USED="+I020_P04_TASK_ID);
         //依有可能僅送一個做mapping
         if(fullNameCh !=null && !fullNameCh.trim().equals("")){
        	 sbuf.append("|+FullNameCH="+fullNameCh.trim());
         }
         if(companyNameCh !=null && !companyNameCh.trim().equals("")){
        	 sbuf.append("|+CompanyNameCH="+companyNameCh.trim());
         }
       //call ibps service
         String result = null;
    	try{
	    	result = corbaBox.sendToServer(I020_P04_TASK_ID, sbuf.toString());	    	
    		System.out.println("result="+result);
    	}catch (Exception e){
    		e.printStackTrace();
    		return RESULT_CONN_ERROR;
    	} 
    	int iResult = -1;
    	if (result != null){
	    	try{
		    	// The reply is read as a single "key=value" and everything after the first '=' is
		    	// parsed, so "k=1" gives 1 and then 101. Without any '=', indexOf returns -1 and
		    	// the whole string is parsed. A null reply leaves -1 and ends in 103. The codes
		    	// map as 0→100, 1 or 2→101, 4→102, and anything else →103.
		    	iResult = Integer.parseInt(result.substring(result.indexOf("=")+1));
	    	}catch (NumberFormatException ex){
	    		ex.printStackTrace();
	    		return RESULT_CONN_ERROR;
	    	} 
    	}
        System.out.println("Online020Service:validateIdName() iResult(回傳0為檢核成功｜回傳1為檢核失敗) = " + iResult);
        switch (iResult) {
			case I020_P03_RESULT_VALID:
				return RESULT_VALID;
			case I020_P03_RESULT_INVALID:
			case I020_P03_RESULT_NOT_FOUND:
				return RESULT_INVALID;
			case I020_P03_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
    }
    /**
     * (已送入定稿送出 ， 再檢核 )檢核申請人/代理人資料正確性(id/中文姓名/中文公司名稱)
     * @param id : String類別(申請人/代理人身分證or公司統一編號)
     * @param fullNameCh : String類別(申請人/代理人中文姓名)
     * @param companyNameCh : String類別(申請人/代理人中文公司名稱)
     * @return : int 
     *     100:檢核成功
     *     101:資料檢核失敗
     *     102:參數錯誤
     *     103:連線錯誤
     */
    public int validateIdName4send(String id, String fullNameCh, String companyNameCh){
    	// Makes no server call; compares the given name with the one cached by the last validateId
    	// call. A non-blank personal name takes precedence over the company name, and if both are
    	// blank neither branch runs and the result is 103. A missing cache or missing field leaves
    	// the cached side as "", which fails the comparison and yields 101.
    	Hashtable htb = getResult102001();
    	
    	String flag ="";
    	String fName = "";
    	String cNameCH = "";
    	if(fullNameCh !=null && !fullNameCh.trim().equals("")){
    		flag="person";
    		if(htb != null && htb.get("FullNameCH") != null) fName = (String) htb.get("FullNameCH");                    //申請人/代理人中文姓名(Agent)
    	}
    	else if(companyNameCh !=null && !companyNameCh.trim().equals("")){
    		flag="company";
    		if(htb != null && htb.get("CompanyNameCH") != null) cNameCH = (String) htb.get("CompanyNameCH");               //申請人/代理人中文公司名稱(Applicant)
    	}
    	System.out.println("S020CorbaClient >> validateIdName");
    	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
    		System.out.println("id >> "+new UIUtility().getCoveredID(id));
    		System.out.println("client fullNameCh >> "+new UIUtility().getCoveredValue(fullNameCh, 2));
    		System.out.println("client companyNameCh >> "+companyNameCh);
    		System.out.println("020 fName >> "+new UIUtility().getCoveredValue(fName, 2));
    		System.out.println("020 cNameCH >> "+new UIUtility().getCoveredValue(cNameCH, 2));
    	} else {
    		System.out.println("id >> "+id);
    		System.out.println("client fullNameCh >> "+fullNameCh);
    		System.out.println("client companyNameCh >> "+companyNameCh);
    		System.out.println("020 fName >> "+fName);
    		System.out.println("020 cNameCH >> "+cNameCH);
    	}
    	int iResult = -1;
    	if("person".equals(flag)){
    		// An exact, case-sensitive match against the argument as passed, untrimmed, while the
    		// blank test above trims it. So "N " against a cached "N" gives 101. The company
    		// branch below compares the same way.
    		if(fName.equals(fullNameCh)){
    			iResult = I020_P03_RESULT_VALID;	    		
    		}else{
    			iResult = I020_P03_RESULT_INVALID;
    		}    	    		
    	}else if("company".equals(flag)){
    		if(cNameCH.equals(companyNameCh)){
    				iResult = I020_P03_RESULT_VALID;    			    			
    		}else{
    			iResult = I020_P03_RESULT_INVALID;
    		}
    	}

        System.out.println("Online020Service:validateIdName() iResult(回傳0為檢核成功｜回傳1為檢核失敗) = " + iResult);
        switch (iResult) {
			case I020_P03_RESULT_VALID:
				return RESULT_VALID;
			case I020_P03_RESULT_INVALID:
			case I020_P03_RESULT_NOT_FOUND:
				return RESULT_INVALID;
			case I020_P03_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
    }
    /**
     * 檢核憑證序號(個人/公司)
     * @param id   string
     * @param serialNumber050 String
     * @return	
     * 		RESULT_VALID       = 100;
     * 		RESULT_INVALID     = 101;
     * 		RESULT_PARAM_ERROR = 102;
     * 		RESULT_CONN_ERROR  = 103;
     */
	public int validateCertificate(String id, String serialNumber050) {
		// Reads SerialNumber from the table cached by validateId, so that cache must already
		// exist. A missing cached serial gives 101 and a blank serialNumber050 gives 102.
		// Otherwise, trimmed case-insensitive equality gives 100 and any difference gives 101.
		// Example: " ab12 " against a cached "AB12" gives 100.
		System.out.println("******************* 檢核id/issuer/serialNumber(個人/公司)  ************************");
    	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
    		System.out.println("S020CorbaClient >> validateCertificate(): id="+new UIUtility().getCoveredID(id));
    	} else {
    		System.out.println("S020CorbaClient >> validateCertificate(): id="+id);
    	}
		System.out.println("S020CorbaClient >> validateCertificate(): serialNumber050="+serialNumber050);
		
		int iResult =-1; 
		
		Hashtable htb = getResult102001();
		
		//個人流程使用 & 公司流程使用	        

		String serialNumber020 = "";
		serialNumber020 = (String) htb.get("SerialNumber");        //憑證序號(Agent)

		System.out.println("S020CorbaClient >> validateCertificate(): serialNumber020="+serialNumber020);
	       
		if(serialNumber020 !=null){
			if(serialNumber050 !=null && !serialNumber050.trim().equals("")){
				if(serialNumber050.trim().equalsIgnoreCase(serialNumber020.trim())) {							
					iResult = I020_P01_RESULT_VALID;
					System.out.println("使用加00元件比對serialNumber成功。");
				}else {
					iResult = I020_P01_RESULT_NOT_FOUND;
					System.out.println("使用加00元件比對serialNumber失敗。");
				}
				
			}else{
				iResult = I020_P01_RESULT_PARAMETER_ERROR;
			}	
		}else{
			iResult = I020_P01_RESULT_NOT_FOUND;
		}	           
			
        switch (iResult) {
			case I020_P01_RESULT_VALID:
				return RESULT_VALID;
			case I020_P01_RESULT_NOT_FOUND:
				return RESULT_INVALID;
			case I020_P01_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
	}
    
	/**
	 * 檢核證號(個人)
	 * @param id String
	 * @param issuer
	 * @param serialNumber string
	 * @return int	
     *     RESULT_VALID       = 100;
     *     RESULT_INVALID     = 101;
     *     RESULT_PARAM_ERROR = 102;
     *     RESULT_CONN_ERROR  = 103;
     */
	public int validatePKI(String id, String issuer, String serialNumber) {
		// Makes its own 102001 request and leaves the cache untouched. Credentials are compared
		// only when Result is 0. A non-blank serial number, together with a non-null SerialNumber
		// in the reply, decides the outcome alone (trimmed, case-insensitive). The issuer is
		// compared the same way only when that serial comparison cannot be made.
		System.out.println("******************* 檢核id/issuer/serialNumber(個人)  ************************");
    	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
    		System.out.println("S020CorbaClient:validatePKI(): id="+new UIUtility().getCoveredID(id));
    	} else {
    		System.out.println("S020CorbaClient:validatePKI(): id="+id);
    	}
		System.out.println("S020CorbaClient:validatePKI(): issuer="+issuer);
		System.out.println("S020CorbaClient:validatePKI(): serialNumber="+serialNumber);
    	
    	StringBuffer sbuf = new StringBuffer();
    	sbuf.append("Uid=");
    	sbuf.append(id);	  	
    	String result = null;
    	Hashtable tblResult = null;
    	String tmp = null;
       //call ibps service
    	try{
    		result =  corbaBox.sendToServer(I020_P01_TASK_ID, sbuf.toString());
    		System.out.println("Online020Service:validatePKI() result = " + result);
    		tblResult = parseCorbaResult(result);
    		tmp = (String) tblResult.get("Result");
    	}catch (Exception e){
    		e.printStackTrace();
    		return RESULT_CONN_ERROR;
    	}
    	int iResult = -1;
    	if (tmp != null){
    		try{
    			iResult = Integer.parseInt(tmp);
    		}catch (NumberFormatException ex){
    			ex.printStackTrace();
    			return RESULT_CONN_ERROR;
    		} 
    	}
    	System.out.println("Online020Service:validatePKI() iResult = " + iResult);
    	if(iResult==I020_P02_RESULT_VALID){
			//先比serialnumber
			if(serialNumber !=null && !serialNumber.trim().equals("")){
				System.out.println("Online020Service:validatePKI(): compare serialNumber");
				if(tblResult.containsKey("SerialNumber")){
					if(tblResult.get("SerialNumber")!=null){
					    System.out.println("[050serialNumber](自然人)="+serialNumber);
						System.out.println("[020取得的serialNumber](自然人)="+(String) tblResult.get("SerialNumber"));
						if(!serialNumber.trim().equalsIgnoreCase(((String) tblResult.get("SerialNumber")).trim())) {
							System.out.println("Online020Service:validatePKI(): serial number error");
							return RESULT_INVALID;
						}else{
							System.out.println("Online020Service:validatePKI(): serial number match");
							return RESULT_VALID;
						}
					}					
				}				
			}
			//比較ISSUER
			if(issuer !=null && !issuer.trim().equals("")){
				if(tblResult.containsKey("Issuer")){
					if(tblResult.get("Issuer")!=null){
					    System.out.println("Online020Service:validatePKI(): compare Issuer");
						if(!issuer.trim().equalsIgnoreCase(((String) tblResult.get("Issuer")).trim())){
							System.out.println("Online020Service:validatePKI(): issuer error");
							return RESULT_INVALID;
						}else{
							System.out.println("Online020Service:validatePKI(): issuer match");
							return RESULT_VALID;
						}
					}
				}
			}			
		}
        // Reached when Result is not 0, or when Result is 0 but neither serial nor issuer could be
        // compared. Since 0 has no case here, that second path returns 103; for example, a blank
        // serial and a blank issuer with Result=0 give 103. Otherwise 1→101, 3→102, and others
        // →103.
        switch (iResult) {
			case I020_P02_RESULT_NOT_FOUND:
				return RESULT_INVALID;			
			case I020_P02_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
	}
	/**
	 * 檢核證號(公司/組織)
	 * @param id
	 * @param issuer
	 * @param serialNumber
	 * @return int
     *     RESULT_VALID       = 100;
     *     RESULT_INVALID     = 101;
     *     RESULT_PARAM_ERROR = 102;
     *     RESULT_CONN_ERROR  = 103;
	 */
	public int validatePKIGroup(String id, String issuer, String serialNumber) {
		// Follows the same flow as validatePKI, with the same task and reply keys. Only the log
		// labels and the constant group used for the valid test differ, and both valid constants
		// are 0.
		System.out.println("******************* 檢核id/issuer/serialNumber(公司/組織)  ************************");
    	if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
    		System.out.println("S020CorbaClient:validatePKIGroup(): id="+new UIUtility().getCoveredID(id));
    	} else {
    		System.out.println("S020CorbaClient:validatePKIGroup(): id="+id);
    	}
		System.out.println("S020CorbaClient:validatePKIGroup(): issuer="+issuer);
		System.out.println("S020CorbaClient:validatePKIGroup(): serialNumber="+serialNumber);
    	
    	StringBuffer sbuf = new StringBuffer();
    	sbuf.append("Uid=");
    	sbuf.append(id);	  	
    	String result = null;
    	Hashtable tblResult = null;
    	String tmp = null;
       //call ibps service
    	try{
    		result =  corbaBox.sendToServer(I020_P01_TASK_ID, sbuf.toString());
    		tblResult = parseCorbaResult(result);
			tmp = (String) tblResult.get("Result");
    	}catch (Exception e){
    		e.printStackTrace();
    		return RESULT_CONN_ERROR;
    	}
    	int iResult = -1;
		if (tmp != null){
			try{
				iResult = Integer.parseInt(tmp);
			}catch (NumberFormatException ex){
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			} 
		}
    	System.out.println("Online020Service:validatePKIGroup() iResult = " + iResult);
    	if(iResult==I020_P01_RESULT_VALID){
			//公司流程 先比serialnumber	
			if(serialNumber !=null && !serialNumber.trim().equals("")){
				System.out.println("Online020Service:validatePKIGroup(): compare serialNumber");
				if(tblResult.containsKey("SerialNumber") ){
					if(tblResult.get("SerialNumber")!=null){
						System.out.println("[050serialNumber](公司)="+serialNumber);
						System.out.println("[020取得的serialNumber](公司)="+(String)tblResult.get("SerialNumber"));
						if(!serialNumber.trim().equalsIgnoreCase(((String)tblResult.get("SerialNumber")).trim())){
							System.out.println("Online020Service:validatePKIGroup(): serialNumber error");
							return RESULT_INVALID;
						}else{
							System.out.println("Online020Service:validatePKIGroup(): serialNumber match");
							return RESULT_VALID;
						}
					}					
				}				
			}
			//比較ISSUER
			if(issuer !=null && !issuer.trim().equals("")){
				System.out.println("Online020Service:validatePKIGroup(): compare issuer");
				if(tblResult.containsKey("Issuer")){
					if(tblResult.get("Issuer")!=null){
						if(!issuer.trim().equalsIgnoreCase(((String)tblResult.get("Issuer")).trim())){
							System.out.println("Online020Service:validatePKIGroup(): Issuer error");
							return RESULT_INVALID;
						}else{
							System.out.println("Online020Service:validatePKIGroup(): Issuer match");
							return RESULT_VALID;
						}
					}
				}
			}			
		}
        // As in validatePKI, a valid reply with nothing comparable falls through to the default
        // and returns 103.
        switch (iResult) {
			case I020_P02_RESULT_NOT_FOUND:
				return RESULT_INVALID;			
			case I020_P02_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
	}
	
	/**
	 * Makes a fresh 102001 request. With Result 0, an AgentTrademarkFlag equal to "0" gives 101
	 * and any other non-null value gives 100. If the flag is absent or Result is not 0, the switch
	 * applies: 1→101, 3→102, and everything else →103, including Result 0 without a flag.
	 */
	public int validateAttorneyTrademark(String id) 
	{
		if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("validateAttorneyTrademark() id="+new UIUtility().getCoveredID(id));
		} else {
			System.out.println("validateAttorneyTrademark() id="+id);
		}
		
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Uid=");
		sbuf.append(id);	  	
		String result = null;
		Hashtable tblResult = null;
		String tmp = null;
		
       //call ibps service
		try{
			result =  corbaBox.sendToServer(I020_P01_TASK_ID, sbuf.toString());
			tblResult = parseCorbaResult(result);
			tmp = (String) tblResult.get("Result");
		}catch (Exception e){
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}

		int iResult = -1;
		if (tmp != null){
			try{
				iResult = Integer.parseInt(tmp);
			}catch (NumberFormatException ex){
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			} 
		}
		
		System.out.println("Online020Service:validatePKI() iResult = " + iResult);
    	if(iResult==I020_P02_RESULT_VALID){
			//AgentTrademarkFlag為0表示不是商標代理人
			if(tblResult.containsKey("AgentTrademarkFlag") && tblResult.get("AgentTrademarkFlag")!=null) {
				if(tblResult.get("AgentTrademarkFlag").equals("0")){
					return RESULT_INVALID;			
				}else{
					return RESULT_VALID;	
				}
			}
		}
        switch (iResult) {
			case I020_P02_RESULT_NOT_FOUND:
				return RESULT_INVALID;			
			case I020_P02_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
			}
	}
	
	/**
	 * for 修改&撤銷 代理人可否申請(已在送出流程)，取回其代理人證號
	 * @param id:identification or taxId
	 * @param type:P or T
	 * @param customerNum050 :patent customerNum or trademarkcustomerNum
	 * @return int
     *     RESULT_VALID       = 100;
     *     RESULT_INVALID     = 101;
     *     RESULT_PARAM_ERROR = 102;
     *     RESULT_CONN_ERROR  = 103;
     *     RESULT_CUSTOMERNUM_ERROR = 104;
	 */
	public int validateAttorney(String id, String type, String customerNum050) 
	{
		// Makes no request: reads AgentPatentFlag, AgentTrademarkFlag and AttorneyNumber from the
		// validateId cache, and id is only logged. For type "P" the patent flag must be "1"; an
		// empty customerNum050 is then accepted, and any other value must equal AttorneyNumber or
		// the result is 104. Type "T" checks only the trademark flag. Any other type leaves -1 and
		// returns 103.
		System.out.println("S020CorbaClient >> validateAttorney()");
		if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("S020CorbaClient >> validateAttorney() >> id >> "+new UIUtility().getCoveredID(id));
		} else {
			System.out.println("S020CorbaClient >> validateAttorney() >> id >> "+id);
		}
	    System.out.println("S020CorbaClient >> validateAttorney() >> type >> "+type);
	    System.out.println("S020CorbaClient >> validateAttorney() >> customerNum >> "+customerNum050);

		int iResult =-1; 	
		
		Hashtable htb = getResult102001();
		
		//個人流程使用 & 公司流程使用	        
		String patentAttFlag = "";
		String trademarkAttFlag = "";
		String attorneyNum020 = "";
		// A missing key leaves null, which fails the "1".equals tests below and leads to 101.
		patentAttFlag = (String) htb.get("AgentPatentFlag");           //是否為專利代理人(Agent)
		trademarkAttFlag = (String) htb.get("AgentTrademarkFlag");     //是否為商標代理人(Agent)
		attorneyNum020 = (String) htb.get("AttorneyNumber");           //代理人證號(Agent)
		
		if("P".equals(type)) //檢核是否為專利代理人&證號是否相同
		{
			if("1".equals(patentAttFlag))// 是否為專利代理人 0|1
			{
				// The empty test is exact and untrimmed, so " " is compared with AttorneyNumber.
				// customerNum050 must be non-null here because equals is called on it.
				if(!customerNum050.equals(""))// CustomerNumber 不為空
				{
					// Example: a cached AttorneyNumber "123" with customerNum050 "123" gives 100,
					// while "124" sets the ETC code 4 and returns 104.
					if(customerNum050.equals(attorneyNum020))
					{
						iResult = I020_P02_RESULT_VALID; //正確
					}
					else
					{
						iResult = I020_P02_RESULT_ETC;  //回傳是專利代理人，但代理人證號不相符，客戶輸入了錯誤的代理人證號
					}
				}
				else // CustomerNumber 為空
				{
					iResult = I020_P02_RESULT_VALID; //正確
				}
			}
			else
			{
				iResult = I020_P02_RESULT_NOT_FOUND;  //回傳不是專利代理人
			}
		}
		else if("T".equals(type)) //檢核為商標代理人
		{
			if("1".equals(trademarkAttFlag)) // 是否為商標代理人 0|1
			{
				iResult = I020_P02_RESULT_VALID; //正確
			}
			else
			{
				iResult = I020_P02_RESULT_NOT_FOUND;  //回傳不是商標代理人
			}
		}

		System.out.println("S020CorbaClient >> validateAttorney() >> patentAttFlag >> "+patentAttFlag);
		System.out.println("S020CorbaClient >> validateAttorney() >> trademarkAttFlag >> "+trademarkAttFlag);
		System.out.println("S020CorbaClient >> validateAttorney() >> iResult >> "+iResult);

        switch (iResult) 
        {
			case I020_P02_RESULT_VALID:
				return RESULT_VALID;
			case I020_P02_RESULT_NOT_FOUND:
				return RESULT_INVALID;			
			case I020_P02_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			case I020_P02_RESULT_ETC:
				return RESULT_CUSTOMERNUM_ERROR;
			default:
				return RESULT_CONN_ERROR;
		}
	}

	/**
	 * Sends "Uid=<id>" as task 102002 and reads the single-value reply like validateIdName,
	 * parsing the text after the first '=' as an integer. The codes map as 0→100, 1 or 2→101,
	 * 4→102. Anything else, a null reply or a thrown send gives 103.
	 */
	public int validateAttorneyPatent(String id) 
	{
		if(id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("validateAttorneyPatent() id="+new UIUtility().getCoveredID(id));
		} else {
			System.out.println("validateAttorneyPatent() id="+id);
		}
		
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Uid=");
		sbuf.append(id);
			
		String param = sbuf.toString();
		String result = null;
		try
		{
			result = corbaBox.sendToServer(I020_P03_TASK_ID, param);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}
		
		int iResult = -1;
		if (result != null)
		{
			try
			{
				iResult = Integer.parseInt( result.substring(result.indexOf("=")+1) );
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			} 
		}
	
		switch (iResult) 
		{
			case I020_P03_RESULT_VALID:
				return RESULT_VALID;
			case I020_P03_RESULT_INVALID:
			case I020_P03_RESULT_NOT_FOUND:
				return RESULT_INVALID;
			case I020_P03_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
		}
	}
	
	/**
	 * 檢核二個照片
	 * @param id
	 * @param personalPic
	 * @param companyPic
	 * @return 檢核成功與否
	 */
	public int validatePic(String id, InputStream personalPic, InputStream companyPic) throws IOException{

		// Reads both images fully into memory and Base64-encodes them with piBase64. A null stream
		// leaves its field empty but its key is still sent, e.g.
		// "Uid=<id>|+SealFilePersonal=<b64>|+SealFileCompany=". The streams are read to the end
		// but not closed here. An IOException while reading propagates to the caller instead of
		// becoming 103.
		StringBuffer param = new StringBuffer();
		
		String divideSymbol = "|+";
		piBase64 pi = new piBase64();
		byte[] personalBytes = null;
		byte[] companyBytes = null;
		String personalString = "";
		String companyString = "";
		
		if(personalPic!=null){
			personalBytes = personalPic.readAllBytes();
			personalString = pi.getBytesBase64(personalBytes);
		}
		if(companyPic!=null){
			companyBytes = companyPic.readAllBytes();
			companyString = pi.getBytesBase64(companyBytes);
		}
		
		param.append("Uid=");
		param.append(id);
		param.append(divideSymbol);
		param.append("SealFilePersonal=");
		param.append(personalString);
		param.append(divideSymbol);
		param.append("SealFileCompany=");
		param.append(companyString);
		
		String result = null;
		try{
			result = corbaBox.sendToServer(I020_P09_TASK_ID, param.toString());
			System.out.println("Online020Service()"+"validatePic()"+result);
		}catch (Exception e){
			e.printStackTrace();
    		return RESULT_CONN_ERROR;
		}
		
		int iResult = -1;
		if (result != null){
			try{
				// Maps task 102008 codes as follows: 0→100. A personal mismatch, company mismatch,
				// both or not found (1–4) all give 101, so the caller cannot see which image
				// failed. 6→102, and everything else →103.
				iResult = Integer.parseInt( result.substring(result.indexOf("=")+1) );
			}catch (NumberFormatException ex){
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			} 
		}
		System.out.println("Online020Service:validatePic() iResult = " + iResult);
		switch (iResult) {
			case I020_P09_RESULT_VALID:
				return RESULT_VALID;
			case I020_P09_RESULT_INVALID_PERSONAL:
			case I020_P09_RESULT_INVALID_COMPANY:
			case I020_P09_RESULT_INVALID_BOTH:
			case I020_P09_RESULT_NOT_FOUND:
				return RESULT_INVALID;
			case I020_P09_RESULT_PARAMETER_ERROR:
				return RESULT_PARAM_ERROR;
			default:
				return RESULT_CONN_ERROR;
		}
	}


////////////////////////////////////////////////////////////////
///                    以下為私有的工具方法                     ///
////////////////////////////////////////////////////////////////


	/**
	 * 解析com server回傳的資料.
	 * @param result
	 * @return
	 * @throws Exception 
	 */
	private Hashtable parseCorbaResult(String result) throws Exception{
		// Splits on the literal two-character separator "|+", with both characters escaped in the
		// regex. Each piece is cut at its first '=', so any later '=' stays in the value. Example:
		// "Result=0|+Issuer=CN=X|+Flag" gives {Result:"0", Issuer:"CN=X", Flag:""}. Empty pieces
		// are skipped and a repeated key keeps its last value. Any failure, including a null
		// input, is rethrown wrapped with the message "Error_Server_Authenticate_ResultParser",
		// which every caller turns into 103.
		Hashtable table = null;
		try{
			ArrayList lstResult = new ArrayList(Arrays.asList(result.split("\\|\\+")));
			table = new Hashtable();
			for (int i=0; i<lstResult.size(); i++){
				String tmp = (String) lstResult.get(i);
				int idx = tmp.indexOf("=");
				if (idx < 0){
					if (tmp.length() > 0) table.put(tmp, "");
				}else{
					table.put(tmp.substring(0, idx), tmp.substring(idx + 1));
				}
			}
			return table;
		}catch (Exception ex){
			throw new Exception("Error_Server_Authenticate_ResultParser", ex);
		}
		
	}
	/**
	 * Called only from validateId; each call replaces the whole per-instance cache.
	 */
	private void setResult102001(Hashtable tbl){
		result102001 = tbl;
	}
	/**
	 * Returns null until validateId has parsed a reply on this instance.
	 */
	private Hashtable getResult102001(){
		return result102001;
	}

	/**
	 * The body is empty, so running the class does nothing.
	 */
	public static void main(String arg[]) throws IOException{
	}
}
