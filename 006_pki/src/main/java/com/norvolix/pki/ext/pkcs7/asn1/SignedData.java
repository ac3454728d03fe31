/*
 * Decoding runs through JSS's own SignedData template, and the five decoded parts are then passed
 * to a new instance of this subclass. Encoding is inherited unchanged.
 */
package com.norvolix.pki.ext.pkcs7.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkcs7.ContentInfo;

/**
 * PKCS#7 SignedData: JSS's org.mozilla.jss.pkcs7.SignedData, with the getTemplate() its
 * neighbours use, decoding to this class.
 */
public class SignedData extends org.mozilla.jss.pkcs7.SignedData {

    private static final Template templateInstance = new Template();

    public SignedData(SET digestAlgorithms, ContentInfo contentInfo, SET certificates,
                      SET crls, SET signerInfos) {
        super(digestAlgorithms, contentInfo, certificates, crls, signerInfos);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template implements ASN1Template {
        private final org.mozilla.jss.pkcs7.SignedData.Template sdt =
                new org.mozilla.jss.pkcs7.SignedData.Template();

        public boolean tagMatch(Tag tag) {
            // Tag matching is left to JSS, so this template accepts exactly the tags the JSS
            // template accepts.
            return sdt.tagMatch(tag);
        }

        public ASN1Value decode(InputStream istream)
                throws InvalidBERException, IOException {
            // Without a caller-supplied tag, the universal SEQUENCE tag, the outer tag of
            // SignedData, is assumed.
            return decode(SEQUENCE.TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
                throws InvalidBERException, IOException {
            org.mozilla.jss.pkcs7.SignedData sd =
                    (org.mozilla.jss.pkcs7.SignedData) sdt.decode(implicitTag, istream);
            // The order must match the constructor's parameters; four of them are SETs, so a swap
            // would still compile.
            return new SignedData(sd.getDigestAlgorithmIdentifiers(), sd.getContentInfo(),
                    sd.getCertificates(), sd.getCrls(), sd.getSignerInfos());
        }
    }
}
