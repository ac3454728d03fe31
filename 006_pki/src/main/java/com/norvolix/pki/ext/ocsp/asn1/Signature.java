/*
 * Encodes and decodes the signature part of an OCSP message. It has an algorithm identifier, the
 * signature bits and an optional list of certificates under an explicit [0] tag. The class is
 * package-private. encode assembles a new SEQUENCE from the fields, and the shared Template
 * decodes one back into a Signature by position. The main method does not use Signature; it builds
 * an OCSPRequest and prints its encoding.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

class Signature
    implements ASN1Value
{
    private static final Tag TAG = SEQUENCE.TAG;

    /*
       signature        SIGNATURE,
       SIGNATURE ::=  SEQUENCE {
             signatureAlgorithm   AlgorithmIdentifier,
             signature            BIT STRING,
             certs            [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
    */

    /*
     * Create the template one time in the static initializer.
     */
    private static final Template templateInstance =
        new Template();

    AlgorithmIdentifier alg;
    BIT_STRING signature;
    /**
     * May be null. Only a non-empty list is written, so a Signature built with an empty SEQUENCE
     * decodes back with certs null.
     */
    SEQUENCE certs;

    public Signature(AlgorithmIdentifier alg,
                     BIT_STRING signature,
                     SEQUENCE certs) {
        this.alg = alg;
        this.signature = signature;
        this.certs = certs;
    }

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream)
        throws IOException
    {
        encode(TAG, ostream);
    }

    public void encode(Tag implicitTag, OutputStream ostream)
        throws IOException
    {
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(alg);
        sequence.addElement(signature);
        // Example: certs holding two certificates gives a three-element SEQUENCE; certs that is
        // null or of size 0 gives two elements.
        if(certs != null && certs.size() > 0) {
            sequence.addElement(new EXPLICIT(Tag.get(0), certs));
        }
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template
        implements ASN1Template
    {
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        /**
         * The order matters: decode reads the algorithm at index 0, the bit string at 1 and the
         * optional [0] wrapper at 2.
         */
        public Template() {
            seqt.addElement(AlgorithmIdentifier.getTemplate());
            seqt.addElement(BIT_STRING.getTemplate());
            // Each certificate inside [0] is decoded with the JSS Certificate template, so certs
            // holds Certificate values after decode.
            seqt.addOptionalElement(
                new EXPLICIT.Template(Tag.get(0),
                                      new SEQUENCE.OF_Template(Certificate.getTemplate())));

        }

        public boolean tagMatch(Tag tag) {
            return TAG.equals(tag);
        }

        public ASN1Value decode(InputStream istream)
            throws InvalidBERException, IOException
        {
            return decode(TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
            throws InvalidBERException, IOException
        {
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            AlgorithmIdentifier alg = (AlgorithmIdentifier) seq.elementAt(0);
            BIT_STRING sig = (BIT_STRING) seq.elementAt(1);
            SEQUENCE certs = null;
            // Element 2 is null when [0] is absent; otherwise the certificate SEQUENCE is
            // unwrapped from its EXPLICIT.
            if(seq.elementAt(2) != null) {
                EXPLICIT exp = (EXPLICIT) seq.elementAt(2);
                certs = (SEQUENCE) exp.getContent();
            }
            Signature signature = new Signature(alg, sig, certs);

            return signature;
        }
    }


    /**
     * Self-test: builds a CertId from literal hash and serial values and puts it in a Request with
     * one non-critical extension. It wraps that in a TBSRequest and an OCSPRequest and prints the
     * DER encoding as hex.
     */
    public static void main(String[] args) {
        try{
            Extension ext = new Extension(
                    new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1.2"),
                    false,
                    new OCTET_STRING(Hex.decode("31323334353637383930")) );

            CertId certid = new CertId(
                    new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.3.14.3.2.26"), null),
                    new OCTET_STRING(Hex.decode("25ab5e84667697ec05b31a594feba40998742ed5")),
                    new OCTET_STRING(Hex.decode("9a235a44f7336205e9b22c6ff4184b14ccc95439")),
                    new INTEGER("267092033099271612131056759283641239792"));

            Request req = new Request(certid);
            req.addExtension(ext);
            TBSRequest tbsRequest = new TBSRequest();
            tbsRequest.addRequest(req);

            OCSPRequest ocspRequest = new OCSPRequest(tbsRequest);
            System.out.println(Hex.encode(ASN1Util.encode(ocspRequest)));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
