/*
 * Round-trips OCSP structures through the JSS DER encoder and each type's getTemplate decoder, and
 * checks what the decoder rebuilds. The helper single builds a SingleResponse with a zero-filled
 * 20-byte issuer name hash and key hash, the given serial, a thisUpdate of the current time and an
 * optional nextUpdate. The first test puts three such responses in a ResponseData, wraps it in a
 * BasicOCSPResponse and compares the decoded fields. The other tests decode single pieces from
 * hand-built, undefined or truncated bytes, and expect InvalidBERException for the bad ones.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.primitive.Name;

public class OcspResponseAsn1Test {
    /**
     * Fixed instants give the decoded revocation time and nextUpdate a known value to compare
     * against.
     */
    private static final Date REVOKED_AT = new Date(1200000000000L);
    private static final Date NEXT_UPDATE = new Date(1300000000000L);

    private static SingleResponse single(int serial, CertStatus status, Date nextUpdate) {
        // The hash algorithm OID is passed as a string, and both 20-byte hashes are left as zeros
        // because no test reads them.
        CertId certId = new CertId("1.3.14.3.2.26", new byte[20], new byte[20], BigInteger.valueOf(serial));
        return new SingleResponse(certId, status, new GeneralizedTime(new Date()),
                nextUpdate == null ? null : new GeneralizedTime(nextUpdate), null);
    }

    /** A basic response with a good, a revoked (keyCompromise) and an unknown certificate. Times compare
     * to the second: JSS 5.3 gives decoded GeneralizedTimes the current milliseconds. */
    @Test
    public void goodRevokedAndUnknownStatusesDecodeAsEncoded() throws Exception {
        SEQUENCE responses = new SEQUENCE();
        responses.addElement(single(1, CertStatus.createGood(), null));
        // A null nextUpdate leaves that optional field out, so the good response can later be
        // checked with assertNull, while the revoked one carries NEXT_UPDATE.
        responses.addElement(single(2, CertStatus.createRevoked(
                new RevokedInfo(new GeneralizedTime(REVOKED_AT), new CRLReason(1))), NEXT_UPDATE));
        responses.addElement(single(3, CertStatus.createUnknown(), null));
        Name responder = new Name();
        responder.addCommonName("Test OCSP");
        ResponseData data = new ResponseData(ResponseData.v1, ResponderID.createByName(responder),
                new GeneralizedTime(new Date()), responses, null);

        // The signature is 64 zero bytes with no unused bits and no certificates are given; the
        // decode below reads only tbsResponseData, so the signature content is never checked.
        byte[] der = ASN1Util.encode(new BasicOCSPResponse(data,
                new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.2.840.113549.1.1.5")), new BIT_STRING(new byte[64], 0), null));
        ResponseData decoded = ((BasicOCSPResponse) ASN1Util.decode(BasicOCSPResponse.getTemplate(), der)).tbsResponseData;

        assertNotNull(decoded.responderID.name);
        // elementAt(0..2) relies on the decoder keeping insertion order: serial 1 good, serial 2
        // revoked, serial 3 unknown.
        assertEquals(3, decoded.responses.size());
        SingleResponse good = (SingleResponse) decoded.responses.elementAt(0);
        SingleResponse revoked = (SingleResponse) decoded.responses.elementAt(1);
        SingleResponse unknown = (SingleResponse) decoded.responses.elementAt(2);
        // assertSame requires getType to return the very constant instances CertStatus.GOOD,
        // REVOKED and UNKNOWN, not equal copies.
        assertSame(CertStatus.GOOD, good.certStatus.getType());
        assertNull(good.nextUpdate);
        assertSame(CertStatus.REVOKED, revoked.certStatus.getType());
        assertEquals(REVOKED_AT.getTime() / 1000, revoked.certStatus.getRevokedInfo().revocationTime.toDate().getTime() / 1000);
        assertEquals(1, revoked.certStatus.getRevokedInfo().revocationReason.getValue());
        assertEquals(NEXT_UPDATE.getTime() / 1000, revoked.nextUpdate.toDate().getTime() / 1000);
        assertEquals(BigInteger.valueOf(2), revoked.certID.serialNumber);
        assertSame(CertStatus.UNKNOWN, unknown.certStatus.getType());
        // Re-encoding the decoded ResponseData must give byte-identical DER, so a field the
        // decoder drops or reorders fails here even when the field checks above pass.
        assertArrayEquals(ASN1Util.encode(data), ASN1Util.encode(decoded));
    }

    @Test
    public void revokedWithoutReasonHasNoReason() throws Exception {
        // With a null reason the optional revocationReason is left out when encoding, and it must
        // decode back to null rather than to a default.
        byte[] der = ASN1Util.encode(CertStatus.createRevoked(new RevokedInfo(new GeneralizedTime(REVOKED_AT), null)));
        CertStatus status = (CertStatus) ASN1Util.decode(CertStatus.getTemplate(), der);
        assertSame(CertStatus.REVOKED, status.getType());
        assertNull(status.getRevokedInfo().revocationReason);
    }

    @Test
    public void responderNamedByKeyDecodes() throws Exception {
        // [2] EXPLICIT KeyHash: a2 16 04 14 <20 bytes>
        byte[] der = new byte[24];
        // Bytes 0 to 3 are the header from the comment above, and 24 is those 4 bytes plus the 20
        // hash bytes. Byte 4, the first hash byte, is set to 0x55 so the decoded keyHash can be
        // told apart from all zeros.
        der[0] = (byte) 0xa2; der[1] = 0x16; der[2] = 0x04; der[3] = 0x14; der[4] = 0x55;
        ResponderID id = (ResponderID) ASN1Util.decode(ResponderID.getTemplate(), der);
        assertNull(id.name);
        assertEquals(0x55, id.keyHash.toByteArray()[0]);
        // Re-encoding must reproduce all 24 bytes, which shows the key-hash alternative is also
        // chosen on output.
        assertArrayEquals(der, ASN1Util.encode(id));
    }

    @Test
    public void statusWithAnUndefinedTagIsRefused() throws Exception {
        try {
            // A zero-length element whose tag is none of the CertStatus choices must throw; fail()
            // runs only if decode returns normally.
            ASN1Util.decode(CertStatus.getTemplate(), new byte[] {(byte) 0x83, 0x00});
            fail();
        } catch (InvalidBERException expected) {
        }
    }

    @Test
    public void truncatedResponseIsRefused() throws Exception {
        SEQUENCE responses = new SEQUENCE();
        responses.addElement(single(1, CertStatus.createGood(), null));
        byte[] der = ASN1Util.encode(new ResponseData(ResponseData.v1, ResponderID.createByName(new Name()),
                new GeneralizedTime(new Date()), responses, null));
        try {
            // Dropping the last 3 bytes leaves the outer SEQUENCE declaring more content than is
            // present, so the template must throw InvalidBERException instead of returning a
            // partial object.
            ASN1Util.decode(ResponseData.getTemplate(), java.util.Arrays.copyOf(der, der.length - 3));
            fail();
        } catch (InvalidBERException expected) {
        }
    }
}
