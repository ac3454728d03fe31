/*
 * Checks the time-stamp protocol ASN.1 types by encoding with ASN1Util and decoding with each
 * type's template. For a granted response, an encoded TSTInfo is wrapped as the encapsulated
 * content of a SignedData inside a ContentInfo token, so getTSTInfo has to dig it back out of the
 * token. A rejection carries status text and failure bits but no token. The request tests compare
 * decoded fields or whole re-encoded bytes, and a hand-built request with another version must be
 * refused.
 */
package com.norvolix.pki.ext.tsp.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norvolix.pki.ext.cert.asn1.GeneralName;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.UTF8String;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkix.cert.Extension;

public class TimeStampAsn1Test {
    private static final OBJECT_IDENTIFIER POLICY = new OBJECT_IDENTIFIER("1.2.3.4.5");
    /**
     * DIGEST is 20 zero bytes, which matches the length of the MessageImprint.SHA1 hash it is
     * paired with in every test.
     */
    private static final byte[] DIGEST = new byte[20];

    /** The job: a granted response whose token carries a TSTInfo, read back with getTSTInfo. */
    @Test
    public void grantedResponseGivesItsTstInfo() throws Exception {
        // Each field gets a distinct value (serial 4711, nonce 99, accuracy 1 s and 500 ms) so the
        // getters below can be told apart if fields are swapped in decoding.
        TSTInfo tst = new TSTInfo(TSTInfo.v1, POLICY,
                new MessageImprint(MessageImprint.SHA1, new OCTET_STRING(DIGEST)),
                new INTEGER(4711), new GeneralizedTime(new Date(1500000000000L)),
                new Accuracy(new INTEGER(1), new INTEGER(500), null), false, new INTEGER(99),
                GeneralName.createForDNSName(new IA5String("tsa.test")), null);
        // The TSTInfo travels as DER bytes inside an OCTET_STRING under the content-type OID given
        // here; getTSTInfo has to decode those bytes again.
        ContentInfo eContent = new ContentInfo(new OBJECT_IDENTIFIER("1.2.840.113549.1.9.16.1.4"),
                new OCTET_STRING(ASN1Util.encode(tst)));
        ContentInfo token = new ContentInfo(new SignedData(new SET(), eContent, null, null, new SET()));
        // Status 0 with no status text and no failure info, together with the token.
        TimeStampResp resp = new TimeStampResp(new PKIStatusInfo(new INTEGER(0), null, null), token);

        TimeStampResp decoded = (TimeStampResp) ASN1Util.decode(TimeStampResp.getTemplate(), ASN1Util.encode(resp));

        assertEquals(0, decoded.getStatusInfo().getStatus().intValue());
        TSTInfo info = decoded.getTSTInfo();
        assertEquals(BigInteger.valueOf(4711), info.getSerialNumber());
        assertEquals(BigInteger.valueOf(99), info.getNonce());
        // Compared in whole seconds: 1500000000000 ms / 1000 = 1500000000.
        assertEquals(1500000000L, info.getGenTime().getTime() / 1000);
        // This pins Accuracy.toString's format, including the word null for the absent micros.
        assertEquals("[seconds=1,millis=500,micros=null]", info.getAccuracy().toString());
        assertEquals("tsa.test", info.getTsa().getValue().toString());
    }

    @Test
    public void rejectionCarriesItsReasonAndNoToken() throws Exception {
        SEQUENCE text = new SEQUENCE();
        text.addElement(new UTF8String("bad algorithm"));
        // Status 2 with a single UTF8String of text, and failure info of one byte 0x80 with 7
        // unused bits, so only the first bit is set.
        PKIStatusInfo status = new PKIStatusInfo(new INTEGER(2), text, new BIT_STRING(new byte[] {(byte) 0x80}, 7));
        TimeStampResp decoded = (TimeStampResp) ASN1Util.decode(TimeStampResp.getTemplate(),
                ASN1Util.encode(new TimeStampResp(status, null)));
        assertEquals(2, decoded.getStatusInfo().getStatus().intValue());
        assertEquals("bad algorithm", decoded.getStatusInfo().statusString.elementAt(0).toString());
        // An absent token must decode as null, and getTSTInfo must then return null rather than
        // throw.
        assertNull(decoded.getTimeStampToken());
        assertNull(decoded.getTSTInfo());
    }

    @Test
    public void requestRoundTrips() throws Exception {
        TimeStampReq req = new TimeStampReq(TimeStampReq.v1,
                new MessageImprint(MessageImprint.SHA1, new OCTET_STRING(DIGEST)), POLICY, new INTEGER(12345), true, null);
        TimeStampReq decoded = (TimeStampReq) ASN1Util.decode(TimeStampReq.getTemplate(), ASN1Util.encode(req));
        assertEquals(BigInteger.valueOf(12345), decoded.getNonce());
        assertEquals(POLICY, decoded.getReqPolicy());
        // getHashedMessage gives the raw imprint bytes, so they compare directly with DIGEST.
        assertArrayEquals(DIGEST, decoded.getMessageImprint().getHashedMessage());
    }

    @Test
    public void requestWithAnExtensionRoundTrips() throws Exception {
        SEQUENCE extensions = new SEQUENCE();
        // One non-critical extension with a two-byte value, in a request that has no policy, so
        // the optional fields are used differently than in the previous test.
        extensions.addElement(new Extension(new OBJECT_IDENTIFIER("1.2.3.4.6"), false, new OCTET_STRING(new byte[] {5, 0})));
        TimeStampReq req = new TimeStampReq(TimeStampReq.v1,
                new MessageImprint(MessageImprint.SHA1, new OCTET_STRING(DIGEST)), null, new INTEGER(7), false, extensions);
        byte[] der = ASN1Util.encode(req);
        // Comparing the re-encoded bytes instead of fields checks that the extension survives
        // decoding unchanged.
        assertArrayEquals(der, ASN1Util.encode(ASN1Util.decode(TimeStampReq.getTemplate(), der)));
    }

    @Test
    public void requestOfAnotherVersionIsRefused() throws Exception {
        // SEQUENCE { INTEGER 2, MessageImprint { SHA-1, OCTET STRING(0) } }
        byte[] der = {0x30, 0x10, 0x02, 0x01, 0x02, 0x30, 0x0b, 0x30, 0x07, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x04, 0x00};
        try {
            // Only the version INTEGER (value 2) is off; the rest is well formed, so the template
            // must refuse it on the version alone.
            ASN1Util.decode(TimeStampReq.getTemplate(), der);
            fail();
        } catch (InvalidBERException expected) {
        }
    }
}
