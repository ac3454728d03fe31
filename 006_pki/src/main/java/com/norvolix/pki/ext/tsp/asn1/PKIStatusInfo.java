/*
 * Models the PKIStatusInfo structure of a time-stamp response as a JSS ASN1Value and encodes and
 * decodes it as a DER SEQUENCE. It holds a status INTEGER and two optional fields. encode builds a
 * fresh SEQUENCE on each call and leaves out any null optional field. The nested Template decodes
 * through a SEQUENCE template whose optional slots follow the same order. One shared Template
 * instance is built at class load and returned by getTemplate.
 */
package com.norvolix.pki.ext.tsp.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.UTF8String;

/**
 * The status of a time-stamp response (RFC 3161, from RFC 2510):
 * <pre>
 * PKIStatusInfo ::= SEQUENCE {
 *    status        PKIStatus,                 -- INTEGER: 0 granted, 1 grantedWithMods,
 *                                             -- 2 rejection, 3 waiting, 4 revocationWarning,
 *                                             -- 5 revocationNotification
 *    statusString  PKIFreeText     OPTIONAL,  -- SEQUENCE OF UTF8String
 *    failInfo      PKIFailureInfo  OPTIONAL } -- BIT STRING
 * </pre>
 */
public class PKIStatusInfo implements ASN1Value {

    /**
     * The universal SEQUENCE tag, used by tagMatch and by the encode and decode overloads that
     * take no tag.
     */
    private static final Tag TAG = SEQUENCE.TAG;

    INTEGER status;
    /**
     * The decoded SEQUENCE OF UTF8String, kept as a plain SEQUENCE; null when the field is absent.
     */
    SEQUENCE statusString;
    BIT_STRING failInfo;

    /**
     * statusString and failInfo may be null, which leaves them out of the encoding.
     */
    public PKIStatusInfo(INTEGER status, SEQUENCE statusString, BIT_STRING failInfo) {
        this.status = status;
        this.statusString = statusString;
        this.failInfo = failInfo;
    }

    public INTEGER getStatus() {
        return status;
    }

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream) throws IOException {
        encode(TAG, ostream);
    }

    /**
     * implicitTag replaces the outer SEQUENCE tag. Elements are added as status, statusString,
     * failInfo, and Template.decode reads them back by that position.
     */
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(status);
        // Null fields are omitted.
        if (statusString != null) {
            sequence.addElement(statusString);
        }
        if (failInfo != null) {
            sequence.addElement(failInfo);
        }
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    /**
     * Built during class initialization and shared by every getTemplate call.
     */
    private static final Template templateInstance = new Template();

    public static class Template implements ASN1Template {
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template() {
            // These elements must be added in the same order encode adds them, because decode
            // reads them back by index 0, 1 and 2.
            seqt.addElement(INTEGER.getTemplate());
            seqt.addOptionalElement(new SEQUENCE.OF_Template(UTF8String.getTemplate()));
            seqt.addOptionalElement(BIT_STRING.getTemplate());
        }

        public boolean tagMatch(Tag tag) {
            return TAG.equals(tag);
        }

        public ASN1Value decode(InputStream istream)
                throws InvalidBERException, IOException {
            return decode(TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
                throws InvalidBERException, IOException {
            // Passing implicitTag lets a caller decode the value under a context tag instead of
            // SEQUENCE. For example, a value carrying only failInfo comes back with null at index
            // 1 and the BIT_STRING at index 2.
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            // Absent optional elements come back as null at their own index.
            return new PKIStatusInfo((INTEGER) seq.elementAt(0),
                    (SEQUENCE) seq.elementAt(1),
                    (BIT_STRING) seq.elementAt(2));
        }
    }

    /**
     * Absent optional fields print as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[status=").append(status)
                .append(",statusString=").append(statusString)
                .append(",failInfo=").append(failInfo)
                .append("]");
        return sb.toString();
    }
}
