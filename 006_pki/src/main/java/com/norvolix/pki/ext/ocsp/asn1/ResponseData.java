/*
 * Builds, encodes and decodes the to-be-signed body of an OCSP response, the TBSResponseData
 * SEQUENCE quoted below, using the JSS ASN.1 classes. A ResponseData holds a version, a responder
 * ID, the production time, a SEQUENCE of SingleResponse values and optional extensions. encode
 * writes these fields in order. It writes the [0] version only when the version is not v1, and the
 * [1] extensions only when they are present. The nested Template does the reverse: it decodes a
 * generic SEQUENCE against a fixed element list, then picks the parts out by position and wraps
 * them in a new ResponseData. Every getTemplate caller shares the one static templateInstance.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import com.norvolix.pki.core.ASN1DecodeUtil;
import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.Name;

public class ResponseData
    implements ASN1Value
{
    /**
     * Universal SEQUENCE tag, used as the default tag for both encode and decode and as the only
     * tag tagMatch accepts.
     */
    private static final Tag TAG = SEQUENCE.TAG;
    /*
       TBSResponseData ::= SEQUENCE {
          version              [0] EXPLICIT Version OPTIONAL,
          responderID              ResponderID,
          producedAt               GeneralizedTime,
          responses                SEQUENCE OF SingleResponse,
          responseExtensions   [1] EXPLICIT Extensions OPTIONAL }

       Version ::= INTEGER {  v1(0) }
    */

    /*
     * Create the template one time in the static initializer.
     */
    private static final Template templateInstance =
        new Template();

    /**
     * The constructor always replaces this initial v1, so a null passed in stays null and encode
     * then calls version.getNumber() on it; callers must pass v1, v2 or v3.
     */
    Version version = v1;
    ResponderID responderID;
    GeneralizedTime producedAt;
    /**
     * Holds SingleResponse values when built by hand; after decode it is the SEQUENCE the OF
     * template produced, whose entries were decoded with the SingleResponse template.
     */
    SEQUENCE responses;
    /**
     * Null means no extensions: encode then leaves out the [1] field, and decode gives null when
     * [1] is absent.
     */
    SEQUENCE responseExtensions;

    /**
     * The constructors are private, so fromInt and the three static fields are the only sources of
     * Version values.
     */
    public static class Version {
        int versionNumber;
        String string;
        private Version() { }
        private Version(int vers, String string) {
            this.versionNumber = vers;
            this.string = string;
        }

        /**
         * Equality looks only at versionNumber and ignores the display string.
         */
        public boolean equals(Object obj) {
            if(obj != null && obj instanceof Version) {
                return ((Version)obj).versionNumber == versionNumber;
            } else {
                return false;
            }
        }

        public int getNumber() {
            return versionNumber;
        }

        /**
         * Maps the decoded INTEGER to a shared instance: 0 gives v1, 1 gives v2, 2 gives v3, and
         * any other value, such as 3 or -1, throws InvalidBERException, which aborts the whole
         * decode.
         */
        public static Version fromInt(int versionNum) throws InvalidBERException {
            if(versionNum == 0) {
                return v1;
            } else if(versionNum == 1) {
                return v2;
            } else if(versionNum == 2) {
                return v3;
            } else {
                throw new InvalidBERException("Unrecognized version number");
            }
        }

        public String toString() {
            return string;
        }

        public static final Version v1 = new Version(0, "v1");
        public static final Version v2 = new Version(1, "v2");
        public static final Version v3= new Version(2, "v3");
    }

    /**
     * Aliases of the Version constants, so callers can write ResponseData.v1; they are the same
     * objects, which lets encode test version != v1 by identity.
     */
    public static final Version v1 = Version.v1;
    public static final Version v2 = Version.v2;
    public static final Version v3 = Version.v3;


    public ResponseData(Version version,
                        ResponderID responderID,
                        GeneralizedTime producedAt,
                        SEQUENCE responses,
                        SEQUENCE responseExtensions) {
        this.version = version;
        this.responderID = responderID;
        this.producedAt = producedAt;
        this.responses = responses;
        this.responseExtensions = responseExtensions;
    }

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream)
        throws IOException
    {
        encode(TAG, ostream);
    }

    /**
     * Builds a fresh SEQUENCE on each call and writes it with the given tag; the stored fields are
     * read but not changed.
     */
    public void encode(Tag implicitTag, OutputStream ostream)
        throws IOException
    {
        SEQUENCE sequence = new SEQUENCE();
        // The test compares references. It works because v1 is one shared object and fromInt
        // returns that object for 0. For v1 the field is left out, and the template default
        // supplies it again on decode.
        if(version != v1) {
            sequence.addElement(
                new EXPLICIT(new Tag(0), new INTEGER(version.getNumber())));
        }
        sequence.addElement(responderID);
        sequence.addElement(producedAt);
        // responses is required and is always written, even when it has no elements.
        sequence.addElement(responses);
        if(responseExtensions != null) {
            // The [1] wrapper marks the extensions as the optional trailing field, which the
            // template's addOptionalElement with Tag.get(1) expects.
            sequence.addElement(new EXPLICIT(Tag.get(1), responseExtensions));
        }
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template
            implements ASN1Template
    {
        /**
         * The order of elements added here fixes the indexes decode reads: 0 version, 1 responder
         * ID, 2 producedAt, 3 responses, 4 extensions.
         */
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template() {
            // Default for the version field: when [0] is absent this EXPLICIT INTEGER 0 takes its
            // place, so decode can read element 0 without a null check and gets v1.
            EXPLICIT defVersion = new EXPLICIT(new Tag(0), new INTEGER(0));
            seqt.addElement(
                    EXPLICIT.getTemplate(new Tag(0), INTEGER.getTemplate()),
                    defVersion);
            seqt.addElement(ResponderID.getTemplate());
            seqt.addElement(GeneralizedTime.getTemplate());
            seqt.addElement(new SEQUENCE.OF_Template(SingleResponse.getTemplate()));
            seqt.addOptionalElement(
                    new EXPLICIT.Template(
                            Tag.get(1),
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
            // seqt checks the tag and handles the optional fields; the elements below are then
            // cast by position, so any change to the template order must be copied here.
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);

            EXPLICIT exp = (EXPLICIT) seq.elementAt(0);
            // Worked case: an encoding without [0] yields the default INTEGER 0 and so v1, while
            // an explicit [0] INTEGER 1 gives v2.
            Version version = Version.fromInt(((INTEGER) exp.getContent()).intValue());

            ResponderID responderID = (ResponderID) seq.elementAt(1);

            GeneralizedTime producedAt = (GeneralizedTime)seq.elementAt(2);
            SEQUENCE responses = (SEQUENCE)seq.elementAt(3);

            // Element 4 is null when [1] is absent, which leaves responseExtensions null, the same
            // way encode marks no extensions.
            ASN1Value ele4 = seq.elementAt(4);
            SEQUENCE responseExtensions = null;
            if(ele4 != null) {
                exp = (EXPLICIT)ele4;
                responseExtensions = (SEQUENCE)exp.getContent();
            }

            ResponseData response = new ResponseData(version,
                                                     responderID,
                                                     producedAt,
                                                     responses,
                                                     responseExtensions);
            return response;
        }
    }



    // test
    public static void main(String[] args) {
        // Self-test: builds two SingleResponse entries that share one CertId, one revoked with
        // CRLReason 4 and one good with both update times, plus one non-critical extension.
        CertId certid = new CertId(
                "1.2.3.4",
                new byte[]{1, 5},
                new byte[]{0, 1},
                new INTEGER(3123123));

        CertStatus certStatus1 = CertStatus.createRevoked(
                new RevokedInfo(new GeneralizedTime(new java.util.Date()),
                                new CRLReason(4)));
        SingleResponse response1 =new SingleResponse(
                certid,
                certStatus1,
                new GeneralizedTime(new java.util.Date()),
                null,
                null);

        SingleResponse response2 =new SingleResponse(
                certid,
                CertStatus.createGood(),
                new GeneralizedTime(new java.util.Date(4442342342L)),
                new GeneralizedTime(new java.util.Date()),
                null);

        SEQUENCE responses = new SEQUENCE();
        responses.addElement(response1);
        responses.addElement(response2);
        ResponseData response;

        SEQUENCE extensions = new SEQUENCE();
        Extension ext = new Extension(new OBJECT_IDENTIFIER("1.2.3.3.3.3"),
                false,
                new OCTET_STRING(new byte[]{0x033, 0x03F, (byte) 0x0A3}));
        extensions.addElement(ext);

        Name responderid = new Name();
        // Encodes a v1 ResponseData, writes the bytes to a file, prints them as hex, then reads
        // fields back with ASN1DecodeUtil by path.
        try{
            responderid.addCommonName("common name1");
            response = new ResponseData(v1,
                        ResponderID.createByName(responderid),
                        new GeneralizedTime(new java.util.Date()),
                        responses,
                        extensions);
                // The version is v1, so these bytes carry no [0] field.
                byte[] buf1 = ASN1Util.encode(response);
                java.io.FileOutputStream fos = new java.io.FileOutputStream("d:/responsedata");
                try {
                    fos.write(buf1);
                } finally {
                    fos.close();
                }
                System.out.println("responseData :");
                System.out.println(new String(Hex.encode(buf1)));

                ASN1DecodeUtil asn1d1 = new ASN1DecodeUtil("ResponseData", buf1);
                System.out.println("");
                System.out.println("Version:" + asn1d1.getI("/version"));
                // A locate result of 0 is printed as NULL; any other result leads to reading the
                // value at the located position.
                System.out.println("producedAt:" + (asn1d1.locate("/producedAt") == 0 ? "NULL" :asn1d1.getTime().toString()));
                System.out.println("responses:" + (asn1d1.locate("/responses") == 0 ? "NULL" : Hex.encode(asn1d1.getTLV())));

                int responseCount=asn1d1.locate("/responses/SingleResponse");
                System.out.println("responses count:" + responseCount);

                // The loop bound comes from a second locate on the SingleResponse path. Each pass
                // feeds the current TLV of asn1d1 into its own decoder and calls locate(null)
                // before the next pass.
                for(int i=0,
                    il = asn1d1.locate("/responses/SingleResponse");
                    i < il;
                    i++) {
                    ASN1DecodeUtil singleResponse = new ASN1DecodeUtil("SingleResponse", asn1d1.getTLV());
                    System.out.println("    " + i + " element----");
                    System.out.println("\tcertid:" + (singleResponse.locate("/certID") == 0? "NULL" :Hex.encode(singleResponse.getTLV())));

                    System.out.print("\tcertStatus:");
                    System.out.print(singleResponse.locate("/certStatus.good") == 0 ? "" : "Good");
                    System.out.print(singleResponse.locate("/certStatus.revoked")== 0 ? "" :"Revoked");
                    System.out.print(singleResponse.locate("/certStatus.unknown") ==0 ? "" : "Unkonwn");
                    System.out.println("");

                    System.out.println("\tthisUpdate:" + (singleResponse.locate("/thisUpdate") == 0 ? "NULL" : singleResponse.getTime().toString()));
                    System.out.println("\tnextUpdate:"+(singleResponse.locate("/nextUpdate") == 0 ? "NULL" : singleResponse.getTime().toString()));

                    asn1d1.locate(null);
                }
                System.out.println("responseExtensions:" + (asn1d1.locate("/responseExtensions") == 0 ? "NULL" : Hex.encode(asn1d1.getTLV())));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
