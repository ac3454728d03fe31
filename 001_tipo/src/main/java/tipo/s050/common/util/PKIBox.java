/*
 * Reads the signing certificate from a smart-card token, checks it and summarizes it into a
 * Signer, signs a file digest with the card key, and envelopes data for a server certificate kept
 * in a JKS keystore. Each card operation goes through getToken, which swaps the shared static
 * token library manager, then loginToken with the PIN, then closeToken once the certificate or
 * signature is in hand. Distinguished names are reduced by formatDNString using attribute lists
 * read from ConstantLoader. validateUserCert accepts a certificate only inside its validity period
 * and only when its formatted issuer contains one of six allowed authority names.
 */
package tipo.s050.common.util;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.AresCertificateFactory;
import com.norvolix.pki.cert.GCA50Certificate;
import com.norvolix.pki.pkcs7.EnvelopedData;
import com.norvolix.pki.pkcs7.SignedData2;
import com.norvolix.pki.token.AresToken;
import com.norvolix.pki.token.AresTokenException;
import com.norvolix.pki.token.AresTokenManager;
import com.norvolix.pki.token.GCAToken;
import com.norvolix.pki.token.TokenCertificate;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.util.Base64;
import org.apache.commons.util.StringUtil;
import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.Signer;

/**
 * 功能：憑證處理物件<br>
 */
public class PKIBox {

    /**
     * The issuer constants are matched as substrings of the formatted issuer text, both in
     * validateIssuer and when readIcCardInfo picks the certificate kind name.
     */
    public static final String ISSUER_OF_MOICA = "內政部憑證管理中心";

    public static final String ISSUER_OF_GCA = "政府憑證管理中心";

    public static final String ISSUER_OF_COM = "工商憑證管理中心";

    //組織及團體憑證
    public static final String ISSUER_OF_XCA = "組織及團體憑證管理中心";

    //智慧局
    public static final String ISSUER_OF_TIPO = "智慧財產局";

    /**
     * Runs one card read with the given PIN argument and discards the returned Signer.
     */
    public static void main(String[] args) throws S050Exception {
        PKIBox p = new PKIBox();
        p.readIcCardInfo("<pin-code>");
    }

    /**
     * Set by getToken to record which of its two attempts produced the token; -1 until a token has
     * been obtained.
     */
    private byte certType = -1;
    private static final byte CERT_TYPE_GP = 0;
    private static final byte CERT_TYPE_TP = 1;

    /**
     * Selectors passed to formatDNString to choose which configured attribute list filters the DN.
     */
    private static final byte DN_TYPE_ISSUER = 0;
    private static final byte DN_TYPE_SUBJECT = 1;

    private Logger _logger = Logger.getLogger(PKIBox.class);

    /**
     * Probes for a card: tries getToken once, and on failure frees the shared library and tries
     * exactly once more, letting a second S050Exception propagate. Any token obtained is closed in
     * finally.
     */
    public void checkCard() throws S050Exception {
        AresToken token = null;
        _logger.info("PKIBox_Msg:準備取得Token");
        try {
            token = getToken();
        } catch (Exception e) {
            closeToken(token);
            // Freeing the shared manager gives the retry a fresh library load.
            if (manager != null) {
                manager.freeLibrary();
            }
            _logger.info("PKIBox_Msg:取得Token失敗,再次取得新Token");
            token = getToken();
        } finally {
            closeToken(token);
        }
    }

    /**
     * 功能：將傳入的PIN CODE參數登入就取得的Token<br>
     * 取得簽章憑證，並將憑證的SubjectDN、IssuerDN分別放入Name與Issuer Unit<br>
     * 然後將取得的憑證資料放回Signer物件的屬性裡，並回傳之。<br>
     * <br>
     * @param pinCode IC卡密碼
     * @return 回傳IC卡憑證資料
     * @throws S050Exception
     */
    public Signer readIcCardInfo(String pinCode) throws S050Exception {

        // The token is opened and logged in outside the try block, so token and PIN failures keep
        // their own messages; loginToken closes the token itself when login fails.
        AresToken token = getToken();
        Thread.yield();
        loginToken(token, pinCode);
        Thread.yield();

        AresCertificate cert = null;

        try {
            // Picks the first certificate whose key usage bit 0, which X.509 defines as
            // digitalSignature, is set. If none matches, cert stays null and the debug call below
            // throws, so the method ends with ReadFail.
            TokenCertificate[] certs = token.getCertificates();
            for (int i = 0; i < certs.length; i++) {
                //判斷是否為簽章憑證
                AresCertificate tmpCert = token.exportCertificate(certs[i]);
                System.out.println("tmpCert[" + i + "] = " + tmpCert);
                boolean keyUsages[] = tmpCert.getKeyUsage();
                if (keyUsages != null && keyUsages.length >= 1 && keyUsages[0]) {
                    cert = tmpCert;
                    break;
                }
            }
            _logger.debug("cert:" + cert.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new S050Exception("S050.Error.PKI.Cert.ReadFail", e);
        } finally {
            // The token is closed before validation and parsing; everything below works only on
            // the exported certificate object.
            closeToken(token);
        }

        // Throws NotValidity or WrongIssuer before any Signer is built, so an expired certificate
        // or one from another issuer never yields card info.
        validateUserCert(cert);

        // Any failure while building the Signer, including the GCA50Certificate cast used for the
        // type code, is reported as ParseFail.
        try {
            Signer signer = new Signer();

            String subjectDN = cert.getSubjectDN();
            // Name and issue unit are the DN values kept by the configured subject and issuer
            // rules, joined in reverse order by formatDNString.
            signer.name = getSubject(subjectDN);

            String issuerDN = cert.getIssuerDN();
            signer.certId = cert.getCertificateID();
            System.out.println("issuerDN = " + issuerDN);
            signer.issueUnit = getIssuer(issuerDN);
            System.out.println("issueUnit = " + signer.issueUnit);

            //取得憑證種類代號
            signer.certType = ((GCA50Certificate) cert).getCertificateType();

            //=============================================================================
            //取得憑證種類名稱
            //=============================================================================
            signer.certTypeName = "";
            // The first issuer name matched in this order decides the kind name; an issuer
            // matching none leaves it empty.
            if (signer.issueUnit.indexOf(ISSUER_OF_MOICA) >= 0) {       //內政部憑證              ==>自然人憑證
                signer.certTypeName = "自然人憑證";
            } else if (signer.issueUnit.indexOf(ISSUER_OF_COM) >= 0) {
                signer.certTypeName = "公司、分公司、商號憑證";
            } else if (signer.issueUnit.indexOf(ISSUER_OF_GCA) >= 0) {
                signer.certTypeName = "政府機關、單位憑證";
            } else if (signer.issueUnit.indexOf(ISSUER_OF_XCA) >= 0) {
                signer.certTypeName = "組織及團體憑證";
            } else if (signer.issueUnit.indexOf(ISSUER_OF_TIPO) >= 0) {
                signer.certTypeName = "智慧局憑證";
            } else if (signer.issueUnit.indexOf("政府測試憑證管理中心") >= 0) {
                signer.certTypeName = "政府測試憑證";
            }

            // Both validity bounds are rendered as dates only, in yyyy-MM-dd, using the JVM
            // default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            signer.issueDate = dateFormat.format(cert.getNotBefore());
            signer.validDate = dateFormat.format(cert.getNotAfter());
            System.out.println("cert.getIssuerDER() = " + new String(cert.getIssuerDER()));
            // Issuer DER and serial number bytes become two hex digits each, e.g. bytes 0x05 and
            // 0x9A give 059a.
            signer.issuerDER = getAresHexString(cert.getIssuerDER());
            signer.serialNumber = getAresHexString(cert.getSerialNumber().toByteArray());

            System.out.println(signer);
            return signer;
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Cert.ParseFail", e);
        }
    }

    /**
     * 功能: 將指定的檔案進行取摘要後，使用IC卡簽章<br>
     * @param pinCode IC卡PIN碼
     * @param filePath 指定檔案路徑
     * @return String p7格式字串
     * @throws S050Exception
     */
    public String signByIcCard(String pinCode, String filePath)
            throws S050Exception {

        // Token, login and certificate selection mirror readIcCardInfo, except that the token must
        // stay open until the card has produced the signature.
        GCAToken token = getToken();
        loginToken(token, pinCode);
        AresCertificate cert = null;

        try {

            // Same signing-certificate selection as readIcCardInfo. If it fails here, the token is
            // closed before the exception is thrown.
            TokenCertificate[] certs = token.getCertificates();
            for (int i = 0; i < certs.length; i++) {
                //判斷是否為簽章憑證
                AresCertificate tmpCert = token.exportCertificate(certs[i]);
                System.out.println("tmpCert[" + i + "] = " + tmpCert);
                boolean keyUsages[] = tmpCert.getKeyUsage();
                if (keyUsages != null && keyUsages.length >= 1 && keyUsages[0]) {
                    cert = tmpCert;
                    break;
                }
            }
            System.out.println(cert.toString());
        } catch (Exception e) {
            e.printStackTrace();
            closeToken(token);
            throw new S050Exception("S050.Error.PKI.Cert.ReadFail", e);
        }

        try {

            // The whole file is read into memory and reduced to a digest by ZipBox; the card then
            // signs the bytes of the digest's hex text, not the raw digest bytes.
            byte[] signData = FileBox.getFileBytes(filePath);
            signData = new ZipBox().digest(signData);

            List lstMD5 = new ArrayList();
            for (int i = 0; i < signData.length; i++) {
                lstMD5.add(new Byte(signData[i]));
            }

            String hexString = StringUtil.toHexString(signData);

            _logger.debug("hexString = " + hexString);
            System.out.println("hexString = " + hexString);

            signData = hexString.getBytes();
            // The same hex bytes that the card signed are set as the SignedData content, so the p7
            // carries both the signed text and its signature.
            byte[] signBytes = token.signByGCACertificate(signData);
            closeToken(token);
            SignedData2 sd = new SignedData2();
            sd.addSigner(signBytes, cert);
            sd.setContent(signData);
            byte[] p7SignedData = sd.encode();

            System.out.println("result = " + Base64.encodeBytes(p7SignedData));
            // The caller receives the encoded SignedData as Base64 text.
            return Base64.encodeBytes(p7SignedData);

        } catch (Exception e) {
            e.printStackTrace();
            throw new S050Exception("S050.Error.PKI.Signature.Fail", e);
        } finally {
            closeToken(token);
        }
    }

    /**
     * 採用P library encode方式
     */
    public byte[] encodeP7(byte[] dataBytes) throws S050Exception {
        // Envelopes the data for the single server certificate loaded from the configured keystore
        // path, so only the holder of that certificate's private key can open it.
        AresCertificate cert = getKeystore();
        byte[] encodedBytes = null;
        try {
            EnvelopedData ed = new EnvelopedData();
            encodedBytes = ed.encode(dataBytes, new AresCertificate[] { cert });
        } catch (AresPKIException e) {
            throw new S050Exception("S050.Error.PKI.EncodeP7.Fail", e);
        }
        return encodedBytes;
    }

    /**
     * 採用P library encode方式
     */
    public byte[] encodeP7(byte[] dataBytes, String keystore) throws S050Exception {
        // Same as encodeP7(byte[]) but reads the keystore from the path the caller supplies.
        AresCertificate cert = getKeystore(keystore);
        byte[] encodedBytes = null;
        try {
            EnvelopedData ed = new EnvelopedData();
            encodedBytes = ed.encode(dataBytes, new AresCertificate[] { cert });
        } catch (AresPKIException e) {
            throw new S050Exception("S050.Error.PKI.EncodeP7.Fail", e);
        }
        return encodedBytes;
    }

    /**
     * Loads a JKS keystore, reads the certificate under alias ipo and converts it through its DER
     * encoding into an AresCertificate. A missing alias or a non-X.509 entry raises a bare
     * Exception so that it is reported as ServerCert.Fail like any load error.
     */
    private AresCertificate getKeystore(String path) throws S050Exception {
        X509Certificate x509Cert = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            FileInputStream in = new FileInputStream(path);
            try {
                keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                // The stream is closed even when loading fails.
                in.close();
            }
            Certificate certificate = keyStore.getCertificate("ipo");
            if (certificate instanceof X509Certificate) {
                x509Cert = (X509Certificate) certificate;
            } else
                throw new Exception();
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Parse.ServerCert.Fail", e);
        }

        AresCertificate cert = null;
        try {
            // Re-parsing the DER bytes turns the JDK certificate into the library certificate type
            // that EnvelopedData takes.
            AresCertificateFactory cf = AresCertificateFactory.getInstance();
            cert = cf.generateCertificate(x509Cert.getEncoded());
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Parse.ServerCert.Fail", e);
        }
        return cert;
    }

    public AresCertificate getKeystore() throws S050Exception {
        // A relative configured path is resolved against the working directory.
        String serverCertPath = new File(
                ConstantLoader
                        .getProperty("tipo.s050.constant.server.certificate.path")).getAbsolutePath();
        return getKeystore(serverCertPath);
    }

    /**
     * Each call reloads the keystore from disk; nothing is cached between calls.
     */
    public Date getServerCertNotAfter() throws S050Exception {
        AresCertificate cert = null;
        try {
            cert = getKeystore();
            return cert.getNotAfter();
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Parse.ServerCert.Fail", e);
        }
    }

    /**
     * Same reload as getServerCertNotAfter, returning the start of the validity period instead.
     */
    public Date getServerCertNotBefore() throws S050Exception {
        AresCertificate cert = null;
        try {
            cert = getKeystore();
            return cert.getNotBefore();
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Parse.ServerCert.Fail", e);
        }
    }

    /**
     * Static, so every PKIBox instance shares one loaded token library, and getToken frees the
     * previous one before loading another.
     */
    private static AresTokenManager manager = null;

    /**
     * 功能：建立GCAToken物件<br>
     * 該物件用來存取智慧卡<br>
     * 先以HiCOS方式取得Token，若無簽章憑證或失敗，再改用另一種方式取得Token<br>
     */
    private GCAToken getToken() throws S050Exception {

        // Two attempts run in order: manager instance 4 with the first slot, accepted only if the
        // token holds a signing certificate (certType TP), then manager instance 0 with the first
        // slot, accepted without that check (certType GP). ReadTokenFail is thrown only when both
        // fail.
        GCAToken token = null;

        if (manager != null) {
            manager.freeLibrary();
        }

        try {
            _logger.info("get TP token...");
            manager = AresTokenManager.getInstance(4);

            long[] slots = null;
            try {
                // A getSlots failure is only printed; slots stays null and the next line throws,
                // which sends control to the second attempt.
                slots = manager.getSlots();
            } catch (Exception e) {
                System.out.println("Error ---:" + e);
            }

            token = (GCAToken) manager.getToken(slots[0]);
            TokenCertificate c = token.getGCACertificateForSign();

            if (c != null) {
                certType = CERT_TYPE_TP;
                return token;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            _logger.info("get GCA_HiCOS fail..." + ex.getMessage());
            if (manager != null) {
                manager.freeLibrary();
            }
        }

        try {
            _logger.info("get GP token...");
            // Clearing token here means a first-attempt token that lacked a signing certificate is
            // never returned.
            token = null;
            if (manager != null) {
                manager.freeLibrary();
            }
            manager = AresTokenManager.getInstance(0);

            long[] slots = manager.getSlots();

            token = (GCAToken) manager.getToken(slots[0]);

            certType = CERT_TYPE_GP;

            return token;
        } catch (Exception ex) {
            _logger.info("get GCA fail..." + ex.getMessage());
        }
        if (manager != null) {
            manager.freeLibrary();
        }
        // Reached only after the second attempt threw before assigning token, so token is null
        // here and the method ends in ReadTokenFail.
        if (token == null) {
            throw new S050Exception("S050.Error.PKI.Read.Token.Fail");
        }
        return token;
    }

    /**
     * 功能：登入Token<br>
     */
    private void loginToken(AresToken token, String pinCode)
            throws S050Exception {
        try {
            // The PIN becomes bytes in the platform default charset; a null pinCode throws
            // NullPointerException, which this catch does not handle.
            token.login(pinCode.getBytes());
        } catch (AresTokenException e) {
            // The token is closed before the error is mapped, so callers get a closed token on
            // this path; code 160 is reported as a wrong PIN, 164 as a locked PIN, and any other
            // code as ReadFail.
            closeToken(token);
            long errorCode = e.getErrorCode();
            if (errorCode == 160L) {
                throw new S050Exception("S050.Error.PKI.WrongPinCode", e);
            } else if (errorCode == 164L) {
                throw new S050Exception("S050.Error.PKI.PinLocked", e);
            }

            throw new S050Exception("S050.Error.PKI.Cert.ReadFail", e);
        }
    }

    /**
     * 功能：將Token資源釋放<br>
     * <br>
     */
    private void closeToken(AresToken token) {
        // Close errors are swallowed so that cleanup in catch and finally blocks never replaces
        // the exception already being thrown.
        try {
            if (token != null) {
                token.close();
            }
        } catch (AresTokenException e) {
            ;
        }
    }

    /**
     * 將byte[]轉換為Hex String，每個byte取2個字，不足2個字的補左0
     */
    private String getAresHexString(byte[] bytes) {
        return getAresHexString(bytes, true);
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept: byte
     * -102 gives ffffff9a, trimmed to 9a. With flag set, values below 16 are left-padded, so 5
     * becomes 05; with flag false it stays 5.
     */
    private String getAresHexString(byte[] bytes, boolean flag) {
        StringBuffer sbuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            byte aByte = bytes[i];
            String hex = Integer.toHexString(aByte);
            if (hex.length() >= 2) {
                hex = hex.substring(hex.length() - 2, hex.length());
            }
            if (flag) {
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
            }
            sbuf.append(hex);
        }

        return sbuf.toString();
    }

    /**
     * 功能：確定此憑證仍在有效期內，且為允許的憑證單位所發出<br>
     * @param source AresCertificate
     * @throws S050Exception
     */
    public void validateUserCert(AresCertificate source) throws S050Exception {

        String issueDN = null;

        try {
            // checkValidity compares against the current time; a failure there or in getIssuerDN
            // is reported as NotValidity.
            source.checkValidity();

            issueDN = source.getIssuerDN();
            _logger.debug("issueDN:" + issueDN);
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Cert.NotValidity", e);
        }

        // The issuer is reduced with the same configured rules as getIssuer, so validation sees
        // the same text that readIcCardInfo stores as the issue unit.
        String issuer = formatDNString(issueDN, DN_TYPE_ISSUER);

        if (!validateIssuer(issuer)) {
            throw new S050Exception("S050.Error.PKI.Cert.WrongIssuer");
        }
    }

    /**
     * 功能：只有以下憑證管理中心所發給憑證才允許<br>
     * 判斷Issuer值允許以下6種狀況<br>
     * 1."內政部憑證管理中心"<br>
     * 2."工商憑證管理中心"<br>
     * 3."政府憑證管理中心"<br>
     * 4."組織及團體憑證管理中心"<br>
     * 5."智慧財產局"<br>
     * 6."政府測試憑證管理中心"<br>
     * @param issuer 格式化後的Issuer字串
     * @return 是否為允許的單位發出之憑證<br>
     * @throws S050Exception
     */
    private boolean validateIssuer(String issuer) throws S050Exception {

        // Substring containment, so any formatted issuer that contains one of these names passes,
        // and an empty string fails.
        if ((issuer.indexOf(ISSUER_OF_MOICA) < 0)
                && (issuer.indexOf(ISSUER_OF_COM) < 0)
                && (issuer.indexOf(ISSUER_OF_GCA) < 0)
                && (issuer.indexOf(ISSUER_OF_XCA) < 0)
                && (issuer.indexOf(ISSUER_OF_TIPO) < 0)
                && (issuer.indexOf("政府測試憑證管理中心") < 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 功能：將Subject字串依照規則格式化<br>
     * @param subjectDN
     * @return 格式化後的字串
     */
    private String getSubject(String subjectDN) {
        return formatDNString(subjectDN, DN_TYPE_SUBJECT);
    }

    /**
     * 功能：將IssuerUnit字串依照規則格式化<br>
     * @param issuerDN
     * @return 格式化後的字串
     */
    private String getIssuer(String issuerDN) {
        return formatDNString(issuerDN, DN_TYPE_ISSUER);
    }

    /**
     * 功能：將給定的Subject與Issuer的字串依照規則格式化
     * @param dn 憑證原始字串
     * @param type DN_TYPE_SUBJECT或是DN_TYPE_ISSUER
     * @return 格式化後的字串；失敗時回傳原始字串
     */
    private String formatDNString(String dn, int type) {

        StringTokenizer token = null;

        try {

            token = new StringTokenizer(dn, ",");
            Vector data = new Vector();

            String rules = "";
            List list = null;
            // Example, assuming the configured issuer list holds OU and O: the DN C=TW, O=Gov,
            // OU=Center keeps GOV and then CENTER, and the reverse loop joins them as CENTERGOV.
            // Values are upper-cased along with the attribute types.
            switch (type) {
            case DN_TYPE_ISSUER:
                rules = ConstantLoader.getProperty("tipo.s050.constant.PKI.Read.IssuerRule");
                list = StringUtil.parseString(rules, ",", StringUtil.UPPER_CASE_TYPE);
                while (token.hasMoreTokens()) {
                    String tmp = token.nextToken().trim();
                    tmp = tmp.toUpperCase();
                    // A component without '=' gives index -1, substring throws, and the catch
                    // returns the DN unchanged.
                    int index = tmp.indexOf("=");
                    String ou = tmp.substring(0, index);
                    if (list.contains(ou)) {
                        data.add(tmp.substring(index + 1));
                    }
                }
                break;
            case DN_TYPE_SUBJECT:
                rules = ConstantLoader.getProperty("tipo.s050.constant.PKI.Read.SubjectRule");
                list = StringUtil.parseString(rules, ",", StringUtil.UPPER_CASE_TYPE);
                while (token.hasMoreTokens()) {
                    String tmp = token.nextToken().trim();
                    tmp = tmp.toUpperCase();
                    int index = tmp.indexOf("=");
                    String ou = tmp.substring(0, index);
                    if (list.contains(ou)) {
                        data.add(tmp.substring(index + 1));
                    }
                }
                break;
            }
            StringBuffer buffer = new StringBuffer();
            // Values are joined in reverse DN order with no separator; if no component matches, or
            // type is neither selector, the result is an empty string.
            for (int i = data.size() - 1; i >= 0; i--) {
                buffer.append(data.elementAt(i));
            }
            return buffer.toString();
        } catch (Exception ex) {
            // Any failure is logged and falls back to the raw DN, so a null dn returns null.
            _logger.error(ex.getMessage(), ex);
            return dn;
        }
    }

}
