/*
 * Extends AresCertificate with further string and int accessors, each of which may throw
 * CertificateException. It also defines a set of integer certificate-type constants.
 */
package com.norvolix.pki.cert;

public interface GCA50Certificate extends AresCertificate{
    /**
     * The type constants run from 1 to 10 without gaps. The hex literals 0x001 to 0x009 equal
     * decimal 1 to 9, so the decimal 10 on the last constant continues the same sequence.
     */
    public static final int GCA_CITIZEN_CERTIFICATE                = 0x001;
    public static final int GCA_GOVERNMENT_CERTIFICATE            = 0x002;
    public static final int GCA_GOVERNMENT_UNIT_CERTIFICATE = 0x003;
    public static final int GCA_COMPANY_CERTIFICATE                = 0x004;
    public static final int GCA_SUBSIDIARY_COMPANY_CERTIFICATE = 0x005;
    public static final int GCA_PROPRIETORSHIP_CERTIFICATE      = 0x006;
    public static final int                                                    GCA_SOCIETY_BASED_CORPORATION_CERTIFICATE = 0x007;
    public static final int GCA_FOUNDATION_BASED_CORPORATION_CERTIFICATE = 0x008;
    public static final int GCA_SCHOOL_CERTIFICATE                = 0x009;
    /**
     * As interface fields these are implicitly static and final, so a type value can be compared
     * against them with ==.
     */
    public static final int GCA_AP_SERVER_CERTIFICATE                = 10;
    
    /**
     * getRank
     *
     * @return String
     * @exception CertificateException
     */
    public String getRank() throws CertificateException;

    /**
     * getCertificateType
     *
     * @return int
     * @exception CertificateException
     */
    public int getCertificateType() throws CertificateException;

    /**
     * getUniformOrganizationID
     *
     * @return String
     * @exception CertificateException
     */
    public String getUniformOrganizationID() throws CertificateException;

    /**
     * getTailOfCitizenID
     *
     * @return String
     * @exception CertificateException
     */
    public String getTailOfCitizenID() throws CertificateException;

    /**
     * getEntityOID
     *
     * @return String
     * @exception CertificateException
     */
    public String getEntityOID() throws CertificateException;

}
