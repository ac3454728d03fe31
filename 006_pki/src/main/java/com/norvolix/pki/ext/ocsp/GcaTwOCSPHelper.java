/*
 * Checks certificate revocation over OCSP against the CA set in the inherited caCert field,
 * sending requests to the inherited ocspAccessURL. A query turns serial numbers into a DER
 * OCSPRequest with a random nonce, posts it base64-encoded over HTTP, and cuts a length-prefixed
 * base64 OCSPResponse out of the reply. It then checks the responder certificate against caCert
 * and the response signature before mapping each SingleResponse to a CertStatus. caCert must be
 * set before any query. The URL can be set ahead of time or, for certificate queries, read from
 * the first certificate's Authority Info Access extension for that one call.
 */
package com.norvolix.pki.ext.ocsp;

import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.AresCertificateFactory;
import com.norvolix.pki.cert.CertificateException;
import com.norvolix.pki.cert.SignatureException;
import com.norvolix.pki.core.ASN1DecodeUtil;
import com.norvolix.pki.core.Oid;
import com.norvolix.pki.ext.ocsp.asn1.CertId;
import com.norvolix.pki.ext.ocsp.asn1.OCSPRequest;
import com.norvolix.pki.ext.ocsp.asn1.Request;
import com.norvolix.pki.ext.ocsp.asn1.TBSRequest;
import com.norvolix.pki.lib.ASN1ToXMLConverter;
import com.norvolix.pki.util.Base64;
import com.norvolix.pki.util.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * OCSP helper for the "GCATW" responder type; the HTTP reply format parsed in request() is
 * specific to this responder.
 */
public class GcaTwOCSPHelper extends OCSPHelper {
    /**
     * Shared by all instances and used only to draw the 128-bit nonce for each query.
     */
    private static Random random = new SecureRandom();

    /**
     * One static logger for the class; each constructor call resets its level to INFO.
     */
    static Logger logger = Logger.getLogger("GcaTwOcspHelper");

    /**
     * SHA-1 algorithm identifier placed in every CertId; it must match the digest used for
     * issuerHash and issuerKeyHash in encodeRequest.
     */
    OBJECT_IDENTIFIER SHA1_HASH_ALGORITHM = new OBJECT_IDENTIFIER("1.3.14.3.2.26");

    /** RSA與SHA-1的签章演算法參數(PKCS1) */
    protected static final String OID_RSA_SHA1RSA = "1.2.840.113549.1.1.5";

    /**
     * accessMethod value that getAuthorityInfoAccessURL looks for among the AccessDescription
     * entries.
     */
    public static final String OCSP_OID = "1.3.6.1.5.5.7.48.1";
    /**
     * query() returns null unless the response's responseType equals this value.
     */
    public static final String BASIC_OCSP_RESPONSE_OID = "1.3.6.1.5.5.7.48.1.1";
    /**
     * Extension id used for the nonce attached to each request.
     */
    public static final String OCSP_NONCE = "1.3.6.1.5.5.7.48.1.2";

    /** Authority Info Access */
    public static final String AUTHORITY_INFO_ACCESS_OID = "1.3.6.1.5.5.7.1.1";

    static final boolean debug = false;

    public GcaTwOCSPHelper() {
        logger.setLevel(Level.INFO);
    }

    /**
     * Builds one Request per serial, each holding the same nonce extension. Each CertId repeats
     * the same issuer hashes, so every serial must belong to caCert. An empty list yields a
     * TBSRequest with no requests. Any failure is printed and rethrown unchanged.
     */
    private byte[] encodeRequest(List reqCertSn, BigInteger nonceValue) throws Exception {
        try {
            // nonceValue.toByteArray() is the minimal two's-complement form, so a 128-bit value
            // with its top bit set encodes to 17 bytes, with a leading zero.
            Extension nonce = new Extension(new OBJECT_IDENTIFIER(OCSP_NONCE), false,
            new OCTET_STRING(nonceValue.toByteArray()));
            TBSRequest tbsRequest = new TBSRequest();

            MessageDigest digest = MessageDigest.getInstance("SHA-1");

            // caCert is re-parsed through the JDK factory from its encoding so that the subject
            // DER and public key can be read from a standard X509Certificate.
            X509Certificate xcacert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(
            new ByteArrayInputStream(caCert.getEncoded()));
            // reset() before each digest keeps the two hashes independent when the same
            // MessageDigest is reused.
            digest.reset();
            byte[] issuerHash = digest.digest(xcacert.getSubjectX500Principal().getEncoded());

            digest.reset();
            // Hashes the full encoding returned by getPublicKey().getEncoded().
            byte[] issuerKeyHash = digest.digest(xcacert.getPublicKey().getEncoded());

            for (int i = 0; i < reqCertSn.size(); i++) {
                BigInteger sn = (BigInteger) reqCertSn.get(i);
                CertId certid = new CertId(
                		new AlgorithmIdentifier(SHA1_HASH_ALGORITHM, null), 
                		new OCTET_STRING(issuerHash), 
                		new OCTET_STRING(issuerKeyHash), 
                		new INTEGER(sn));
                Request req = new Request(certid);
                req.addExtension(nonce);
                tbsRequest.addRequest(req);
            }

            OCSPRequest ocspRequest = new OCSPRequest(tbsRequest);
            return ASN1Util.encode(ocspRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Manual driver: loads a CA certificate and a user certificate from local files, gets a helper
     * through OCSPHelperFactory, and prints the status returned for the user certificate.
     */
    public static void main(String[] args) {
        AresCertificateFactory factory = AresCertificateFactory.getInstance();
        OCSPHelper helper = null;
        try {
            helper = OCSPHelperFactory.getHelper("GCATW");
            helper.setCACertificate(factory.generateCertificate(new FileInputStream("d:/pki/cert/MOICA.cer")));
            AresCertificate cert = factory.generateCertificate(new FileInputStream("d:/pki/cert/user1.cer"));
            factory.generateCertificate(new FileInputStream("d:/pki/cert/user2.cer"));

            System.out.println(helper.query(cert));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the DER request as base64 text and returns the decoded DER OCSPResponse. It throws
     * IOException when no URL is set or the HTTP status is not 200. It throws OCSPQueryException
     * when the marker text is missing from the body.
     */
    private byte[] request(byte[] ocspRequest) throws IOException, OCSPQueryException {
        try {
            if (ocspAccessURL == null) {
                throw new IOException("OCSP Service URL is null");
            }
            HttpClient client = new HttpClient();
            PostMethod post = new PostMethod(ocspAccessURL.toString());
            post.setRequestHeader("Content-type", "application/ocsp-request");
            post.setRequestHeader("Accept", "application/ocsp-response");
            post.setRequestHeader("User-Agent", "CHT-OCSP-UA");

            /*
             * The request type is with Content-type "application/ocsp-request",
             * and the request is based-64 encoding binary data. Thus, we should
             * encoding the binary data.
             */
            String encOcspReq = new String(Base64.encodeBase64(ocspRequest));
            // The charset only affects how the request string is turned into bytes; the base64
            // alphabet is ASCII, so ISO-8859-1 keeps it byte for byte.
            post.setRequestEntity(new StringRequestEntity(encOcspReq, null, "ISO-8859-1"));
            int httpStatus = client.executeMethod(post);
            if (httpStatus != HttpStatus.SC_OK) {
                throw new IOException("Http connection error. Code: " + httpStatus);
            }

            InputStream in = post.getResponseBodyAsStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int pos = 0;
            while ((pos = in.read(buf)) != -1) {
                baos.write(buf, 0, pos);
            }
            // The whole body is read into memory before parsing and decoded with the platform
            // default charset.
            String rtn = new String(baos.toByteArray());
            post.releaseConnection();

            int spos = -1;
            if (rtn == null || (spos = rtn.indexOf("OCSP_RESPONSE_LENGTH=")) == -1) {
                throw new OCSPQueryException("OCSP Request error. Unexpected response. ");
            }
            // After the marker comes one digit giving how many digits the length has, then the
            // length, then the base64 text. For "OCSP_RESPONSE_LENGTH=3120…", the digit 3 selects
            // "120", and the next 120 characters are decoded.
            spos += "OCSP_RESPONSE_LENGTH=".length();
            int responseLength = Integer.parseInt(String.valueOf(rtn.charAt(spos)));
            spos++;
            // spos += responseLength moves spos past the length digits inside the substring call,
            // so the next substring starts right at the base64 data.
            responseLength = Integer.parseInt(rtn.substring(spos, spos += responseLength));
            String ocspResponseBase64 = rtn.substring(spos, spos + responseLength);
            byte[] ocspResponse = Base64.decodeBase64(ocspResponseBase64.getBytes());
            return ocspResponse;
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Reads a saved BasicOCSPResponse from a fixed local path and prints selected fields through
     * ASN1DecodeUtil path queries; any error is printed, and the stream is closed in finally.
     */
    public void extractResponse() {
        FileInputStream fis = null;

        try {
            byte[] buf = new byte[1024];
            fis = new FileInputStream("d:/1119340408395");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            boolean isBasicOcspResponse = true;
            if (isBasicOcspResponse) {
                ASN1DecodeUtil response = new ASN1DecodeUtil("BasicOCSPResponse", baos.toByteArray());
                System.out.println("producedAt:" + response.getTime("///producedAt"));
                System.out.println("thisUpdate:" + response.getTime("///thisUpdate"));
                System.out.println("certStatus:" + response.getI("///SingleResponse/certStatus"));
                System.out.println("certid:" + response.getV("///SingleResponse/certID/serialNumber"));
                System.out.println("thisUpdate:" + response.getTime("///SingleResponse/thisUpdate"));
                System.out.println("serialNumber:" + new String(Hex.encode(response.getV("///serialNumber"))));
                System.out.println("certStatus:"
                                + response.getI("///SingleResponse[/certID=sxxxx]/CertStatus//certStatus.revoked/revocationReason"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the batch query returns null, that is, when the response is not a basic
     * OCSP response. The element itself can also be null.
     */
    public CertStatus query(BigInteger certSn) throws OCSPQueryException {
        CertStatus[] result = query(new BigInteger[] { certSn });
        return result == null ? null : result[0];
    }

    public CertStatus query(AresCertificate cert) throws OCSPQueryException {
        CertStatus[] result = query(new AresCertificate[] { cert });
        return result == null ? null : result[0];
    }

    /**
     * When no URL is configured, the OCSP URL comes from certs[0] only and is used for the whole
     * batch. An empty array, or a certificate without an OCSP access location, makes new URL fail,
     * which surfaces as "Parse certificate error."
     */
    public CertStatus[] query(AresCertificate[] certs) throws OCSPQueryException {
        boolean flag = (ocspAccessURL == null);
        BigInteger[] sns = new BigInteger[certs.length];
        try {
            if (flag) {
            	ocspAccessURL = new URL(getAuthorityInfoAccessURL(certs[0]));
            }
            for (int i = 0; i < sns.length; i++) {
                sns[i] = certs[i].getSerialNumber();
            }
        } catch (Exception ex) {
            throw new OCSPQueryException("Parse certificate error.");
        }
        try {
            return query(sns);
        } finally {
            // the URL taken from the certificate only applies to this call
            if (flag) {
            	ocspAccessURL = null;
            }
        }
    }

    /**
     * Query path: check the preconditions, encode the request with a fresh nonce, send it, decode
     * the OCSPResponse, and verify the signature. Results are filled by the position of each
     * SingleResponse in the response, not by matching serial numbers. Any failure, including more
     * SingleResponses than serials, is rethrown as OCSPQueryException carrying only the original
     * message.
     */
    public CertStatus[] query(BigInteger[] certSns) throws OCSPQueryException {
        if (caCert == null) {
            throw new OCSPQueryException("CA Certifiacte is not specify.");
        }

        if (ocspAccessURL == null) {
            throw new OCSPQueryException("Authority Info Access URL is not specify.");
        }

        try {
            BigInteger nonce = new BigInteger(128, random);
            byte[] ocspRequest = encodeRequest(Arrays.asList(certSns), nonce);
            byte[] ocspResponse = request(ocspRequest);
            ASN1DecodeUtil asn1 = new ASN1DecodeUtil("OCSPResponse", ocspResponse);

            int ocspResponseStatus = (int) asn1.getI("///responseStatus");
            Oid oid = asn1.getOID("///responseType");
            boolean isBasicOcspResponse = oid.equalsWith(BASIC_OCSP_RESPONSE_OID);
            if(!isBasicOcspResponse) {
                return null;
            }

            // The response field holds the BasicOCSPResponse DER, which is decoded separately so
            // its signature and entries can be read.
            ASN1DecodeUtil response = new ASN1DecodeUtil("BasicOCSPResponse", asn1.getV("///response"));

            boolean responseValid = verifyResponse(response);
            if (!responseValid) {
                throw new OCSPQueryException("Response data is invalid");
            }
            CertStatus[] certStatusArray = new CertStatus[certSns.length];
            /* parse SingleResponse */
            for (int i = 0, il = response.locate("///SingleResponse"); i < il; i++) {
                ASN1DecodeUtil singleResponse = new ASN1DecodeUtil("SingleResponse", response.getTLV());
 
                CertStatus certStatus = null;
               
                if (singleResponse.locate("/certStatus.good") != 0) {
                    // Code 0 is used for good and 2 for unknown; revoked entries use the
                    // constructor that takes a time and a reason instead.
                    certStatus = new CertStatus(0);
                } else if (singleResponse.locate("/certStatus.revoked") != 0) {
                    int rc = singleResponse.locate("/certStatus.revoked/revocationReason");
                    // A revoked entry yields a status only when locate reports exactly one
                    // revocationReason; otherwise its slot stays null.
                    if (rc == 1) {
                        certStatus = new CertStatus(
                        	singleResponse.getTime("/certStatus.revoked/revocationTime"),
                            (int) singleResponse.getI("/certStatus.revoked/revocationReason"));
                    }
                } else if (singleResponse.locate("/certStatus.unknown") != 0) {
                    certStatus = new CertStatus(2);
                }
                certStatusArray[i] = certStatus;
                response.locate(null);
            }
            return certStatusArray;
        } catch (Exception ex) {
            throw new OCSPQueryException(ex.getMessage());
        }
    }

    /**
     * Writes raw response bytes to a file named by the current millisecond time, then writes an
     * XML rendering beside it with a ".xml" suffix; failures are only logged as warnings.
     */
    private void writeResponseToFile(byte[] response) {
        FileOutputStream fos = null;
        try {
            File outasn1 = new File("d:/", String.valueOf(System.currentTimeMillis()));
            fos = new FileOutputStream(outasn1);
            fos.write(response);
            fos.flush();
            fos.close();
            ASN1ToXMLConverter.asn12Xml(response, "BasicOCSPResponse",
                                        new File(outasn1.getAbsolutePath() + ".xml"));
        } catch (Exception ex) {
            logger.warning("Write response file error." + ex.getMessage());
        } finally {
            try {
                fos.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Walks the certificate extensions to the Authority Info Access extension and returns the raw
     * accessLocation bytes of its first OCSP entry as a String. It returns null when that
     * extension or entry is absent or when any exception occurs. It stops at the first AIA
     * extension found.
     */
    private String getAuthorityInfoAccessURL(AresCertificate cert) {
        try {
            ASN1DecodeUtil cert2 = new ASN1DecodeUtil("Certificate", cert.getEncoded());
            for (int i = 0, count = cert2.locate("///extensions/Extension"); i < count; i++) {
                ASN1DecodeUtil ext = new ASN1DecodeUtil("Extension", cert2.getTLV());
                Oid oid = ext.getOID("///extnId");
                if (oid.equalsWith(AUTHORITY_INFO_ACCESS_OID)) {
                    ASN1DecodeUtil authority = new ASN1DecodeUtil("AuthorityInfoAccessSyntax", ext
                            .getV("///extnValue"));
                    // Side effect: dumps the first AccessDescription as XML to a time-named file
                    // before the search.
                    ASN1ToXMLConverter.asn12Xml(authority.getTLV("///AccessDescription"), "AccessDescription",
                            new File("d:/", String.valueOf(System.currentTimeMillis()) + ".xml"));
                    for (int j = 0, jl = authority.locate("///AccessDescription"); j < jl; j++) {
                        ASN1DecodeUtil accessDesc = new ASN1DecodeUtil("AccessDescription", authority.getTLV());
                        if (accessDesc.getOID("/accessMethod").equalsWith(OCSP_OID)) {
                            return new String(accessDesc.getV("/accessLocation"));
                        }
                        authority.locate(null);
                    }
                    return null;
                }
                cert2.locate(null);
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Accepts only SHA-1 with RSA. Takes the first certificate under certs as the responder
     * certificate, checks it against caCert, and then verifies the signature over the
     * tbsResponseData DER with that certificate's key.
     */
    protected boolean verifyResponse(ASN1DecodeUtil response) throws Exception {
        try {
            Oid sigAlg = response.getOID("/signatureAlgorithm/algorithm");
            Signature sign = null;
            if (sigAlg.equalsWith(OID_RSA_SHA1RSA)) {
                sign = Signature.getInstance("SHA1withRSA");
            } else {
                throw new UnsupportedOperationException("Signature algorithm is not supported.");
            }
            Certificate ocspCert = CertificateFactory.getInstance("X509")
            	.generateCertificate(new ByteArrayInputStream(response.getTLV("/certs/Certificate")));
            AresCertificate ocspCert2 = AresCertificateFactory.getInstance().generateCertificate(ocspCert.getEncoded());
            // Checks the responder certificate against caCert before its key is trusted for the
            // response signature.
            ocspCert2.verify(caCert);
            
            sign.initVerify(ocspCert);
            sign.update(response.getTLV("/tbsResponseData"));
            return sign.verify(response.getV("/signature"));
        } catch (SignatureException ex) {
            throw new OCSPQueryException("Ocsp server certificate is invalid");
        } catch (CertificateException ex) {
            throw new OCSPQueryException("Parse ocsp server certificate error.(" + ex.getMessage() + ")");
        } catch (Exception ex) {
            throw new OCSPQueryException(ex.getMessage());
        }
    }

    /**
     * Compares the nonce's two's-complement bytes with the value bytes of the first nonce
     * extension in responseExtensions; it returns false when no such extension exists.
     */
    private boolean checkNonce(ASN1DecodeUtil response, BigInteger nonce) throws Exception {
        int count = response.locate("/tbsResponseData/responseExtensions/Extension");
        byte[] rnonce = null;
        for (int i = 0; i < count; i++) {
            ASN1DecodeUtil ext = new ASN1DecodeUtil("Extension", response.getTLV());
            Oid oid = ext.getOID("/extnId");
            if (oid.equalsWith(OCSP_NONCE)) {
                rnonce = ext.getV("extnValue");
                return Arrays.equals(nonce.toByteArray(), rnonce);
            }
        }
        return false;
    }
}
