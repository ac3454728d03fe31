/*
 * Holds the optional seconds, milliseconds and microseconds of a time-stamp accuracy and maps them
 * to and from a DER SEQUENCE with the JSS ASN.1 classes. encode writes seconds as a plain INTEGER
 * and the other two under implicit context tags 0 and 1, skipping any part that is null. The
 * nested Template reads the same three optional slots back, leaving absent ones null, and builds a
 * new Accuracy. getTemplate returns one shared Template instance.
 */
package com.norvolix.pki.ext.tsp.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

public class Accuracy implements ASN1Value {

    private static final Tag TAG = SEQUENCE.TAG;

    /**
     * Any of the three may be null, meaning that part is absent. No range check is made on the
     * values.
     */
    INTEGER seconds;
    INTEGER millis;
    INTEGER micros;

    /**
     * Constructor
     *
     * @param seconds the value for seconds
     * @param millis  the value for millis
     * @param micros  the value for micros
     */
    public Accuracy(INTEGER seconds, INTEGER millis, INTEGER micros) {
        this.seconds = seconds;
        this.millis = millis;
        this.micros = micros;
    }

    /**
     * @return the ASN.1 tag, which is UNIVERSAL_SEQUENCE.
     */
    public Tag getTag() {
        return TAG;
    }

    /**
     * Encode with the default tag.
     *
     * @param ostream The stream to encode to.
     */
    public void encode(OutputStream ostream) throws IOException {
        encode(TAG, ostream);
    }

    /**
     * Encode with an arbitrary tag.
     *
     * @param implicitTag The tag to use.
     * @param ostream     The stream to encode to.
     */
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        SEQUENCE sequence = new SEQUENCE();

        // Order matters: seconds must come first and untagged so that it lands in the template's
        // first optional INTEGER slot. For example, Accuracy(null, 500, null) yields a SEQUENCE
        // holding only the [0] element carrying 500.
        if (seconds != null) {
            sequence.addElement(seconds);
        }
        if (millis != null) {
            sequence.addElement(new Tag(0), millis);
        }
        if (micros != null) {
            sequence.addElement(new Tag(1), micros);
        }
        sequence.encode(implicitTag, ostream);
    }

    /**
     * Return a template that can be used for decoding.
     */
    public static Template getTemplate() {
        return templateInstance;
    }

    private static final Template templateInstance = new Template();

    /**
     * Template Class
     */
    public static class Template implements ASN1Template {
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template() {
            // Three optional slots in encoding order. Seconds is matched by the universal INTEGER
            // tag, and millis and micros by their implicit context tags.
            seqt.addOptionalElement(INTEGER.getTemplate());
            seqt.addOptionalElement(new Tag(0), new INTEGER.Template());
            seqt.addOptionalElement(new Tag(1), new INTEGER.Template());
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

            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            // Each position is null when that part was absent from the input.
            INTEGER seconds = (INTEGER) seq.elementAt(0);
            INTEGER millis = (INTEGER) seq.elementAt(1);
            INTEGER micros = (INTEGER) seq.elementAt(2);

            Accuracy accuracy = new Accuracy(seconds, millis, micros);
            return accuracy;
        }
    }

    /**
     * A part that is null prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[seconds=").append(seconds)
                .append(",millis=").append(millis)
                .append(",micros=").append(micros)
                .append("]");
        return sb.toString();
    }

    /**
     * Demo: encodes an accuracy with only millis set and prints it in hex. It then decodes a fixed
     * hex value with the shared template and prints the result through toString. Decode errors are
     * printed, not rethrown.
     */
    public static void main(String[] args) {
        Accuracy a = new Accuracy(null, new INTEGER(500), null);
        System.out.println(Hex.encode(ASN1Util.encode(a)));

        try {
            System.out.println(ASN1Util.decode(getTemplate(), Hex.decode("3004800201f4")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
