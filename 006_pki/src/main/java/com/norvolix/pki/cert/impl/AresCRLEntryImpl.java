/*
 * Represents one revoked-certificate entry of a CRL, built either from a serial number and
 * revocation date given directly or from the entry's DER bytes, which are decoded lazily by native
 * methods. Each getter fills its cached field on the first call and later returns a copy, so
 * callers cannot change the cached state. getRevokedReason relies on getExtensionsDER having
 * filled extensionsDER first and treats an entry without extension bytes as reason 0.
 */
package com.norvolix.pki.cert.impl;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCRLEntry;
import com.norvolix.pki.cert.CRLException;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Native CRLEntry Object
 */
public class AresCRLEntryImpl extends AresCRLEntry {
    private BigInteger serialNumber;
    private Date revocationDate;
    private byte[] extensionsDER = null;
    /**
     * DER bytes of the entry and the input for every native lookup; null when built from serial
     * and date, in which case getEncoded returns null.
     */
    private byte[] revokedCert;
    /**
     * Cached revoked reason; negative until it has been read.
     * Use this.getRevokedReason() to get revokedReason.
     */
    private int revokedReason = -1;
    /**
     * A single formatter is shared by all instances, and SimpleDateFormat is not thread-safe, so
     * parsing holds its lock; the pattern must match the text _getRevocationDate returns.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    static {
        // The native methods below can only be called after the library is loaded, so loading
        // happens once when the class is initialised.
        AresPKI.loadLibrary();
    }

    public AresCRLEntryImpl(final BigInteger serialNumber, final Date revocationDate) {
        this.serialNumber = serialNumber;
        this.revocationDate = revocationDate;
        revokedCert = null;
    }

    /**
     * Construct Entry with its DER encoded
     *
     * @param revokedCert
     *            DER bytes
     */
    public AresCRLEntryImpl(final byte[] revokedCert) {
        this.revokedCert = revokedCert;
    }

    public AresCRLEntryImpl() {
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
        if (revokedCert == null) {
            return null;
        }
        final byte[] copy = new byte[revokedCert.length];
        System.arraycopy(revokedCert, 0, copy, 0, copy.length);
        return copy;
    }

    @Override
    public Date getRevocationDate() {
        if (revocationDate == null) {
            try {
                // Any exception here, such as text the pattern cannot parse, makes the method
                // return null and leaves revocationDate unset, so the next call tries again.
                final String dateText = _getRevocationDate(revokedCert);
                synchronized (DATE_FORMAT) {
                    revocationDate = DATE_FORMAT.parse(dateText);
                }
            } catch (final Exception e) {
                return null;
            }
        }
        // A new Date is returned because Date is mutable and the cached one must not change.
        return new Date(revocationDate.getTime());
    }

    @Override
    public BigInteger getSerialNumber() {
        if (serialNumber == null) {
            // The native bytes are read by BigInteger as big-endian two's complement, so a leading
            // 0x00 keeps a high-bit serial positive.
            serialNumber = new BigInteger(_getSerialNumber(revokedCert));
        }
        // Rebuilding from the byte form gives the caller a separate object.
        return new BigInteger(serialNumber.toByteArray());
    }

    /**
     * Get Extension bytes for this Entry
     *
     * @return extension bytes(DER encoded)
     */
    @Override
    public byte[] getExtensionsDER() {
        if (extensionsDER == null) {
            try {
                // On an AresPKIException the field stays null, so the native lookup runs again on
                // every later call.
                extensionsDER = _getExtensionsDER(revokedCert);
            } catch (final AresPKIException ex) {
                // errors other than -805044224 are printed
                if ((int) ex.getErrorCode() != -805044224) {
                    ex.printStackTrace();
                }
            }
        }
        byte[] b = null;
        if (extensionsDER != null) {
            b = new byte[extensionsDER.length];
            System.arraycopy(extensionsDER, 0, b, 0, b.length);
        } else {
            // No extensions yields an empty array, never null.
            b = new byte[]{};
        }
        return b;
    }

    /**
     * Retrieving the revoked reason for this CRL entry.
     *
     * @return revoked reason
     */
    @Override
    public int getRevokedReason() {
        if (revokedReason < 0) {
            // Called only to fill extensionsDER before it is tested below.
            getExtensionsDER();
            if (extensionsDER == null || extensionsDER.length == 0) {
                revokedReason = 0;
            } else {
                // Only the two listed error codes are cached as reason 0; any other code leaves
                // revokedReason at -1, which is returned, and the next call tries again.
                try {
                    revokedReason = _getRevokedReason(getExtensionsDER());
                } catch (final AresPKIException ex) {
                    if (ex.getErrorCode() == 2684354564L
                            || ex.getErrorCode() == -805044224L) {
                        revokedReason = 0;
                    }
                }
            }
        }
        return revokedReason;
    }

    private native String _getRevocationDate(final byte[] revokedCert);

    private native long _getRevocationDate2(final byte[] revokedCert);

    private native byte[] _getSerialNumber(final byte[] revokedCert);

    native byte[] _getExtensionsDER(final byte[] revokedCert)
            throws AresPKIException;

    private native int _getRevokedReason(final byte[] extensionsDER)
            throws AresPKIException;
}
