/*
 * Models one access description as an ASN.1 SEQUENCE: an access-method OID followed by a
 * GeneralName location, used for both encoding and decoding. encode writes the two fields in that
 * order, and the nested Template reads them back by position. The element order in the Template
 * constructor, in encode and in decode must therefore stay the same. AuthorityInfoAccess uses the
 * shared templateInstance to decode each entry of its list.
 */
package com.norvolix.pki.ext.cert.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

public class AccessDescription implements ASN1Value {
    public static void main(String[] args) {

    }

    public AccessDescription(OBJECT_IDENTIFIER accessMethod,
            GeneralName accessLocation) {
        this.accessLocation = accessLocation;
        this.accessMethod = accessMethod;

    }

    private static final Tag TAG = SEQUENCE.TAG;
    private static final Template templateInstance = new Template();

    /**
     * Package-private so that AuthorityInfoAccess can read both fields directly.
     */
    OBJECT_IDENTIFIER accessMethod;
    GeneralName accessLocation;

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream) throws IOException {
        encode(TAG, ostream);
    }

    /**
     * When an implicit tag is given, it replaces the SEQUENCE tag; encode(OutputStream) passes the
     * plain SEQUENCE tag.
     */
    public void encode(Tag implicitTag, OutputStream ostream)
            throws IOException {
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(accessMethod);
        sequence.addElement(accessLocation);
        sequence.encode(implicitTag, ostream);

    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public OBJECT_IDENTIFIER getAccessMethod() {
        return accessMethod;
    }

    public GeneralName getAccessLocation() {
        return accessLocation;
    }

    public static class Template implements ASN1Template {
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template() {
            seqt.addElement(OBJECT_IDENTIFIER.getTemplate());
            seqt.addElement(GeneralName.getTemplate());
        }

        public boolean tagMatch(Tag tag) {
            return TAG.equals(tag);
        }

        public ASN1Value decode(InputStream istream) throws InvalidBERException,
                IOException {
            return decode(TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
                throws InvalidBERException, IOException {
            // Elements come back by index: 0 is the OID and 1 is the GeneralName. A wrong element
            // type fails with ClassCastException.
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            OBJECT_IDENTIFIER accessMethod = (OBJECT_IDENTIFIER) seq
                    .elementAt(0);
            GeneralName accessLocation = (GeneralName) seq.elementAt(1);
            return new AccessDescription(accessMethod, accessLocation);
        }
    }
}
