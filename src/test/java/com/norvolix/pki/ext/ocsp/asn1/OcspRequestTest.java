/*
 * Runs GcaTwOCSPHelper against a local HTTP server and decodes what it posts to check the OCSP
 * request. The server stores the request body in received and replies with the text in answer.
 * Tests set answer before querying and read received afterwards; both are volatile because the
 * handler runs on the server's own thread. An anonymous subclass injects the helper's URL, and the
 * project's OCSPRequest template decodes the request to check certificate ids, issuer name hashes
 * and nonces.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvolix.pki.TestCerts;
import com.norvolix.pki.cert.AresCertificateFactory;
import com.norvolix.pki.ext.ocsp.GcaTwOCSPHelper;
import com.norvolix.pki.ext.ocsp.OCSPHelper;
import com.norvolix.pki.ext.ocsp.OCSPHelperFactory;
import com.norvolix.pki.ext.ocsp.OCSPQueryException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.pkix.cert.Extension;

/** The GCA-style OCSP query: the request it sends, read back through the project's decoders. */
public class OcspRequestTest {
    private HttpServer server;
    private volatile String received;
    private volatile String answer;

    @Before
    public void startResponder() throws Exception {
        // Port 0 lets the system pick a free loopback port, which helperAt reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ocsp", exchange -> {
            // ISO-8859-1 maps each byte to one char, so the body is kept unchanged as text.
            received = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
            // answer must be set before a request arrives. The last test leaves it unset and
            // relies on no request being sent.
            byte[] body = answer.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopResponder() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private GcaTwOCSPHelper helperAt(final String path) throws Exception {
        final URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // The instance initializer points the inherited ocspAccessURL at the local server before
        // any query.
        return new GcaTwOCSPHelper() {
            {
                ocspAccessURL = url;
            }
        };
    }

    @Test
    public void requestCarriesTheCertIdsAndOneNonce() throws Exception {
        TestCerts certs = new TestCerts();
        answer = "OCSP_RESPONSE_LENGTH=14MAA=";
        GcaTwOCSPHelper helper = helperAt("/ocsp");
        // The CA certificate supplies the issuer name whose hash goes into each CertID.
        helper.setCACertificate(AresCertificateFactory.getInstance().generateCertificate(certs.ca.getEncoded()));
        try {
            helper.query(new BigInteger[] {BigInteger.valueOf(101), BigInteger.valueOf(102)});
            fail();
        } catch (OCSPQueryException expected) {
            // the response is read by the native engine, whose stand-in answers with its error
        }

        // The helper posts the DER request Base64-encoded, so the body is decoded before it is
        // parsed.
        OCSPRequest request = (OCSPRequest) ASN1Util.decode(OCSPRequest.getTemplate(), Base64.getDecoder().decode(received));
        assertEquals(2, request.tbsRequest.requestList.size());
        // The expected issuerNameHash is SHA-1 over the CA subject's DER name, checked for each
        // request.
        byte[] nameHash = MessageDigest.getInstance("SHA-1").digest(certs.ca.getSubjectX500Principal().getEncoded());
        byte[] nonce = null;
        // Serials 101 and 102 are expected in the order they were passed. Each single request must
        // carry a non-empty nonce extension, and the second must equal the first.
        for (int i = 0; i < 2; i++) {
            Request one = (Request) request.tbsRequest.requestList.elementAt(i);
            assertEquals(BigInteger.valueOf(101 + i), one.reqCert.serialNumber);
            assertArrayEquals(nameHash, one.reqCert.issuerNameHash.toByteArray());
            Extension ext = (Extension) one.singleRequestExtensions.elementAt(0);
            assertEquals(new org.mozilla.jss.asn1.OBJECT_IDENTIFIER(GcaTwOCSPHelper.OCSP_NONCE), ext.getExtnId());
            byte[] value = ext.getExtnValue().toByteArray();
            assertTrue(value.length > 0);
            if (nonce != null) {
                assertArrayEquals(nonce, value);
            }
            nonce = value;
        }
    }

    @Test
    public void unexpectedAnswerIsAQueryError() throws Exception {
        // An HTML body is not an OCSP answer, and the error message says "Unexpected response".
        answer = "<html>busy</html>";
        OCSPHelper helper = helperAt("/ocsp");
        helper.setCACertificate(AresCertificateFactory.getInstance().generateCertificate(new TestCerts().ca.getEncoded()));
        try {
            ((GcaTwOCSPHelper) helper).query(BigInteger.TEN);
            fail();
        } catch (OCSPQueryException expected) {
            assertTrue(expected.getMessage().contains("Unexpected response"));
        }
    }

    @Test
    public void queryWithoutTheCaCertificateIsRefused() throws Exception {
        // A helper taken straight from the factory has no CA certificate, so the query fails. The
        // null received confirms that nothing reached this test's server.
        OCSPHelper helper = OCSPHelperFactory.getHelper("GCATW");
        try {
            ((GcaTwOCSPHelper) helper).query(BigInteger.TEN);
            fail();
        } catch (OCSPQueryException expected) {
        }
        assertTrue(received == null);
    }
}
