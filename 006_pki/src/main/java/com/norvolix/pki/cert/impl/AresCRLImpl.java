/*
 * Wraps a DER-encoded X.509 CRL held as a byte array and reads its parts through native methods,
 * caching each result in a field on first use. Single entries are reached through an offset table
 * from _getRevokedCertsOffset, a flat array of start and length pairs into crl; an entry's bytes
 * are copied out and wrapped as AresCRLEntryImpl. Lookup by serial number walks those pairs and
 * compares DER bytes in Java, then reuses the index lookup. The version is read in Java through
 * ASN1DecodeUtil, while verification and date, issuer and signature fields come from the native
 * layer.
 */
package com.norvolix.pki.cert.impl;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCRL;
import com.norvolix.pki.cert.AresCRLEntry;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.CRLException;
import com.norvolix.pki.cert.SignatureException;
import com.norvolix.pki.core.ASN1DecodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * This class represents X.509 Certificate Revocation List object
 */
public class AresCRLImpl extends AresCRL {
    /**
     * Charset used to turn the issuer DN bytes from the native layer into a String.
     */
    static final String NATIVE_CHAR_ENCODING = "UTF-8";
    /**
     * Whole CRL buffer
     */
    private byte[] crl;
    private byte[] signature;
    private byte[] tbsCertList;
    private byte[] revokedCertDER = null;
    private int getRevokedReason = -1;
    /**
     * CRL-level extensions, cached on first read.
     */
    private byte[] extensionsDER = null;
    /**
     * Even slots hold an entry's start offset in crl, odd slots its byte length; for example {40,
     * 25, 65, 30} describes two entries, so the entry count is length / 2.
     */
    private int[] entryOffsets = null;
    private int version;
    private Date thisUpdate;
    private Date nextUpdate;
    /**
     * Maps a serial number to its entry, as addCRLEntry fills it.
     */
    private Hashtable revokedCerts;
    private boolean invokeGetRevokedCerts = false;
    /**
     * Records that the offset table was fetched, so a null table is not requested again.
     */
    private boolean invokeGetRevokedCertsOffset = false;
    private String verifiedProvider;
    private String sigAlgName;
    private String sigAlgOID;
    private String sigAlgParams;
    private byte[] issuerDer = null;
    private byte[] issuerDN = null;
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "EEE MMM dd hh:mm:ss yyyy", Locale.ENGLISH);
    private static final String id_ce_cRLReasons = "2.5.29.21";
    private ArrayList offsetList = new ArrayList();

    static {
        AresPKI.loadLibrary();
    }

    /**
     * Construct the X.509 Certificate Revocation List from a DER encoding.
     */
    public AresCRLImpl(final byte[] crl) throws CRLException {
        this.crl = null;
        signature = null;
        tbsCertList = null;
        sigAlgOID = null;
        sigAlgName = null;
        thisUpdate = null;
        nextUpdate = null;
        revokedCerts = new Hashtable(11);

        // The array is stored as given, not copied, and nothing is parsed yet; malformed DER only
        // shows up when a getter first calls a native method.
        this.crl = crl;
    }

    public AresCRLImpl(InputStream in) throws CRLException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int len = 0;
        try {
            // Reads the stream to its end in 4096-byte chunks; the stream is not closed here.
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            // Only the message of the IOException is carried into the CRLException.
            throw new CRLException(ex.getMessage());
        }
        this.crl = baos.toByteArray();
        signature = null;
        tbsCertList = null;
        thisUpdate = null;
        nextUpdate = null;
        revokedCerts = new Hashtable(11);
    }

    @Override
    public byte[] getSignature() throws CRLException {
        if (signature == null) {
            try {
                signature = _getSignature(crl);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        // A copy is returned so callers cannot change the cached signature.
        final byte[] copy = new byte[signature.length];
        System.arraycopy(signature, 0, copy, 0, copy.length);
        return copy;
    }

    @Override
    public byte[] getSigAlgParams() throws CRLException {
        // Every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public AresCRLEntry getRevokedCertificate(BigInteger serialNumber)
            throws CRLException {
        try {
            if (!invokeGetRevokedCertsOffset) {
                entryOffsets = _getRevokedCertsOffset(crl);
                invokeGetRevokedCertsOffset = true;
            }
        } catch (Exception ex) {
            throw new CRLException(ex.getMessage());
        }
        // toByteArray gives the minimal two's complement form, as a DER INTEGER does; for example
        // 128 gives {0x00, 0x80}, so bytes can be compared directly.
        byte[] seriali = serialNumber.toByteArray();
        int entrylenloc = 0;
        byte temp = 0;
        int i, j, loc = -1;
        boolean b = false;
        // walk each entry's DER header to its serial INTEGER and compare bytes
        for (i = 0; entryOffsets != null && i < entryOffsets.length && !b; i += 2) {
            // Entries too short to hold an INTEGER tag, a one-byte length and the serial bytes are
            // skipped.
            if (entryOffsets[i + 1] >= seriali.length + 2) {
                // Starts at the SEQUENCE length byte. A long-form length such as 0x82 is followed
                // by two length bytes, so 3 bytes are skipped; a short-form length is a single
                // byte.
                entrylenloc = entryOffsets[i] + 1;
                temp = crl[entrylenloc];
                if ((temp & 0x80) == 0x80) {
                    entrylenloc += (temp & 0x7f) + 1;
                } else {
                    ++entrylenloc;
                }
                // The first item inside an entry must have the INTEGER tag 0x02.
                if (crl[entrylenloc] == 0x02) {
                    ++entrylenloc;
                    temp = crl[entrylenloc];
                    // a short-form INTEGER length must equal the searched serial's length
                    boolean sameLength = (temp & 0x80) == 0x80 || temp == seriali.length;
                    // With a long-form INTEGER length the length value is not compared, and only
                    // the first seriali.length content bytes are checked.
                    if ((temp & 0x80) == 0x80) {
                        entrylenloc += (temp & 0x7f) + 1;
                    } else {
                        ++entrylenloc;
                    }
                    if (sameLength) {
                        for (j = 0; j < seriali.length; j++) {
                            if (seriali[j] != crl[entrylenloc + j]) {
                                break;
                            }
                        }
                        if (j == seriali.length) {
                            // i steps through pairs, so i / 2 is the entry index; for example i =
                            // 4 gives entry 2.
                            loc = i >> 1;
                            b = true;
                        }
                    }
                }
            }
        }
        // No matching entry gives null, not an exception.
        if (loc < 0) {
            return null;
        }
        return getRevokedCertificate(loc);
    }

    @Override
    public String getSigAlgOID() throws CRLException {
        if (sigAlgOID == null) {
            try {
                sigAlgOID = _getSigAlgOID(crl);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        return sigAlgOID;
    }

    @Override
    public Date getNextUpdate() throws CRLException {
        if (nextUpdate == null) {
            try {
                // The native value is multiplied by 1000 because Date takes milliseconds; for
                // example 1,000 becomes 1,000,000.
                nextUpdate = new Date(_getNextUpdate2(crl) * 1000);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        return new Date(nextUpdate.getTime());
    }

    @Override
    public Set getRevokedCertificates() throws CRLException {
        retrieveRevokedCerts();
        // An empty or missing table gives null rather than an empty set.
        if (revokedCerts == null || revokedCerts.isEmpty()) {
            return null;
        } else {
            // Each call builds a new set that holds the same entry objects as the table.
            final HashSet result = new HashSet(11);
            final Collection values = revokedCerts.values();
            final Object[] array = values.toArray();
            for (int i = 0; i < array.length; i++) {
                result.add(array[i]);
            }
            return result;
        }
    }

    @Override
    public byte[] getEncoded() throws CRLException {
        if (crl == null) {
            throw new CRLException("Null CRL to encode");
        }
        final byte[] b = new byte[crl.length];
        System.arraycopy(crl, 0, b, 0, b.length);
        return b;
    }

    @Override
    public String getIssuerDN() throws CRLException {
        if (issuerDN == null) {
            try {
                issuerDN = _getIssuerDN(crl);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the null branch would need a
            // platform without it.
            return new String(issuerDN, NATIVE_CHAR_ENCODING);
        } catch (final UnsupportedEncodingException ex) {
            return null;
        }
    }

    @Override
    public byte[] getIssuerDer() throws CRLException {
        if (issuerDer == null) {
            try {
                issuerDer = _getIssuerDer(crl);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        final byte[] b = new byte[issuerDer.length];
        System.arraycopy(issuerDer, 0, b, 0, b.length);
        return b;
    }

    @Override
    public int getVersion() throws CRLException {
        try {
            final ASN1DecodeUtil asn1 = new ASN1DecodeUtil("CRL", crl);
            // An index of 0 is taken to mean no version field, which DER allows for version 1
            // CRLs. Otherwise the encoded value counts from zero, so an encoded 1 gives 2.
            final int index = asn1.locate("/CRLInfo/version");
            if (index == 0) {
                return 1;
            } else {
                return (int) asn1.getI(null) + 1;
            }
        } catch (final Exception ex) {
            throw new CRLException(ex.getMessage());
        }
    }

    @Override
    public Date getThisUpdate() throws CRLException {
        if (thisUpdate == null) {
            try {
                thisUpdate = new Date(_getThisUpdate2(crl) * 1000);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        return new Date(thisUpdate.getTime());
    }

    @Override
    public String getSigAlgName() throws CRLException {
        // Returns the OID string, not a readable algorithm name.
        return getSigAlgOID();
    }

    /**
     * Retrieving the revoked certificates form CRL
     *
     * @exception CRLException
     */
    private void retrieveRevokedCerts() throws CRLException {
        // The native call runs at most once once it succeeds; a failure leaves the flag false, so
        // the next call retries.
        if (!invokeGetRevokedCerts) {
            try {
                _getRevokedCerts(crl);
            } catch (final AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
            invokeGetRevokedCerts = true;
        }
    }

    private void addCRLEntry(final byte[] encoded) {
        final AresCRLEntry entry = new AresCRLEntryImpl(encoded);
        // The table is keyed by serial, so a second entry with the same serial replaces the first.
        revokedCerts.put(entry.getSerialNumber(), entry);
    }

    @Override
    public byte[] getExtensionsDER() throws CRLException {
        if (extensionsDER == null) {
            try {
                extensionsDER = _getExtensionsDER(crl);
            } catch (AresPKIException ex) {
                throw new CRLException(ex.getMessage());
            }
        }
        // The cached array itself is returned, not a copy.
        return extensionsDER;
    }

    @Override
    public int getRevokedCertificateSize() throws CRLException {
        try {
            if (!invokeGetRevokedCertsOffset) {
                entryOffsets = _getRevokedCertsOffset(crl);
                invokeGetRevokedCertsOffset = true;
            }
            // A null offset table counts as zero entries.
            return entryOffsets == null ? 0 : entryOffsets.length / 2;
        } catch (AresPKIException ex) {
            throw new CRLException(ex.getMessage());
        }
    }

    @Override
    public AresCRLEntry getRevokedCertificate(final int idx) throws CRLException {
        try {
            if (!invokeGetRevokedCertsOffset) {
                entryOffsets = _getRevokedCertsOffset(crl);
                invokeGetRevokedCertsOffset = true;
            }
            // Entry idx maps to slots 2·idx and 2·idx+1; for example idx 3 reads slots 6 and 7.
            int tidx = idx << 1;
            if (entryOffsets == null || tidx >= entryOffsets.length) {
                throw new ArrayIndexOutOfBoundsException(
                        "Entry index is out of bounds.");
            }
            return getRevokedCertificate(entryOffsets[tidx],
                    entryOffsets[tidx + 1]);
        } catch (AresPKIException ex) {
            throw new CRLException(ex.getMessage());
        }
    }

    private AresCRLEntry getRevokedCertificate(int offset, int length)
            throws AresPKIException {
        // Copies just the entry's slice so the returned entry holds its own bytes.
        byte[] entry = new byte[length];
        System.arraycopy(crl, offset, entry, 0, entry.length);
        return new AresCRLEntryImpl(entry);
    }

    @Override
    public void verify(AresCertificate cert) throws CRLException,
            SignatureException, AresPKIException {
        long r = 0;
        // A result of 0 means success; any other code is shown in hex in the exception message.
        r = _verify(cert.getEncoded(), crl);
        if (r != 0) {
            throw new AresPKIException("CRL Verify faild.(0x"
                    + Long.toHexString(r) + ")");
        }
    }

    @Override
    public int[] getSortedRevokedCertsIndex() throws CRLException {
        int[] sortedIdx = null;
        long[][] offsetsWithDates = null;
        try {
            if (!invokeGetRevokedCertsOffset) {
                entryOffsets = _getRevokedCertsOffset(crl);
                invokeGetRevokedCertsOffset = true;
            }
            // A CRL without entries gives an empty array, not null.
            if (entryOffsets == null || entryOffsets.length == 0) {
                return new int[0];
            }
            // The native call gets the offset table and returns one row per entry; column 0
            // becomes the returned index and column 1 is the sort key.
            offsetsWithDates = _getRevokedCertsOffsetWithRevokedDate(crl,
                    entryOffsets);
        } catch (final Exception ex) {
            throw new CRLException(ex.getMessage());
        }
        // Sorts ascending by column 1, then by column 0; rows {0,500}, {1,300}, {2,300} give
        // indices 1, 2, 0.
        Arrays.sort(offsetsWithDates, new MyComparator());
        sortedIdx = new int[offsetsWithDates.length];
        for (int i = 0; i < offsetsWithDates.length; i++) {
            sortedIdx[i] = (int) offsetsWithDates[i][0];
        }
        return sortedIdx;
    }

    private class MyComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            long[] item1 = (long[]) o1;
            long[] item2 = (long[]) o2;
            // The long difference is narrowed to int and only its sign matters; equal keys fall
            // through to the index comparison.
            int d = (int) (item1[1] - item2[1]);
            return d != 0 ? d : (int) (item1[0] - item2[0]);
        }

        @Override
        public boolean equals(Object obj) {
            // All MyComparator instances count as equal because the class holds no state.
            return obj instanceof MyComparator;
        }
    }

    private native String _getThisUpdate(final byte[] crl)
            throws AresPKIException;

    private native String _getNextUpdate(final byte[] crl)
            throws AresPKIException;

    private native long _getThisUpdate2(final byte[] crl)
            throws AresPKIException;

    private native long _getNextUpdate2(final byte[] crl)
            throws AresPKIException;

    private native byte[] _getIssuerDer(byte[] crl) throws AresPKIException;

    private native byte[] _getIssuerDN(byte[] crl) throws AresPKIException;

    private native String _getSigAlgOID(byte[] crl) throws AresPKIException;

    private native String _getSigAlgParams(byte[] crl) throws AresPKIException;

    private native String _getSigAlgName(byte[] crl) throws AresPKIException;

    private native byte[] _getSignature(byte[] crl) throws AresPKIException;

    private native byte[] _getExtensionsDER(byte[] crl) throws AresPKIException;

    private native void _getRevokedCerts(byte[] crl) throws AresPKIException;

    private native long _verify(byte[] certEncoded, byte[] crl)
            throws AresPKIException;

    private native long _verifyByFile(byte[] certEncoded, byte[] crl)
            throws AresPKIException;

    /**
     * Returns the flat start and length table used above, or null.
     */
    private native int[] _getRevokedCertsOffset(byte[] crl)
            throws AresPKIException;

    private native long[][] _getRevokedCertsOffsetWithRevokedDate(byte[] crl,
            int[] offset) throws AresPKIException;

    private native int _getVersion(final byte[] crl) throws AresPKIException;

    private void setIssuerDer(final byte[] issuerDer) {
        this.issuerDer = issuerDer;
    }

    private void setIssuerDN(final byte[] issuerDN) {
        this.issuerDN = issuerDN;
    }

    private void setNextUpdate(final long nextUpdate) {
        this.nextUpdate = new Date(nextUpdate);
    }

    private void setSigAlgName(final byte[] sigAlgName) {
        this.sigAlgName = new String(sigAlgName);
    }

    private void setSigAlgOID(final byte[] sigAlgOID) {
        this.sigAlgOID = new String(sigAlgOID);
    }

    private void setSigAlgParams(final byte[] sigAlgParams) {
        this.sigAlgParams = new String(sigAlgParams);
    }

    private void setSignature(final byte[] signature) {
        this.signature = signature;
    }

    private void setThisUpdate(final long thisUpdate) {
        this.thisUpdate = new Date(thisUpdate);
    }

    private void setVersion(final int version) {
        this.version = version;
    }
}
