/*
 * Models the to-be-signed body of an OCSP request as a JSS ASN.1 value: a list of Request entries
 * plus an optional version, requestor name and extensions. Callers add requests and extensions,
 * and encode then writes a DER SEQUENCE. Each optional part appears only when set, wrapped in an
 * explicit context tag: 0 for the version, 1 for the requestor name and 2 for the extensions. The
 * nested Template reads the same layout back into a new TBSRequest, and getTemplate hands out one
 * shared static instance. The version and requestor name have no setter in this class; decode
 * fills them.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class TBSRequest implements ASN1Value {

    private static final Tag TAG = SEQUENCE.TAG;

    /**
     * Both stay null unless decoding or code in this package sets them, and encode leaves out
     * whichever is null.
     */
    INTEGER version;
    CHOICE requestorName;
    /**
     * Both start as empty sequences so the add methods and encode need no null checks. The request
     * list is always encoded, even when empty, while the extensions are dropped when empty.
     */
    SEQUENCE requestList = new SEQUENCE();
    SEQUENCE extensions = new SEQUENCE();

    /**
     * Return the ASN.1 tag, which is UNIVERSAL_SEQUENCE.
     */
    public Tag getTag() {
        return TAG;
    }


    public void addRequest(Request request) {
        requestList.addElement(request);
    }

    /**
     * Elements are copied one by one into the existing list rather than keeping the given
     * SEQUENCE, so later additions to the argument do not reach this request. An empty argument
     * adds nothing.
     */
    public void addRequests(SEQUENCE requests) {
        for (int i = 0; i < requests.size(); i++) {
            requestList.addElement(requests.elementAt(i));
        }
    }

    public void addExtension(Extension ext) {
        extensions.addElement(ext);
    }

    /**
     * The parameter shadows the field, so this.extensions names the target. New elements go after
     * any already present.
     */
    public void addExtensions(SEQUENCE extensions) {
        for (int i = 0; i < extensions.size(); i++) {
            this.extensions.addElement(extensions.elementAt(i));
        }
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
        // Parts are assembled in the order the decoding template expects: [0] version, [1]
        // requestor name, the untagged request list, then [2] extensions. For example, a request
        // built with a single addRequest call and nothing else encodes as a SEQUENCE holding only
        // the request list.
        SEQUENCE tbsSequence = new SEQUENCE();

        if (version != null) {
            tbsSequence.addElement(new EXPLICIT(new Tag(0), version));
        }
        if (requestorName != null) {
            tbsSequence.addElement(new EXPLICIT(new Tag(1), requestorName));
        }
        tbsSequence.addElement(requestList);
        if (extensions.size() > 0) {
            tbsSequence.addElement(new EXPLICIT(new Tag(2), extensions));
        }
        // The given tag replaces the universal SEQUENCE tag on the outer element only; the context
        // tags inside stay fixed.
        tbsSequence.encode(implicitTag, ostream);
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
        /**
         * Describes four positions, and decode reads them by their indices 0 to 3.
         */
        private SEQUENCE.Template tbsRequestT = new SEQUENCE.Template();

        public Template() {
            // version
            INTEGER.Template versionT = new INTEGER.Template();
            // Nine alternatives keyed by context tags 0 through 8, each mapped to a plain JSS
            // template. The decoded CHOICE is stored as it is and not turned into a richer type.
            CHOICE.Template requestorNameT = new CHOICE.Template();
            requestorNameT.addElement(Tag.get(0),
                    ANY.getTemplate());
            requestorNameT.addElement(Tag.get(1),
                    IA5String.getTemplate());
            requestorNameT.addElement(Tag.get(2),
                    IA5String.getTemplate());
            requestorNameT.addElement(Tag.get(3),
                    ANY.getTemplate());
            requestorNameT.addElement(Tag.get(4),
                    ANY.getTemplate());
            requestorNameT.addElement(Tag.get(5),
                    ANY.getTemplate());
            requestorNameT.addElement(Tag.get(6),
                    IA5String.getTemplate());
            requestorNameT.addElement(Tag.get(7),
                    OCTET_STRING.getTemplate());
            requestorNameT.addElement(Tag.get(8),
                    OBJECT_IDENTIFIER.getTemplate());

            SEQUENCE.OF_Template requestExtensionsT =
                    new SEQUENCE.OF_Template(Extension.getTemplate());

            SEQUENCE.OF_Template requestListT = new SEQUENCE.OF_Template(Request.getTemplate());

            // A missing optional element decodes to null, and the null checks in decode depend on
            // that.
            tbsRequestT.addOptionalElement(new EXPLICIT.Template(Tag.get(0),
                    versionT));

            tbsRequestT.addOptionalElement(new EXPLICIT.Template(Tag.get(1),
                    requestorNameT));
            // The request list is the only element here that is not optional.
            tbsRequestT.addElement(requestListT);
            tbsRequestT.addOptionalElement(new EXPLICIT.Template(Tag.get(2),
                    requestExtensionsT));
        }

        /**
         * Only the universal SEQUENCE tag is accepted here, although decode itself can take
         * another implicit tag.
         */
        public boolean tagMatch(Tag tag) {
            return TAG.equals(tag);
        }

        public ASN1Value decode(InputStream istream)
                throws InvalidBERException, IOException {
            return decode(TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
                throws InvalidBERException, IOException {
            SEQUENCE seq = (SEQUENCE) tbsRequestT.decode(implicitTag, istream);
            // Elements follow the template's order; an absent optional field is null, a present
            // one sits inside its EXPLICIT tag. When extensions are absent requestExtensions is null.
            EXPLICIT versionExp = (EXPLICIT) seq.elementAt(0);
            EXPLICIT requestorNameExp = (EXPLICIT) seq.elementAt(1);
            EXPLICIT requestExtensionsExp = (EXPLICIT) seq.elementAt(3);
            INTEGER version = versionExp == null ? null : (INTEGER) versionExp.getContent();
            CHOICE requestorName = requestorNameExp == null ? null : (CHOICE) requestorNameExp.getContent();
            // Position 2 is the mandatory list, which carries no EXPLICIT wrapper, so no
            // unwrapping or null check is needed.
            SEQUENCE requestList = (SEQUENCE) seq.elementAt(2);
            SEQUENCE requestExtensions = requestExtensionsExp == null ? null : (SEQUENCE) requestExtensionsExp.getContent();

            TBSRequest tbsRequest = new TBSRequest();
            tbsRequest.requestList = requestList;
            tbsRequest.version = version;
            // When the decoded request has no extensions, the empty SEQUENCE from the constructor
            // is kept.
            if (requestExtensions != null) {
                tbsRequest.extensions = requestExtensions;
            }
            tbsRequest.requestorName = requestorName;
            return tbsRequest;
        }
    }

    /**
     * Demo: builds one CertId-based Request with a single extension, adds it to an otherwise empty
     * TBSRequest and prints the DER encoding in hex. No version, requestor name or top-level
     * extensions are set, so the output holds only the request list. Any exception is printed, not
     * rethrown.
     */
    public static void main(String[] args) {
        try {
            Extension ext = new Extension(new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1.2"),
                    false,
                    new OCTET_STRING(Hex.decode("31323334353637383930")));
            CertId certid = new CertId(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.3.14.3.2.26"), null),
                    new OCTET_STRING(Hex.decode("25ab5e84667697ec05b31a594feba40998742ed5")),
                    new OCTET_STRING(Hex.decode("9a235a44f7336205e9b22c6ff4184b14ccc95439")),
                    new INTEGER("267092033099271612131056759283641239792"));
            Request req = new Request(certid);
            req.addExtension(ext);
            TBSRequest tbsRequest = new TBSRequest();
            tbsRequest.addRequest(req);
            System.out.println(Hex.encode(ASN1Util.encode(tbsRequest)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
