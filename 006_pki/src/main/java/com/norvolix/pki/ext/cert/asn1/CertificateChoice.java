/*
 * Wraps one alternative of the CMS certificate choice and records which alternative it is and
 * which context tag, if any, it carries. The constructor maps a Type to its tag: the plain
 * certificate gets none, and the other three kinds get context tags 0, 1 and 2. encode uses that
 * tag as an implicit tag on the held value. The nested Template reverses the mapping: it decodes a
 * CHOICE and picks the Type from the tag of the alternative that matched. Tagged alternatives are
 * decoded as a generic three-part SEQUENCE, not as full structures.
 */
package com.norvolix.pki.ext.cert.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.util.Assert;

//       CMSCertificateChoices     ::= CHOICE {
//      certificate           Certificate,
//      extendedCertificate [0]   IMPLICIT ExtendedCertificate,  -- Obsolete
//      v1AttrCert [1]            IMPLICIT AttributeCertificateV1,  -- Obsolete
//      v2AttrCert [2]            IMPLICIT AttributeCertificateV2,
//      other [3]                 IMPLICIT CertificateInfo }

public class CertificateChoice implements ASN1Value {
    /**
     * A closed set of markers compared by identity. The private constructor stops classes outside
     * this file from making new ones.
     */
    public static class Type {
        private Type() {
        }

        static Type CERTIFICATE = new Type();
        static Type EXTENDED_CERTIFICATE = new Type();
        static Type V1_ATTR_CERT = new Type();
        static Type V2_ATTR_CERT = new Type();
    }

    /**
     * The chosen value, stored as given. After decoding a tagged kind it is the generic SEQUENCE,
     * not a parsed certificate.
     */
    ASN1Value certificateChoice;

    public CertificateChoice(Type type, ASN1Value certificateChoice) {
        // A Type outside the four known markers, such as null, leaves tag null, so the value then
        // encodes under its own tag like a plain certificate.
        if (type == Type.CERTIFICATE)
            tag = null;
        else if (type == Type.EXTENDED_CERTIFICATE)
            tag = new Tag(0);
        else if (type == Type.V1_ATTR_CERT)
            tag = new Tag(1);
        else if (type == Type.V2_ATTR_CERT)
            tag = new Tag(2);

        this.certificateChoice = certificateChoice;
        this.type = type;
    }

    /**
     * Public aliases of the Type markers, because the fields on Type itself are package-private.
     */
    public static Type CERTIFICATE = Type.CERTIFICATE;
    public static Type EXTENDED_CERTIFICATE = Type.EXTENDED_CERTIFICATE;
    public static Type V1_ATTR_CERT = Type.V1_ATTR_CERT;
    public static Type V2_ATTR_CERT = Type.V2_ATTR_CERT;
    private Type type;
    private Tag tag; // may be null
    private static final Template templateInstance = new Template();

    public Tag getTag() {
        return tag;
    }

    public Type getType() {
        return type;
    }

    /**
     * A null tag means the value is written with its own tag. Otherwise the context tag replaces
     * it: for example, a V2_ATTR_CERT value is written under [2] in place of its SEQUENCE tag.
     */
    public void encode(OutputStream ostream) throws IOException {
        if (getTag() == null)
            certificateChoice.encode(ostream);
        else
            certificateChoice.encode((getTag()), ostream);
    }

    /**
     * Implements <code>ASN1Value.encode(Tag,OutputStream)</code>.
     * A CHOICE cannot be implicitly tagged, so the given tag is ignored.
     */
    public void encode(Tag implicitTag, OutputStream ostream)
            throws IOException {
        encode(ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    //
    // ASN1Template class //
    public static class Template implements ASN1Template {
        private CHOICE.Template choiceTemplate = new CHOICE.Template();

        public Template() {
            // The untagged alternative is a full Certificate, matched by its universal SEQUENCE
            // tag.
            choiceTemplate.addElement(Certificate.getTemplate());
            // Shared shape for the tagged alternatives: an ANY body, an AlgorithmIdentifier and a
            // BIT_STRING, read by position without interpreting the body.
            SEQUENCE.Template sequenceTemplate = new SEQUENCE.Template();
            sequenceTemplate.addElement(ANY.getTemplate());
            sequenceTemplate.addElement(AlgorithmIdentifier.getTemplate());
            sequenceTemplate.addElement(BIT_STRING.getTemplate());
            // The same template object serves tags 0, 1 and 2, so after decoding only the tag
            // tells these alternatives apart.
            choiceTemplate.addElement(Tag.get(0L), sequenceTemplate);
            choiceTemplate.addElement(Tag.get(1L), sequenceTemplate);
            choiceTemplate.addElement(Tag.get(2L), sequenceTemplate);
        }

        public boolean tagMatch(Tag tag) {
            return choiceTemplate.tagMatch(tag);
        }

        public ASN1Value decode(InputStream istream)
                throws InvalidBERException, IOException {
            CHOICE choice = (CHOICE) choiceTemplate.decode(istream);

            Tag chosen = choice.getTag();
            // A universal tag can come only from the untagged Certificate alternative; any other
            // tag class is treated as a context tag number.
            if (chosen.getTagClass().equals(Tag.UNIVERSAL)) {
                return new CertificateChoice(CertificateChoice.Type.CERTIFICATE,
                        choice.getValue());
            } else {
                // The tag number narrows from long to int. For example, a value under [1] yields 1
                // and becomes V1_ATTR_CERT.
                int tagnum = (int) chosen.getNum();
                if (tagnum == 0) {
                    return new CertificateChoice(
                            CertificateChoice.Type.EXTENDED_CERTIFICATE,
                            choice.getValue());
                } else if (tagnum == 1) {
                    return new CertificateChoice(
                            CertificateChoice.Type.V1_ATTR_CERT,
                            choice.getValue());
                } else if (tagnum == 2) {
                    return new CertificateChoice(
                            CertificateChoice.Type.V2_ATTR_CERT,
                            choice.getValue());
                }
            }

            // Reached only when the chosen tag number is outside 0 to 2. Assert.notReached runs
            // first, and InvalidBERException is thrown if it returns.
            String message = "Unrecognized tag in CertificateChoice";
            Assert.notReached(message);
            throw new InvalidBERException(message);
        }

        /**
         * Implements <code>Template.decode(Tag,InputStream)</code>.
         * A CHOICE cannot be implicitly tagged, so the given tag is ignored.
         */
        public ASN1Value decode(Tag implicitTag, InputStream istream)
                throws InvalidBERException, IOException {
            return decode(istream);
        }
    } // CertificateChoice.Template

    ///////////////////////////////////////////////////////////////////////
    // Accessors //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Gets the chosen value.
     * 
     * @return the chosen value; may be null.
     */
    public ASN1Value getValue() {
        return certificateChoice;
    }

    /**
     * Delegates to the held value and prints "null" when no value was given.
     */
    public String toString() {
        return certificateChoice == null ? "null" : certificateChoice.toString();
    }

    /**
     * Decodes a fixed hex-encoded sample through the template and prints the result; a failure
     * prints a stack trace.
     */
    public static void main(String[] args) {
        try {
            ASN1Value value = ASN1Util.decode(getTemplate(), Hex.decode("a182022a308201930201013081ada18183a48180307e310b3009060355040613025457310c300a060355040a1303444f4831143012060355040b130b48434120436c617373203331143012060355040b130b4170706c69636174696f6e31273025060355040b131e6e436970686572204453452045534e3a444445332d414134392d36454639310c300a06035504031303545341a2250a0101300906052b0e03021a05000315002fd763973efdca16258a70ce00442cedd6cc5469a02a3028a426302431223020060355040313194c6f63616c41756469742e444445332d414134392d36454639300d06092a864886f70d0101050500020500ca8b734d3022180f32303037303930373036353035335a180f32303037303930383036353035335a3078303e060a2b0601040184590a04013130302e300a020500ca8b734d020100300b020100020302241d0201ff300702010002022339300a020500ca8cc4cd0201003036060a2b0601040184590a040231283026300c060a2b0601040184590a0302a00a3008020100020307a120a10a300802010002030186a0300d06092a864886f70d01010505000381810080fbfce3a4f761a09d0b0b44b714f848311d9a15f044b7ae7dc25e90ea354befb77a85668d4cfe4752bfdc901c22d6b047b543552696f8a6f5b84bf9835d5628b10ead81750048dd558fc1c6cc52b602fb3d4e024af9c03cb75e42b805a663e6db4c89e9fa82e89dd268becc92b65cc0bdbf4a43b74015e225a90fd1b9819534"));
            System.out.println(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
