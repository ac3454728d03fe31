/*
 * Fetches a user's record from a remote service by uid and prepares a copy of it for logging with
 * personal fields masked. call_S020_RES_S115_I115_D02 sends the uid as the "Uid" argument to the
 * URL that ConstantLoader gives for "020Servlet". It then Base64-decodes the reply with piBase64,
 * logs a message for the first Result code it finds, and returns the decoded text. Before logging,
 * it passes that text through getCoveredResult, so the caller gets the plain record but standard
 * output shows only the masked form. main runs getCoveredResult on a fixed sample record.
 */
package tipo.s050.servlet;

import com.AlneNor.piBase64;

import java.util.Hashtable;
import java.util.StringTokenizer;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.URLConnectionUtil;

public class ServletUtil {
	
	/**
	 * Returns the decoded reply, or null when the remote call returns an empty string. Status
	 * codes are only logged, so a caller must look for "Result=" in the returned text itself.
	 */
	public String call_S020_RES_S115_I115_D02(String uid) throws Exception
	{
		System.out.println("--- ServletUtil.call_S020_RES_S115_I115_D02 START ---");
		String result = null;
		URLConnectionUtil URLConnection = null;		
		Hashtable agrs = null;
		
		piBase64 _piBase64 = new piBase64();

		try {
			URLConnection = new URLConnectionUtil();
			agrs = new Hashtable();
			agrs.put("Uid", uid);
			// The reply is decoded as Base64 below, so the service is expected to answer in that
			// form.
			String retunValue = URLConnection.getRemoteHtml((ConstantLoader.getURL("020Servlet", "?")).toString(), agrs);
			System.out.println("retunValue received");
			if (!"".equals(retunValue)) {
				String tempResult = _piBase64.getFromBase64(retunValue); 
				// Only the masked copy is printed; tempResult itself stays unmasked for the return
				// value.
				System.out.println("decode from Base64 :"+getCoveredResult(tempResult));
				// indexOf matches anywhere in the text and the first code tested wins, so text
				// holding "Result=0" is reported as normal even if another code also appears.
				if (tempResult.indexOf("Result=0") != -1) {
					System.out.println("020連線正常");
				} else if (tempResult.indexOf("Result=1") != -1) {
					System.out.println("020查無資料");
				} else if (tempResult.indexOf("Result=2") != -1) {
					System.out.println("LDAP連線有問題");
				} else if (tempResult.indexOf("Result=3") != -1) {
					System.out.println("傳入參數異常");
				} else if (tempResult.indexOf("Result=4") != -1) {
					System.out.println("020系統在查詢時發生Exception");
				}
		
				// The decoded text is returned for every non-empty reply, including the codes 1 to
				// 4 and replies that carry none of them.
				result = tempResult;
			} else {
				System.out.println("020系統回傳空值,請向020系統查詢");
			}
			System.out.println("=== ServletUtil.call_S020_RES_S115_I115_D02 END ===");
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure is passed on to the caller rather than returned as a result.
			throw ex;
		}
	}
	
	// 將 "|+" 分隔的 key=value 字串中的個人資料欄位遮罩後回傳
	public static String getCoveredResult(String result){
		String sessionStr ="";
		String sessionKey="";
		String sessionValue ="";
		StringTokenizer st,st2;
		String coveredValue = "";
		String coveredResult = null;		
		boolean isPersonalData = false;
		
		// Null and empty input come back exactly as given.
		if(result==null || "".equals(result)) return result;
		
		// StringTokenizer treats '|' and '+' each as a separate delimiter and skips empty tokens,
		// so a value that contains either character is split into extra pairs.
		st = new StringTokenizer(result ,"|+");
		while(st.hasMoreTokens()){
			sessionStr = st.nextToken();
			// With '=' as the delimiter, the key is the text before the first '=' and the value is
			// only the text up to the next '='. For "Mobile2=abc=" the value is "abc", and a pair
			// like "SurNameEN=" gives the value "".
			st2 = new StringTokenizer(sessionStr,"=");
			sessionKey = st2.nextToken();
			sessionValue = "";
			if(st2.hasMoreTokens()){
		 		sessionValue = st2.nextToken();
		 	}		 	
			// Uid decides whether masking applies: isPersonalData becomes true only for one letter
			// other than c or C followed by nine digits, such as "A123456789", and it stays true
			// for every later pair. Fields that come before Uid, or that follow a Uid of another
			// form, are copied as they are.
			if("Uid".equals(sessionKey)){
				// 只有是身分證才需遮罩
				if(sessionValue.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
					// The count passed to getCoveredValue depends on the field. It is 6 for Uid
					// and 1 for SurNameCH and GivenNameCH. It is 2 for FullNameCH and the City,
					// Town and VillStr fields, and 8 for LocalConAddrCH. It is 4 for the
					// telephone, Mobile1, telex and CertificateNumber fields.
					coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 6);
					isPersonalData = true;
				}else{
					// A Uid not of that form is written back unchanged, and masking stays off for
					// the following fields.
					coveredValue = sessionValue;
				}
				// Each handled pair is appended after a "|+" separator, so the output keeps the
				// same pair format as the input.
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "SurNameCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 1);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "GivenNameCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 1);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "FullNameCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 2);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "LocalConAddrCityCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 2);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "LocalConAddrTownCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 2);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "LocalConAddrVillStrCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 2);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "LocalConAddrCH".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 8);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "TelephoneNumber1".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 4);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "TelephoneNumber2".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 4);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "Mobile1".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 4);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "TelexNumber1".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 4);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "TelexNumber2".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 4);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else if(isPersonalData && "CertificateNumber".equals(sessionKey)){
				coveredValue = new tipo.s050.common.util.UIUtility().getCoveredValue(sessionValue, 4);
				coveredResult = coveredResult + "|+" + sessionKey + "=" + coveredValue;
			}else{
				// Any key not listed, such as Mobile2 or LocalConAddrEN, is copied unmasked, and
				// the first pair starts coveredResult with no leading separator. For
				// "Result=0|+Uid=A123456789|+SurNameCH=王", "Result=0" opens the string, then Uid
				// and SurNameCH are appended with their masked values.
				if (coveredResult == null) {
					coveredResult = sessionKey + "=" + sessionValue;
				}else{
					coveredResult = coveredResult + "|+" + sessionKey + "=" + sessionValue;
				}
			}
		}
		// Pairs come out in input order, joined by "|+".
		return coveredResult;
	}

	/**
	 * Prints a sample record and then its masked form, which shows which fields getCoveredResult
	 * changes.
	 */
	public static void main(String[] args){
		 String result ="Result=0|+Type=1|+Uid=A123456789|+MemberAccount=member01|+SurNameCH=王|+GivenNameCH=小明|+FullNameCH=王小明|+SurNameEN=|+GivenNameEN=|+MiddleNameEN=|+FullNameEN=|+SurNameOrig=|+GivenNameOrig=|+MiddleNameOrig=|+FullNameOrig=|+NationalID=TW|+Mail=member01@mail.example|+NickName=王2O|+Sex=|+Birthday=|+BirthplaceProvince=|+BirthplaceCounty=|+LocalConAddrZipCH=106|+LocalConAddrCityCH=臺北市|+LocalConAddrTownCH=大安區|+LocalConAddrVillStrCH=測試路|+LocalConAddrSecCH=1|+LocalConAddrLaneCH=|+LocalConAddrAlleyCH=|+LocalConAddrNoCH=100|+LocalConAddrNFCH=|+LocalConAddrFloorCH=|+LocalConAddrFFCH=|+LocalConAddrRoomCH=|+LocalConAddrCH=臺北市大安區測試路1段100號|+LocalConAddrEN=No.100, Sec. 1, CeshiRd., Da''anDist.,TaipeiCity 106, Taiwan (R.O.C.)|+LocalOffAddrZipCH=|+LocalOffAddrCityCH=|+LocalOffAddrTownCH=請選擇|+LocalOffAddrVillStrCH=|+LocalOffAddrSecCH=|+LocalOffAddrLaneCH=|+LocalOffAddrAlleyCH=|+LocalOffAddrNoCH=185|+LocalOffAddrNFCH=|+LocalOffAddrFloorCH=11|+LocalOffAddrFFCH=|+LocalOffAddrRoomCH=|+LocalOffAddrCH=請選擇 185號11樓|+LocalOffAddrEN=OOOOOOOOOOOOOOOOOOOOOOOOOOOOOO|+NationalAddrCHCountry=|+NationalAddrCHAll=|+NationalAddrENAll=|+NationalAddrStreetEN=|+NationalAddrCityEN=|+NationalAddrStateEN=|+NationalAddrZipEN=|+NationalAddrCountryEN=|+NationalAddrOrigAll=|+TelephoneNumber1=-0002-0000000-01|+TelephoneNumber2=-0002-0000000-02|+Mobile1=-0922222222|+Mobile2=NjAwQUE3NjZGQzVGOEQ1OTVFNDIyMTExMjJGNDYzNEM=|+TelexNumber1=-03-22222222|+TelexNumber2=-03-11111111|+CertificateNumber=A12345678900|+Issuer=|+SerialNumber=01314E|+NationalName=|+AttorneyNumber=A0006|+Experience=A0006|+BookDate=19810405|+ReissueDate=|+Status=1|+ChangeImprintDate=|+OfficeID=50000201|+OfficeName=測試事務所1|+AttorneyChar=|+AbolishDate=|+AbolishCode=|+AbolishStartDate=|+AbolishEndDate=|+AbolishIssueNumber=|+ApplicantFlag=1|+AgentTrademarkFlag=1|+AgentPatentFlag=1|+CustomerFlag=1|+RegisterDate=20081104|+RegisterTime=153554|+LoginCount=2309|+EContract=1";		
		 System.out.println(result);
		 System.out.println(getCoveredResult(result));
	}
}
