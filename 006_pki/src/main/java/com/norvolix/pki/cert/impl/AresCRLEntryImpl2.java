package com.norvolix.pki.cert.impl;

import com.norvolix.pki.cert.CRLException;

import java.math.BigInteger;
import java.util.Date;

/**
 * Native CRLEntry Object
 */
public class AresCRLEntryImpl2 extends AresCRLEntryImpl {
    /**
     * These fields shadow the parent's. Every accessor is overridden to return them as given, so
     * nothing is parsed lazily.
     */
    private final BigInteger serialNumber;
    private final Date revocationDate;
    private final byte[] extensionsDER;
    private final byte[] revokedCert;
    private final int revokedReason;

    public AresCRLEntryImpl2(final byte[] revokedCert, final BigInteger sn, final Date revokedDate, final int reason) {
        super(revokedCert);
        serialNumber = sn;
        revocationDate = revokedDate;
        this.revokedCert = revokedCert;
        revokedReason = reason;
        // The parent's lookup reads the extensions from the same DER bytes, handed to it above.
        // The parent method never returns null.
        extensionsDER = super.getExtensionsDER();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("[serialNumber=").append(getSerialNumber().toString());
        sb.append(",revocationDate=").append(getRevocationDate());
        sb.append(",reason=").append(getRevokedReason());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean hasExtensions() {
        return false;
    }

    @Override
    public byte[] getEncoded() throws CRLException {
        // Returns the stored array itself, not a copy; getRevocationDate likewise returns the
        // stored Date.
        return revokedCert;
    }

    @Override
    public Date getRevocationDate() {
        return revocationDate;
    }

    @Override
    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    /**
     * Retrieving the revoked reason for this CRL entry.
     *
     * @return revoked reason
     */
    @Override
    public int getRevokedReason() {
        return revokedReason;
    }

    /**
     * Get Extension bytes for this Entry
     *
     * @return extension bytes(DER encoded)
     */
    @Override
    public byte[] getExtensionsDER() {
        return extensionsDER;
    }

}
