/*
 * Encodes and decodes one entry of an OCSP response, the SingleResponse SEQUENCE quoted below. The
 * entry has a certificate identifier, its status and the time of this update. It also has an
 * optional next-update time and optional extensions under explicit [0] and [1] tags. encode builds
 * a fresh SEQUENCE and leaves out each optional field that is null; the shared Template decodes
 * the same layout and turns absent optional fields back into nulls. ResponseData decodes each
 * entry of its responses list with this template.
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
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;

public class SingleResponse
    implements ASN1Value
{
    private static final Tag TAG = SEQUENCE.TAG;
    /*
       SingleResponse ::= SEQUENCE {
          certID                       CertID,
          certStatus                   CertStatus,
          thisUpdate                   GeneralizedTime,
          nextUpdate           [0]     EXPLICIT GeneralizedTime OPTIONAL,
          singleExtensions     [1]     EXPLICIT Extensions OPTIONAL }
    */

    /*
     * Create the template one time in the static initializer.
     */
    private static final Template templateInstance =
        new Template();

    /**
     * certID, certStatus and thisUpdate are required and are always written.
     */
    CertId certID;
    CertStatus certStatus;
    GeneralizedTime thisUpdate;
    /**
     * Both optional fields use null to mean absent, in encode and in the result of decode.
     */
    GeneralizedTime nextUpdate;
    SEQUENCE singleExtensions;

    public SingleResponse(CertId certID,
                          CertStatus certStatus,
                          GeneralizedTime thisUpdate,
                          GeneralizedTime nextUpdate,
                          SEQUENCE singleExtensions) {
        this.certID = certID;
        this.certStatus = certStatus;
        this.thisUpdate = thisUpdate;
        this.nextUpdate = nextUpdate;
        this.singleExtensions = singleExtensions;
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
     * Builds a new SEQUENCE on each call. With nextUpdate and singleExtensions null, as in main,
     * the output has three elements.
     */
    public void encode(Tag implicitTag, OutputStream ostream)
        throws IOException
    {
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(certID);
        sequence.addElement(certStatus);
        sequence.addElement(thisUpdate);
        // The [0] and [1] numbers written here must match those in the Template, since decode
        // finds the optional fields by these tags.
        if(nextUpdate != null) {
            sequence.addElement(new EXPLICIT(new Tag(0), nextUpdate));
        }
        if(singleExtensions != null) {
            sequence.addElement(new EXPLICIT(new Tag(1), singleExtensions));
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
         * The template order fixes the positions decode reads: certID, status and thisUpdate, then
         * the [0] and [1] optional wrappers.
         */
        public Template() {
            seqt.addElement(CertId.getTemplate());
            seqt.addElement(CertStatus.getTemplate());
            seqt.addElement(GeneralizedTime.getTemplate());
            seqt.addOptionalElement(
                new EXPLICIT.Template(Tag.get(0), GeneralizedTime.getTemplate()));
            // Extensions inside [1] decode as a SEQUENCE of JSS Extension values.
            seqt.addOptionalElement(
                new EXPLICIT.Template(Tag.get(1),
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
            SingleResponse sResponse;

            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            CertId certID = (CertId) seq.elementAt(0);
            CertStatus certStatus = (CertStatus)seq.elementAt(1);
            GeneralizedTime thisUpdate = (GeneralizedTime)seq.elementAt(2);
            // Positions 0 to 2 are always the required fields. The optional ones sit at
            // positions 3 and 4, each null when absent and otherwise inside its EXPLICIT tag.
            EXPLICIT nextUpdateExp = (EXPLICIT)seq.elementAt(3);
            EXPLICIT singleExtensionsExp = (EXPLICIT)seq.elementAt(4);
            // Unwraps each optional field that is present from its EXPLICIT; the casts depend on
            // the element templates set up in the constructor.
            GeneralizedTime nextUpdate = nextUpdateExp == null ? null : (GeneralizedTime)nextUpdateExp.getContent();
            SEQUENCE singleExtensions = singleExtensionsExp == null ? null : (SEQUENCE)singleExtensionsExp.getContent();

            sResponse = new SingleResponse(certID,
                                           certStatus,
                                           thisUpdate,
                                           nextUpdate,
                                           singleExtensions);

            return sResponse;
        }
    }

    /**
     * Self-test: encodes a revoked SingleResponse whose RevokedInfo has no reason and which has no
     * nextUpdate. It prints the encoding as hex and reads fields back with ASN1DecodeUtil paths.
     */
    public static void main(String[] args) {
        CertId certid = new CertId(
                "1.2.3.4",
                new byte[]{1, 5},
                new byte[]{0, 1},
                new INTEGER(3123123));

        // The good and unknown statuses are created and then dropped; only the revoked status is
        // used.
        CertStatus.createGood();
        CertStatus.createUnknown();
        GeneralizedTime revocationTime = new GeneralizedTime(new java.util.Date());
        // A null reason makes the RevokedInfo encode only its revocation time.
        RevokedInfo revokedInfo = new RevokedInfo(revocationTime, null);
        CertStatus certStatus2 = CertStatus.createRevoked(revokedInfo);
            SingleResponse singleResponse1 =new SingleResponse(
                    certid,
                    certStatus2,
                    new GeneralizedTime(new java.util.Date()),
                    null,
                    null );

            try{
                byte[] buf1 = ASN1Util.encode(singleResponse1);
                System.out.println("singleResponse1 :\n" + Hex.encode(buf1));
                ASN1DecodeUtil asn1d1 = new ASN1DecodeUtil("SingleResponse", buf1);
                System.out.println("");

                System.out.println("Cert id:");
                System.out.println("\tserialNumber:" + asn1d1.getI("/certID/serialNumber"));
                System.out.println("\thashAlgorithm:" + asn1d1.getOID("/certID/hashAlgorithm/algorithm"));
                System.out.println("\tissuerNameHash:" + Hex.encode(asn1d1.getV("/certID/issuerNameHash")));
                System.out.println("\tissuerKeyHash:" + Hex.encode(asn1d1.getV("/certID/issuerKeyHash")));

                System.out.println("Cert status:");
                // Each locate result is printed as returned, one for each of the three status
                // choices.
                System.out.print("\tlocate good:" + asn1d1.locate("/certStatus/.good"));
                System.out.print("\tlocate revoked:" + asn1d1.locate("/certStatus/.revoked"));
                System.out.print("\tlocate unknown:" + asn1d1.locate("/certStatus/.unknown"));
                System.out.print("\trevocation time:" + asn1d1.getTime("/certStatus/.revoked/revocationTime"));
                System.out.println("");

                System.out.println("thisUpdate:" + asn1d1.getTime("/thisUpdate"));
                System.out.println("nextUpdate:" + asn1d1.getTime("/nextUpdate"));
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
    }
}
