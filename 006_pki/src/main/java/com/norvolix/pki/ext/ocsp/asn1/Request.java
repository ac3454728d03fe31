/*
 * Builds and parses the OCSP single-request structure. reqCert is fixed at construction, and
 * extensions accumulate through addExtension into a SEQUENCE that starts empty. encode writes the
 * [0] wrapper only when at least one extension is present. The nested Template reads the same
 * layout back and leaves the extension list empty when [0] is absent.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;

/**
 * One certificate asked about in an OCSP request.
 */
public class Request implements ASN1Value
{
    private static final Tag TAG = SEQUENCE.TAG;
    /*
       Request ::= SEQUENCE {
          reqCert                     CertID,
          singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL }
    */

    private static final Template templateInstance = new Template();

    CertId reqCert;
    /**
     * Never null after construction or decoding: it starts empty, and decode replaces it only when
     * [0] is present.
     */
    SEQUENCE singleRequestExtensions = new SEQUENCE();

    public Request(CertId reqCert) {
        this.reqCert = reqCert;
    }

    public void addExtension(Extension ext) {
        // Extensions are encoded in the order of these calls.
        singleRequestExtensions.addElement(ext);
    }

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream) throws IOException {
        encode(TAG, ostream);
    }

    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(reqCert);
        // An empty extension list is left out rather than written as an empty [0].
        if (singleRequestExtensions.size() > 0) {
            // EXPLICIT keeps the SEQUENCE tag inside [0]; an implicit tag would replace it.
            sequence.addElement(new EXPLICIT(Tag.get(0), singleRequestExtensions));
        }
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template implements ASN1Template
    {
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template() {
            seqt.addElement(CertId.getTemplate());
            // Read with an explicit template to match how encode writes the extension list.
            seqt.addOptionalElement(new EXPLICIT.Template(Tag.get(0),
                    new SEQUENCE.OF_Template(Extension.getTemplate())));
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
            Request request = new Request((CertId) seq.elementAt(0));
            // Index 1 is null when the request has no [0], so the empty default list remains.
            EXPLICIT exts = (EXPLICIT) seq.elementAt(1);
            if (exts != null) {
                // The decoded list replaces the default, so later addExtension calls append to it.
                request.singleRequestExtensions = (SEQUENCE) exts.getContent();
            }
            return request;
        }
    }
}
