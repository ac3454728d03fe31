/*
 * Queries a remote registration service for one id through ServletUtil.call_S020_RES_S115_I115_D02
 * and turns its reply into the RESULT_* codes 100 to 104 that callers of this client see. The
 * reply is a string of key=value fields joined by "|+", and parseServletResult turns it into a
 * Hashtable whose "Result" entry holds the service status, read against the I020_P01 constants.
 * validateId stores that table in result102001. validateIdName4send, validateAttorney and
 * validateCertificate read only that stored table and make no call of their own, so validateId
 * must run first on the same instance. validatePKI, validatePKIGroup, validateAttorneyTrademark
 * and validateAttorneyPatent each make their own call and leave the stored table unchanged, and
 * validateIdData returns the raw reply.
 */
package tipo.s050.servlet.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import tipo.s050.common.util.UIUtility;
import tipo.s050.servlet.ServletUtil;

/**
 * Each instance carries one mutable field, result102001. A second validateId call replaces the
 * table that the table-reading methods then compare against.
 */
public class S020ServletClient {

	/**
	 * These are the status codes of the reply's Result field as read by the methods that call the
	 * service. Only 0, 1 and 3 have their own case in those methods. 2, 4 and any other value fall
	 * to RESULT_CONN_ERROR. validateCertificate also reuses these constants as internal states
	 * before mapping them.
	 */
	protected static final int I020_P01_RESULT_VALID = 0;// OK
	protected static final int I020_P01_RESULT_NOT_FOUND = 1;
	protected static final int I020_P01_RESULT_LDAP_ERROR = 2;
	protected static final int I020_P01_RESULT_PARAMETER_ERROR = 3;
	protected static final int I020_P01_RESULT_ETC = 4;

	/** 020查詢結果：ID有效(有註冊) */
	protected static final int I020_P02_RESULT_VALID = 0;// OK
	/** 020查詢結果：ID無效(無註冊) */
	protected static final int I020_P02_RESULT_NOT_FOUND = 1;
	/** 020查詢結果：查詢錯誤 */
	protected static final int I020_P02_RESULT_LDAP_ERROR = 2;
	/** 020查詢結果：參數錯誤 */
	protected static final int I020_P02_RESULT_PARAMETER_ERROR = 3;
	/**
	 * The P02 codes are never read from a reply; validateAttorney assigns them itself. ETC (4) is
	 * the only one that maps to RESULT_CUSTOMERNUM_ERROR.
	 */
	protected static final int I020_P02_RESULT_ETC = 4;

	/** 020查詢結果：成功、資料一致 */
	protected static final int I020_P03_RESULT_VALID = 0;
	/** 020查詢結果：資料不一致 */
	protected static final int I020_P03_RESULT_INVALID = 1;
	/** 020查詢結果：查無資料 */
	protected static final int I020_P03_RESULT_NOT_FOUND = 2;
	/** 020查詢結果：查詢錯誤 */
	protected static final int I020_P03_RESULT_LDAP_ERROR = 3;
	/** 020查詢結果：參數錯誤 */
	protected static final int I020_P03_RESULT_PARAMETER_ERROR = 4;
	/** 020查詢結果：其他錯誤 */
	protected static final int I020_P03_RESULT_ETC = 5;
	/** 020查詢結果：比對結果相同 */
	protected static final int I020_P04_RESULT_VALID = 0;
	/** 020查詢結果：比對結果不相同 */
	protected static final int I020_P04_RESULT_INVALID = 1;
	/** 020查詢結果：比對結果找不到資料 */
	protected static final int I020_P04_RESULT_NOT_FOUND = 2;
	/** 020查詢結果：查詢錯誤 */
	protected static final int I020_P04_RESULT_LDAP_ERROR = 3;
	/** 020查詢結果：參數錯誤 */
	protected static final int I020_P04_RESULT_PARAMETER_ERROR = 4;
	/** 020查詢結果：其他錯誤 */
	protected static final int I020_P04_RESULT_ETC = 5;

	/** 020查詢結果：完全一致 */
	protected static final int I020_P09_RESULT_VALID = 0;
	/** 020查詢結果：有混合，且自然人資料不正確 */
	protected static final int I020_P09_RESULT_INVALID_PERSONAL = 1;
	/** 020查詢結果：有混合，且公司資料不正確 */
	protected static final int I020_P09_RESULT_INVALID_COMPANY = 2;
	/** 020查詢結果：有混合，且自然人/公司資料都不正確 */
	protected static final int I020_P09_RESULT_INVALID_BOTH = 3;
	/** 020查詢結果：資料錯誤、查無資料 */
	protected static final int I020_P09_RESULT_NOT_FOUND = 4;
	/** 020查詢結果：查詢錯誤 */
	protected static final int I020_P09_RESULT_LDAP_ERROR = 5;
	/** 020查詢結果：參數錯誤 */
	protected static final int I020_P09_RESULT_PARAMETER_ERROR = 6;
	/** 020查詢結果：其他錯誤 */
	protected static final int I020_P09_RESULT_ETC = 7;


	/** 020查詢結果：身分證或立案字號 有效(有註冊) */
	protected static final int I020_P10_RESULT_VALID = 0;// OK
	/** 020查詢結果：身分證或立案字號 無效 */
	protected static final int I020_P10_RESULT_NOT_FOUND = 1;
	/** 020查詢結果：查詢錯誤 */
	protected static final int I020_P10_RESULT_LDAP_ERROR = 2;
	/** 020查詢結果：參數錯誤 */
	protected static final int I020_P10_RESULT_PARAMETER_ERROR = 3;
	protected static final int I020_P10_RESULT_ETC = 4;

	// 客戶端比對結果
	/** 客戶端比對結果：有註冊 */
	public static final int RESULT_VALID = 100;
	/** 客戶端比對結果：無註冊、驗證錯誤 */
	public static final int RESULT_INVALID = 101;
	/** 客戶端比對結果：參數錯誤 */
	public static final int RESULT_PARAM_ERROR = 102;
	/** 客戶端比對結果：連線或其他錯誤 */
	public static final int RESULT_CONN_ERROR = 103;
	/** 客戶端比對結果：代理人編號無效 */
	public static final int RESULT_CUSTOMERNUM_ERROR = 104;

	// --------------------------------------------------------------------------

	/** 020 [102001] 驗證id取得之欄位值 */
	private Hashtable result102001 = null;

	private static Logger _logger = org.apache.log4j.Logger.getLogger(S020ServletClient.class);

	/**
	 * 呼叫020檢核申請人/發明人Id是否有在020註冊<br>
	 * ([102001]檢核id是否有在地註冊)
	 * 
	 * @param id
	 * @return 是否比對成功 [RESULT_VALID有註冊 / RESULT_INVALID無註冊、驗證錯誤 /
	 *         RESULT_PARAM_ERROR參數錯誤 / RESULT_CONN_ERROR連線或其他錯誤]
	 */
	public int validateId(String id) {

		// 資料驗證結果
		String result = "-1";
		// id資料專用Hashtable
		Hashtable tblResult = null;
		// 資料驗證結果字串值
		String tmp = "";
		// 受保護id字串
		String uid = "";

		// The service call, the parse and the store share one try block. A failure at any of these
		// steps, a null reply included, returns RESULT_CONN_ERROR and skips setResult102001, so
		// result102001 keeps whatever table an earlier call on this instance stored.
		try {

			result = new ServletUtil().call_S020_RES_S115_I115_D02(id);

			// An id of exactly one letter other than C or c, followed by exactly nine digits, is
			// printed through getCoveredID. Any other id, such as an eight-digit number, is
			// printed as given. A null id fails here, inside the try, and returns
			// RESULT_CONN_ERROR.
			if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
				System.out.println("S020ServletClient.validateId->id:"+(new UIUtility()).getCoveredID(id));
			}else{
				System.out.println("S020ServletClient.validateId->id:" + id);
			}

			// The table is stored before Result is examined. A NOT_FOUND or error reply therefore
			// still replaces result102001, and that is the table validateIdName4send,
			// validateAttorney and validateCertificate see next.
			tblResult = parseServletResult(result);

			// 保存查詢結果
			setResult102001(tblResult);

			// 取出[102001]先檢核id是否有在地註冊之驗證結果值
			tmp = (String) tblResult.get("Result");

		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}

		// int值
		int iResult = -1;

		// 如果該驗證結果字串值不為null，則做int parse(轉型int型別)，取得其驗證結果
		if (tmp != null) {
			// parseInt does not trim, so a Result value of " 0" or "OK" ends here with
			// RESULT_CONN_ERROR rather than being treated as a status.
			try {
				iResult = Integer.parseInt(tmp);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			}
		}

		System.out.println("S020ServletClient >> validateId[102001] >> iResult = " + iResult);

		// 該驗證結果字串值為null時，iResult維持原來的值-1，回傳連線或其他錯誤
		switch (iResult) {		

		// Example: Result "0" gives RESULT_VALID (100), and "1" gives RESULT_INVALID (101). "3"
		// gives RESULT_PARAM_ERROR (102). "2" and "4" both give RESULT_CONN_ERROR (103).
		case I020_P01_RESULT_VALID:
			return RESULT_VALID;
		case I020_P01_RESULT_NOT_FOUND:
			return RESULT_INVALID;
		case I020_P01_RESULT_PARAMETER_ERROR:
			return RESULT_PARAM_ERROR;
		default:
			return RESULT_CONN_ERROR;
		} // end of switch
	}

	/**
	 * 呼叫020驗證id/Issuer/SerialNumber資料是否有在020相同(自然人)<br>
	 * 
	 * @param id
	 *            申請人/代理人 統編/身分證字號
	 * @param issuer
	 *            public-key issuer
	 * @param serialNumber
	 *            public-key serialNumber
	 * 
	 * @return 驗證結果 RESULT_VALID(100) / RESULT_INVALID(101) /
	 *         RESULT_PARAM_ERROR(send組回傳給020的參數有錯,例如太長) / RESULT_CONN_ERROR
	 *         (0:成功, 1:失敗, 2:查詢錯誤, 3:參數錯誤, 4:其他錯誤)
	 */
	public int validatePKI(String id, String issuer, String serialNumber) {

		// This method makes its own service call and leaves result102001 untouched. Only a Result
		// of 0 leads to the certificate comparison. A non-blank serialNumber is compared with the
		// reply's SerialNumber. Only when that comparison cannot run is a non-blank issuer
		// compared with the reply's Issuer. Both comparisons trim both sides and ignore case.
		System.out.println("******************* 檢核id/issuer/serialNumber(個人)  ************************");
		
		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("S020ServletClient:validatePKI(): id=" + (new UIUtility()).getCoveredID(id));
		} else {
			System.out.println("S020ServletClient:validatePKI(): id=" + id);
		}
		System.out.println("S020ServletClient:validatePKI(): issuer=" + issuer);
		System.out.println("S020ServletClient:validatePKI(): serialNumber=" + serialNumber);

		String result = null;
		Hashtable tblResult = null;
		String tmp = null;
		try {
			// Parsing goes through parseServletResult, so a null reply surfaces as an exception
			// here and returns RESULT_CONN_ERROR.
			result = new ServletUtil().call_S020_RES_S115_I115_D02(id);
			tblResult = parseServletResult(result);
			tmp = (String) tblResult.get("Result");
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}
		int iResult = -1;
		if (tmp != null) {
			try {
				iResult = Integer.parseInt(tmp);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			}
		}

		System.out.println("S020ServletClient:validatePKI() iResult = " + iResult);

		// Example: Result 0, with serialNumber "0A1B" and a reply SerialNumber of "0a1b ", matches
		// after trimming and case folding and gives RESULT_VALID. If serialNumber is non-blank but
		// the reply has no SerialNumber, the method does not fail here; control moves on to the
		// issuer check.
		if ((iResult == I020_P01_RESULT_VALID)) {

			// 判斷欄位是否為空值
			if( (serialNumber!=null && !serialNumber.trim().equals("")) ){
				System.out.println("S020ServletClient:validatePKI(): compare serialNumber");
				if ((tblResult.containsKey("SerialNumber")) && (tblResult.get("SerialNumber") != null)) {
					System.out.println("[050serialNumber](自然人)=" + serialNumber);
					System.out.println("[020取得的serialNumber](自然人)=" + tblResult.get("SerialNumber"));
					// 比較相等，錯誤代碼[0]
					if (serialNumber.trim().equalsIgnoreCase(((String) tblResult.get("SerialNumber")).trim())) {
						System.out.println("S020ServletClient:validatePKI(): serial number match");
						return RESULT_VALID;
					} else {
						// 比較serialNumber不相等，錯誤代碼[1]
						System.out.println("S020ServletClient:validatePKI(): serial number error");
						return RESULT_INVALID;
					}
				}
			}
			// The reply's Issuer is compared as one string, so an issuer name holding '=' or
			// commas must match in full. If neither comparison runs, for instance when both
			// arguments are blank, iResult is still 0. The switch below has no case for 0, so that
			// outcome returns RESULT_CONN_ERROR.
			if( ((issuer!=null && !issuer.trim().equals("")) && (tblResult.containsKey("Issuer")) && (tblResult.get("Issuer") != null)) ){
				// serialNumber未比對時，比較issuer
				System.out.println("S020ServletClient:validatePKI(): compare Issuer");
				// 比較相等，錯誤代碼[0]
				if (issuer.trim().equalsIgnoreCase(((String) tblResult.get("Issuer")).trim())) {
					System.out.println("S020ServletClient:validatePKI(): issuer match");
					return RESULT_VALID;
				} else {
					// 比較issuer不相等，錯誤代碼[1]
					System.out.println("S020ServletClient:validatePKI(): issuer error");
					return RESULT_INVALID;
				}
			}
		}

		// 依020查詢結果回傳
		switch (iResult) {
		// 無註冊，驗證錯誤
		case I020_P01_RESULT_NOT_FOUND:
			return RESULT_INVALID;
			// 參數錯誤
		case I020_P01_RESULT_PARAMETER_ERROR:
			return RESULT_PARAM_ERROR;
			// 連線或其他錯誤
		default:
			return RESULT_CONN_ERROR;
		} // end of switch
	}

	/**
	 * 呼叫020檢核申請人/代理人Id是否有在020註冊<br>
	 * (直接回傳020得到的id相關資料)<br>
	 * 
	 * @param id
	 *            申請人/代理人 統編/身分證字號
	 * @return id資料
	 */
	public String validateIdData(String id) {

		// Returns the service reply unparsed, so callers receive the "|+"-joined key=value string.
		// An exception or a null reply gives the text "103", the value of RESULT_CONN_ERROR, which
		// callers can tell apart from a reply only by comparing with that string. This method
		// never updates result102001.
		System.out.println("******************* 檢核申請人/代理人Id是否有在020註冊(id)  ************************");

		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("S020ServletClient.validateIdData(id)->"+(new UIUtility()).getCoveredID(id));
		} else {
			System.out.println("S020ServletClient.validateIdData(id)->" + id);
		}

		String result = null;
		try {
			result = new ServletUtil().call_S020_RES_S115_I115_D02(id);
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_CONN_ERROR + "";
		}
		if (result == null) {
			return RESULT_CONN_ERROR + "";
		}
		return result;
	} // end of validateIdData

	// --------------------------------------------------------------------------

	/**
	 * 呼叫020驗證id/Issuer/SerialNumber資料是否有在020相同(公司)
	 * 
	 * @param id
	 *            申請人/代理人 統編/身分證字號
	 * @param issuer
	 *            public-key issuer
	 * @param serialNumber
	 *            public-key serialNumber
	 * 
	 * @return 驗證結果 RESULT_VALID(100) / RESULT_INVALID(101) /
	 *         RESULT_PARAM_ERROR(send組回傳給020的參數有錯,例如太長) / RESULT_CONN_ERROR
	 *         (0:成功, 1:失敗, 2:查詢錯誤, 3:參數錯誤, 4:其他錯誤)
	 */
	public int validatePKIGroup(String id, String issuer, String serialNumber) {

		// The call, the parse and the comparison order match validatePKI: the serial number is
		// checked first, then the issuer. Here the issuer branch tests the argument first and the
		// reply's Issuer inside it. A missing Issuer still falls through to the switch below, so
		// the outcomes are the same.
		System.out.println("******************* 檢核id/issuer/serialNumber(公司/組織)  ************************");

		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("S020ServletClient:validatePKIGroup(): id=" + (new UIUtility()).getCoveredID(id));
		} else {
			System.out.println("S020ServletClient:validatePKIGroup(): id=" + id);
		}
		System.out.println("S020ServletClient:validatePKIGroup(): issuer=" + issuer);
		System.out.println("S020ServletClient:validatePKIGroup(): serialNumber=" + serialNumber);

		String result = null;
		Hashtable tblResult = null;
		String tmp = null;
		try {
			result = new ServletUtil().call_S020_RES_S115_I115_D02(id);
			tblResult = parseServletResult(result);
			tmp = (String) tblResult.get("Result");
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}
		int iResult = -1;
		if (tmp != null) {
			try {
				iResult = Integer.parseInt(tmp);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			}
		}

		System.out.println("S020ServletClient:validatePKIGroup() iResult = " + iResult);

		// As in validatePKI, a Result of 0 that runs neither comparison reaches the switch with no
		// case for 0 and returns RESULT_CONN_ERROR.
		if (iResult == I020_P01_RESULT_VALID) {
			// 判斷欄位是否為空值
			if( (serialNumber!=null && !serialNumber.trim().equals("")) ){
				System.out.println("S020ServletClient:validatePKIGroup(): compare serialNumber");
				if ((tblResult.containsKey("SerialNumber")) && (tblResult.get("SerialNumber") != null)) {
					System.out.println("[050serialNumber](公司)=" + serialNumber);
					System.out.println("[020取得的serialNumber](公司)=" + tblResult.get("SerialNumber"));
					// 比較相等，錯誤代碼[0]
					if (serialNumber.trim().equalsIgnoreCase(((String) tblResult.get("SerialNumber")).trim())) {
						System.out.println("S020ServletClient:validatePKIGroup(): serialNumber match");
						return RESULT_VALID;
					} else {
						// 比較serialNumber不相等，錯誤代碼[1]
						System.out.println("S020ServletClient:validatePKIGroup(): serialNumber error");
						return RESULT_INVALID;
					}
				}
			}
			// Example: with a blank serialNumber, issuer "CN=Test CA" against a reply Issuer of
			// "cn=test ca" gives RESULT_VALID. Against "CN=Other" it gives RESULT_INVALID.
			if( ((issuer!=null && !issuer.trim().equals("")) )  ){
				// serialNumber未比對時，比較issuer
				System.out.println("S020ServletClient:validatePKIGroup(): compare issuer");
				if ((tblResult.containsKey("Issuer")) && (tblResult.get("Issuer") != null)) {
					// 比較相等，錯誤代碼[0]
					if (issuer.trim().equalsIgnoreCase(((String) tblResult.get("Issuer")).trim())) {
						System.out.println("S020ServletClient:validatePKIGroup(): Issuer match");
						return RESULT_VALID;
					} else {
						// 比較issuer不相等，錯誤代碼[1]
						System.out.println("S020ServletClient:validatePKIGroup(): Issuer error");
						return RESULT_INVALID;
					}
				}
			}
		}
		// 依020查詢結果回傳
		switch (iResult) {
		// 無註冊，驗證錯誤
		case I020_P01_RESULT_NOT_FOUND:
			return RESULT_INVALID;
			// 參數錯誤
		case I020_P01_RESULT_PARAMETER_ERROR:
			return RESULT_PARAM_ERROR;
			// 連線或其他錯誤
		default:
			return RESULT_CONN_ERROR;
		} // end of switch
	}

	/**
	 * 呼叫020 比對人名 (for儲存申請書)<br>
	 * (使用validateId取得的[102001]資料)
	 * 
	 * @param id
	 * @param fullNameCh
	 *            申請人/代理人 中文姓名
	 * @param companyNameCh
	 *            公司名稱中文
	 * @return [RESULT_VALID有註冊 / RESULT_INVALID無註冊 /
	 *         RESULT_PARAM_ERROR參數錯誤 / RESULT_CONN_ERROR連線或其他錯誤]
	 */
	public int validateIdName4send(String id, String fullNameCh, String companyNameCh) {

		// This method makes no service call. It compares names against the table validateId stored
		// in result102001, so validateId must run first, for the same id, on this instance. Only
		// one name is compared: a non-blank fullNameCh against FullNameCH, otherwise a non-blank
		// companyNameCh against CompanyNameCH. The comparison uses plain equals, with no trimming
		// and case-sensitive.
		Hashtable htb = getResult102001();
		// 自然人/公司
		String flag = "";
		// 中文人名
		String fName = "";
		// 中文公司名
		String cNameCH = "";

		// 印出Hashtable所有欄位
		System.out.println("validateIdName4send htn >>");

		// Prints the stored table key by key for tracing. For ids matching the
		// one-letter-plus-nine-digits pattern, selected values go through getCoveredValue with a
		// per-field second argument. With plain concatenation, a key absent from the table prints
		// as null.
		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("Issuer= " + htb.get("Issuer"));
			System.out.println("OfficeID= " + htb.get("OfficeID"));
			System.out.println("MiddleNameEN= " + htb.get("MiddleNameEN"));
			System.out.println("LocalOffAddrCH= " +(new UIUtility()).getCoveredValue((String)htb.get("LocalOffAddrCH"),3));
			System.out.println("GivenNameOrig= " + htb.get("GivenNameOrig"));
			System.out.println("AbolishCode= " + htb.get("AbolishCode"));
			System.out.println("LocalConAddrVillStrCH= " +(new UIUtility()).getCoveredValue((String)htb.get("LocalConAddrVillStrCH"),2));
			System.out.println("RegisterTime= " + htb.get("RegisterTime"));
			System.out.println("SurNameOrig= " + htb.get("SurNameOrig"));
			System.out.println("LocalConAddrNoCH= " + htb.get("LocalConAddrNoCH"));
			System.out.println("SerialNumber= " + htb.get("SerialNumber"));
			System.out.println("LocalConAddrTownCH= " +(new UIUtility()).getCoveredValue((String)htb.get("LocalConAddrTownCH"),3));
			System.out.println("SurNameEN= " + htb.get("SurNameEN"));
			System.out.println("NationalAddrStateEN= " + htb.get("NationalAddrStateEN"));
			System.out.println("LocalConAddrCityCH= " +(new UIUtility()).getCoveredValue((String)htb.get("LocalConAddrCityCH"),3));
			System.out.println("NationalAddrCHAll= " + htb.get("NationalAddrCHAll"));
			System.out.println("AbolishIssueNumber= " + htb.get("AbolishIssueNumber"));
			System.out.println("LocalConAddrFFCH= " + htb.get("LocalConAddrFFCH"));
			System.out.println("CustomerFlag= " + htb.get("CustomerFlag"));
			System.out.println("ChangeImprintDate= " + htb.get("ChangeImprintDate"));
			System.out.println("AgentPatentFlag= " + htb.get("AgentPatentFlag"));
			System.out.println("Birthday= " + htb.get("Birthday"));
			System.out.println("LocalOffAddrRoomCH= " + htb.get("LocalOffAddrRoomCH"));
			System.out.println("NationalName= " + htb.get("NationalName"));
			System.out.println("LocalOffAddrLaneCH= " + htb.get("LocalOffAddrLaneCH"));
			System.out.println("NationalAddrStreetEN= " + htb.get("NationalAddrStreetEN"));
			System.out.println("LocalConAddrCH= " + (new UIUtility()).getCoveredValue((String)htb.get("LocalConAddrCityCH"),2));
			System.out.println("GivenNameEN= " + htb.get("GivenNameEN"));
			System.out.println("FullNameCH= " +(new UIUtility()).getCoveredValue((String) htb.get("FullNameCH"),2));
			System.out.println("MemberAccount= " + htb.get("MemberAccount"));
			System.out.println("AttorneyChar= " + htb.get("AttorneyChar"));
			System.out.println("NationalAddrOrigAll= " + htb.get("NationalAddrOrigAll"));
			System.out.println("Status= " + htb.get("Status"));
			System.out.println("Mail= " + htb.get("Mail"));
			System.out.println("LocalConAddrAlleyCH= " + htb.get("LocalConAddrAlleyCH"));
			System.out.println("Sex= " + htb.get("Sex"));
			System.out.println("EContract= " + htb.get("EContract"));
			System.out.println("LocalOffAddrNoCH= " + htb.get("LocalOffAddrNoCH"));
			System.out.println("LocalConAddrNFCH= " + htb.get("LocalConAddrNFCH"));
			System.out.println("LocalConAddrFloorCH= " + htb.get("LocalConAddrFloorCH"));
			System.out.println("AttorneyNumber= " + htb.get("AttorneyNumber"));
			System.out.println("LocalOffAddrFFCH= " + htb.get("LocalOffAddrFFCH"));
			System.out.println("SurNameCH= " + (new UIUtility()).getCoveredValue((String) htb.get("GivenNameCH"),1));
			System.out.println("LocalConAddrSecCH= " + htb.get("LocalConAddrSecCH"));
			System.out.println("CertificateNumber= " +(new UIUtility()).getCoveredValue((String) htb.get("CertificateNumber"),4));
			System.out.println("BirthplaceProvince= " + htb.get("BirthplaceProvince"));
			System.out.println("LocalConAddrLaneCH= " + htb.get("LocalConAddrLaneCH"));
			System.out.println("AbolishEndDate= " + htb.get("AbolishEndDate"));
			System.out.println("BookDate= " + htb.get("BookDate"));
			System.out.println("htbLocalOffAddrSecCH= " + htb.get("htbLocalOffAddrSecCH"));
			System.out.println("AgentTrademarkFlag= " + htb.get("AgentTrademarkFlag"));
			System.out.println("LocalOffAddrAlleyCH= " + htb.get("LocalOffAddrAlleyCH"));
			System.out.println("ApplicantFlag= " + htb.get("ApplicantFlag"));
			System.out.println("LocalConAddrRoomCH= " + htb.get("LocalConAddrRoomCH"));
			System.out.println("Experience= " + htb.get("Experience"));
			System.out.println("NationalID= " + htb.get("NationalID"));
			System.out.println("LocalOffAddrFloorCH= " + htb.get("LocalOffAddrFloorCH"));
			System.out.println("FullNameOrig= " + htb.get("FullNameOrig"));
			System.out.println("OfficeName= " + htb.get("OfficeName"));
			System.out.println("MiddleNameOrig= " + htb.get("MiddleNameOrig"));
			System.out.println("NationalAddrCityEN= " + htb.get("NationalAddrCityEN"));
			System.out.println("LocalOffAddrNFCH= " + htb.get("LocalOffAddrNFCH"));
			System.out.println("GivenNameCH= " +(new UIUtility()).getCoveredValue((String) htb.get("GivenNameCH"),1));
			System.out.println("NickName= " + htb.get("NickName"));
			System.out.println("LocalOffAddrEN= " + htb.get("LocalOffAddrEN"));
			System.out.println("Type= " + htb.get("Type"));
			System.out.println("LocalOffAddrTownCH= " + htb.get("LocalOffAddrTownCH"));
			System.out.println("NationalAddrZipEN= " + htb.get("NationalAddrZipEN"));
			System.out.println("ReissueDate= " + htb.get("ReissueDate"));
			System.out.println("RegisterDate= " + htb.get("RegisterDate"));
			System.out.println("Uid= " +(new UIUtility()).getCoveredValue((String) htb.get("Uid"),6));
			System.out.println("Mobile2= " + (new UIUtility()).getCoveredValue((String) htb.get("Mobile2"),6));
			System.out.println("Mobile1= " + (new UIUtility()).getCoveredValue((String) htb.get("Mobile1"),6));
			System.out.println("LoginCount= " + htb.get("LoginCount"));
			System.out.println("NationalAddrCountryEN= " + htb.get("NationalAddrCountryEN"));
			System.out.println("LocalOffAddrCityCH= " + htb.get("LocalOffAddrCityCH"));
			System.out.println("AbolishStartDate= " + htb.get("AbolishStartDate"));
			System.out.println("LocalOffAddrVillStrCH= " + htb.get("LocalOffAddrVillStrCH"));
			System.out.println("LocalConAddrZipCH= " + htb.get("LocalConAddrZipCH"));
			System.out.println("TelexNumber2= " + (new UIUtility()).getCoveredValue((String) htb.get("TelexNumber2"),6));
			System.out.println("TelexNumber1= " + (new UIUtility()).getCoveredValue((String) htb.get("TelexNumber1"),6));
			System.out.println("LocalConAddrEN= " + htb.get("LocalConAddrEN"));
			System.out.println("TelephoneNumber2= " + (new UIUtility()).getCoveredValue((String) htb.get("TelephoneNumber2"),6));
			System.out.println("Result= " + htb.get("Result"));
			System.out.println("TelephoneNumber1= " + (new UIUtility()).getCoveredValue((String) htb.get("TelephoneNumber1"),6));
			System.out.println("AbolishDate= " + htb.get("AbolishDate"));
			System.out.println("NationalAddrENAll= " + htb.get("NationalAddrENAll"));
			System.out.println("LocalOffAddrZipCH= " + htb.get("LocalOffAddrZipCH"));
			System.out.println("FullNameEN= " + htb.get("FullNameEN"));
			System.out.println("BirthplaceCounty= " + htb.get("BirthplaceCounty"));
			System.out.println("NationalAddrCHCountry= " + htb.get("NationalAddrCHCountry"));
		} else {

			// Prints the same key list as the branch above, with no value passed through
			// UIUtility.
			System.out.println("Issuer= " + htb.get("Issuer"));
			System.out.println("OfficeID= " + htb.get("OfficeID"));
			System.out.println("MiddleNameEN= " + htb.get("MiddleNameEN"));
			System.out.println("LocalOffAddrCH= " + htb.get("LocalOffAddrCH"));
			System.out.println("GivenNameOrig= " + htb.get("GivenNameOrig"));
			System.out.println("AbolishCode= " + htb.get("AbolishCode"));
			System.out.println("LocalConAddrVillStrCH= " + htb.get("LocalConAddrVillStrCH"));
			System.out.println("RegisterTime= " + htb.get("RegisterTime"));
			System.out.println("SurNameOrig= " + htb.get("SurNameOrig"));
			System.out.println("LocalConAddrNoCH= " + htb.get("LocalConAddrNoCH"));
			System.out.println("SerialNumber= " + htb.get("SerialNumber"));
			System.out.println("LocalConAddrTownCH= " + htb.get("LocalConAddrTownCH"));
			System.out.println("SurNameEN= " + htb.get("SurNameEN"));
			System.out.println("NationalAddrStateEN= " + htb.get("NationalAddrStateEN"));
			System.out.println("LocalConAddrCityCH= " + htb.get("LocalConAddrCityCH"));
			System.out.println("NationalAddrCHAll= " + htb.get("NationalAddrCHAll"));
			System.out.println("AbolishIssueNumber= " + htb.get("AbolishIssueNumber"));
			System.out.println("LocalConAddrFFCH= " + htb.get("LocalConAddrFFCH"));
			System.out.println("CustomerFlag= " + htb.get("CustomerFlag"));
			System.out.println("ChangeImprintDate= " + htb.get("ChangeImprintDate"));
			System.out.println("AgentPatentFlag= " + htb.get("AgentPatentFlag"));
			System.out.println("Birthday= " + htb.get("Birthday"));
			System.out.println("LocalOffAddrRoomCH= " + htb.get("LocalOffAddrRoomCH"));
			System.out.println("NationalName= " + htb.get("NationalName"));
			System.out.println("LocalOffAddrLaneCH= " + htb.get("LocalOffAddrLaneCH"));
			System.out.println("NationalAddrStreetEN= " + htb.get("NationalAddrStreetEN"));
			System.out.println("LocalConAddrCH= " + htb.get("LocalConAddrCityCH"));
			System.out.println("GivenNameEN= " + htb.get("GivenNameEN"));
			System.out.println("FullNameCH= " + htb.get("FullNameCH"));
			System.out.println("MemberAccount= " + htb.get("MemberAccount"));
			System.out.println("AttorneyChar= " + htb.get("AttorneyChar"));
			System.out.println("NationalAddrOrigAll= " + htb.get("NationalAddrOrigAll"));
			System.out.println("Status= " + htb.get("Status"));
			System.out.println("Mail= " + htb.get("Mail"));
			System.out.println("LocalConAddrAlleyCH= " + htb.get("LocalConAddrAlleyCH"));
			System.out.println("Sex= " + htb.get("Sex"));
			System.out.println("EContract= " + htb.get("EContract"));
			System.out.println("LocalOffAddrNoCH= " + htb.get("LocalOffAddrNoCH"));
			System.out.println("LocalConAddrNFCH= " + htb.get("LocalConAddrNFCH"));
			System.out.println("LocalConAddrFloorCH= " + htb.get("LocalConAddrFloorCH"));
			System.out.println("AttorneyNumber= " + htb.get("AttorneyNumber"));
			System.out.println("LocalOffAddrFFCH= " + htb.get("LocalOffAddrFFCH"));
			System.out.println("SurNameCH= " + htb.get("GivenNameCH"));
			System.out.println("LocalConAddrSecCH= " + htb.get("LocalConAddrSecCH"));
			System.out.println("CertificateNumber= " + htb.get("CertificateNumber"));
			System.out.println("BirthplaceProvince= " + htb.get("BirthplaceProvince"));
			System.out.println("LocalConAddrLaneCH= " + htb.get("LocalConAddrLaneCH"));
			System.out.println("AbolishEndDate= " + htb.get("AbolishEndDate"));
			System.out.println("BookDate= " + htb.get("BookDate"));
			System.out.println("htbLocalOffAddrSecCH= " + htb.get("htbLocalOffAddrSecCH"));
			System.out.println("AgentTrademarkFlag= " + htb.get("AgentTrademarkFlag"));
			System.out.println("LocalOffAddrAlleyCH= " + htb.get("LocalOffAddrAlleyCH"));
			System.out.println("ApplicantFlag= " + htb.get("ApplicantFlag"));
			System.out.println("LocalConAddrRoomCH= " + htb.get("LocalConAddrRoomCH"));
			System.out.println("Experience= " + htb.get("Experience"));
			System.out.println("NationalID= " + htb.get("NationalID"));
			System.out.println("LocalOffAddrFloorCH= " + htb.get("LocalOffAddrFloorCH"));
			System.out.println("FullNameOrig= " + htb.get("FullNameOrig"));
			System.out.println("OfficeName= " + htb.get("OfficeName"));
			System.out.println("MiddleNameOrig= " + htb.get("MiddleNameOrig"));
			System.out.println("NationalAddrCityEN= " + htb.get("NationalAddrCityEN"));
			System.out.println("LocalOffAddrNFCH= " + htb.get("LocalOffAddrNFCH"));
			System.out.println("GivenNameCH= " + htb.get("GivenNameCH"));
			System.out.println("NickName= " + htb.get("NickName"));
			System.out.println("LocalOffAddrEN= " + htb.get("LocalOffAddrEN"));
			System.out.println("Type= " + htb.get("Type"));
			System.out.println("LocalOffAddrTownCH= " + htb.get("LocalOffAddrTownCH"));
			System.out.println("NationalAddrZipEN= " + htb.get("NationalAddrZipEN"));
			System.out.println("ReissueDate= " + htb.get("ReissueDate"));
			System.out.println("RegisterDate= " + htb.get("RegisterDate"));
			System.out.println("Uid= " + htb.get("Uid"));
			System.out.println("Mobile2= " + htb.get("Mobile2"));
			System.out.println("Mobile1= " + htb.get("Mobile1"));
			System.out.println("LoginCount= " + htb.get("LoginCount"));
			System.out.println("NationalAddrCountryEN= " + htb.get("NationalAddrCountryEN"));
			System.out.println("LocalOffAddrCityCH= " + htb.get("LocalOffAddrCityCH"));
			System.out.println("AbolishStartDate= " + htb.get("AbolishStartDate"));
			System.out.println("LocalOffAddrVillStrCH= " + htb.get("LocalOffAddrVillStrCH"));
			System.out.println("LocalConAddrZipCH= " + htb.get("LocalConAddrZipCH"));
			System.out.println("TelexNumber2= " + htb.get("TelexNumber2"));
			System.out.println("TelexNumber1= " + htb.get("TelexNumber1"));
			System.out.println("LocalConAddrEN= " + htb.get("LocalConAddrEN"));
			System.out.println("TelephoneNumber2= " + htb.get("TelephoneNumber2"));
			System.out.println("Result= " + htb.get("Result"));
			System.out.println("TelephoneNumber1= " + htb.get("TelephoneNumber1"));
			System.out.println("AbolishDate= " + htb.get("AbolishDate"));
			System.out.println("NationalAddrENAll= " + htb.get("NationalAddrENAll"));
			System.out.println("LocalOffAddrZipCH= " + htb.get("LocalOffAddrZipCH"));
			System.out.println("FullNameEN= " + htb.get("FullNameEN"));
			System.out.println("BirthplaceCounty= " + htb.get("BirthplaceCounty"));
			System.out.println("NationalAddrCHCountry= " + htb.get("NationalAddrCHCountry"));

		}

		// 判斷傳入中文人名/公司者
		if (fullNameCh != null && ! fullNameCh.trim().equals("")) {
			// 比對中文人名
			flag = "person";

			// result102001 => [FullNameCH]
			fName = (String) htb.get("FullNameCH");
		}
		// 比對中文公司名
		else if (companyNameCh != null &&  ! companyNameCh.trim().equals("") ) {
			// Reached only when fullNameCh is null or blank. A caller passing both names has only
			// the person name compared.
			flag = "company";
			// result102001 => [CompanyNameCH]
			cNameCH = (String) htb.get("CompanyNameCH");
		}

		// Debug
		System.out.println("S020ServletClient >> validateIdName");
		
		// fName and cNameCH keep their initial "" for the branch not taken, so the unused one
		// prints as empty.
		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
		      System.out.println("id >> " + (new UIUtility()).getCoveredID(id));
		      System.out.println("client fullNameCh >> " + (new UIUtility()).getCoveredValue(fullNameCh,2));
		      System.out.println("client companyNameCh >> " + companyNameCh);
		      System.out.println("020 fName >> " + (new UIUtility()).getCoveredValue(fName,2));
		      System.out.println("020 cNameCH >> " + (new UIUtility()).getCoveredValue(cNameCH,2));
		}else {
		      System.out.println("id >> " + id);
		      System.out.println("client fullNameCh >> " + fullNameCh);
		      System.out.println("client companyNameCh >> " + companyNameCh);
		      System.out.println("020 fName >> " + fName);
		      System.out.println("020 cNameCH >> " + cNameCH);
		}

		// int值
		int iResult = -1;

		// 自然人
		if (flag.equals("person")) {
			// 比對人名
			if (fullNameCh.equals(fName)) {
				// 判斷人名和用戶端人名相等，錯誤代碼[0]
				iResult = I020_P03_RESULT_VALID;
			} else {
				// 判斷人名和用戶端人名不相等，錯誤代碼[1]
				iResult = I020_P03_RESULT_INVALID;
			}
		}
		// 公司
		else if (flag.equals("company")) {
			// 比對公司名
			if (companyNameCh.equals(cNameCH)) {
				// 判斷公司名和用戶端公司名相等，錯誤代碼[0]
				iResult = I020_P03_RESULT_VALID;
			} else {
				// 判斷公司名和用戶端公司名不相等，錯誤代碼[1]
				iResult = I020_P03_RESULT_INVALID;
			}
		}

		// iResult is 0 or 1 after a name comparison, and -1 when both names were null or blank.
		// Example: fullNameCh "ABC" against a stored FullNameCH of "ABC " differs by the trailing
		// space, gives 1 and then RESULT_INVALID. A stored table without FullNameCH also gives 1.
		// No name at all gives -1 and RESULT_CONN_ERROR.
		System.out.println("Online020Service:validateIdName() iResult(回傳0為檢核成功｜回傳1為檢核失敗) = " + iResult);

		switch (iResult) {

		case I020_P03_RESULT_VALID:
			return RESULT_VALID;// 100
		case I020_P03_RESULT_INVALID:
		case I020_P03_RESULT_NOT_FOUND:
			return RESULT_INVALID;//101
		case I020_P03_RESULT_PARAMETER_ERROR:
			return RESULT_PARAM_ERROR;// 102
		default:
			return RESULT_CONN_ERROR;// 103
		}

	}

	/**
	 * 呼叫020驗證在020有補充註冊代理人資料<br>
	 * 
	 * @param id
	 *            代理人 統編/身分證字號
	 * @param type
	 *            代理人類別 P = 專利 ; T = 商標
	 * @param customerNum050
	 *            050客戶編號
	 * @return 是否比對成功 [RESULT_VALID有註冊 / RESULT_INVALID無註冊 /
	 *         RESULT_PARAM_ERROR參數錯誤 / RESULT_CUSTOMERNUM_ERROR客戶編號無效 /
	 *         RESULT_CONN_ERROR連線或其他錯誤]
	 */
	public int validateAttorney(String id, String type, String customerNum050) {

		// Reads AgentPatentFlag, AgentTrademarkFlag and AttorneyNumber from the table stored by
		// validateId and makes no service call, so validateId must run first on this instance. For
		// type "P", the patent flag must be "1". For type "T", the trademark flag must be "1" or
		// "2". Any other type, including null or lowercase "p", leaves iResult at -1 and returns
		// RESULT_CONN_ERROR.
		System.out.println("S020ServletClient >> validateAttorney()");
		
		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("S020ServletClient >> validateAttorney() >> id >> " +(new UIUtility()).getCoveredID(id));
		}else{
			System.out.println("S020ServletClient >> validateAttorney() >> id >> " + id);
		}
		System.out.println("S020ServletClient >> validateAttorney() >> type >> " + type);
		System.out.println("S020ServletClient >> validateAttorney() >> customerNum >> " + customerNum050);

		int iResult = -1;

		Hashtable htb = getResult102001();

		String patentAttFlag = "";
		String trademarkAttFlag = "";
		String attorneyNum020 = "";
		// result102001=> [AgentPatentFlag],[AgentTrademarkFlag],[AttorneyNumber]

		patentAttFlag = (String) htb.get("AgentPatentFlag");
		trademarkAttFlag = (String) htb.get("AgentTrademarkFlag");
		attorneyNum020 = (String) htb.get("AttorneyNumber");

		// 專利代理人
		if ("P".equals(type)) {
			// 1-是
			if ("1".equals(patentAttFlag)) {

				// customerNum050 is dereferenced here, so for type "P" with flag "1" callers pass
				// "" rather than null to skip the customer number check.
				if (!customerNum050.equals("")) {
					// 比較客戶編號
					if (customerNum050.equals(attorneyNum020)) {
						// Example: customerNum050 "12345" against AttorneyNumber "12345" is valid.
						// Against "012345" it gives ETC and then RESULT_CUSTOMERNUM_ERROR (104),
						// since the match is plain string equality.
						iResult = I020_P02_RESULT_VALID; // 有註冊
					} else {
						iResult = I020_P02_RESULT_ETC; // 客戶編號無效
					}
				} else {
					iResult = I020_P02_RESULT_VALID; // 有註冊
				}
			} else {
				iResult = I020_P02_RESULT_NOT_FOUND; // 無註冊
			}
		}
		// 判斷為商標代理人性質，比較欄#[102001.AgentTrademarkFlag]
		else if ("T".equals(type)) {
			// 1或2-是
			if (("1".equals(trademarkAttFlag)) || ("2".equals(trademarkAttFlag))) {
				// The trademark branch never looks at customerNum050 or AttorneyNumber.
				iResult = I020_P02_RESULT_VALID;
			} else {
				iResult = I020_P02_RESULT_NOT_FOUND;
			}
		}

		System.out.println("S020ServletClient >> validateAttorney() >> patentAttFlag >> " + patentAttFlag);
		System.out.println("S020ServletClient >> validateAttorney() >> trademarkAttFlag >> " + trademarkAttFlag);
		System.out.println("S020ServletClient >> validateAttorney() >> iResult >> " + iResult);

		switch (iResult) {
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
	 * 呼叫020驗證id/SerialNumber資料是否有在020註冊(個人/公司)<br>
	 * 
	 * @param id
	 *            申請人/代理人 統編/身分證字號
	 * @param serialNumber050
	 *            public-key serialNumber
	 * @return 驗證結果 RESULT_VALID / RESULT_INVALID / RESULT_PARAM_ERROR / RESULT_CONN_ERROR
	 */
	public int validateCertificate(String id, String serialNumber050) {

		// Checks only the serial number against the SerialNumber stored by validateId. It makes no
		// service call and ignores the stored Result, so any stored table without a SerialNumber
		// entry yields RESULT_INVALID whatever its Result was.
		System.out.println("******************* 檢核id/issuer/serialNumber(個人/公司)  ************************");

		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("S020ServletClient >> validateCertificate(): id=" + (new UIUtility()).getCoveredID(id));
		}else{
			System.out.println("S020ServletClient >> validateCertificate(): id=" + id);
		}
		
		System.out.println("S020ServletClient >> validateCertificate(): serialNumber050=" + serialNumber050);

		// int值
		int iResult = -1;

		// Hashtable
		Hashtable htb = getResult102001();

		// 聲明取回020比對serialNumber值
		String serialNumber020 = "";
		// result102001=> [SerialNumber]

		// 取回020 serialNumber值
		serialNumber020 = (String) htb.get("SerialNumber");
		System.out.println("S020ServletClient >> validateCertificate(): serialNumber020=" + serialNumber020);

		// The stored SerialNumber is checked before the argument, so a missing stored value gives
		// RESULT_INVALID even when serialNumber050 is blank. Only then does a blank
		// serialNumber050 give RESULT_PARAM_ERROR. Otherwise, trimmed case-insensitive equality
		// decides. Example: " 00ab12" against "00AB12" gives RESULT_VALID.
		if (serialNumber020 != null) {			
			
			// 判斷欄位是否為空值
			if( (serialNumber050!=null && ! serialNumber050.trim().equals("")) ){
				if (serialNumber050.trim().equalsIgnoreCase(serialNumber020.trim())) {
					// 比較serialNumber相等，錯誤代碼
					iResult = I020_P01_RESULT_VALID;
					System.out.println("使用加00元件比對serialNumber成功。");
				} else {
					// 比較serialNumber不相等，錯誤代碼
					iResult = I020_P01_RESULT_NOT_FOUND;
					System.out.println("使用加00元件比對serialNumber失敗。");
				}
			}else{
				// serialNumber為空值（但020取回的serialNumber值有值并非null）
				iResult = I020_P01_RESULT_PARAMETER_ERROR;
			}
		} else {
			// 020取回比對serialNumber欄位為空，錯誤代碼[1]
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

	// --------------------------------------------------------------------------

	/**
	 * 呼叫020 檢核商標律師
	 * 
	 * @param id
	 *            商標律師 統編/增號字號
	 * 
	 * @return 驗證結果 RESULT_VALID是商標律師 / RESULT_INVALID不是商標律師 /
	 *         RESULT_PARAM_ERROR參數錯誤 / RESULT_CONN_ERROR連線或其他錯誤
	 */
	public int validateAttorneyTrademark(String id) {

		// This method makes its own service call and leaves result102001 unchanged. With Result 0
		// and an AgentTrademarkFlag entry, only "0" gives RESULT_INVALID. Any other value, such as
		// "1", "2" or the "" parsed from "AgentTrademarkFlag=", gives RESULT_VALID. This accepts
		// more values than validateAttorney, which accepts only "1" or "2".
		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("validateAttorneyTrademark() id=" + (new UIUtility()).getCoveredID(id));
		}else {
			System.out.println("validateAttorneyTrademark() id=" + id);
		}

		String result = null;
		Hashtable tblResult = null;
		String tmp = null;
		try {
			result = new ServletUtil().call_S020_RES_S115_I115_D02(id);
			tblResult = parseServletResult(result);
			tmp = (String) tblResult.get("Result");
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}
		int iResult = -1;
		if (tmp != null) {
			try {
				iResult = Integer.parseInt(tmp);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			}
		}

		System.out.println("S020ServletClient:validatePKI() iResult = " + iResult);

		// A Result of 0 with no AgentTrademarkFlag entry falls to the switch, which has no case
		// for 0, and returns RESULT_CONN_ERROR.
		if (iResult == I020_P01_RESULT_VALID) {
			if ((tblResult.containsKey("AgentTrademarkFlag"))&& (tblResult.get("AgentTrademarkFlag") != null)) {
				// AgentTrademarkFlag商標律師 0 否
				if (tblResult.get("AgentTrademarkFlag").equals("0")) {
					// 代表只是一般會員，非商標律師
					return RESULT_INVALID;
				} else {
					// 代表為商標律師
					return RESULT_VALID;
				}
			}
		}
		switch (iResult) {
		// 無註冊，驗證錯誤
		case I020_P01_RESULT_NOT_FOUND:
			return RESULT_INVALID;
			// 參數錯誤
		case I020_P01_RESULT_PARAMETER_ERROR:
			return RESULT_PARAM_ERROR;
			// 連線或其他錯誤
		default:
			return RESULT_CONN_ERROR;
		}
	}

	/**
	 * 呼叫020 檢核專利代理人
	 * 
	 * @param id
	 *            代理人統編/字號
	 * 
	 * @return Integer - 驗證結果[代理人] [RESULT_VALID] / [RESULT_INVALID] / [RESULT_PARAM_ERROR] / [RESULT_CONN_ERROR]
	 */
	public int validateAttorneyPatent(String id) {
		// An exception from the service call returns RESULT_CONN_ERROR. A null reply skips the
		// parsing block, leaves iResult at -1 and reaches the same code through the switch
		// default.
		if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
		     System.out.println("S020ServletClient:validateAttorneyPatent() id=" + (new UIUtility()).getCoveredID(id));
		}else{
		     System.out.println("S020ServletClient:validateAttorneyPatent() id=" + id);
		}

		String result;
		try{
			result = new ServletUtil().call_S020_RES_S115_I115_D02(id);
		}catch(Exception e){
			e.printStackTrace();
			return RESULT_CONN_ERROR;
		}
		
		int iResult = -1;
		
	    if (result != null) {
        	try {
        		// The raw reply is split here directly rather than through parseServletResult, and
        		// the first field gives the Result, and a Result of 0 also needs AgentPatentFlag=1.
        		// The first field is read only if it contains "Result", taking
        		// everything after the first '='. "Result=0|Type=1" gives 0. "Result=" raises
        		// NumberFormatException and returns RESULT_CONN_ERROR. A first field without
        		// "Result" leaves -1, also RESULT_CONN_ERROR. result102001 is not updated.
        		StringTokenizer st = new StringTokenizer(result, "|+");
        		List resultList = new ArrayList();
        		while (st.hasMoreTokens()) {
        			String item = st.nextToken();
        			resultList.add(item);
        		}
        		
        		// 第一個欄位為Result=值
        		if(resultList.get(0).toString().indexOf("Result") != -1){
        			iResult = Integer.parseInt(resultList.get(0).toString().substring(resultList.get(0).toString().indexOf("=") + 1));
        		}
        		// The match is on a whole token, so "AgentPatentFlag=1" passes, while
        		// "AgentPatentFlag=2" or " AgentPatentFlag=1" do not. A Result of 0 without that
        		// exact token returns RESULT_INVALID before the switch.
        		if (iResult == I020_P01_RESULT_VALID && !resultList.contains("AgentPatentFlag=1")) {
        			return RESULT_INVALID;
        		}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return RESULT_CONN_ERROR;
			}
		}
	    
	    // 驗證結果
		switch (iResult) {
		// Example: a reply starting "Result=3" gives RESULT_PARAM_ERROR, and one starting
		// "Result=2" gives RESULT_CONN_ERROR.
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

	// --------------------------------------------------------------------------
	// Tools
	// --------------------------------------------------------------------------

	/**
	 * 解析020回傳結果
	 * 
	 * @param result
	 *            020回傳結果
	 * 
	 * @return Hashtable Hashtable物件回傳
	 * 
	 * @exception Exception
	 *                裝載異常用Exception 此例為Error_Server_Authenticate_ResultParser
	 */
	private Hashtable parseServletResult(String result) throws Exception {
		// Builds a new Hashtable on every call. Only validateId keeps the result, in result102001;
		// the other callers use it locally and drop it.
		Hashtable table = null;
		try {
			// Fields are split at each "|+" separator, and each field at its first '='.
			ArrayList lstResult = new ArrayList(Arrays.asList(result.split("\\|\\+")));
			table = new Hashtable();
			for (int i = 0; i < lstResult.size(); i++) {
				String tmp = (String) lstResult.get(i);
				int idx = tmp.indexOf("=");
				// "Key" and "Key=" both map Key to "". A value may hold '=', as an issuer name
				// does. A repeated key keeps its last value. Example:
				// "Result=0|+SerialNumber=|+Issuer=CN=X" gives Result "0", SerialNumber "" and
				// Issuer "CN=X".
				if (idx < 0) {
					// An empty field, such as the leading one in "|+Result=0", is skipped rather
					// than stored under an empty key.
					if (tmp.length() > 0) table.put(tmp, "");
				} else {
					table.put(tmp.substring(0, idx), tmp.substring(idx + 1));
				}
			}
			// Keys are stored exactly as received and Hashtable lookups are case-sensitive, so
			// callers must use the exact spelling, such as "SerialNumber" or "Result".
			return table;
		} catch (Exception ex) {
			// Any failure while parsing, including a null reply, is
			// rethrown under this fixed message. Every caller catches it and returns
			// RESULT_CONN_ERROR.
			throw new Exception("Error_Server_Authenticate_ResultParser", ex);
		}

	}

	/** setResult102001 */
	private void setResult102001(Hashtable tbl) {
		// Only validateId calls this, and each call replaces any earlier table.
		this.result102001 = tbl;
	}

	/** getResult102001 */
	public Hashtable getResult102001() {
		// Returns null until validateId has stored a table. The caller receives the field's own
		// table object, so entries it changes are what validateIdName4send, validateAttorney and
		// validateCertificate later read.
		return this.result102001;
	}


	// 測試用
	public static void main(String[] args) {
		// A console check that runs validateId first, so a table is stored, then the three methods
		// that call the service themselves. Each printed int is a RESULT_* code, and
		// validateIdData prints the raw reply or "103".
		S020ServletClient servletClient = new S020ServletClient();
		String id = "A123456789";
		System.out.println("validateId:"+servletClient.validateId(id));
		System.out.println("validateIdData:"+servletClient.validateIdData(id));
		System.out.println("validateAttorneyTrademark:"+servletClient.validateAttorneyTrademark(id));
		System.out.println("validateAttorneyPatent:"+servletClient.validateAttorneyPatent(id));
	}

}
