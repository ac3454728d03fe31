/*
 * Encodes and decodes the RevokedInfo SEQUENCE quoted below. It has a required revocation time
 * followed by an optional CRLReason wrapped in an explicit [0] tag. encode builds a fresh SEQUENCE
 * from the two fields, and the shared Template decodes a SEQUENCE with the same layout back into a
 * new RevokedInfo.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

public class RevokedInfo
    implements org.mozilla.jss.asn1.ASN1Value
{
    private static final Tag TAG = SEQUENCE.TAG;
    /*
       RevokedInfo ::= SEQUENCE {
          revocationTime              GeneralizedTime,
          revocationReason    [0]     EXPLICIT CRLReason OPTIONAL }
    */

    /*
     * Create the template one time in the static initializer.
     */
    private static final Template templateInstance =
        new Template();

    GeneralizedTime revocationTime;
    /**
     * Null means no reason: encode then writes only the time, and decode gives null when [0] is
     * absent.
     */
    CRLReason revocationReason;

    public RevokedInfo(GeneralizedTime revocationTime,
                       CRLReason revocationReason) {
        this.revocationTime = revocationTime;
        this.revocationReason = revocationReason;
    }

    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream)
        throws IOException
    {
        encode(TAG, ostream);
    }

    public void encode(Tag implicitTag, OutputStream ostream)
        throws IOException
    {
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(revocationTime);
        // A null reason is left out, so the encoded sequence has one element. A RevokedInfo built
        // with a null reason therefore decodes back with a null reason.
        if(revocationReason != null) {
            sequence.addElement(new EXPLICIT(new Tag(0), revocationReason));
        }
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template
        implements ASN1Template
    {
        private SEQUENCE.Template sequencet = new SEQUENCE.Template();

        /**
         * Element 0 is the time and element 1 the optional [0] reason; decode reads them by these
         * positions.
         */
        public Template() {
            sequencet.addElement(GeneralizedTime.getTemplate());
            sequencet.addOptionalElement(
                new EXPLICIT.Template(new Tag(0), CRLReason.getTemplate()));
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
            SEQUENCE seq = (SEQUENCE) sequencet.decode(implicitTag, istream);

            GeneralizedTime revocationTime = (GeneralizedTime) seq.elementAt(0);

            // An absent [0] decodes as null, and the decoded RevokedInfo has no reason.
            EXPLICIT revocationReasonExp = (EXPLICIT) seq.elementAt(1);
            CRLReason revocationReason =
                revocationReasonExp == null ?
                    null : (CRLReason) revocationReasonExp.getContent();

            return new RevokedInfo(revocationTime, revocationReason);
        }
    }

}
