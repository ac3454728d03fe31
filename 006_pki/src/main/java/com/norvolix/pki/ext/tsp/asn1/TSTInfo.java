/*
 * Represents the content of a time-stamp token: version, policy, message imprint, serial number
 * and generation time, plus an optional accuracy, ordering flag, nonce, TSA name and extensions.
 * The constructor takes every field at once and a few getters expose them. encode writes a DER
 * SEQUENCE in a fixed order that the nested Template reads back, leaving out optional parts that
 * are null, false or empty. decode passes the version number through Version.fromInt, so only
 * version 1 is accepted. MessageImprint, Accuracy and GeneralName supply their own templates for
 * the nested parts.
 */
package com.norvolix.pki.ext.tsp.asn1;

import com.norvolix.pki.ext.cert.asn1.GeneralName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Date;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;

public class TSTInfo implements ASN1Value {

    private static final Tag TAG = SEQUENCE.TAG;

    /**
     * The constructor replaces the v1 default with whatever it receives, including null.
     */
    Version version = v1;
    OBJECT_IDENTIFIER policy;
    MessageImprint messageImprint;
    INTEGER serialNumber;
    GeneralizedTime genTime;
    Accuracy accuracy;
    /**
     * Being a primitive, it cannot tell absent from false. encode writes it only when true, and
     * decode maps a missing element to false.
     */
    boolean ordering;
    INTEGER nonce;
    GeneralName tsa;
    /**
     * May be null or empty, and encode leaves it out in either case.
     */
    SEQUENCE extensions;

    public TSTInfo(Version verion, OBJECT_IDENTIFIER policy,
                   MessageImprint messageImprint, INTEGER serialNumber,
                   GeneralizedTime genTime, Accuracy accuracy, boolean ordering,
                   INTEGER nonce, GeneralName tsa, SEQUENCE extensions) {
        this.version = verion;
        this.policy = policy;
        this.messageImprint = messageImprint;
        this.serialNumber = serialNumber;
        this.genTime = genTime;
        this.accuracy = accuracy;
        this.ordering = ordering;
        this.nonce = nonce;
        this.tsa = tsa;
        this.extensions = extensions;
    }

    /**
     * Versions compare by number alone. v1 is the only instance built, so callers share that
     * constant.
     */
    public static class Version {
        int versionNumber;
        String string;

        private Version() {
        }


        private Version(int vers, String string) {
            this.versionNumber = vers;
            this.string = string;
        }

        public boolean equals(Object obj) {
            if (obj == null || (!(obj instanceof Version))) {
                return false;
            }
            return ((Version) obj).versionNumber == this.versionNumber;
        }

        public int getNumber() {
            return versionNumber;
        }

        /**
         * Only 1 is accepted, and any other number raises InvalidBERException, so decoding a
         * TSTInfo with another version fails.
         */
        public static Version fromInt(int versionNum) throws InvalidBERException {
            if (versionNum == 1) {
                return v1;
            } else {
                throw new InvalidBERException("Unrecognized version number");
            }
        }

        public String toString() {
            return string;
        }

        /**
         * Version 1, the only version recognized by fromInt.
         */
        public static final Version v1 = new Version(1, "v1");
    }

    /**
     * An alias, so the field initializer and callers can write v1 without the Version prefix.
     */
    public static final Version v1 = Version.v1;

    /**
     * Converts the stored GeneralizedTime again on each call.
     */
    public Date getGenTime() {
        return genTime.toDate();
    }

    /**
     * The INTEGER is returned directly as a BigInteger, which the JSS INTEGER type extends. The
     * result is null when no nonce was set.
     */
    public BigInteger getNonce() {
        return nonce;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public boolean getOrdering() {
        return ordering;
    }

    public Accuracy getAccuracy() {
        return accuracy;
    }

    public GeneralName getTsa() {
        return tsa;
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

        // The version is wrapped again as an INTEGER built from its number. The five required
        // fields are written without a check, in the order the template expects.
        sequence.addElement(new INTEGER(version.getNumber()));
        sequence.addElement(policy);
        sequence.addElement(messageImprint);
        sequence.addElement(serialNumber);
        sequence.addElement(genTime);
        if (accuracy != null) {
            sequence.addElement(accuracy);
        }
        // false is never written, because the template treats a missing BOOLEAN as its default of
        // false.
        if (ordering) {
            sequence.addElement(new BOOLEAN(true));
        }
        if (nonce != null) {
            sequence.addElement(nonce);
        }
        // The TSA name gets an explicit [0] wrapper, while the extensions below get an implicit
        // [1] tag, matching the two template entries.
        if (tsa != null) {
            sequence.addElement(new EXPLICIT(new Tag(0), tsa));
        }
        if (extensions != null && extensions.size() > 0) {
            sequence.addElement(new Tag(1), extensions);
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
            // Ten positions, read in decode by indices 0 to 9. The BOOLEAN defaults to false and
            // the last four are optional.
            seqt.addElement(INTEGER.getTemplate());
            seqt.addElement(OBJECT_IDENTIFIER.getTemplate());
            seqt.addElement(MessageImprint.getTemplate());
            seqt.addElement(INTEGER.getTemplate());
            seqt.addElement(GeneralizedTime.getTemplate());
            seqt.addOptionalElement(Accuracy.getTemplate());
            seqt.addElement(BOOLEAN.getTemplate(), new BOOLEAN(false));
            seqt.addOptionalElement(INTEGER.getTemplate());
            seqt.addOptionalElement(new EXPLICIT.Template(new Tag(0), new GeneralName.Template()));
            seqt.addOptionalElement(new Tag(1), new SEQUENCE.OF_Template(Extension.getTemplate()));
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
            // Optional positions come back null when absent.
            INTEGER version = (INTEGER) seq.elementAt(0);
            OBJECT_IDENTIFIER policy = (OBJECT_IDENTIFIER) seq.elementAt(1);
            MessageImprint messageImprint = (MessageImprint) seq.elementAt(2);
            INTEGER serialNumber = (INTEGER) seq.elementAt(3);
            GeneralizedTime genTime = (GeneralizedTime) seq.elementAt(4);
            Accuracy accuracy = (Accuracy) seq.elementAt(5);
            BOOLEAN ordering = (BOOLEAN) seq.elementAt(6);
            INTEGER nonce = (INTEGER) seq.elementAt(7);
            GeneralName tsa = null;
            // Position 8 holds the EXPLICIT wrapper, and its content is the GeneralName.
            if (seq.elementAt(8) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                tsa = (GeneralName) (((EXPLICIT) seq.elementAt(8)).getContent());
            }
            SEQUENCE extensions = (SEQUENCE) seq.elementAt(9);

            // fromInt rejects any version other than 1 only here, after the whole SEQUENCE has
            // been parsed. A null ordering counts as false.
            TSTInfo tstInfo = new TSTInfo(
                    Version.fromInt(version.intValue()),
                    policy, messageImprint, serialNumber, genTime, accuracy,
                    ordering != null && ordering.toBoolean(), nonce, tsa, extensions);
            return tstInfo;
        }
    }

    /**
     * genTime is dereferenced here, unlike the optional fields, which print as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[version=").append(version)
                .append(",policy=").append(policy)
                .append(",messageImprint=").append(messageImprint)
                .append(",serialNumber=").append(serialNumber)
                .append(",genTime=").append(genTime.toDate())
                .append(",accuracy=").append(accuracy)
                .append(",ordering=").append(ordering)
                .append(",nonc=").append(nonce)
                .append(",tsa=").append(tsa)
                .append(",extensions=").append(extensions)
                .append("]");
        return sb.toString();
    }

    /**
     * Demo: builds a TSTInfo with a DNS-name TSA, one extension, no accuracy and ordering false,
     * then encodes it, decodes the bytes with the shared template and prints the copy. Because
     * ordering is false, no BOOLEAN is written, and the decoded copy gets false from the template
     * default.
     */
    public static void main(String[] args) {
        GeneralName gname = null;
        SEQUENCE exts = new SEQUENCE();
        try {
            gname = GeneralName.createForDNSName(new IA5String("test"));
            exts.addElement(new Extension(new OBJECT_IDENTIFIER("5.6.7.8"), false, new OCTET_STRING(new byte[]{0x33, 0x63, 0x35})));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TSTInfo tstInfo =
                new TSTInfo(v1,
                        new OBJECT_IDENTIFIER("1.2.3.4.5"),
                        new MessageImprint(MessageImprint.SHA1, new OCTET_STRING("digest".getBytes())),
                        new INTEGER(123123),
                        new GeneralizedTime(new Date()),
                        null,
                        false,
                        new INTEGER(34234234234L),
                        gname,
                        exts);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            tstInfo.encode(baos);
            TSTInfo tstInfo2 = (TSTInfo) ASN1Util.decode(getTemplate(), baos.toByteArray());
            System.out.println(tstInfo2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
