/*
 * Reads GCA50-specific fields from a certificate's encoded bytes by passing them to native
 * methods. The text getters share one pattern: a native error whose code equals
 * ASN1_DECODE_DATA_INVALID gives null, any other error is rethrown as CertificateException, and a
 * null byte result also gives null. Nothing is cached, so each call goes back to native code.
 */
package com.norvolix.pki.cert.impl;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.CertificateException;
import com.norvolix.pki.cert.GCA50Certificate;

public class AresCertificateGCA50Impl
      extends AresCertificateImpl
      implements GCA50Certificate{

    /**
     * Error code checked in each getter's catch block; a match turns a decode failure into a null
     * result instead of an exception.
     */
    private static final long ASN1_DECODE_DATA_INVALID = 0xD0040000L;

    /**
     * The encoded bytes are not stored here; the getters read the cert field inherited from
     * AresCertificateImpl.
     */
    public AresCertificateGCA50Impl(byte[] cert) {
      super(cert);

    }

    /**
     * getRank
     *
     * @return String
     * @throws CertificateException
     */
    public String getRank() throws CertificateException {
      try{
        // The native int becomes decimal text, so a rank of 3 is returned as "3".
        return String.valueOf(_getRank(cert));
      }catch(AresPKIException ex){
        if(ex.getErrorCode() == ASN1_DECODE_DATA_INVALID)
          return null;
        else
          throw new CertificateException(ex.getMessage());
      }
    }

    /**
     * getCertificateType
     *
     * @return int
     * @throws CertificateException
     */
    public int getCertificateType() throws CertificateException {
      // Unlike the text getters, this one does not turn a decode error into a default value.
      return _getGCACertificateType(cert);
    }

    /**
     * getUniformOrganizationID
     *
     * @return String
     * @throws CertificateException
     */
    public String getUniformOrganizationID() throws CertificateException {
      try{
        byte[] id = _getUniformOrganizationID(cert);
        // new String(byte[]) decodes with the platform default charset, not the UTF-8 that the
        // GCA40 class names explicitly.
        return id == null ? null : new String(id);
      }catch(AresPKIException ex){
        if(ex.getErrorCode() == ASN1_DECODE_DATA_INVALID)
          return null;
        else
          throw new CertificateException(ex.getMessage());
      }
    }

    /**
     * getTailOfCitizenID
     *
     * @return String
     * @throws CertificateException
     */
    public String getTailOfCitizenID() throws CertificateException {
      try{
        byte[] id = _getTailOfCitizenID(cert);
        return id == null ? null : new String(id);
      }catch(AresPKIException ex){
        if(ex.getErrorCode() == ASN1_DECODE_DATA_INVALID)
          return null;
        else
          throw new CertificateException(ex.getMessage());
      }
    }

    /**
     * getEntityOID
     *
     * @return String
     * @throws CertificateException
     */
    public String getEntityOID() throws CertificateException{
      try{
        byte[] oid = _getEntityOID(cert);
        return oid == null ? null : new String(oid);
      }catch(AresPKIException ex){
        if(ex.getErrorCode() == ASN1_DECODE_DATA_INVALID)
          return null;
        else
          throw new CertificateException(ex.getMessage());
      }
    }

    private native int _getGCACertificateType(byte[] cert) throws CertificateException;

    private native int _getRank(byte[] cert) throws CertificateException;

    private native byte[] _getEntityOID(byte[] cert) throws CertificateException;

    private native byte[] _getTailOfCitizenID(byte[] cert) throws CertificateException;

    private native byte[] _getUniformOrganizationID(byte[] cert) throws CertificateException;
  }
