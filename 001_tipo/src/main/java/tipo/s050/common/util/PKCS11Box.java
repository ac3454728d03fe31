/*
 * Reads the signer's identity from a smart card or a PFX file through one of two native crypto
 * back ends and returns it as a Signer value object. readCardInfo and readPfxInfo first ask a
 * remote servlet which back end to use and store the answer in the static useCGCDll flag.
 * chkCardStatus, signByCard and the parsing helpers (getCertInfo, getCardUnit, getCertTypeName,
 * validatePerson, chkBusinessCard, analysisIssuer) read that flag to choose a library or a string
 * format, so they match the data only after a reader has set it, or with its default of true. Each
 * reader logs in, selects a certificate, checks its type and expiry, and fills the Signer.
 * Business cards also have the attribute certificate on a secondary card checked. Most failures
 * show a UIUtility dialog and return null, and unexpected exceptions are rethrown as
 * S050Exception.
 */
package tipo.s050.common.util;

import com.cg.crypto.CGCAPIJNI;
import com.cg.crypto.CGGPKICryptJNI;
import com.norvato.icc.ICCDFCLIENT;
import com.welnotix.pkcs11.intf.jni.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.util.StringUtil;
import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.Signer;

import tw.com.galvonex.ac.CHTAttributeCertificate;

/**
 * The only instance field is the logger; the back-end choice is the static useCGCDll, so every
 * instance shares it.
 */
public class PKCS11Box {

    /**
     * Used only by signByCard, to log the hex digest at debug level before signing.
     */
    private Logger _logger = Logger.getLogger(PKCS11Box.class);

    /**
     * Servlet endpoint whose whole response body picks the back end: a body of exactly "1" selects
     * the CGC libraries, any other body selects the TWCA lib, and any exception while reading it
     * falls back to CGC.
     */
    private static final String sSignDllVersion = "https://portal.example:443/S060DMZ/servlet/tipo.s060.connector.VerifyVersionServlet";
    /**
     * Certificate policy OIDs in the string form returned by lib.GetHiCertType in lib mode;
     * getCertTypeName, validateCertType, validatePerson and chkBusinessCard compare against these
     * exact strings.
     */
    public static final String CERT_TYPE1 = "2.16.886.1.100.3.2.1.1"; // 政府機關憑證
    public static final String CERT_TYPE2 = "2.16.886.1.100.3.2.1.2"; // 政府單位憑證
    public static final String CERT_TYPE3 = "2.16.886.1.100.3.2.2.1.1"; // 公司憑證
    public static final String CERT_TYPE4 = "2.16.886.1.100.3.2.3.3.1"; // 分公司憑證
    public static final String CERT_TYPE5 = "2.16.886.1.100.3.2.3.1"; // 商號憑證
    public static final String CERT_TYPE6 = "2.16.886.1.100.3.2.2.2.1"; // 社團法人憑證
    public static final String CERT_TYPE7 = "2.16.886.1.100.3.2.2.2.2"; // 財團法人憑證
    public static final String CERT_TYPE8 = "2.16.886.1.100.3.2.11"; // 學校憑證
    public static final String CERT_TYPE9 = "2.16.886.1.100.3.2.21"; // 醫事機構憑證
    public static final String CERT_TYPE10 = "2.16.886.1.100.3.2.3.4"; // 自由職業事務所憑證
    public static final String CERT_TYPE11 = "2.16.886.1.100.3.2.49"; // 其他組織或團體憑證
    public static final String CERT_TYPE12 = "2.16.886.1.100.3.1.1"; // 自然人憑證
    public static final String CERT_TYPE13 = "2.16.886.1.100.3.1.7"; // 醫事人員憑證
    public static final String CERT_TYPE14 = "2.16.886.1.100.3.3.1"; // 伺服器應用憑證

    /**
     * Return codes of lib.SetTokenType; chkCardStatus and readPfxInfo show a generic message for
     * any value other than these two.
     */
    public static final int SET_TOKEN_OK = 0;
    public static final int SET_TOKEN_ERROR = 8001;

    /**
     * Return codes of lib.GetCardStatus checked by chkCardStatus; other values leave its result
     * false with no dialog.
     */
    public static final int GET_CARD_STATUS_OK = 0;
    public static final int GET_CARD_STATUS_ERROR1 = 1;
    public static final int GET_CARD_STATUS_ERROR2 = 2;

    /**
     * Card kinds returned by lib.GetCardType and also the card_type argument of getCertInfo, where
     * type 2 makes the CN split at '-' into ID and name and type 1 takes the CN value whole.
     */
    public static final int GET_CARD_TYPE1 = 1;
    public static final int GET_CARD_TYPE2 = 2;

    /**
     * Return codes of lib.Login; readCardInfo and readPfxInfo map each one to its own dialog and a
     * null Signer. CARD_LOGIN_ERROR8 has the same value, 36898, as SELECT_CARD_ERROR4.
     */
    public static final int CARD_LOGIN_OK = 0;
    public static final int CARD_LOGIN_ERROR1 = 32868; // 檔案路徑錯誤
    public static final int CARD_LOGIN_ERROR2 = 32869; // PKCS12密碼為空
    public static final int CARD_LOGIN_ERROR3 = 32870; // PKCS12格式錯誤
    public static final int CARD_LOGIN_ERROR4 = 32871; // PKCS12密碼錯誤
    public static final int CARD_LOGIN_ERROR5 = 36870; // 晶片卡登入錯誤
    public static final int CARD_LOGIN_ERROR6 = 36896; // 晶片卡密碼已鎖
    public static final int CARD_LOGIN_ERROR7 = 36897; // 晶片卡密碼錯誤
    public static final int CARD_LOGIN_ERROR8 = 36898; // 未初始化

    /**
     * Return codes of lib.SelectCert; only SELECT_CARD (0) lets the readers go on to extract
     * certificate fields.
     */
    public static final int SELECT_CARD = 0;
    public static final int SELECT_CARD_ERROR1 = 32877; // PKCS12無憑證
    public static final int SELECT_CARD_ERROR2 = 36880; // 解析憑證錯誤
    public static final int SELECT_CARD_ERROR3 = 36899; // 從卡片挑選憑證失敗
    public static final int SELECT_CARD_ERROR4 = 36898; // 未初始化

    /**
     * Result codes of ICCDFCLIENT.readUserData. doSecondaryCardProcess tests the same values
     * written in hex, for example 0x7401 is 29697 and 0x7101 is 28929.
     */
    public static final int GET_USER_DATA_ERROR1 = -1; // 設定錯誤
    public static final int GET_USER_DATA_ERROR2 = 29697; // Buffer太小
    public static final int GET_USER_DATA_ERROR3 = 29716; // 卡片動態區空間不足
    public static final int GET_USER_DATA_ERROR4 = 29717; // 資料太大
    public static final int GET_USER_DATA_ERROR5 = 29441; // 沒有載入DLL
    public static final int GET_USER_DATA_ERROR6 = 29442; // 沒有支援的函式
    public static final int GET_USER_DATA_ERROR7 = 29443; // 讀取不到卡片
    public static final int GET_USER_DATA_ERROR8 = 29715; // 動態區索引格式錯誤
    public static final int GET_USER_DATA_ERROR9 = 28929; // 找不到讀卡機錯誤
    public static final int GET_USER_DATA_ERROR10 = 29713; // 應用服務代碼存在
    public static final int GET_USER_DATA_ERROR11 = 29714; // 應用服務代碼不存在

    /*
     * 辨識發卡廠商
     */
    public static final String ISSUER_OF_MOICA = "內政部憑證管理中心"; // MOICA
    public static final String ISSUER_OF_GCA = "政府憑證管理中心"; // GCA
    public static final String ISSUER_OF_COM = "工商憑證管理中心"; // 工商憑證
    public static final String ISSUER_OF_XCA = "組織及團體憑證管理中心";
    public static final String ISSUER_OF_TIPO = "智慧財產局"; // TIPO

    /**
     * Back-end switch: true means the CGC native classes and false means the TWCA lib. It is
     * written by readCardInfo and readPfxInfo and read by most other methods. Being static, one
     * instance's lookup changes the parsing done by every instance.
     */
    private static boolean useCGCDll = true;

    /**
     * Numeric certificate type codes from CGGPKICryptJNI.GPKI_GetCertType in CGC mode. Helpers
     * compare them as decimal strings such as "105". Their order differs from the CERT_TYPE OIDs:
     * code 104 is a school certificate, while CERT_TYPE4 is a branch-company one.
     */
    public static final int CG_CERT_TYPE_1 = 101;
    public static final int CG_CERT_TYPE_2 = 102;
    public static final int CG_CERT_TYPE_3 = 103;
    public static final int CG_CERT_TYPE_4 = 104;
    public static final int CG_CERT_TYPE_5 = 105;
    public static final int CG_CERT_TYPE_6 = 106;
    public static final int CG_CERT_TYPE_7 = 107;
    public static final int CG_CERT_TYPE_8 = 108;
    public static final int CG_CERT_TYPE_9 = 109;
    public static final int CG_CERT_TYPE_10 = 110;

    /**
     * Checks for a readable card and returns true or false, showing a dialog for most failures.
     * CGC mode probes with the default PKCS#11 driver (empty name) and then with the TWCA driver.
     * Lib mode sets token type 2 and asks for the card status. Any exception, native ones
     * included, is rethrown as S050Exception with the parse-fail key.
     */
    public boolean chkCardStatus(JComponent parent_frame) throws S050Exception {
        boolean result = false;
        try {

            if(isUseCGCDll()){

                CGGPKICryptJNI capiobj = new CGGPKICryptJNI();
                // Reading the serial number is the probe. Success is decided by get_lastError
                // after it, not by the return value of SetPKCS11Driver.
                int rtn = capiobj.GPKI_SetPKCS11Driver("");
                String sSerial =capiobj.GPKI_GetSerialNumber();
                rtn = capiobj.get_lastError();
                if (rtn == 0){
                    result = true;
                }  else {

                    // 如果 GPKI 發生錯誤，改用 TWCA driver
                    rtn = capiobj.GPKI_SetPKCS11Driver("TWCAPKCS11v1");
                    // The TWCA driver gets a second serial-number probe only when get_lastError is
                    // zero right after switching to it.
                    if (capiobj.get_lastError() == 0){
                        sSerial =capiobj.GPKI_GetSerialNumber();
                        rtn = capiobj.get_lastError();
                        if (capiobj.get_lastError() == 0){
                            result = true;
                        }else {
                            // Only 9056 and 9057 have their own messages; every other code gets
                            // the generic message that reader information cannot be read.
                            switch(rtn){
                            case 9056:
                                UIUtility.showError(parent_frame, "卡片不存在");
                                break;
                            case 9057:
                                UIUtility.showError(parent_frame, "卡片無法辨識");
                                break;
                            default:
                                UIUtility.showError(parent_frame, "無法解讀讀卡機資訊");
                                break;
                            }
                            // Unlike the failed-driver branch below, this branch keeps result true
                            // after showing the message.
                            result = true;
                        }

                    } else {
                        // Here rtn holds the value GPKI_SetPKCS11Driver returned for the TWCA
                        // driver, because get_lastError was already non-zero after that call.
                        switch(rtn){
                        case 9056:
                            UIUtility.showError(parent_frame, "卡片不存在");
                            break;
                        case 9057:
                            UIUtility.showError(parent_frame, "卡片無法辨識");
                            break;
                        default:
                            UIUtility.showError(parent_frame, "無法解讀讀卡機資訊");
                            break;
                        }
                        result = false;
                    }
                }

            }else{
                int set_token_result = 1;
                int get_card_status_result = 1;
                // The lib object is created per call, so the token type set on it applies only
                // within this check.
                lib taiLib = new lib();

                //設定卡片載具
                set_token_result = taiLib.SetTokenType(2);
                System.out.println("use lib設定卡片載具:" + set_token_result);

                // Token type 2 is used for this reader check, while readPfxInfo sets 1 before
                // logging in with a file path. Any SetTokenType result other than 0 or 8001 gets
                // the generic message.
                if (set_token_result == PKCS11Box.SET_TOKEN_OK) {

                    //檢查讀卡機中是否有卡
                    get_card_status_result = taiLib.GetCardStatus();
                    System.out.println("use lib檢查讀卡機中是否有卡片:" + get_card_status_result);

                    // Status 0 is the only success; 1 and 2 show a no-card or no-reader message,
                    // and other values return false silently.
                    if (get_card_status_result == PKCS11Box.GET_CARD_STATUS_OK) {
                        result = true;
                    }else if (get_card_status_result == GET_CARD_STATUS_ERROR1) {
                        UIUtility.showError(parent_frame, "沒有卡片");
                    }else if (get_card_status_result == PKCS11Box.GET_CARD_STATUS_ERROR2) {
                        UIUtility.showError(parent_frame, "沒有讀卡機");
                    }
                }else if (set_token_result == PKCS11Box.SET_TOKEN_ERROR) {
                    UIUtility.showError(parent_frame, "卡片憑證找不到PKCS11 Driver");
                }else{
                    UIUtility.showError(parent_frame, "無法解讀讀卡機資訊");
                }
            }

            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new S050Exception("S050.Error.PKI.Cert.ParseFail", e);
        }
    }

    /**
     * Verifies pin_code on a card, reads its signing certificate and returns a filled Signer. It
     * returns null after a dialog when the card kind, certificate type, expiry or secondary-card
     * check fails. It refreshes useCGCDll first, so the helpers it calls parse in the matching
     * format. Some unlisted lib-mode codes return a Signer holding only pinCode and isTai.
     * Exceptions, such as an empty certificate list, become S050Exception.
     */
    public Signer readCardInfo(JComponent parent_frame, String pin_code) throws S050Exception {
        Signer signer = new Signer();
        try {

            /*
             * 向遠端確認是否使用CGC DLL或是TWCA lib
             */
            String sdata = "";

            // Lines are concatenated without separators, so a body of "1" followed by a newline
            // still counts as "1". Any other text, including surrounding spaces, selects the lib
            // path.
            try{
                URL url = new URL(sSignDllVersion);
                InputStream is = url.openConnection().getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sdata += line;
                }
                reader.close();

                // The result is written to the static flag, so it also decides how every later
                // helper call on any instance parses strings.
                if (sdata.equals("1")){
                    setUseCGCDll(true);
                }else{
                    setUseCGCDll(false);
                }

            }catch (Exception e) {
                //如果取得資料有錯誤的話，都固定使用CGC
                setUseCGCDll(true);

            }

            if(isUseCGCDll()){
                //variable
                String sCardTypeName = "";
                boolean chk_date = true;
                boolean chk_card_type = true;
                boolean chk_person_type = false;
                boolean chk_business_card = false;

                //pin-code
                signer.pinCode = pin_code;

                //step 1:先以GPKI driver驗證PIN
                CGGPKICryptJNI capiobj = new CGGPKICryptJNI();
                // capiobj is reused for everything after this point, so the certificate calls
                // below run on this same object after whichever driver was set last.
                capiobj.GPKI_SetPKCS11Driver("");
                capiobj.GPKI_VerifyPIN(pin_code,0);

                // get_lastError is read again for each comparison. The three codes listed are
                // shown as raw numbers before the TWCA retry; other codes are not shown.
                if(0!=capiobj.get_lastError()){
                    if( 9039 == capiobj.get_lastError() || 9041 == capiobj.get_lastError() || 9043 == capiobj.get_lastError() ){
                        UIUtility.showError(parent_frame, String.valueOf(capiobj.get_lastError()));
                    }
                    //Step2:GPKI驗證不成功時，再試TWCA
                    capiobj.GPKI_SetPKCS11Driver("TWCAPKCS11v1");
                    capiobj.GPKI_VerifyPIN(pin_code,0);

                    // Only a zero error after the TWCA retry names the card TWCA; any other
                    // outcome leaves the name empty, and the check below then rejects the card.
                    if(0==capiobj.get_lastError()){
                        sCardTypeName = "TWCA";
                    }else if( 9039 == capiobj.get_lastError() || 9043 == capiobj.get_lastError() || 9041 == capiobj.get_lastError() || 9056 == capiobj.get_lastError() ){
                        UIUtility.showError(parent_frame, String.valueOf(capiobj.get_lastError()));
                    }
                }else{
                    sCardTypeName = "GPKI";
                }

                // sCardTypeName is empty unless one of the two PIN verifications succeeded, so
                // this is the single exit for a card that neither driver could verify.
                if(!sCardTypeName.equals("TWCA") &&  !sCardTypeName.equals("GPKI")){
                    UIUtility.showError(parent_frame, "非能辨識種類卡片，請使用gpki卡或台網卡");
                    return null;
                }
                // GPKI cards get isTai false and TWCA cards true, the same mapping the lib path
                // uses for GetCardType 1 and 2.
                if(sCardTypeName.equals("GPKI")){
                    signer.isTai = false;
                }else if(sCardTypeName.equals("TWCA")){
                    signer.isTai = true;
                }

                // Key-usage value passed to GPKI_EnumCerts; readPfxInfo passes the same value to
                // its sign and verify calls.
                int CG_KU_DIGITAL_SIGNATURE = 0x0080;//取得X509憑證,憑證屬於數位簽章憑證

                String[] x509Certs = capiobj.GPKI_EnumCerts(CG_KU_DIGITAL_SIGNATURE);
                if(capiobj.get_lastError() == 0){
                    int certIndex = 0;
                    // With three or more certificates the third one (index 2) is used, otherwise
                    // the first: three entries pick x509Certs[2], two entries pick x509Certs[0].
                    // An empty array makes the index access throw, and the outer catch turns that
                    // into S050Exception.
                    if(x509Certs.length > 2){
                        certIndex = 2;
                    }else{
                        certIndex = 0;
                    }
                    String strX509Cert = x509Certs[certIndex];
                    String sSubject = capiobj.CAPICertGetSubject(strX509Cert,0);
                    // The serial bytes become a String through the platform default charset,
                    // whereas readPfxInfo hex-encodes them as uppercase digits.
                    String sSerialNumber = new String(capiobj.CAPICertGetSerialNumber(strX509Cert, 0));
                    String sNotBefore = capiobj.CAPICertGetNotBefore(strX509Cert, 0);
                    String sNotAfter = capiobj.CAPICertGetNotAfter(strX509Cert, 0);

                    //主旨
                    capiobj.CAPICertGetSubject(strX509Cert,0);
                    //發卡單位
                    String sCertIssuer = capiobj.CAPICertGetIssuer(strX509Cert,0);
                    //憑證OID
                    capiobj.GPKI_GetCertTypeOID(strX509Cert, 0);
                    //憑證類型
                    String subjectType = Integer.toString(capiobj.GPKI_GetCertType(strX509Cert, 0));
                    // subjectType holds GPKI_GetCertType's int as a decimal string, for example
                    // "105", the form the helpers compare against String.valueOf(CG_CERT_TYPE_n).
                    signer.hiCertType = subjectType;

                    /**卡片屬性檢驗**/
                    //檢驗卡片種類
                    chk_card_type = validateCertType(parent_frame,subjectType);
                    // validateCertType shows its own dialog when it rejects a type, so a rejection
                    // here is followed by a second message.
                    if(!chk_card_type){
                        UIUtility.showError(parent_frame, "卡片種類不可用");
                        return null;
                    }

                    //check person type
                    chk_person_type = validatePerson(subjectType);
                    // Only the natural-person code 101 sets isPerson. The same flag later makes
                    // getCertInfo read the CN instead of O.
                    if(chk_person_type){
                        signer.isPerson = true;
                    }

                    //check business card
                    chk_business_card = chkBusinessCard(subjectType);

                    // Codes 105, 106, 108 and 109 mark a business card, which must pass the
                    // attribute-certificate check before a Signer is returned.
                    boolean holdBusinessCard = chk_business_card;
                    //是否為營業情形之卡片
                    //如果為營業情形之卡片做營業情形之卡片驗證
                    if(holdBusinessCard){
                        //檢驗營業情形卡片
                        signer = doSecondaryCardProcessCGC(parent_frame, signer, capiobj,strX509Cert , pin_code);
                        // Null means one of the issuer, serial or date comparisons on the
                        // secondary card failed, and dialogs for it have already been shown.
                        if(signer == null){
                            return null;
                        }
                    }else{
                        signer.validateSign = true;
                    }

                    // Drops a '+' and everything after it, so validateCardDate and the date
                    // formatting below see only the leading digits.
                    if(sNotAfter.indexOf("+") > -1){
                        sNotAfter = sNotAfter.substring(0,sNotAfter.indexOf("+"));
                    }
                    //憑證效期
                    chk_date =validateCardDate(parent_frame,sNotAfter,"cert");
                    // validateCardDate has already shown its own expiry dialog when it returns
                    // false, so the user then sees this combined message as well.
                    if(!chk_date){
                        UIUtility.showError(parent_frame, "憑證/授權證已過期");
                        return null;
                    }

                    //憑證類型顯示
                    if(sCardTypeName.equals("TWCA")){
                        // TWCA cards get a fixed display name; GPKI cards look their numeric code
                        // up in getCertTypeName, which returns "" for an unknown code.
                        signer.certTypeName = "智慧局專屬憑證";
                    }else{
                        signer.certTypeName = getCertTypeName(subjectType);
                    }

                    //解析憑證中中文字資訊
                    if(sCardTypeName.equals("TWCA")){
                        // TWCA subjects are parsed as type 2, which splits the CN at '-' into ID
                        // and name. GPKI subjects use type 1, which takes the whole CN for persons
                        // and O for everyone else.
                        signer.name = getCertInfo(sSubject, PKCS11Box.GET_CARD_TYPE2, "name", chk_person_type);
                    }else if(sCardTypeName.equals("GPKI")){
                        signer.name = getCertInfo(sSubject, PKCS11Box.GET_CARD_TYPE1, "name", chk_person_type);
                    }


                    //取得統一編號
                    if(sCardTypeName.equals("GPKI")){
                        // 101 is CG_CERT_TYPE_1, the natural-person code. Only the tail of the
                        // citizen ID is read for it, behind six fixed asterisks.
                        if(subjectType.equals("101")){
                            //自然人憑證取得身分證末碼
                            signer.certId = "******" + capiobj.GPKI_GetTailOfCitizenID(strX509Cert, 0);
                        }else if(null == subjectType && "".equals(subjectType)){
                            //自然人從憑證中取得id
                            signer.certId = getCertInfo(sSubject, PKCS11Box.GET_CARD_TYPE2, "id", chk_person_type);
                        }else if(subjectType.equals("107")){
                            // For code 107 the certificate type OID itself is stored as certId.
                            // Every other GPKI code stores the organisation ID instead.
                            signer.certId = capiobj.GPKI_GetCertTypeOID(strX509Cert, 0);
                        }else{
                            //其餘憑證直接取得統編
                            signer.certId = capiobj.GPKI_GetOrganizationID(strX509Cert, 0);
                        }
                    }else{

                        //從憑證中取得id
                        signer.certId = getCertInfo(sSubject, PKCS11Box.GET_CARD_TYPE2, "id", chk_person_type);

                    }

                    //發卡單位
                    signer.cardIssuer = sCertIssuer;
                    //解析卡片所屬單位
                    signer.issueUnit = getCardUnit(sCertIssuer);
                    //發卡日
                    signer.issueDate = sNotBefore.substring(0, 4) + "-" + sNotBefore.substring(4, 6) + "-" + sNotBefore.substring(6, 8);
                    //效期
                    signer.validDate = sNotAfter.substring(0, 4) + "-" + sNotAfter.substring(4, 6) + "-" + sNotAfter.substring(6, 8);
                    // Issuer
                    signer.issuerDER = "";
                    //憑證序號
                    signer.serialNumber = sSerialNumber;
                    // issueDate and validDate were cut from characters 0-4, 4-6 and 6-8 as
                    // yyyy-MM-dd, so both date strings must begin with eight digits. A shorter one
                    // throws StringIndexOutOfBoundsException, which is wrapped as S050Exception.
                    return signer;

                }else{
                    // A non-zero error from GPKI_EnumCerts is reported with the same
                    // unrecognised-card message as a failed PIN check.
                    UIUtility.showError(parent_frame, "非能辨識種類卡片，請使用gpki卡或台網卡");
                    return null;
                }
            }else{
                //使用TWCA lib
                lib taiLib = new lib();

                //variable
                int get_card_type_result = 1;
                int login_result = 1;
                int select_cert_result = 1;
                String cert_type_name = "";
                String cert_subject = "";
                String card_issuer = "";
                String start_date = "";
                String end_date = "";
                boolean chk_date = true;
                boolean chk_card_type = true;
                boolean chk_person_type = false;
                boolean chk_business_card = false;


                //pin-code
                signer.pinCode = pin_code;
                //Step1:取得卡片種類
                get_card_type_result = taiLib.GetCardType();
                //Step2:判斷卡片種類進行映射
                if(get_card_type_result == PKCS11Box.GET_CARD_TYPE1 || get_card_type_result == PKCS11Box.GET_CARD_TYPE2){
                    // Type 1 is handled as a GPKI card and type 2 as TWCA, matching the isTai
                    // values the CGC path sets.
                    if(get_card_type_result == PKCS11Box.GET_CARD_TYPE1){
                        signer.isTai = false;
                    }else if(get_card_type_result == PKCS11Box.GET_CARD_TYPE2){
                        signer.isTai = true;
                    }

                    //Step3:login
                    login_result = taiLib.Login(pin_code,"");
                    System.out.println("use lib載具登入:"+login_result);
                    // Login gets an empty second argument here; readPfxInfo passes the PKCS#12
                    // file path in that position.
                    if(login_result == PKCS11Box.CARD_LOGIN_OK){
                        //Step4:SelectCert
                        select_cert_result = taiLib.SelectCert(1);
                        System.out.println("use lib挑選卡片中最新憑證:"+select_cert_result);
                        // SelectCert is called with 1 here and in readPfxInfo. Each listed error
                        // returns null after its own dialog.
                        if(select_cert_result == PKCS11Box.SELECT_CARD_ERROR1){
                            UIUtility.showError(parent_frame, "PKCS12無憑證，可能尚未執行Login");
                            return null;
                        }
                        else if(select_cert_result == PKCS11Box.SELECT_CARD_ERROR2){
                            UIUtility.showError(parent_frame, "解析憑證錯誤");
                            return null;
                        }
                        else if(select_cert_result == PKCS11Box.SELECT_CARD_ERROR3){
                            UIUtility.showError(parent_frame, "從卡片挑選憑證失敗");
                            return null;
                        }
                        else if(select_cert_result == PKCS11Box.SELECT_CARD_ERROR4){
                            UIUtility.showError(parent_frame, "尚未初始化");
                            return null;
                        }
                        else if(select_cert_result == 0){
                            /**取GetHiCertType**/
                            //憑證類型
                            cert_type_name = taiLib.GetHiCertType();
                            // In lib mode hiCertType holds the OID string returned by
                            // GetHiCertType, not a numeric code as in CGC mode.
                            signer.hiCertType = cert_type_name;

                            //是否為營業情形之卡片
                            chk_business_card = chkBusinessCard(cert_type_name);

                            /**卡片屬性檢驗**/
                            //檢驗卡片種類，判斷是否為可用種類
                            chk_card_type = validateCertType(parent_frame,cert_type_name);
                            // validateCertType has already shown the reason, so null is returned
                            // without another dialog.
                            if(!chk_card_type){
                                return null;
                            }

                            //check person type
                            chk_person_type = validatePerson(cert_type_name);
                            if(chk_person_type){
                                signer.isPerson = true;
                            }

                            /**取憑證,主旨,發卡單位**/
                            cert_subject = taiLib.GetSelectedCertSubject();

                            //發卡單位
                            card_issuer = taiLib.GetSelectedCertIssuer();

                            //start/end date
                            start_date = taiLib.GetSelectedCertNotBefore();
                            // Lib-mode date strings go to validateCardDate and to the substring
                            // formatting as they are, with no '+' suffix trimmed as in the CGC
                            // path.
                            end_date = taiLib.GetSelectedCertNotAfter();

                            //憑證效期
                            chk_date = validateCardDate(parent_frame,end_date,"cert");
                            // The only dialog here is validateCardDate's own expiry message.
                            if(!chk_date){
                                return null;
                            }

                            //憑證類型顯示
                            if(get_card_type_result == PKCS11Box.GET_CARD_TYPE2){
                                // Card type 2 (TWCA) gets the fixed display name; type 1 uses the
                                // OID table in getCertTypeName.
                                signer.certTypeName = "智慧局專屬憑證";
                            }else{
                                signer.certTypeName = getCertTypeName(cert_type_name);
                            }

                            //解析憑證中中文字資訊
                            signer.name = getCertInfo(cert_subject, get_card_type_result, "name",chk_person_type);
                            // Natural-person certificates (CERT_TYPE12) store only the citizen-ID
                            // tail, any other non-empty type stores the uniform organisation ID,
                            // and an empty type falls back to parsing the subject.
                            if(PKCS11Box.CERT_TYPE12.equals(cert_type_name)){
                                signer.certId = taiLib.GetHiCertTailCitizenID();
                            }else if(cert_type_name.equals("") == false && cert_type_name != null){
                                signer.certId = taiLib.GetHiCertUniformOrganizationID();
                            }else{
                                signer.certId = getCertInfo(cert_subject, get_card_type_result, "id",chk_person_type);
                            }

                            //發卡單位
                            signer.cardIssuer = card_issuer;
                            //解析卡片所屬單位
                            signer.issueUnit = getCardUnit(card_issuer);
                            //發卡日
                            signer.issueDate = start_date.substring(0, 4) + "-" + start_date.substring(4, 6) + "-" + start_date.substring(6, 8);
                            //效期
                            signer.validDate = end_date.substring(0, 4) + "-" + end_date.substring(4, 6) + "-" + end_date.substring(6, 8);
                            // Issuer
                            signer.issuerDER = "";
                            //憑證序號
                            signer.serialNumber = taiLib.GetSelectedCertSerial();

                            //是否為營業情形之卡片
                            //如果為營業情形之卡片做營業情形之卡片驗證
                            if(chk_business_card){
                                //檢驗營業情形卡片
                                signer = doSecondaryCardProcess(parent_frame, signer, taiLib, pin_code);
                            }else{
                                // Non-business cards need no attribute certificate, so
                                // validateSign is set true directly.
                                signer.validateSign = true;
                            }
                            // For business cards signer may be null here. doSecondaryCardProcess
                            // runs after cardIssuer and serialNumber are filled because its issuer
                            // and serial comparisons read those two fields.
                            return signer;

                        }else {
                            // Reached for a SelectCert code other than 0 and the four listed
                            // errors. The Signer then holds only pinCode and isTai.
                            return signer;
                        }

                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR1){

                        // Each known login error shows its own message and returns null.
                        // CARD_LOGIN_ERROR8 shares 36898 with SELECT_CARD_ERROR4, and both show
                        // the same not-initialised text.
                        UIUtility.showError(parent_frame, "檔案路徑錯誤");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR2){
                        UIUtility.showError(parent_frame, "PKCS12密碼為空");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR3){
                        UIUtility.showError(parent_frame, "PKCS12格式錯誤");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR4){
                        UIUtility.showError(parent_frame, "PKCS12密碼錯誤");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR5){
                        UIUtility.showError(parent_frame, "晶片卡登入錯誤");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR6){
                        UIUtility.showError(parent_frame, "晶片卡密碼已鎖");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR7){
                        UIUtility.showError(parent_frame, "晶片卡密碼錯誤");
                        signer = null;
                        return signer;
                    }else if(login_result == PKCS11Box.CARD_LOGIN_ERROR8){
                        UIUtility.showError(parent_frame, "尚未初始化");
                        signer = null;
                        return signer;
                    }else {
                        // An unlisted login code returns the Signer holding only pinCode and
                        // isTai, with no dialog.
                        return signer;
                    }
                }else{
                    // Any GetCardType result other than 1 or 2 is rejected before login, so the
                    // PIN is never sent for such a card.
                    UIUtility.showError(parent_frame, "非能辨識種類卡片，請使用gpki卡或台網卡");
                    return null;
                }
            }

        }
        catch (Exception e) {
            // Every unexpected exception, including index and parse errors from the string
            // handling above, leaves as S050Exception with the parse-fail key.
            e.printStackTrace();
            throw new S050Exception("S050.Error.PKI.Cert.ParseFail", e);
        }
    }


    /**
     * Reads the certificate in the PKCS#12 file at path, unlocked by pincode, and returns a Signer
     * with certPath set and isTai true. It returns null on recognised failures. Like readCardInfo,
     * it refreshes useCGCDll first. CGC mode gets the certificate by signing a fixed test string
     * with the file and verifying it; lib mode logs in with token type 1 and selects the
     * certificate. Exceptions become S050Exception.
     */
    public Signer readPfxInfo(JComponent parent_frame, String pincode, String path) throws S050Exception {
        try {
            Signer signer = new Signer();
            // certPath is set before anything else, so even the early lib-mode return for an empty
            // pincode carries the path.
            signer.setCertPath(path);

            /*
             * 向遠端確認是否使用CGC DLL或是TWCA lib
             */
            String sdata = "";

            try{
                URL url = new URL(sSignDllVersion);
                InputStream is = url.openConnection().getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sdata += line;
                }
                reader.close();

                // This is the same remote switch as in readCardInfo, and it overwrites the static
                // flag for every later helper call.
                if (sdata.equals("1")){
                    setUseCGCDll(true);
                }else{
                    setUseCGCDll(false);
                }

            }catch (Exception e) {
                //如果取得資料有錯誤的話，都固定使用CGC
                setUseCGCDll(true);

            }

            if(isUseCGCDll()){
                CGCAPIJNI capiobj = new CGCAPIJNI();

                int iFlags = 2;
                int iCGCErrorCode = 0;
                int CG_KU_DIGITAL_SIGNATURE = 0x0080;//取得X509憑證,憑證屬於數位簽章憑證
                int iKeyUsage = CG_KU_DIGITAL_SIGNATURE;
                int iHashFlag = 2;

                // Fixed to GET_CARD_TYPE2, so getCertInfo treats the subject as a person's and
                // splits its CN at '-' into ID and name.
                int get_card_type_result = 2;
                boolean chk_date = true;
                boolean chk_person_type = false;

                // isTai is always true for PFX files, whichever back end reads them.
                signer.isTai = true;

                //pin-code
                signer.pinCode = pincode;

                signer.id = signer.certId;

                //以測試字串簽章再驗章，取得PFX中的憑證
                String sTestString = "testString";

                // Signing a known string with the file and then verifying the result is how this
                // path gets the certificate, which is read afterwards with GetVerifyRtnCert. A
                // non-zero verify code returns null without a dialog.
                String msg = capiobj.CAPI_PFXSign(path,pincode, sTestString.getBytes(),iFlags,iHashFlag,iKeyUsage);

                iCGCErrorCode = capiobj.CAPIVerify(msg, sTestString.getBytes(), "",  0, CG_KU_DIGITAL_SIGNATURE, 0);


                if(iCGCErrorCode==0){

                    // sCert is the certificate handed back by the verification; every field read
                    // below comes from it.
                    String sCert = capiobj.GetVerifyRtnCert();
                    String sSubject = capiobj.CertGetSubject(sCert, 0);

                    //憑證序號以 byte array ==> hex String 方式取得
                    StringBuffer sb = new StringBuffer();
                    // Each byte becomes two uppercase hex digits: v is the byte as unsigned, v >>>
                    // 4 the high nibble and v & 0x0F the low one. For example, byte 0xAB (171)
                    // gives 'A' (10) and 'B' (11).
                    byte[] bytes = capiobj.CertGetSerialNumber(sCert, 0);
                    char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
                    char[] hexChars = new char[bytes.length * 2];
                    for ( int j = 0; j < bytes.length; j++ ) {
                        int v = bytes[j] & 0xFF;
                        hexChars[j * 2] = hexArray[v >>> 4];
                        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
                    }
                    sb.append(new String(hexChars));
                    String sSerialNumber= sb.toString();


                    String sNotBefore = capiobj.CertGetNotBefore( sCert,0);
                    String sNotAfter = capiobj.CertGetNotAfter( sCert,0);
                    //主旨
                    capiobj.CertGetSubject( sCert,0);
                    //發卡單位
                    String sCertIssuer = capiobj.CertGetIssuer( sCert,0);

                    // Drops a '+' suffix and what follows, as in readCardInfo, so only the leading
                    // digits reach the date check.
                    if(sNotAfter.indexOf("+") > -1){
                        sNotAfter = sNotAfter.substring(0,sNotAfter.indexOf("+"));
                    }
                    //憑證效期
                    chk_date =validateCardDate(parent_frame,sNotAfter,"cert");
                    // validateCardDate has already shown its own error, so this adds an
                    // information message and returns null.
                    if(!chk_date){
                        UIUtility.showMsg(parent_frame, "憑證/授權證已過期");
                        return null;
                    }

                    //憑證類型顯示
                    signer.certTypeName = "智慧局專屬憑證";
                    // No certificate type code is read on this path, so hiCertType stays empty and
                    // the display name is fixed.
                    signer.hiCertType = "";

                    //解析憑證中中文字資訊
                    signer.name = getCertInfo(sSubject, get_card_type_result, "name",chk_person_type);

                    //取得身分證字號
                    signer.certId = getCertInfo(sSubject, get_card_type_result, "id",chk_person_type);

                    //解析卡片所屬單位
                    signer.issueUnit = getCardUnit(sCertIssuer);

                    //發卡日
                    signer.issueDate = sNotBefore.substring(0, 4) + "-" + sNotBefore.substring(4, 6) + "-" + sNotBefore.substring(6, 8);
                    //效期
                    signer.validDate = sNotAfter.substring(0, 4) + "-" + sNotAfter.substring(4, 6) + "-" + sNotAfter.substring(6, 8);
                    // Issuer
                    signer.issuerDER = "";
                    //憑證序號
                    signer.serialNumber = sSerialNumber;

                    return signer;
                } else{
                    // A failed verification returns null with no dialog, so the caller has to tell
                    // the user.
                    signer = null;
                    return signer;
                }

            } else {
                // An empty pincode or a null path returns the Signer holding only certPath,
                // without calling the lib. A null pincode passes this check.
                if("".equals(pincode) || path== null){
                    return signer;
                }

                lib taiLib = new lib();
                int set_token_result = 1;
                // Fixed to 2 for the same reason as in the CGC branch: getCertInfo then splits the
                // CN into ID and name.
                int get_card_type_result = 2;
                int login_result = 1;
                int select_cert_result = 1;
                String cert_type_name = "";
                String cert_subject = "";
                String card_issuer = "";
                String start_date = "";
                String end_date = "";
                boolean chk_date = true;
                boolean chk_card_type = true;
                boolean chk_person_type = false;

                signer.isTai = true;

                //設定卡片載具
                set_token_result = taiLib.SetTokenType(1);
                System.out.println("use lib設定卡片載具:" + set_token_result);

                // Token type 1 is set here, then Login receives the file path as its second
                // argument; chkCardStatus uses type 2 for a card.
                if (set_token_result == PKCS11Box.SET_TOKEN_OK) {
                    //Step1:login

                    login_result = taiLib.Login(pincode, path);
                    System.out.println("error:"+login_result);

                    if (login_result == 0) {
                        //Step2:SelectCert
                        select_cert_result = taiLib.SelectCert(1);
                        System.out.println("use lib挑選卡片中最新憑證:" + select_cert_result);

                        // Only SELECT_CARD (0) goes on to read fields; the four listed errors null
                        // the Signer, and any other code leaves it as filled so far.
                        if (select_cert_result == PKCS11Box.SELECT_CARD) {
                            /**取GetHiCertType**/
                            //憑證類型
                            cert_type_name = taiLib.GetHiCertType();
                            System.out.println("use lib取得卡片資訊:" + cert_type_name);

                            /**卡片屬性檢驗**/
                            //檢驗卡片種類，判斷是否為可用種類
                            chk_card_type = validateCertType(parent_frame, cert_type_name);
                            // A rejected type returns null, relying on the dialog validateCertType
                            // already showed.
                            if (chk_card_type) {

                                /**取憑證,主旨,發卡單位**/
                                cert_subject = taiLib.GetSelectedCertSubject();

                                //發卡單位
                                card_issuer = taiLib.GetSelectedCertIssuer();

                                //start/end date
                                start_date = taiLib.GetSelectedCertNotBefore();
                                end_date = taiLib.GetSelectedCertNotAfter();

                                //憑證效期
                                chk_date = validateCardDate(parent_frame, end_date, "cert");
                                // An expired certificate returns null after validateCardDate's own
                                // dialog.
                                if (!chk_date) {
                                    return null;
                                }

                                //憑證類型顯示
                                signer.certTypeName = "智慧局專屬憑證";
                                // hiCertType is stored empty here even though cert_type_name was
                                // read above.
                                signer.hiCertType = "";

                                //解析憑證中中文字資訊
                                signer.name = getCertInfo(cert_subject, get_card_type_result, "name", chk_person_type);

                                //取得身分證字號
                                signer.certId = getCertInfo(cert_subject, get_card_type_result, "id", chk_person_type);

                                //解析卡片所屬單位
                                signer.issueUnit = getCardUnit(card_issuer);

                                //發卡日
                                signer.issueDate = start_date.substring(0, 4) + "-" + start_date.substring(4, 6) + "-" + start_date.substring(6, 8);
                                //效期
                                signer.validDate = end_date.substring(0, 4) + "-" + end_date.substring(4, 6) + "-" + end_date.substring(6, 8);
                                // Issuer
                                signer.issuerDER = "";
                                //憑證序號
                                signer.serialNumber = taiLib.GetSelectedCertSerial();

                                // getCN returns the second '-'-separated part of the CN. isPerson
                                // is true only when that part is "00" or "20".
                                signer.cn = getCN(cert_subject);
                                signer.isPerson = "00".equals(signer.cn) || "20".equals(signer.cn);
                            } else {
                                return null;
                            }
                        } else if (select_cert_result == PKCS11Box.SELECT_CARD_ERROR1) {
                            UIUtility.showError(parent_frame, "PKCS12無憑證，可能尚未執行Login");
                            // Select and login failures set signer to null and fall through to the
                            // single return at the end of this branch.
                            signer = null;
                        } else if (select_cert_result == PKCS11Box.SELECT_CARD_ERROR2) {
                            UIUtility.showError(parent_frame, "解析憑證錯誤");
                            signer = null;
                        } else if (select_cert_result == PKCS11Box.SELECT_CARD_ERROR3) {
                            UIUtility.showError(parent_frame, "從卡片挑選憑證失敗");
                            signer = null;
                        } else if (select_cert_result == PKCS11Box.SELECT_CARD_ERROR4) {
                            UIUtility.showError(parent_frame, "尚未初始化");
                            signer = null;
                        }
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR1) {
                        UIUtility.showError(parent_frame, "檔案路徑錯誤");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR2) {
                        UIUtility.showError(parent_frame, "PKCS12密碼為空");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR3) {
                        UIUtility.showError(parent_frame, "PKCS12格式錯誤");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR4) {
                        UIUtility.showError(parent_frame, "PKCS12密碼錯誤");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR5) {
                        UIUtility.showError(parent_frame, "晶片卡登入錯誤");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR6) {
                        UIUtility.showError(parent_frame, "晶片卡密碼已鎖");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR7) {
                        UIUtility.showError(parent_frame, "晶片卡密碼錯誤");
                        signer = null;
                    } else if (login_result == PKCS11Box.CARD_LOGIN_ERROR8) {
                        UIUtility.showError(parent_frame, "尚未初始化");
                        signer = null;
                    }
                } else if (set_token_result == PKCS11Box.SET_TOKEN_ERROR) {
                    // A missing driver or an unknown SetTokenType result shows a dialog but still
                    // returns the non-null Signer holding certPath and isTai.
                    UIUtility.showError(parent_frame, "找不到憑證driver");
                } else {
                    UIUtility.showError(parent_frame, "無法解讀憑證資訊");
                }
                return signer;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new S050Exception("S050.Error.PKI.Cert.ParseFail", e);
        }
    }


    /**
     * Returns the second '-'-separated part of the CN element in a '/'-separated subject; for
     * example, "/C=XX/CN=A1-00-NAME" gives "00". If several elements contain "CN=", the last one
     * wins. A CN without '-' throws ArrayIndexOutOfBoundsException, and a subject without a CN
     * gives "". It ignores useCGCDll and is called only from the lib-mode PFX path.
     */
    public String getCN(String cert_subject) {
        String[] subject = cert_subject.split("/");
        String CN = "";
        for (int i = 0; i < subject.length; i++) {
            if (subject[i].indexOf("CN=") >= 0) {
                String  temp[] = subject[i].replaceAll("CN=", "").split("-");
                // temp[0] is the text before the first '-' and temp[1] the part after it, up to
                // the next '-'.
                CN = temp[1];
            }
        }
        return CN;
    }



    /*
     * 解析憑證中的姓名,統一編號
     */
    public String getCertInfo(String cert_subject, int card_type, String get_type, boolean is_person) {
        // Extracts the holder's name or ID from a subject string. CGC subjects are split into
        // lines at CR LF, lib subjects at '/'. Persons, and every card_type 2, use the CN;
        // everyone else gets the O value. When several elements match, the last one wins, and if
        // none match the result is "".
        String result = "";
        int tai_name_mark = 0;
        int tai_id_mark = 0;

        if(isUseCGCDll()){

            StringBuffer sb = new StringBuffer(cert_subject);
            // The Java literal "\\r\\n" is the regex \r\n, which matches a carriage return
            // followed by a line feed; a subject separated by bare line feeds stays one element.
            String sSeperator ="\\r\\n";
            ArrayList oArrayList = new ArrayList();
            String[] temp =sb.toString().split(sSeperator);
            for(int i = 0 ; i < temp.length ; i ++){
                oArrayList.add(temp[i]);
            }

            // Type 2 forces person handling regardless of is_person, so TWCA and PFX subjects are
            // always read from the CN.
            if (card_type == PKCS11Box.GET_CARD_TYPE2) {
                is_person = true;
            }

            for(int i = 0 ; i < oArrayList.size(); i ++){
                String sTemp = oArrayList.get(i).toString();
                if (is_person == true) {
                    //自然人
                    if (sTemp.indexOf("CN=") != -1) {
                        // Type 1 returns the CN value with every "CN=" removed, so a person's name
                        // keeps any '-' it contains.
                        if (card_type == PKCS11Box.GET_CARD_TYPE1) {
                            result = sTemp.replaceAll("CN=", "");
                        } else {	//以"-"分隔姓名與id
                            if (get_type.indexOf("name") != -1) {
                                // The name is the text after the last '-', and the ID is the text
                                // before the first '-' with "CN=" removed. "CN=X1-NAME" gives
                                // "NAME" and "X1". Without a '-', the name is the whole element,
                                // "CN=" included, and the ID request throws
                                // StringIndexOutOfBoundsException.
                                tai_name_mark = sTemp.lastIndexOf("-");
                                result = sTemp.substring(tai_name_mark + 1);
                            } else if (get_type.indexOf("id") != -1) {
                                tai_id_mark = sTemp.indexOf("-");
                                result = sTemp.substring(0, tai_id_mark).replaceAll("CN=", "");
                            }
                        }
                    }
                } else {
                    //其他
                    if (sTemp.indexOf("O=") != -1) {

                        // Non-person subjects return the O value. An element such as "OU=..." does
                        // not contain "O=" and so never matches.
                        result = sTemp.replaceAll("O=", "");

                    }
                }
            }

        }else{

            // Lib-mode subjects are '/'-separated, so an empty first element before a leading '/'
            // simply matches nothing.
            String[] subject = cert_subject.split("/");
            tai_name_mark = 0;
            tai_id_mark = 0;

            // Same rule as in the CGC branch: type 2 always reads the CN, and the name/ID rules
            // below mirror the ones above.
            if (card_type == PKCS11Box.GET_CARD_TYPE2) {
                is_person = true;
            }

            for (int i = 0; i < subject.length; i++) {
                if (is_person == true) {
                    //自然人
                    if (subject[i].indexOf("CN=") != -1) {
                        if (card_type == PKCS11Box.GET_CARD_TYPE1) {
                            result = subject[i].replaceAll("CN=", "");
                        } else {	//以"-"分隔姓名與id
                            if (get_type.indexOf("name") != -1) {
                                tai_name_mark = subject[i].lastIndexOf("-");
                                result = subject[i].substring(tai_name_mark + 1);
                            } else if (get_type.indexOf("id") != -1) {
                                tai_id_mark = subject[i].indexOf("-");
                                result = subject[i].substring(0, tai_id_mark).replaceAll("CN=", "");
                            }
                        }
                    }
                } else {
                    //其他
                    if (subject[i].indexOf("O=") != -1) {
                        result = subject[i].replaceAll("O=", "");
                    }
                }
            }
        }
        return result;
    }


    /*
     * 解析卡片所屬單位
     */
    public String getCardUnit(String card_issuer) {
        // Builds the issuing unit as O followed directly by OU, with no separator: O "Org" and OU
        // "Unit" give "OrgUnit". Any result containing "TaiCAUser CA" is replaced by a fixed unit
        // name. CGC issuers are split at CR LF and lib issuers at '/'. A later O or OU element
        // overwrites an earlier one.
        String result = "";

        if(isUseCGCDll()){
            StringBuffer sb = new StringBuffer(card_issuer);
            // The literal is the regex for a CR LF pair, the same separator getCertInfo uses for
            // CGC strings.
            String sSeperator ="\\r\\n";
            ArrayList oArrayList = new ArrayList();
            String[] temp =sb.toString().split(sSeperator);
            for(int i = 0 ; i < temp.length ; i ++){
                oArrayList.add(temp[i]);
            }

            String o = "";
            String ou = "";
            for(int i = 0 ; i < oArrayList.size(); i ++){
                String sTemp = oArrayList.get(i).toString();
                if (sTemp.indexOf("O=") != -1) {
                    o = sTemp.replaceAll("O=", "");
                } else if (sTemp.indexOf("OU=") != -1) {
                    ou = sTemp.replaceAll("OU=", "");
                }
            }
            // A missing O or OU simply contributes nothing, so an issuer with neither gives "".
            result = o + ou;
            if(result.indexOf("TaiCAUser CA") != -1){
                result = "經濟部智慧財產局";
            }
        }else{
            // Lib issuers are '/'-separated, as in getCertInfo and analysisIssuer's "primary"
            // form.
            String card_unit_all[] = card_issuer.split("/");
            String o = "";
            String ou = "";
            int issuer_info_no = card_unit_all.length;
            for (int i = 0; i < issuer_info_no; i++) {
                if (card_unit_all[i].indexOf("O=") != -1) {
                    o = card_unit_all[i].replaceAll("O=", "");
                } else if (card_unit_all[i].indexOf("OU=") != -1) {
                    ou = card_unit_all[i].replaceAll("OU=", "");
                }
            }
            result = o + ou;
            if(result.indexOf("TaiCAUser CA") != -1){
                result = "經濟部智慧財產局";
            }
        }

        return result;
    }


    /*
     * 辨識卡片種類
     */

    public String getCertTypeName(String cert_type_no) {
        // Maps a type code to its display name, or to "" for an unknown code. CGC mode matches the
        // decimal strings 101-110 and lib mode the CERT_TYPE OIDs. A null argument throws
        // NullPointerException in CGC mode but yields "" in lib mode, because there the constant's
        // equals is called.
        String result = "";

        // In CGC mode only decimal codes match, so passing an OID here returns "".
        if(isUseCGCDll()){

            if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_1))){
                //101：自然人憑證
                result = "自然人憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_2))){
                //102：政府機關憑證
                result = "政府機關憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_3))){
                //103：政府單位憑證
                result = "政府單位憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_4))){
                //104：學校憑證
                result = "學校憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_5))){
                //105：公司憑證
                result = "公司憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_6))){
                //106：社團法人憑證
                result = "社團法人憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_7))){
                //107：財團法人憑證
                result = "財團法人憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_8))){
                //108：商號憑證
                result = "商號憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_9))){
                //109：分公司憑證
                result = "分公司憑證";
            }else if(cert_type_no.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_10))){
                //110：伺服器應用憑證
                result = "伺服器應用憑證";
            }

        }else{

            // In lib mode only the exact OID strings match; a numeric code returns "".
            if (PKCS11Box.CERT_TYPE1.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.1.1：政府機關憑證
                result = "政府機關憑證";
            } else if (PKCS11Box.CERT_TYPE2.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.1.2：政府單位憑證
                result = "政府單位憑證";
            } else if (PKCS11Box.CERT_TYPE3.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.2.1.1：公司憑證
                result = "公司憑證";
            } else if (PKCS11Box.CERT_TYPE4.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.3.3.1：分公司憑證
                result = "分公司憑證";
            } else if (PKCS11Box.CERT_TYPE5.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.3.1：商號憑證
                result = "商號憑證";
            } else if (PKCS11Box.CERT_TYPE6.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.2.2.1：社團法人憑證
                result = "社團法人憑證";
            } else if (PKCS11Box.CERT_TYPE7.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.2.2.2：財團法人憑證
                result = "財團法人憑證";
            } else if (PKCS11Box.CERT_TYPE8.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.11：學校憑證
                result = "學校憑證";
            } else if (PKCS11Box.CERT_TYPE9.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.21：醫事機構憑證
                result = "醫事機構憑證";
            } else if (PKCS11Box.CERT_TYPE10.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.3.4：自由職業事務所憑證
                result = "自由職業事務所憑證";
            } else if (PKCS11Box.CERT_TYPE11.equals(cert_type_no)) {
                //2.16.886.1.100.3.2.49：其他組織或團體憑證
                result = "其他組織或團體憑證";
            } else if (PKCS11Box.CERT_TYPE12.equals(cert_type_no)) {
                //2.16.886.1.100.3.1.1：自然人憑證
                result = "自然人憑證";
            } else if (PKCS11Box.CERT_TYPE13.equals(cert_type_no)) {
                //2.16.886.1.100.3.1.7：醫事人員憑證
                result = "醫事人員憑證";
            } else if (PKCS11Box.CERT_TYPE14.equals(cert_type_no)) {
                //2.16.886.1.100.3.3.1：伺服器應用憑證
                result = "伺服器應用憑證";
            }
        }
        // The result feeds Signer.certTypeName, to which the secondary-card check may later append
        // a primary/secondary label.
        return result;
    }

    /*
     * 檢驗卡片種類
     */
    public boolean validateCertType(JComponent parent_frame, String card_type) {
        // Rejects five OIDs (CERT_TYPE9, 10, 11, 13 and 14) with an error dialog and accepts every
        // other string, as well as null. It does not read useCGCDll.
        boolean result = true;
        if (PKCS11Box.CERT_TYPE9.equals(card_type) ||
                PKCS11Box.CERT_TYPE10.equals(card_type) ||
                PKCS11Box.CERT_TYPE11.equals(card_type) ||
                PKCS11Box.CERT_TYPE13.equals(card_type) ||
                PKCS11Box.CERT_TYPE14.equals(card_type)) {
            result = false;
            // The dialog text comes from the message bundle key rather than a literal, unlike the
            // other dialogs in this class.
            UIUtility.showError(parent_frame, Message.getMsg("S050.Error.PKI.Cert.WrongIssuer"));
        }
        return result;
    }

    /*
     * 確認是否為自然人
     */
    public boolean validatePerson(String card_type) {
        // Only the natural-person type counts as a person: code 101 in CGC mode, CERT_TYPE12 in
        // lib mode. In CGC mode a non-numeric or null code makes parseInt throw, and the catch
        // turns that into false.
        boolean is_person = false;

        if(isUseCGCDll()){

            try{
                // The code is compared as an int, so a string such as "0101" also matches 101,
                // unlike the string comparisons elsewhere.
                int iCardType = Integer.parseInt(card_type);

                //101：自然人憑證
                if(PKCS11Box.CG_CERT_TYPE_1 == iCardType ){
                    is_person = true;
                }

            }catch(Exception e){
                is_person = false;
            }

        }else{
            //2.16.886.1.100.3.1.1：自然人憑證
            if (PKCS11Box.CERT_TYPE12.equals(card_type)) {
                // Lib mode compares with the constant first, so a null card_type yields false
                // instead of throwing.
                is_person = true;
            }
        }
        return is_person;
    }


    /*
     * 是否為營業情形卡片
     */
    public boolean chkBusinessCard(String card_type) {
        // Business types are 105, 106, 108 and 109 in CGC mode and CERT_TYPE3, 4 and 5 in lib
        // mode. The argument's equals is called, so a null card_type throws NullPointerException
        // in both modes.
        boolean isBusiness_card = false;
        if(isUseCGCDll()){
            if (card_type.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_5)) ||
                    //105：公司憑證
                    card_type.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_6)) ||
                    //106：社團法人憑證
                    card_type.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_8)) ||
                    //108：商號憑證
                    card_type.equals(String.valueOf(PKCS11Box.CG_CERT_TYPE_9)) ) {
                //109：分公司憑證
                isBusiness_card = true;
            }

        }else{
            //2.16.886.1.100.3.2.2.1.1：公司憑證
            if (card_type.equals(PKCS11Box.CERT_TYPE3) ||
                    //2.16.886.1.100.3.2.3.3.1：分公司憑證
                    card_type.equals(PKCS11Box.CERT_TYPE4) ||
                    //2.16.886.1.100.3.2.3.1：商號憑證
                    card_type.equals(PKCS11Box.CERT_TYPE5)) {
                // A true result sends readCardInfo into the secondary-card attribute-certificate
                // check.
                isBusiness_card = true;
            }
        }
        return isBusiness_card;
    }

    /*
     * 卡片日期檢驗
     */
    public boolean validateCardDate(JComponent parent_frame, String card_end_day, String use_type) {

        // strDate comes from UIUtility.getFormatedDate and is cut at the same positions as
        // card_end_day, so both must share one digit layout of at least 14 characters.
        String strDate = UIUtility.getFormatedDate(new Date());

        // Characters 0-9 are read as one ten-digit int, which parseInt accepts only while the
        // value is at most 2147483647; larger values throw NumberFormatException.
        int day_n_to_h = Integer.parseInt(strDate.substring(0, 10));//取得現在年月日時
        int day_c_to_h = Integer.parseInt(card_end_day.substring(0, 10));//取得卡片到期年月日時
        // Characters 9-13 form a second five-digit int that only breaks a tie in the first
        // comparison; it starts at index 9, the last character of the first part.
        int day_n_to_s = Integer.parseInt(strDate.substring(9, 14));//取得現在分秒
        int day_c_to_s = Integer.parseInt(card_end_day.substring(9, 14));//取得卡片到期分秒

        boolean chk_s = false;
        boolean result = true;

        //先判別年月日時
        if ((day_n_to_h > day_c_to_h)) {
            // Now later than the end in the first part means expired. use_type "auth" selects the
            // authorization-certificate wording, anything else the certificate wording, and false
            // is returned at once.
            chk_s = false;
            if("auth".equals(use_type)){
                UIUtility.showError(parent_frame, "授權證已過期");
            }else{
                UIUtility.showError(parent_frame, "憑證已過期");
            }
            result = false;
            return result;
        } else if (day_n_to_h == day_c_to_h) {
            // Only an exact match of the first ten characters goes on to the second comparison; an
            // earlier now-value means still valid.
            chk_s = true;
        } else {
            chk_s = false;
        }

        // On a tie, a larger now-value in the second part means expired; equal values count as
        // still valid.
        if (chk_s) {
            //如果年月日時相等，再判別分秒
            if ((day_n_to_s > day_c_to_s)) {
                if("auth".equals(use_type)){
                    UIUtility.showError(parent_frame, "授權證已過期");
                }else{
                    UIUtility.showError(parent_frame, "憑證已過期");
                }
                result = false;
                return result;
            }
        }

        // true covers both a later end and an exact match of both parts.
        return result;

    }


    /**
     * 卡片簽章
     * @param filePath 要簽章的檔案路徑
     * @throws S050Exception
     */
    public String signByCard(String filePath) throws S050Exception {

        // Returns the PKCS#7 data from the TWCA lib, or an empty string when CGC mode is active or
        // SignPKCS7 returns non-zero. Failures while reading, digesting or signing are rethrown as
        // S050Exception with the read-fail key.
        String file_content = "";
        int sign_result = 0;

        // In CGC mode nothing is read or signed, and the empty string is returned immediately.
        if(isUseCGCDll()){
            return file_content;
        }else{
            try {
                lib taiLib = new lib();

                //Step 1:取得檔案的Byte[]，再進行HASH並轉為hex字串
                byte[] signData = FileBox.getFileBytes(filePath);
                System.out.println("filePath:"+filePath);

                ZipBox zb = new ZipBox();
                // The digest replaces the file bytes. What gets signed below is the byte form of
                // the digest's hex text, not the raw digest.
                signData=zb.digest(signData);

                List lstMD5 = new ArrayList();
                System.out.println("signData.len:" + signData.length);
                for (int i = 0; i < signData.length; i++) {
                    lstMD5.add(new Byte(signData[i]));
                }
                String hexString = StringUtil.toHexString(signData);
                _logger.debug("hexString = " + hexString);

                System.out.println("hexString = " + hexString);
                signData = hexString.getBytes();

                //Step 2:取得明文，進行簽章
                sign_result = taiLib.SignPKCS7(signData);

                // A non-zero result only prints a console message, and the empty string is
                // returned, the same value CGC mode returns.
                if (sign_result==0) {
                    //Step 3:取得簽名
                    file_content = taiLib.GetPKCS7Data();
                }else {
                    System.out.println("簽章不成功，取不到簽體");
                }
                System.out.println("取得簽體：" + file_content);
                file_content.getBytes();
                return file_content;

            } catch (Exception e) {
                e.printStackTrace();
                // The read-fail key distinguishes signing errors from the parse-fail key used by
                // the readers.
                throw new S050Exception("S050.Error.PKI.Cert.ReadFail", e);
            }
        }
    }



    /*
     * 取得營業情況卡片資訊
     * 讀取IC卡內動態開檔空間內的資料命令
     */
    public Signer doSecondaryCardProcess(
            JComponent parent_frame,
            Signer signer,
            lib taiLib,
            String pin_code) {

        //variable
        int gpki_user_data_result = 1;
        // For a business card, reads the card's rank. A secondary card has the attribute
        // certificate in its user-data area loaded through ICCDFCLIENT and checked against the
        // Signer that readCardInfo filled. The result is null only when the three comparisons run
        // and one fails; every other outcome returns the same Signer. validateSign is true for a
        // non-secondary rank or a matching identifier, false after five mismatches, and unchanged
        // after read errors.
        String gpki_user_data = "";
        String card_seq_string = "";
        String card_seq_string_ch = "";

        // A new ICCDFCLIENT is created per call. getUserData is called only after readUserData on
        // this same object returned 0.
        ICCDFCLIENT cht = new ICCDFCLIENT();

        int read_user_data_flag = 1;
        byte[] user_data_result = null;
        String holder_card_id = "";
        String service_system_name = "";
        String holder_issuer = "";
        byte[] holder_sn = null;
        String holder_sn_string = "";

        Date holder_start_date = null;
        Date holder_end_date = null;

        // Expected access identifier. The attribute certificate is accepted only when one of its
        // first five identifier values equals this string exactly.
        String service_system_e = "http://portal.example";

        boolean chkSign = false;
        boolean chkIssuer = false;
        boolean chkSn = false;
        boolean chkDate = false;

        //1.選卡種，取得正附卡資訊
        card_seq_string = taiLib.GetCardPriSec();
        // cardLevel keeps the raw rank. A rank other than "primary" or "secondary" leaves the
        // label empty, so only a trailing space is appended to certTypeName.
        signer.cardLevel = card_seq_string;
        if ("primary".equals(card_seq_string)) {
            card_seq_string_ch = "(正卡)";
        } else if ("secondary".equals(card_seq_string)) {
            card_seq_string_ch = "(附卡)";
        }

        //主旨後加註正附卡資訊
        signer.certTypeName = signer.certTypeName + " " + card_seq_string_ch;

        // Only secondary cards need the attribute certificate; every other rank gets validateSign
        // true and returns at once.
        if ("secondary".equals(card_seq_string)) {
            //read user data
            try {
                // If readUserData throws, the dialog is shown and read_user_data_flag stays 1,
                // which matches none of the codes below. The method then returns the Signer with
                // validateSign unchanged.
                read_user_data_flag = cht.readUserData(null,pin_code,"0001");
            } catch (Exception e) {
                UIUtility.showError(parent_frame, "讀取IC卡內動態開檔空間內的資料命令錯誤。");
            }


            // Only 0 loads and parses the user data; any other flag goes to the code-to-message
            // table below.
            if (read_user_data_flag == 0) {
                try {
                    //read user data
                    user_data_result = cht.getUserData();

                    //2.解析授權證,取得所有item
                    CHTAttributeCertificate analysisCht = new CHTAttributeCertificate(user_data_result);


                    //3.確認服務名稱:取得授權證中應用系統服務名稱
                    for (int i = 1; i <= 5; i++) {
                        // Positions 1 to 5 are tried in order, and the loop stops at the first
                        // match.
                        service_system_name = analysisCht.getAccessIdentiferValueAt(i);
                        System.out.println("元件/指定:" + service_system_name + "/" + service_system_e);
                        if (service_system_e.equals(service_system_name)) {
                            chkSign = true;
                            signer.validateSign = true;
                            break;
                        } else {
                            // Reset on every mismatch, so after five non-matching values
                            // validateSign ends false.
                            chkSign = false;
                            signer.validateSign = false;
                            System.out.println("應取得資訊:授權證應用系統服務名稱:" + service_system_name);
                        }
                    }

                    // Without a matching identifier the holder fields stay unset and the Signer is
                    // returned with validateSign false rather than null.
                    if (chkSign) {
                        //4.取得授權證中授權身分證字號
                        holder_card_id = analysisCht.getAuthorizedIdentity();
                        signer.holderId = holder_card_id;//id
                        System.out.println("holderId:" + signer.holderId);

                        //5.取得授權證Issuer
                        holder_issuer = analysisCht.getHolderIssuer();
                        signer.holdIssuer = holder_issuer;//issuer
                        System.out.println("授權證Issuer:" + signer.holdIssuer);//issuer
                        System.out.println("附卡授權證Issuer(台網)：" + signer.cardIssuer);

                        //6.取得授權證序號
                        holder_sn = analysisCht.getHolderSerialNumber().toByteArray();
                        // The holder serial comes from the BigInteger's toByteArray, so a leading
                        // 00 sign byte, when present, appears in the lowercase hex string as "00".
                        holder_sn_string = getAresHexString(holder_sn);
                        signer.holdSerialNumber = holder_sn_string;//number
                        System.out.println("授權證憑證序號：" + holder_sn_string);
                        System.out.println("附卡憑證序號(台網)：" + signer.serialNumber);

                        holder_start_date = analysisCht.getNotBefore();
                        signer.holdCardStartDate = holder_start_date;
                        System.out.println("holdCardStartDate:" + signer.holdCardStartDate);

                        holder_end_date = analysisCht.getNotAfter();
                        signer.holdCardEndDate = holder_end_date;
                        System.out.println("holdCardEndDate:" + signer.holdCardEndDate);

                        //Step4:檢驗附卡&授權證相關資訊

                        //1.比對issuer
                        chkIssuer = validateIssuerWithSecCard(parent_frame, signer.cardIssuer, signer.holdIssuer);
                        //2.比對serial number
                        chkSn = validateSnWithSecCard(parent_frame, signer.serialNumber, signer.holdSerialNumber);
                        //3.比對可用日期
                        chkDate = validateDateWithSecCard(parent_frame, signer.holdCardEndDate);

                        System.out.println("附卡與授權證檢核issuer：" + chkIssuer);
                        System.out.println("附卡與授權證檢核sn：" + chkSn);
                        System.out.println("附卡與授權證檢核chkDate：" + chkDate);

                        // All three checks run, and each shows its own dialog on failure, so
                        // several dialogs can appear. Any failure makes the result null.
                        if (chkIssuer && chkSn && chkDate) {
                            return signer;
                        } else {
                            signer = null;
                            return signer;
                        }
                    } else {
                        // No identifier matched, so the Signer goes back with validateSign false
                        // and without holder data.
                        return signer;
                    }
                } catch (ParseException x) {
                    // Parse and I/O failures while reading the attribute certificate show a dialog
                    // but still return the Signer, with validateSign unchanged.
                    UIUtility.showError(parent_frame, "取得授權日期資料失敗：");
                    x.printStackTrace();
                    return signer;
                } catch (IOException e) {
                    UIUtility.showError(parent_frame, "取得授權資料失敗：");
                    e.printStackTrace();
                    return signer;
                }
            } else {
                // -1 corresponds to GET_USER_DATA_ERROR1 and the hex literals to
                // GET_USER_DATA_ERROR2 to 11; for example, 0x7414 is 29716. Unlisted codes show no
                // dialog.
                if (read_user_data_flag == -1) {
                    UIUtility.showError(parent_frame, "\uf96b\uf969設定錯誤");
                } else if (read_user_data_flag == 0x7401) {
                    UIUtility.showError(parent_frame, "Buffer太小");
                } else if (read_user_data_flag == 0x7414) {
                    UIUtility.showError(parent_frame, "卡片動態區空間不足");
                } else if (read_user_data_flag == 0x7415) {
                    UIUtility.showError(parent_frame, "資料太大");
                } else if (read_user_data_flag == 0x7301) {
                    UIUtility.showError(parent_frame, "沒有載入DLL");
                } else if (read_user_data_flag == 0x7302) {
                    UIUtility.showError(parent_frame, "沒有支援的函式");
                } else if (read_user_data_flag == 0x7303) {
                    UIUtility.showError(parent_frame, "讀取不到卡片");
                } else if (read_user_data_flag == 0x7413) {
                    UIUtility.showError(parent_frame, "動態區索引格式錯誤");
                } else if (read_user_data_flag == 0x7101) {
                    UIUtility.showError(parent_frame, "找不到讀卡機錯誤");
                } else if (read_user_data_flag == 0x7411) {
                    UIUtility.showError(parent_frame, "應用服務代碼存在");
                } else if (read_user_data_flag == 0x7412) {
                    UIUtility.showError(parent_frame, "應用服務代碼不存在");
                }
            }
        } else {
            signer.validateSign = true;
            return signer;
        }

        // Reached only after a non-zero readUserData flag, whatever its value.
        return signer;
    }

    /*
     * 取得營業情況卡片資訊
     * 讀取IC卡內動態開檔空間內的資料命令
     */
    public Signer doSecondaryCardProcessCGC(
            JComponent parent_frame,
            Signer signer,
            CGGPKICryptJNI capiobj,
            String strX509Cert,
            String pin_code) {

        //variable
        int gpki_user_data_result = 1;
        // Same flow as doSecondaryCardProcess, except that the rank comes from
        // GPKI_GetCardHolderRank on the chosen certificate instead of the TWCA lib, so changes to
        // one usually belong in both.
        String gpki_user_data = "";
        String card_seq_string = "";
        String card_seq_string_ch = "";

        // ICCDFCLIENT reads the user data even in CGC mode; only the rank lookup uses capiobj.
        ICCDFCLIENT cht = new ICCDFCLIENT();

        int read_user_data_flag = 1;
        byte[] user_data_result = null;
        String holder_card_id = "";
        String service_system_name = "";
        String holder_issuer = "";
        byte[] holder_sn = null;
        String holder_sn_string = "";

        Date holder_start_date = null;
        Date holder_end_date = null;

        // Same expected access identifier as in doSecondaryCardProcess; both must match the value
        // written into the attribute certificate.
        String service_system_e = "http://portal.example";

        boolean chkSign = false;
        boolean chkIssuer = false;
        boolean chkSn = false;
        boolean chkDate = false;

        //1.選卡種，取得正附卡資訊
        card_seq_string = capiobj.GPKI_GetCardHolderRank(strX509Cert,0);//正卡或附卡
        // cardLevel holds the raw rank. An unexpected rank leaves the label empty and adds only a
        // trailing space to certTypeName.
        signer.cardLevel = card_seq_string;

        if ("primary".equals(card_seq_string)) {
            card_seq_string_ch = "(正卡)";
        } else if ("secondary".equals(card_seq_string)) {
            card_seq_string_ch = "(附卡)";
        }

        //主旨後加註正附卡資訊
        signer.certTypeName = signer.certTypeName + " " + card_seq_string_ch;

        // Non-secondary ranks skip the attribute certificate and are marked validateSign true.
        if ("secondary".equals(card_seq_string)) {
            //read user data
            try {
                // If this throws, the flag stays 1, no code below matches it, and the Signer comes
                // back with validateSign unchanged.
                read_user_data_flag = cht.readUserData(null,pin_code,"0001");
            } catch (Exception e) {
                UIUtility.showError(parent_frame, "讀取IC卡內動態開檔空間內的資料命令錯誤。");
            }

            if (read_user_data_flag == 0) {
                try {
                    //read user data
                    user_data_result = cht.getUserData();

                    //2.解析授權證,取得所有item
                    CHTAttributeCertificate analysisCht = new CHTAttributeCertificate(user_data_result);


                    //3.確認服務名稱:取得授權證中應用系統服務名稱
                    for (int i = 1; i <= 5; i++) {
                        // The first five identifier positions are tried in order, stopping at the
                        // first exact match.
                        service_system_name = analysisCht.getAccessIdentiferValueAt(i);
                        System.out.println("元件/指定:" + service_system_name + "/" + service_system_e);
                        if (service_system_e.equals(service_system_name)) {
                            chkSign = true;
                            signer.validateSign = true;
                            break;
                        } else {
                            chkSign = false;
                            signer.validateSign = false;
                            System.out.println("應取得資訊:授權證應用系統服務名稱:" + service_system_name);
                        }
                    }

                    if (chkSign) {
                        //4.取得授權證中授權身分證字號
                        holder_card_id = analysisCht.getAuthorizedIdentity();
                        signer.holderId = holder_card_id;//id
                        System.out.println("holderId:" + signer.holderId);

                        //5.取得授權證Issuer
                        holder_issuer = analysisCht.getHolderIssuer();
                        signer.holdIssuer = holder_issuer;//issuer
                        System.out.println("授權證Issuer:" + signer.holdIssuer);//issuer
                        System.out.println("附卡授權證Issuer(台網)：" + signer.cardIssuer);

                        //6.取得授權證序號
                        holder_sn = analysisCht.getHolderSerialNumber().toByteArray();
                        // The holder serial is hex-encoded in lowercase two-digit pairs and
                        // compared below ignoring case.
                        holder_sn_string = getAresHexString(holder_sn);
                        signer.holdSerialNumber = holder_sn_string;//number
                        System.out.println("授權證憑證序號：" + holder_sn_string);
                        System.out.println("附卡憑證序號(台網)：" + signer.serialNumber);

                        holder_start_date = analysisCht.getNotBefore();
                        signer.holdCardStartDate = holder_start_date;
                        System.out.println("holdCardStartDate:" + signer.holdCardStartDate);

                        holder_end_date = analysisCht.getNotAfter();
                        signer.holdCardEndDate = holder_end_date;
                        System.out.println("holdCardEndDate:" + signer.holdCardEndDate);

                        //Step4:檢驗附卡&授權證相關資訊

                        //1.比對issuer
                        chkIssuer = validateIssuerWithSecCard(parent_frame, signer.cardIssuer, signer.holdIssuer);
                        //2.比對serial number
                        chkSn = validateSnWithSecCard(parent_frame, signer.serialNumber, signer.holdSerialNumber);
                        //3.比對可用日期
                        chkDate = validateDateWithSecCard(parent_frame, signer.holdCardEndDate);

                        System.out.println("附卡與授權證檢核issuer：" + chkIssuer);
                        System.out.println("附卡與授權證檢核sn：" + chkSn);
                        System.out.println("附卡與授權證檢核chkDate：" + chkDate);

                        // A null return makes readCardInfo return null as well.
                        if (chkIssuer && chkSn && chkDate) {
                            return signer;
                        } else {
                            signer = null;
                            return signer;
                        }
                    } else {
                        return signer;
                    }
                } catch (ParseException x) {
                    // Read failures keep the Signer and its prior validateSign, after a dialog.
                    UIUtility.showError(parent_frame, "取得授權日期資料失敗：");
                    x.printStackTrace();
                    return signer;
                } catch (IOException e) {
                    UIUtility.showError(parent_frame, "取得授權資料失敗：");
                    e.printStackTrace();
                    return signer;
                }
            } else {
                // The codes and messages are the same as in doSecondaryCardProcess.
                if (read_user_data_flag == -1) {
                    UIUtility.showError(parent_frame, "\uf96b\uf969設定錯誤");
                } else if (read_user_data_flag == 0x7401) {
                    UIUtility.showError(parent_frame, "Buffer太小");
                } else if (read_user_data_flag == 0x7414) {
                    UIUtility.showError(parent_frame, "卡片動態區空間不足");
                } else if (read_user_data_flag == 0x7415) {
                    UIUtility.showError(parent_frame, "資料太大");
                } else if (read_user_data_flag == 0x7301) {
                    UIUtility.showError(parent_frame, "沒有載入DLL");
                } else if (read_user_data_flag == 0x7302) {
                    UIUtility.showError(parent_frame, "沒有支援的函式");
                } else if (read_user_data_flag == 0x7303) {
                    UIUtility.showError(parent_frame, "讀取不到卡片");
                } else if (read_user_data_flag == 0x7413) {
                    UIUtility.showError(parent_frame, "動態區索引格式錯誤");
                } else if (read_user_data_flag == 0x7101) {
                    UIUtility.showError(parent_frame, "找不到讀卡機錯誤");
                } else if (read_user_data_flag == 0x7411) {
                    UIUtility.showError(parent_frame, "應用服務代碼存在");
                } else if (read_user_data_flag == 0x7412) {
                    UIUtility.showError(parent_frame, "應用服務代碼不存在");
                }
            }
        } else {
            signer.validateSign = true;
            return signer;
        }

        // Reached after any non-zero readUserData flag.
        return signer;
    }


    /**
     * 解析issuser
     * @param type 正附卡type
     * @param str 解析字串
     * @param item 解析項目(O,C,OU)
     */
    private String analysisIssuer(String type, String str, String item) {

        // Returns the value of item C, O or OU from an issuer string, or "" if it is absent.
        // "primary" strings are '/'-separated and "hold" strings ','-separated, and the last
        // matching element wins.
        String result = "";

        // Parsing happens only in lib mode. With useCGCDll true every call returns "", so both
        // sides of each comparison in validateIssuerWithSecCard are empty and equal.
        if(!isUseCGCDll()){

            // "C=XX/O=Org/OU=Unit" with item "O" gives "Org". "CN=" and "OU=" elements do not
            // contain "C=" or "O=", so they never match the wrong key.
            if ("primary".equals(type)) {
                String str_all_p[] = str.split("/");
                int str_all_len_p = str_all_p.length;
                for (int i = 0; i < str_all_len_p; i++) {
                    if ("C".equals(item) && str_all_p[i].indexOf("C=") != -1) {
                        result = str_all_p[i].replaceAll("C=", "");
                    } else if ("O".equals(item) && str_all_p[i].indexOf("O=") != -1) {
                        result = str_all_p[i].replaceAll("O=", "");
                    } else if ("OU".equals(item) && str_all_p[i].indexOf("OU=") != -1) {
                        result = str_all_p[i].replaceAll("OU=", "");
                    }
                }
            } else if ("hold".equals(type)) {
                // Only the key token is removed, so any text around it in a ','-separated element,
                // such as a leading space, stays in the result.
                String str_all_h[] = str.split(",");
                int str_all_len_h = str_all_h.length;
                for (int i = 0; i < str_all_len_h; i++) {
                    if ("C".equals(item) && str_all_h[i].indexOf("C=") != -1) {
                        result = str_all_h[i].replaceAll("C=", "");
                    } else if ("O".equals(item) && str_all_h[i].indexOf("O=") != -1) {
                        result = str_all_h[i].replaceAll("O=", "");
                    } else if ("OU".equals(item) && str_all_h[i].indexOf("OU=") != -1) {
                        result = str_all_h[i].replaceAll("OU=", "");
                    }
                }
            }

        }

        return result;
    }

    /**
     * 比較 附卡&授權證 issurer
     * @param card_issuer 附卡發卡單位
     * @param hold_issuer 授權證發卡單位
     */
    private boolean validateIssuerWithSecCard(JComponent parent_frame, String card_issuer, String hold_issuer) {

        // Compares C, O and OU separately between the card issuer ('/'-separated) and the
        // attribute-certificate issuer (','-separated). All three must be equal strings, and an
        // item missing on both sides counts as equal because both parse to "". Any mismatch shows
        // a single dialog.
        boolean result = false;
        boolean valid_c = false;
        boolean valid_o = false;
        boolean vaild_ou = false;
        String issureC = "";
        String issureO = "";
        String issureOU = "";
        String holdC = "";
        String holdO = "";
        String holdOU = "";

        // Each item is parsed twice, once per side, because the two issuer strings use different
        // separators.
        issureC = analysisIssuer("primary", card_issuer, "C");
        holdC = analysisIssuer("hold", hold_issuer, "C");

        issureO = analysisIssuer("primary", card_issuer, "O");
        holdO = analysisIssuer("hold", hold_issuer, "O");

        issureOU = analysisIssuer("primary", card_issuer, "OU");
        holdOU = analysisIssuer("hold", hold_issuer, "OU");

        if (issureC.equals(holdC)) {
            valid_c = true;
        }

        if (issureO.equals(holdO)) {
            valid_o = true;
        }

        if (issureOU.equals(holdOU)) {
            vaild_ou = true;
        }

        // All three parts must match; a single differing part fails the whole check.
        if (valid_c && valid_o && vaild_ou) {
            result = true;
        } else {
            UIUtility.showError(parent_frame, "附卡發卡單位(Iuuser)與授權證發卡單位(Issure)不符合。");
        }

        return result;
    }

    /**
     * 比較 附卡&授權證 Sn
     * @param card_sn 附卡憑證序號
     * @param hold_sn 授權證憑證序號
     */
    private boolean validateSnWithSecCard(JComponent parent_frame, String card_sn, String hold_sn) {

        // Compares the card serial with the holder serial, ignoring case, so the lowercase output
        // of getAresHexString can equal an uppercase card serial. A null hold_sn or card_sn throws
        // NullPointerException.
        boolean result = false;

        // The length decides whether the holder serial is shortened before the comparison.
        int hold_sn_len = hold_sn.length();
        String processSn = "";

        //授權證序號超過32碼時只取前32碼
        if (hold_sn_len > 32) {
            // Holder serials longer than 32 characters are passed through UIUtility.getLimitString
            // with a limit of 32 before the comparison.
            processSn = UIUtility.getLimitString(hold_sn, 32);
        } else {
            processSn = hold_sn;
        }

        // Only an exact match apart from letter case passes; a missing or extra leading "00" pair
        // makes the serials differ.
        if (card_sn.equalsIgnoreCase(processSn)) {
            result = true;
        } else {
            UIUtility.showError(parent_frame, "附卡憑證序號 與 授權證憑證序號 不符合。");
        }

        return result;
    }

    /**
     * 比較 附卡&授權證 日期
     * @param end_date 授權證到期日
     */
    private boolean validateDateWithSecCard(JComponent parent_frame, Date end_date) {

        // Formats the attribute certificate's end Date and reuses validateCardDate with "auth", so
        // expiry shows the authorization wording.
        boolean result = false;
        String date_e = "";
        boolean chk_date = false;

        // yyyyMMddHHmmss gives the 14-digit layout validateCardDate reads, in the default time
        // zone. A null end_date makes format throw NullPointerException, which the secondary-card
        // methods do not catch, so readCardInfo wraps it as S050Exception.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        date_e = bartDateFormat.format(end_date);
        System.out.println("date_e:" + date_e);
        // Only the end date is checked; the start date read from the attribute certificate is
        // stored but never compared.
        chk_date = validateCardDate(parent_frame, date_e, "auth");

        if (chk_date) {
            result = true;
        }

        return result;
    }

    /**
     * 轉換成 ares hex string
     * @param bytes 要轉換的字串(byte)
     */
    private String getAresHexString(byte[] bytes) {
        // Always pads, so each byte becomes exactly two lowercase hex characters; {0x0A, -1} gives
        // "0aff".
        return getAresHexString(bytes, true);
    }

    /**
     * 轉換成 ares hex string 帶0的問題
     * @param bytes 要轉換的字串(byte)
     * @param require2Bytes 是否要帶0
     */
    private String getAresHexString(byte[] bytes, boolean require2Bytes) {
        // An empty array gives "".
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            byte aByte = bytes[i];
            // Integer.toHexString sign-extends negative bytes: byte -1 gives "ffffffff", and the
            // cut below keeps "ff".
            String str = Integer.toHexString(aByte);
            if (str.length() >= 2) {
                // Keeps the last two characters, which are the byte's own two hex digits for
                // negative values.
                str = str.substring(str.length() - 2, str.length());
            }
            if (require2Bytes) {
                // Pads a single digit with a leading zero: byte 5 gives "5" and becomes "05", and
                // byte 0 becomes "00". With require2Bytes false, "5" stays one character.
                while (str.length() < 2) {
                    str = "0" + str;
                }
            }
            sbuf.append(str);
        }
        return sbuf.toString();
    }


    public static void main(String[] args) throws S050Exception {
    }


    /**
     * @return the useCGCDll
     */
    public static boolean isUseCGCDll() {
        // Read by chkCardStatus, signByCard and the parsing helpers to choose a library or a
        // string format.
        return useCGCDll;
    }


    /**
     * @param useCGCDll the useCGCDll to set
     */
    public static void setUseCGCDll(boolean useCGCDll) {
        // A static write, so the new value applies to every PKCS11Box instance, not just the
        // caller.
        PKCS11Box.useCGCDll = useCGCDll;
    }

    /**
     * The same driver name that chkCardStatus and readCardInfo pass as a literal to
     * GPKI_SetPKCS11Driver for the TWCA retry.
     */
    public static final String sPKCS11Driver = "TWCAPKCS11v1"; // TWCA PKCS11 driver

}
