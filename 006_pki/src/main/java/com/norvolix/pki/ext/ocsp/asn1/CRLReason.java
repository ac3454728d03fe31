/*
 * Subclasses ENUMERATED so that decoded reason codes come back as CRLReason objects. The nested
 * Template hands parsing to JSS's ENUMERATED template and wraps the resulting value.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.ENUMERATED;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;

/**
 * CRLReason of RFC 5280, an ENUMERATED:
 * unspecified(0), keyCompromise(1), cACompromise(2), affiliationChanged(3), superseded(4),
 * cessationOfOperation(5), certificateHold(6), removeFromCRL(8), privilegeWithdrawn(9),
 * aACompromise(10).
 */
public class CRLReason extends ENUMERATED
{
    private static final Template templateInstance = new Template();

    public CRLReason(long reason) {
        // No range check is made: any long, including the unused 7 or values above 10, is
        // accepted.
        super(reason);
    }

    public static ASN1Template getTemplate() {
        return templateInstance;
    }

    public static class Template implements ASN1Template
    {
        private final ASN1Template enumt = ENUMERATED.getTemplate();

        public boolean tagMatch(Tag tag) {
            // TAG is the inherited ENUMERATED universal tag, since this class declares none of its
            // own.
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
            // The implicit tag goes straight to the ENUMERATED template, so the same value also
            // decodes under a context tag.
            return new CRLReason(((ENUMERATED) enumt.decode(implicitTag, istream)).getValue());
        }
    }
}
