/*
 * Encodes and decodes the extension value with JSS ASN.1 classes. An instance holds the three
 * optional fields, and encode writes only those that are set, each under its context tag. The
 * nested Template reverses this through a SEQUENCE template of three optional elements, and one
 * shared Template instance serves every getTemplate call.
 */
package com.norvolix.pki.ext.cert.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * The authority key identifier extension (2.5.29.35) of RFC 5280; its module has implicit tags.
 * <pre>
 * AuthorityKeyIdentifier ::= SEQUENCE {
 *    keyIdentifier             [0] KeyIdentifier           OPTIONAL,  -- OCTET STRING
 *    authorityCertIssuer       [1] GeneralNames            OPTIONAL,  -- SEQUENCE OF GeneralName
 *    authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL } -- INTEGER
 * </pre>
 */
public class AuthorityKeyIdentifier implements ASN1Value {

    /**
     * The universal SEQUENCE tag; both encode() and the template's decode() use it when no
     * implicit tag is given.
     */
    private static final Tag TAG = SEQUENCE.TAG;

    /**
     * Any of the three may be null, meaning that element is absent.
     */
    OCTET_STRING keyIdentifier;
    SEQUENCE authorityCertIssuer;
    INTEGER authorityCertSerialNumber;

    public AuthorityKeyIdentifier(OCTET_STRING keyIdentifier, SEQUENCE authorityCertIssuer,
                                  INTEGER authorityCertSerialNumber) {
        this.keyIdentifier = keyIdentifier;
        this.authorityCertIssuer = authorityCertIssuer;
        this.authorityCertSerialNumber = authorityCertSerialNumber;
    }

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream) throws IOException {
        encode(TAG, ostream);
    }

    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        SEQUENCE sequence = new SEQUENCE();
        // Null fields are omitted.
        if (keyIdentifier != null) {
            // addElement with a tag writes it as an implicit context tag in place of the element's
            // own tag, matching the module's implicit tagging.
            sequence.addElement(Tag.get(0), keyIdentifier);
        }
        if (authorityCertIssuer != null) {
            sequence.addElement(Tag.get(1), authorityCertIssuer);
        }
        if (authorityCertSerialNumber != null) {
            sequence.addElement(Tag.get(2), authorityCertSerialNumber);
        }
        // With all three fields null the result is an empty SEQUENCE, which is still a valid
        // encoding.
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    private static final Template templateInstance = new Template();

    public static class Template implements ASN1Template {
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template() {
            seqt.addOptionalElement(Tag.get(0), OCTET_STRING.getTemplate());
            // Because the tag is implicit, [1] replaces the SEQUENCE OF tag, and the template
            // reads GeneralName elements inside it.
            seqt.addOptionalElement(Tag.get(1), new SEQUENCE.OF_Template(GeneralName.getTemplate()));
            seqt.addOptionalElement(Tag.get(2), INTEGER.getTemplate());
        }

        public boolean tagMatch(Tag tag) {
            // Only the plain SEQUENCE tag matches, so a value under another implicit tag must be
            // read with decode(Tag, InputStream) directly.
            return TAG.equals(tag);
        }

        public ASN1Value decode(InputStream istream)
                throws InvalidBERException, IOException {
            return decode(TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
                throws InvalidBERException, IOException {
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            // Absent optional elements come back as null at their own index.
            return new AuthorityKeyIdentifier((OCTET_STRING) seq.elementAt(0),
                    (SEQUENCE) seq.elementAt(1),
                    (INTEGER) seq.elementAt(2));
        }
    }
}
