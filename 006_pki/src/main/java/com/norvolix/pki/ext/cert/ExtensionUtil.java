/*
 * Reads selected extensions from one certificate held in a field and turns each into a Java or
 * ASN.1 value. Every getter follows the same path. It fetches the raw extension by OID and returns
 * null if the certificate lacks it. It then strips the outer OCTET STRING and parses the inner
 * bytes, either with a JSS template or with the path-driven ASN1DecodeUtil. Parse failures of any
 * kind are rethrown as CertificateException. The getters share no state besides the certificate,
 * so they can be called in any order.
 */
package com.norvolix.pki.ext.cert;

import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.AresCertificateFactory;
import com.norvolix.pki.cert.CertificateException;
import com.norvolix.pki.core.ASN1DecodeUtil;
import com.norvolix.pki.core.DecodeException;
import com.norvolix.pki.core.Oid;
import com.norvolix.pki.ext.cert.asn1.AuthorityInfoAccess;
import com.norvolix.pki.ext.cert.asn1.AuthorityKeyIdentifier;
import com.norvolix.pki.util.Hex;

import java.io.FileInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.OCTET_STRING;

public class ExtensionUtil {
    /**
     * Certificate that every getter reads from. It is set once by a constructor; the second
     * constructor keeps the caller's instance itself.
     */
    AresCertificate cert;
    private static final String id_ce_subjectDirectoryAttributes = "2.5.29.9";
    /**
     * Re-parses the JDK certificate from its DER encoding so the getters can work on an
     * AresCertificate. Any encoding or parse failure surfaces as IllegalArgumentException wrapping
     * the cause.
     */
    public ExtensionUtil(X509Certificate cert){
        try {
            this.cert = AresCertificateFactory.getInstance().generateCertificate(cert.getEncoded());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }
    
    public ExtensionUtil(AresCertificate cert){
       this.cert = cert;
    }
    
	/**
	 * Returns the raw key identifier bytes, or null when the certificate has no such extension.
	 */
	public byte[] getSubjectKeyIdentifier() throws com.norvolix.pki.cert.CertificateException{
        try{
            byte[] extensionValue = cert.getExtensionValue("2.5.29.14");
            if (extensionValue == null) return null;
            // The first decode removes the OCTET STRING wrapper around the extension value. The
            // inner bytes are themselves a DER OCTET STRING holding the key identifier, hence the
            // second decode below.
            OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
            // This and the next line print the wrapped and the unwrapped bytes in hex to standard
            // output on every call.
            System.out.println("subject key  identifier:" + new String(Hex.encode(extensionValue)));
            System.out.println("subject key  id:" + new String(Hex.encode(octets.toByteArray())));
            OCTET_STRING subjectKeyId = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(), octets.toByteArray());

            return (subjectKeyId==null)?null:subjectKeyId.toByteArray();


        } catch(Exception ex) {
            // Any failure here, including a ClassCastException from an unexpected value, is passed
            // on as a CertificateException built from its message alone; the cause is not
            // attached.
            throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
        }
	}

	public AuthorityKeyIdentifier getAuthorityKeyIdentifier() throws com.norvolix.pki.cert.CertificateException{
		   try{
            byte[] extensionValue = cert.getExtensionValue("2.5.29.35");
            if (extensionValue == null) return null;
            OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
            // The unwrapped bytes are parsed straight into an AuthorityKeyIdentifier by its own
            // template, so the result is null only when the extension is missing.
            AuthorityKeyIdentifier ext = (AuthorityKeyIdentifier )ASN1Util.decode(new AuthorityKeyIdentifier.Template(), octets.toByteArray());
            return ext;

        } catch(Exception ex) {
            throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
        }
	}

	public AuthorityInfoAccess getAuthorityInformationAccess() throws com.norvolix.pki.cert.CertificateException {
		   try{
            byte[] extensionValue = cert.getExtensionValue("1.3.6.1.5.5.7.1.1");
            if (extensionValue == null) return null;
            OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
            // Callers then use getOCSPDistributePoint or getCAIssuer on the result to pick a
            // location by its access method.
            AuthorityInfoAccess ext = (AuthorityInfoAccess)ASN1Util.decode(AuthorityInfoAccess.getTemplate(), octets.toByteArray());
            return ext;
        } catch(Exception ex) {
            throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
        }		
	}

	public String getCRLDistributionPoint() throws com.norvolix.pki.cert.CertificateException{
		   try{
            byte[] extensionValue = cert.getExtensionValue("2.5.29.31");
            if (extensionValue == null) return null;
            byte[] buf;
            OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
            extensionValue = octets.toByteArray();
            // ASN1DecodeUtil is driven by a type name and a slash-separated path. The path below
            // walks into the fullName of a distribution point and takes its
            // uniformResourceIdentifier entry.
            ASN1DecodeUtil decoder = new ASN1DecodeUtil("CRLDistPointsSyntax", extensionValue);
            buf = decoder.getV("/DistributionPoint/distributionPoint.fullName//uniformResourceIdentifier");
            // The bytes become a String in the platform default charset. The result is null when
            // the path yields no value.
            return (buf==null)?null:new String(buf);

        } catch(Exception ex) {
            throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
        }			
	}

	/**
	 * Walks every Attribute and prints its type and value. Nothing is collected, so the method
	 * returns null whether or not the extension is present.
	 */
	public Object getSubjectDirectoryAttributes()throws com.norvolix.pki.cert.CertificateException{
		   try{
            byte[] extensionValue = cert.getExtensionValue(id_ce_subjectDirectoryAttributes);
            if (extensionValue == null) return null;
            OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
            extensionValue = octets.toByteArray();
            ASN1DecodeUtil decoder = new ASN1DecodeUtil("SubjectDirectoryAttributes", extensionValue);
            // locate returns how many Attribute entries the path matched, and that count bounds
            // the loop. Each pass reads the current entry with getTLV, then calls locate(null)
            // before the next pass.
            int pcount = decoder.locate("/Attribute");
            ASN1DecodeUtil entryDecoder;
            for (int i = 0; i < pcount; i++) {
                entryDecoder = new ASN1DecodeUtil("Attribute", decoder.getTLV());
                    Oid oid =entryDecoder.getOID("/type");
                    System.out.println("type:"+oid);
                    // For these two attribute types the value is printed as an OID; for any other
                    // type the raw value bytes are printed as text. Every value is also printed in
                    // hex on the line after the branch.
                    if (oid.equalsWith("2.16.886.1.100.2.1") || oid.equalsWith("2.16.886.1.100.2.102")) {
                        System.out.println("value:"+entryDecoder.getOID("/values") );
                    } else {
                    	System.out.println("value:"+new String(entryDecoder.getV("/values")));
                    }
                    System.out.println("value:"+new String(Hex.encode(entryDecoder.getV("/values"))) );
                decoder.locate(null);
            }
            return null;
        } catch(Exception ex){
            throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
        }
	}
	
     /**
      * Collects the policy identifier OIDs as Oid objects, in the order the PolicyInformation
      * entries appear. Returns null when the extension is absent and an empty list when it holds
      * no entries.
      */
     public List getCertificatePolicy()throws com.norvolix.pki.cert.CertificateException {
          byte[] extensionValue = null; 
          // getExtensionValue runs outside the try block, so an exception from it reaches the
          // caller without being wrapped.
          if ((extensionValue = cert.getExtensionValue("2.5.29.32")) == null) return null;
          List policies = new ArrayList();
          int count;
          try {
              OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
              extensionValue = octets.toByteArray();
              ASN1DecodeUtil decoder = new ASN1DecodeUtil("CertificatePoliciesSyntax", extensionValue);  
              count = decoder.locate("/PolicyInformation");
              
              ASN1DecodeUtil entryDecoder;
              for (int i = 0; i < count; i++) {
                  entryDecoder = new ASN1DecodeUtil("PolicyInformation", decoder.getTLV());
                  // An entry whose policyIdentifier cannot be located is skipped, and the rest of
                  // the list is still read.
                  if (entryDecoder.locate("/policyIdentifier") > 0) {
                      policies.add(entryDecoder.getOID());
                  }
                  // Same stepping as in getSubjectDirectoryAttributes: read the current TLV, then
                  // call locate(null) before the next entry.
                  decoder.locate(null);
              }
              
              
              
          } catch(Exception ex) {
              throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
          }
          
          return policies;
      } 
     
     /**
      * Same walk as getCertificatePolicy, but each identifier is stored in its toString form, so
      * the list holds Strings.
      */
     public List getCertificatePolicyAsString()throws com.norvolix.pki.cert.CertificateException {
         byte[] extensionValue = null; 
         if ((extensionValue = cert.getExtensionValue("2.5.29.32")) == null) return null;
         List policies = new ArrayList();
         int count;
         try {
             OCTET_STRING octets = (OCTET_STRING)ASN1Util.decode(OCTET_STRING.getTemplate(),extensionValue);
             extensionValue = octets.toByteArray();
             ASN1DecodeUtil decoder = new ASN1DecodeUtil("CertificatePoliciesSyntax", extensionValue);  
             count = decoder.locate("/PolicyInformation");
             
             ASN1DecodeUtil entryDecoder;
             for (int i = 0; i < count; i++) {
                 entryDecoder = new ASN1DecodeUtil("PolicyInformation", decoder.getTLV());
                 if (entryDecoder.locate("/policyIdentifier") > 0) {
                     policies.add(entryDecoder.getOID().toString());
                 }
                 decoder.locate(null);
             }
             
             
             
         } catch(Exception ex) {
             throw new com.norvolix.pki.cert.CertificateException(ex.getMessage());
         }
         
         return policies;
     }
     
   /**
    * Loads a certificate from a fixed file path, prints it and runs the subject directory
    * attribute dump. Errors are printed as a stack trace, not rethrown.
    */
   public static void main(String[] args) {
		try {
			AresCertificate cert = AresCertificateFactory.getInstance().generateCertificate(new FileInputStream("d:/pki/cert/sample.cer")) ;
			ExtensionUtil extUtil = new ExtensionUtil(cert );
			System.out.println(cert);
			extUtil.getSubjectDirectoryAttributes();
			
            System.gc();
            Thread.sleep(2000);
            
        }catch(Exception ex){
        		ex.printStackTrace();
        }
	}
}
