/*
 * Pairs a hash algorithm identifier with the digest bytes and maps the pair to and from a
 * two-element DER SEQUENCE using the JSS ASN.1 classes. encode writes the algorithm first and the
 * digest second, and the nested Template expects both in that order before rebuilding a
 * MessageImprint from them. The SHA1 and MD5 constants give ready-made algorithm identifiers.
 * toString also compares against them to label the algorithm.
 */
package com.norvolix.pki.ext.tsp.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class MessageImprint implements ASN1Value {

    private static final Tag TAG = SEQUENCE.TAG;

    /**
     * encode writes both fields without a check, and the getters and toString use both without a
     * check.
     */
    AlgorithmIdentifier hashAlgorithm;
    OCTET_STRING hashedMessage;

    public final static AlgorithmIdentifier SHA1 =
            new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.3.14.3.2.26"));
    public final static AlgorithmIdentifier MD5 =
            new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.2.840.113549.2.5"));

    /**
     * The values are stored as given, with no check that the digest length fits the algorithm.
     */
    public MessageImprint(AlgorithmIdentifier hashAlgorithm, OCTET_STRING hashedMessage) {
        this.hashAlgorithm = hashAlgorithm;
        this.hashedMessage = hashedMessage;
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

        // Algorithm first, digest second, which is the order the template decodes.
        sequence.addElement(hashAlgorithm);
        sequence.addElement(hashedMessage);
        sequence.encode(implicitTag, ostream);
    }

    /**
     * Returns the raw digest bytes held by the OCTET_STRING.
     */
    public byte[] getHashedMessage() {
        return hashedMessage.toByteArray();
    }

    /**
     * Gives the algorithm's OID in dotted string form, not a name. To identify the algorithm,
     * compare the result with the OID of SHA1 or MD5.
     */
    public String getHashAlgorithm() {
        return hashAlgorithm.getOID().toString();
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
            // Both elements are added as required rather than optional.
            seqt.addElement(AlgorithmIdentifier.getTemplate());
            seqt.addElement(OCTET_STRING.getTemplate());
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
            AlgorithmIdentifier hashAlgorithm = (AlgorithmIdentifier) seq.elementAt(0);
            OCTET_STRING hashedMessage = (OCTET_STRING) seq.elementAt(1);

            MessageImprint messageImprint = new MessageImprint(hashAlgorithm, hashedMessage);
            return messageImprint;
        }
    }

    /**
     * Prints the class name and identity hash, then a label, the OID itself and the digest in hex.
     * The label is "SHA1 " or "MD5 " when the OID equals that constant's OID and is empty
     * otherwise. For example, an MD5 imprint shows "MD5 " followed by its OID.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        OBJECT_IDENTIFIER hashOid = hashAlgorithm.getOID();
        return sb.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()))
                .append("[hashAlgorithm=")
                .append(hashOid.equals(SHA1.getOID()) ? "SHA1 " :
                        (hashOid.equals(MD5.getOID()) ? "MD5 " : ""))
                .append(hashAlgorithm.getOID())
                .append(", hashedMessage=").append(Hex.encode(hashedMessage.toByteArray()))
                .append("]")
                .toString();
    }
}
