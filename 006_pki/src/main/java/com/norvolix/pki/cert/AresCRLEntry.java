package com.norvolix.pki.cert;

import java.math.BigInteger;
import java.util.Date;

/**
 * One revoked certificate of a CRL (the revokedCertificates entry of RFC 5280).
 */
public abstract class AresCRLEntry {

    public abstract boolean hasExtensions();

    public abstract byte[] getEncoded() throws CRLException;

    public abstract Date getRevocationDate();

    public abstract BigInteger getSerialNumber();

    public abstract byte[] getExtensionsDER();

    public abstract int getRevokedReason();
}
