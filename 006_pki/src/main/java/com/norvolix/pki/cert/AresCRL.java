package com.norvolix.pki.cert;

import com.norvolix.pki.AresPKIException;

import java.math.BigInteger;
import java.util.Date;
import java.util.Set;

/**
 * 证书撤销列表抽象类.
 * Abstract class represent X509CRLs for Ares PKI
 */
public abstract class AresCRL {

    /**
     * Returns the ASN.1 DER encoded form of this CRL.
     * @return byte[] the encoded form of this CRL
     */
    public abstract byte[] getEncoded() throws CRLException;

    /**
     * Returns the ASN.1 DER encoded form of the CRL Issuer of this CRL.
     * @return byte[] the encoded form of the CRL Issuer of this CRL
     */
    public abstract byte[] getIssuerDer() throws CRLException;

    /**
     * getIssuerDN
     *
     * @return String
     */
    public abstract String getIssuerDN() throws CRLException;
    
    /**
     * 获取CRL列表的本次发布时间.
     * Returns the thisUpdate date of this CRL.
     * @return Date the thisUpdate date of this CRL
     */
    public abstract Date getThisUpdate() throws CRLException;

    /**
     * 获取CRL列表的下次发布时间.
     * Returns the nextUpdate date of this CRL.
     * @return Date the nextUpdate date of this CRL
     */
    public abstract Date getNextUpdate() throws CRLException;

    /**
     * Returns the raw signature bits of this CRL.
     * @return byte [] the signature bits
     */
    public abstract byte[] getSignature() throws CRLException;

    /**
     * getSigAlgName
     *
     * @return String
     */
    public abstract String getSigAlgName() throws CRLException;

    /**
     * Gets the signature algorithm OID string 
     * from this CRL's signature algorithm.
     * @return String the signature algorithm OID string
     */
    public abstract String getSigAlgOID() throws CRLException;

    /**
     * Gets the DER encoded signature AlgorithmParameters
     * parameters from this CRL's signature algorithm.
     * @return byte[] the DER encoded signature AlgorithmParameters parameters
     */
    public abstract byte[] getSigAlgParams() throws CRLException;

    /**
     * 获取所有撤销证书列表.
     * Get all revoked certificates of this CRL.
     * @return Set of <code>AresCRLEntry</code>s.
     */
    public abstract Set getRevokedCertificates() throws CRLException;
    
    /**
     * 获取指定序列号的已撤销证书.
     * Get revoked certificate with specified serial number as identifer.
     * @param serialNumber the serial number of the certificate that will be retrived from the CRL list.
     * @return AresCRLEntries
     */    
    public abstract AresCRLEntry getRevokedCertificate(BigInteger serialNumber) throws CRLException;

    /**
     * 获取<code>CRL</code>列表的版本号.
     * @return int version number
     */
    public abstract int getVersion() throws CRLException;
    
    /**
     * 使用证书验证这个撤销列表的数字签名.
     * Use the specified certificate to verify CRL's signature.
     * @param cert certificate of the CRL signer
     * @exception CRLException
     */  
    public abstract void verify(AresCertificate cert) throws CRLException, SignatureException, AresPKIException;

    /**
     * Returns a string representation of this CRL.
     * @return a string representation of this CRL.
     */
    public String toString(){
        // Every field comes from an abstract getter, so the output depends on the subclass.
        StringBuffer sb = new StringBuffer();
        // Any getter failure is caught here, so toString never throws a CRLException.
        try{
          // getIssuerDer returns a byte array. It is formatted with Arrays.toString so that
          // its contents are printed.
          sb.append("AresCRL[")
            .append("issuerDer=").append(java.util.Arrays.toString(getIssuerDer()))
            .append(",issuerDN=").append(getIssuerDN())
            .append(",thisUpdate=").append(getThisUpdate())
            .append(",nextUpdate=").append(getNextUpdate())
            .append(",version=").append(getVersion());
        }catch(Exception e){
            // On failure the stack trace goes to standard error. The text built so far is kept, so
            // the output stops at the field whose getter failed.
            e.printStackTrace();
            java.lang.System.out.flush();
        }
        // The result is always returned, even when empty or cut short.
        return sb.toString();
    }

    /**
     * 根据索引获取已撤销的证书.
     * Get the revoked certificate by given index, this index is relative with the order in the certificate list.
     * @param index the index of the CRL entry in the CRL list
     * @return AresCRLEntry CRL entry corresponding to the index
     */
    public abstract AresCRLEntry getRevokedCertificate(int index) throws AresPKIException;

    // number of revoked certificates in this CRL
    public abstract int getRevokedCertificateSize() throws AresPKIException;

    public abstract byte[] getExtensionsDER() throws CRLException;

    public abstract int[] getSortedRevokedCertsIndex() throws CRLException;
}
