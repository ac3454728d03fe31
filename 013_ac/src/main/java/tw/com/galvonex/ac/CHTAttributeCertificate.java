/*
 * Wraps one attribute certificate and the X.509 certificate carried beside it in a PKCS#7
 * SignedData structure. They are loaded either by a parsing constructor or, after the no-argument
 * constructor, by decoderP7b from a password-sealed Base64 string. Both load paths fill the ac and
 * issuer fields, which the certificate getters and verify methods read, so one of them must
 * succeed first. The getters pull holder, issuer, validity and attribute values out of the
 * attribute certificate. verify cross-checks them against a primary and a secondary X.509
 * certificate, then checks the signature with the primary's key. chknonIccardAuthCertStatus asks a
 * status service over HTTP about a serial number; failures return false and leave a message for
 * getErrorMsg.
 */
package tw.com.galvonex.ac;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.AttributeCertificate;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.V2Form;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.util.Base64;

import tw.com.norvato.CertUtil;

public class CHTAttributeCertificate {

    /**
     * Parsed attribute certificate; null until a parsing constructor or a successful decoderP7b
     * sets it, and every getter dereferences it without a check.
     */
    private AttributeCertificate ac;
    /**
     * Certificate taken from the first slot of the SignedData certificate set; verify turns it
     * back into the primary X509Certificate and throws CertificateException while it is null.
     */
    private X509CertificateStructure issuer;
    /**
     * Last failure message set by decoderP7b, verify and chknonIccardAuthCertStatus; successful
     * calls do not clear it, so it may still hold text from an earlier call.
     */
    private String ErrorMsg = null;

    /**
     * Reads one DER object as ContentInfo and takes element 3 of its SignedData sequence, expected
     * to be the tagged certificate set. Its first entry becomes issuer and its second the
     * attribute certificate, so the casts fail with ClassCastException if the layout differs.
     */
    public CHTAttributeCertificate(InputStream is) throws IOException {
        ASN1InputStream asis = new ASN1InputStream(is);
        ContentInfo ci = ContentInfo.getInstance(asis.readObject());
        ASN1Sequence seq = (ASN1Sequence) ci.getContent();
        DERTaggedObject to = (DERTaggedObject) seq.getObjectAt(3);
        seq = (ASN1Sequence) to.getObject();
        issuer = X509CertificateStructure.getInstance(seq.getObjectAt(0));
        ac = AttributeCertificate.getInstance(seq.getObjectAt(1));
    }

    /**
     * Converts a hex string to exactly hex.length()/2 bytes. An empty or non-hex string makes the
     * BigInteger constructor throw NumberFormatException, and an odd length returns null.
     */
    static byte[] stringToBinary(String hex) {
        BigInteger bi = new BigInteger(hex, 16);
        if (hex.length() % 2 != 0) {
            return null;
        }
        int length = hex.length() / 2;
        byte b2[] = bi.toByteArray();
        // toByteArray adds a sign byte when the top bit is set: "ff" gives [0x00,0xFF], two bytes
        // for an expected one, so the branch below keeps only the last byte, [0xFF].
        if (b2.length == length) {
            return b2;
        }
        if (b2.length > length) {
            byte[] b3 = new byte[length];
            System.arraycopy(b2, b2.length - length, b3, 0, length);
            return b3;
        }
        // left-pad with zero bytes up to the expected length
        b2 = new byte[length];
        // Example: "0001" parses to 1, toByteArray gives [0x01], and copying it to the end of a
        // two-byte array yields [0x00,0x01].
        byte b3[] = bi.toByteArray();
        System.arraycopy(b3, 0, b2, b2.length - b3.length, b3.length);
        return b2;
    }

    /**
     * The hex text must have even length; otherwise stringToBinary returns null and the
     * ByteArrayInputStream constructor throws NullPointerException.
     */
    public CHTAttributeCertificate(String hexP7b) throws IOException {
        this(new ByteArrayInputStream(CHTAttributeCertificate.stringToBinary(hexP7b)));
    }

    /**
     * Leaves ac and issuer null, so decoderP7b must return true before any getter or verify call.
     */
    public CHTAttributeCertificate(){
        InputStream is1 = null;
        try {
            CertUtil.generateCert(is1);
        } catch (CertificateException ex) {
        }
    }

    /**
     * Same parsing as the InputStream constructor, over raw DER bytes.
     */
    public CHTAttributeCertificate(byte[] ICcardGetACCert) throws IOException {
        this( new ByteArrayInputStream( ICcardGetACCert ));
    }

    /**
     * The stream must hold a serialized SealedObject whose decrypted content is a Base64 string of
     * the same SignedData layout the InputStream constructor parses. On success it fills issuer
     * and ac and returns true. The caught checked exceptions set ErrorMsg and return false;
     * unchecked ones, such as a failed cast or bad Base64, propagate.
     */
    public boolean decoderP7b( InputStream encP7b, String pw ){
    	
        String pwtotal=null;
        /////////密碼強化使用/////////
        //加鹽值
        String SaltValue ="CHANGE_ME_SALT_PLACEHOLDER_32_CH";
        pwtotal = pw+SaltValue;
        String P7bStr = null;
        //BASE64解碼
        Base64.Decoder bd = Base64.getMimeDecoder();
        //加密演算法
        try {
            // DESedeKeySpec uses the first 24 bytes of the salted password, encoded with the
            // platform default charset, and throws InvalidKeyException if there are fewer.
            DESedeKeySpec desKeySpec  = new DESedeKeySpec(pwtotal.getBytes());
            SecretKeyFactory  keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey desKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, desKey);
            // resolveClass admits only SealedObject and byte arrays in the outer stream; any other
            // class raises InvalidClassException, which lands in the IOException handler.
            ObjectInputStream dis = new ObjectInputStream(encP7b) {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!SealedObject.class.getName().equals(name) && !"[B".equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in sealed data");
                    }
                    return super.resolveClass(desc);
                }
            };
            SealedObject so = (SealedObject) dis.readObject();
            // getObject decrypts with the DESede cipher and deserializes the plaintext; a wrong
            // key usually surfaces as BadPaddingException.
            P7bStr = (String) so.getObject(cipher); //解密
            // The MIME decoder tolerates line breaks in the Base64 text before the DER bytes are
            // parsed.
            ASN1InputStream asis2 = new ASN1InputStream(new ByteArrayInputStream( bd.decode(P7bStr)));
            ContentInfo ci = ContentInfo.getInstance(asis2.readObject());
            ASN1Sequence seq = (ASN1Sequence) ci.getContent();
            DERTaggedObject to = (DERTaggedObject) seq.getObjectAt(3);
            seq = (ASN1Sequence) to.getObject();
            issuer = X509CertificateStructure.getInstance(seq.getObjectAt(0));
            ac = AttributeCertificate.getInstance(seq.getObjectAt(1));

            return true;

        } catch (InvalidKeyException ex) {
            ErrorMsg = "密碼轉換格式錯誤(" + ex.getMessage() + ")";

        } catch (NoSuchAlgorithmException ex) {
            ErrorMsg = "不存在此種演算法(" + ex.getMessage() + ")";

        } catch (InvalidKeySpecException ex) {
            ErrorMsg = "解密密碼格式錯誤(" + ex.getMessage() + ")";
           
        } catch (NoSuchPaddingException ex) {
            ErrorMsg = "解密參數設定錯誤(" + ex.getMessage() + ")";

        } catch (IOException ex) {
            ErrorMsg = "無法取得待解密資料(" + ex.getMessage() + ")";
            
        } catch (ClassNotFoundException ex) {
            ErrorMsg = "取得待解密資料錯誤(" + ex.getMessage() + ")";
            
        } catch (BadPaddingException ex) {
            ErrorMsg = "解密資料錯誤(" + ex.getMessage() + ")";
            
        } catch (IllegalBlockSizeException ex) {
            ErrorMsg = "解密資料格式錯誤(" + ex.getMessage() + ")";
            
        }

        return false;
    }
    
    /**
     * Formats the first GeneralName of the holder's baseCertificateID issuer as a reversed RFC
     * 2253 string; a holder without baseCertificateID throws NullPointerException.
     */
    public String getHolderIssuer(){
        GeneralName[] name = ac.getAcinfo().getHolder().getBaseCertificateID().getIssuer().getNames();
        X509Name dn = X509Name.getInstance(name[0].getName());
        return dn.toString(true,X509Name.RFC2253Symbols);
    }

    /**
     * getPositiveValue reads the serial as non-negative, whereas getSerialNumber below uses the
     * signed value.
     */
    public BigInteger getHolderSerialNumber(){
        return ac.getAcinfo().getHolder().getBaseCertificateID().getSerial().getPositiveValue();
    }
    
    /**
     * Returns null when the V2Form has no issuerName; verify then falls back to the
     * baseCertificateID check.
     */
    public String getIssuerDn(){
        V2Form v2f = V2Form.getInstance( ac.getAcinfo().getIssuer().getIssuer());
        if(v2f.getIssuerName() == null)
        	return null;
        
        GeneralName[] name = v2f.getIssuerName().getNames();
        X509Name dn = X509Name.getInstance( name[0].getName() );
        return dn.toString(true,X509Name.RFC2253Symbols);
    }

    /**
     * Returns null when the V2Form has no baseCertificateID; otherwise formats the first issuer
     * name the same way as getIssuerDn.
     */
    public String getIssuerIssuer(){
    	V2Form v2f = V2Form.getInstance( ac.getAcinfo().getIssuer().getIssuer());
    	IssuerSerial  iasn = v2f.getBaseCertificateID();
    	if(iasn == null)
    		return null;
    	GeneralName gn = iasn.getIssuer().getNames()[0];
        X509Name dn = X509Name.getInstance( gn.getName() );
        return dn.toString(true,X509Name.RFC2253Symbols);
    }

    /**
     * Returns null under the same condition as getIssuerIssuer, so verify reads it only after
     * getIssuerIssuer was non-null.
     */
    public BigInteger getIssuerSerial(){
    	V2Form v2f = V2Form.getInstance( ac.getAcinfo().getIssuer().getIssuer());
    	IssuerSerial  iasn = v2f.getBaseCertificateID();
    	if(iasn == null)
    		return null;
        return iasn.getSerial().getPositiveValue();
    }

    public String getSignatureID(){
    	return  ac.getAcinfo().getSignature().getObjectId().getId();
    }

    public BigInteger getSerialNumber(){
    	return ac.getAcinfo().getSerialNumber().getValue();
    }

    /**
     * Validity times are generalized times; getDate throws ParseException if the text can't be
     * parsed.
     */
    public Date getNotBefore() throws ParseException{
        return ac.getAcinfo().getAttrCertValidityPeriod().getNotBeforeTime().getDate();
    }

    public Date getNotAfter() throws ParseException{
        return ac.getAcinfo().getAttrCertValidityPeriod().getNotAfterTime().getDate();
    }

    /**
     * Searches the attributes for the first one with this OID, reads its first value as a sequence
     * of tagged UTF8 strings, and returns the string whose tag number equals index. index is a tag
     * number, not a position: index 2 matches an element tagged [2] even when it comes first.
     * Returns null if no attribute or tag matches.
     */
    public String getAccessIdentiferValueAt( int index ){
        Enumeration emu = ac.getAcinfo().getAttributes().getObjects();

        while( emu.hasMoreElements() ){
            Attribute att = Attribute.getInstance( emu.nextElement() );
            if( att.getAttrType().getId().compareTo( "2.16.886.1.100.2.501" ) == 0 ){
                ASN1Set dst = att.getAttrValues();
                ASN1Sequence aseq2 = DERSequence.getInstance( dst.getObjectAt(0) );
                for( int i = 0; i < aseq2.size(); i++ ){
                    DERTaggedObject dtagged = (DERTaggedObject) aseq2.getObjectAt(i);
                    // Each element is converted before its tag is compared, so every element up to
                    // the match goes through DERUTF8String.getInstance.
                    DERUTF8String dutf = DERUTF8String.getInstance( aseq2.getObjectAt( i ) );
                    if( dtagged.getTagNo() == index ){
                        return dutf.getString();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getAccessIdentiferValueAt, over the attribute with OID ending .502.
     */
    public String getGroupValueAt( int index ){
        Enumeration emu = ac.getAcinfo().getAttributes().getObjects();

        while( emu.hasMoreElements() ){
            Attribute att = Attribute.getInstance( emu.nextElement() );
            if( att.getAttrType().getId().compareTo( "2.16.886.1.100.2.502" ) == 0 ){
                ASN1Set dst = att.getAttrValues();
                ASN1Sequence aseq2 = DERSequence.getInstance( dst.getObjectAt(0) );
                for( int i = 0; i < aseq2.size(); i++ ){
                    DERTaggedObject dtagged = (DERTaggedObject) aseq2.getObjectAt(i);
                    DERUTF8String dutf = DERUTF8String.getInstance( aseq2.getObjectAt( i ) );
                    if( dtagged.getTagNo() == index ){
                        return dutf.getString();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getAccessIdentiferValueAt, over the attribute with OID ending .503.
     */
    public String getAffiliatedGroupNameValueAt( int index ){
        Enumeration emu = ac.getAcinfo().getAttributes().getObjects();

        while( emu.hasMoreElements() ){
            Attribute att = Attribute.getInstance( emu.nextElement() );
            if( att.getAttrType().getId().compareTo( "2.16.886.1.100.2.503" ) == 0 ){
                ASN1Set dst = att.getAttrValues();
                ASN1Sequence aseq2 = DERSequence.getInstance( dst.getObjectAt(0) );
                for( int i = 0; i < aseq2.size(); i++ ){
                    DERTaggedObject dtagged = (DERTaggedObject) aseq2.getObjectAt(i);
                    DERUTF8String dutf = DERUTF8String.getInstance( aseq2.getObjectAt( i ) );
                    if( dtagged.getTagNo() == index ){
                        return dutf.getString();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getAccessIdentiferValueAt, over the attribute with OID ending .504.
     */
    public String getRoleValueAt( int index ){
        Enumeration emu = ac.getAcinfo().getAttributes().getObjects();

        while( emu.hasMoreElements() ){
            Attribute att = Attribute.getInstance( emu.nextElement() );
            if( att.getAttrType().getId().compareTo( "2.16.886.1.100.2.504" ) == 0 ){
                ASN1Set dst = att.getAttrValues();
                ASN1Sequence aseq2 = DERSequence.getInstance( dst.getObjectAt(0) );

                for( int i = 0; i < aseq2.size(); i++ ){
                    DERTaggedObject dtagged = (DERTaggedObject) aseq2.getObjectAt(i);
                    DERUTF8String dutf = DERUTF8String.getInstance( aseq2.getObjectAt( i ) );
                    if( dtagged.getTagNo() == index ){
                        return dutf.getString();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Unlike the indexed lookups, the first value of this attribute is itself the UTF8 string;
     * returns null if the attribute is absent.
     */
    public String getAuthorizedIdentity(){
        Enumeration emu = ac.getAcinfo().getAttributes().getObjects();

        while( emu.hasMoreElements() ){
            Attribute att = Attribute.getInstance( emu.nextElement() );
            if( att.getAttrType().getId().compareTo( "2.16.886.1.100.2.505" ) == 0 ){
                ASN1Set dst = att.getAttrValues();
                DERUTF8String dutf = DERUTF8String.getInstance( dst.getObjectAt(0) );
                return dutf.getString();
            }
        }

        return null;
    }

    /**
     * Takes the encoded octet string of the AuthorityKeyIdentifier extension; missing extensions
     * or a missing extension throws NullPointerException.
     */
    public byte[] getAuthorityKeyIdentifier() throws IOException{
        AuthorityKeyIdentifierStructure aki = new AuthorityKeyIdentifierStructure( ac.getAcinfo().getExtensions().getExtension( X509Extensions.AuthorityKeyIdentifier ).getValue().getEncoded() );
        return aki.getKeyIdentifier();
    }

    /**
     * Returns the dotted OID of the outer signature algorithm; verify passes it to
     * Signature.getInstance as the algorithm name.
     */
    public String getSignatureAlgorithmID(){
        return ac.getSignatureAlgorithm().getObjectId().getId();
    }

    public byte[] getSignatureValue(){
        return ac.getSignatureValue().getBytes();
    }

    public String getErrorMsg(){
        return ErrorMsg;
    }

    /**
     * secondaryCert is hex DER text of the secondary certificate; it is parsed before the issuer
     * null check, so bad hex fails first.
     */
    public boolean verify( String secondaryCert ) throws CertificateException, ParseException, SignatureException, IOException{
        CertificateFactory cf = CertificateFactory.getInstance( "X509" );
        X509Certificate secondary = (X509Certificate) cf.generateCertificate( new ByteArrayInputStream( CHTAttributeCertificate.stringToBinary( secondaryCert )) );
        if( issuer == null ) throw new CertificateException( "Can't find primary certificate" );
        X509Certificate primary   = (X509Certificate) cf.generateCertificate( new ByteArrayInputStream( issuer.getEncoded() ));
        return verify( primary , secondary );
    }

    /**
     * Rebuilds the primary certificate from the embedded issuer structure and delegates to the
     * three-argument verify.
     */
    public boolean verify( X509Certificate secondaryCert ) throws CertificateException, ParseException, SignatureException, IOException{
        CertificateFactory cf = CertificateFactory.getInstance( "X509" );
        if( issuer == null ) throw new CertificateException( "Can't find primary certificate" );
        X509Certificate primary   = (X509Certificate) cf.generateCertificate( new ByteArrayInputStream( issuer.getEncoded() ));
        return verify( primary , secondaryCert );
    }

    /**
     * Runs checks in a fixed order and stops at the first failure, recording its message in
     * ErrorMsg: AC issuer against primary, AC holder against secondary, subject and issuer
     * equality of both certificates, validity period, then signature.
     */
    public boolean verify( X509Certificate primaryCert,X509Certificate secondaryCert ) throws SignatureException, ParseException, IOException{

        String issuerDn = getIssuerDn();
        if( issuerDn != null ){
            if( issuerDn.compareTo( primaryCert.getSubjectX500Principal().toString().replaceAll( " ", "" ).replaceAll( "SERIALNUMBER", "2.5.4.5" )) != 0 ){
                ErrorMsg = "授權證IssuerDN與正卡憑證SubjectDN不一致";
                return false;
            }
        } else {
            if( getIssuerIssuer() == null ){
                ErrorMsg = "授權證IssuerDN為空白";
                return false;
            } else {
                // Without an issuerName, the AC names the primary through its issuer name and
                // serial number, compared with the primary's RFC 2253 issuer name and serial.
                if( getIssuerIssuer().compareTo( primaryCert.getIssuerX500Principal().getName() ) != 0){
                    ErrorMsg = "授權證IssuerIssuer與正卡憑證SubjectDN不一致";
                    return false;
                }
                if( getIssuerSerial().compareTo( primaryCert.getSerialNumber()) != 0){
                    ErrorMsg = "授權證IssuerSerial與正卡憑證SubjectDN不一致";
                    return false;
                }
            }
        }

        String holderissuer = getHolderIssuer();
        if( holderissuer != null ){

            // The holder must point at the secondary certificate: its issuer name and serial
            // number are both compared.
            if( holderissuer.compareTo( secondaryCert.getIssuerX500Principal().getName() ) != 0 ){
                ErrorMsg = "授權證HolderIssuer與附卡憑證IssuerDN不一致";
                return false;
            }

            if( getHolderSerialNumber().compareTo( secondaryCert.getSerialNumber() ) != 0 ){
                ErrorMsg = "授權證HolderSN與附卡憑證序號不一致";
                return false;
            }

        } else {
            ErrorMsg = "授權證HolderIssuer為空白";
            return false;
        }

        // Both certificates must share the same subject and the same issuer, each compared as RFC
        // 2253 strings.
        if( primaryCert.getSubjectX500Principal().getName() .compareTo(secondaryCert.getSubjectX500Principal().getName()) != 0 ){
            ErrorMsg = "正附卡憑證的SubjectDN不一致";
            return false;
        }

        if( primaryCert.getIssuerX500Principal().getName().compareTo(secondaryCert.getIssuerX500Principal().getName()) != 0 ){
            ErrorMsg = "正附卡憑證的IssuerDN不一致";
            return false;
        }

        Date now = new Date();
        // Passes only when notBefore <= now <= notAfter, bounds inclusive; both a not-yet-valid
        // and a past period go to the else branch.
        if( !getNotBefore().after(now) && !getNotAfter().before(now)){
            Signature sig = null;
            try {
                sig = Signature.getInstance( getSignatureAlgorithmID() );
                sig.initVerify( primaryCert );
                sig.update( ac.getAcinfo().getEncoded() );

                // Verifies the signature over the DER encoding of the AC info with the primary's
                // public key; a false result is returned without changing ErrorMsg.
                return sig.verify( ac.getSignatureValue().getBytes() );
            } catch ( SignatureException ex ){
            } catch ( NoSuchAlgorithmException ex ){
            } catch ( InvalidKeyException ex ){
            }

            // Reached only when creating or initializing the Signature, or verifying, threw one of
            // the caught exceptions.
            ErrorMsg = "以正卡憑證對授權證中的簽章做驗證不通過";
            return false;

        } else {
            ErrorMsg = "授權證已過期";
            return false;
        }
    }
        
     /**
      * Reads the service URL from a local ini file, posts the decimal serial number, and parses
      * the XML reply. It returns true only when ReValue is "0" and ReMessage is not "0", "2", "3"
      * or "4"; every other outcome sets ErrorMsg and returns false.
      */
     public boolean chknonIccardAuthCertStatus( BigInteger serialNumber ){

         String PathFile = "";
         String SN = serialNumber.toString();
         String SendData = "SubmitData=" + SN;

         String reXMLData = "";
         String recode = "";
         String reMsg = "";

         FileReader fr;
         try {
            // The ini path is relative to the working directory; all its lines are joined without
            // separators into one URL string.
            fr = new FileReader("QueryNonICCardStatusPath.ini"); // reader
            BufferedReader br = new BufferedReader(fr); // 建立緩衝區
           
            String fileline;
              // A read error returns false, and the finally block still closes the reader first.
              try{  while((fileline =br.readLine())!=null){
                            PathFile =  PathFile + fileline;
                        }
            }catch(IOException e){
                 ErrorMsg = "讀取ini檔案錯誤:" + e.getMessage();
                 return false;
               } finally {
                 try { br.close(); } catch (IOException ex) { }
               }
         }catch (FileNotFoundException e){
            ErrorMsg = "找不到ini檔案:" + e.getMessage();
            return false;
          }
         URL url = null;
         HttpURLConnection connection = null;

         try {
             url = new URL(PathFile);
         } catch (MalformedURLException ex1) {
             ErrorMsg = "URL錯誤:" + ex1.getMessage();
             return false;
         }
           	        
         try {
            connection = (HttpURLConnection) url.openConnection();
            // Sends the form body SubmitData=<serial>; Content-Length is taken from the character
            // count, which equals the byte count for the ASCII digits and sign of a decimal
            // number.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String
                    .valueOf(SendData.length()));
            PrintStream out = new PrintStream(connection.getOutputStream());
            out.print(SendData);
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;

            // Response lines are concatenated without newlines before XML parsing.
            while ((line = in.readLine()) != null) {
                reXMLData = reXMLData + line;
                }

            in.close();

         } catch (Exception e) {
             ErrorMsg = "網路連線錯誤:" + e.getMessage() + "\n請您檢查網路狀態是否正常!";
             return false;
         } finally {
             if (connection != null) {
                 connection.disconnect();
             }
         }

         ///////////解析xml////////////////
         DocumentBuilder builder = null;
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

         try {
             // Rejects documents with a DOCTYPE declaration; a parser without this feature throws
             // ParserConfigurationException, handled below.
             factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
             builder = factory.newDocumentBuilder();
         } catch (ParserConfigurationException ex) {
             ErrorMsg = "ParserConfigurationException:" + ex.getMessage();
             return false;
         }

         InputSource is_XMLdata = new InputSource(new StringReader(reXMLData));
         Document doc = null;
         try {
             doc = builder.parse(is_XMLdata);
         } catch (IOException ex) {
             ErrorMsg = "IOException:" + ex.getMessage();
             return false;
         } catch (SAXException ex) {
             ErrorMsg = "SAXException:" + ex.getMessage();
             return false;
         }

         // Takes the text of the first ReValue and ReMessage elements; a missing element or empty
         // element throws NullPointerException, as the code does not check for it.
         recode = doc.getElementsByTagName("ReValue").item(0).getFirstChild().getNodeValue();
         reMsg = doc.getElementsByTagName("ReMessage").item(0).getFirstChild().getNodeValue();
         // Example: ReValue "0" with ReMessage "1" falls through to return true, while ReValue "0"
         // with ReMessage "4" returns false with the disabled message.
         if( recode.equals("0")) {
             if( reMsg.equals("0") ){
                 ErrorMsg = "授權證簽屬成功但未存檔:" + reMsg;
                 return false;
             } else if( reMsg.equals("2") ){
                 ErrorMsg = "授權證存檔失敗:" + reMsg;
                 return false;
             } else if( reMsg.equals("3") ){
                 ErrorMsg = "授權證已自動無效:" + reMsg;
                 return false;
             } else if( reMsg.equals("4") ){
                 ErrorMsg = "授權證已停用:" + reMsg;
                 return false;
             } else {
                 return true;
             }
         } else if ( recode.equals("40020001")) {
             ErrorMsg = "查詢非IC卡類授權證狀態錯誤:" + recode + "，無收到來源上傳資料";
             return false;
         } else if ( recode.equals("40020002")) {
             ErrorMsg = "查詢非IC卡類授權證狀態錯誤:" + recode + "，無收到Web端憑證資料";
             return false;
         } else if ( recode.equals("40020003")) {
             ErrorMsg = "查詢非IC卡類授權證狀態錯誤:" + recode + "，無法連接資料庫";
             return false;
         }else if ( recode.equals("40020004")) {
             ErrorMsg = "查詢非IC卡類授權證狀態錯誤:" + recode + "，於Server端依授權證序號取對應欄位資料失敗";
             return false;
         }else if ( recode.equals("40020005")) {
             ErrorMsg = "查詢非IC卡類授權證狀態錯誤:" + recode + "，記憶體配置錯誤";
             return false;
         }else {
             ErrorMsg = "查詢非IC卡類授權證狀態錯誤:" + recode;
             return false;

         }

      }

}
