/*
 * Represents the OCSP responder identifier as one of two alternatives, either a name or a key
 * hash, with the other field null. getTag and encode pick the alternative by whether name is set.
 * The Template recognises either explicit tag through a JSS CHOICE template and rebuilds the
 * matching object.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * OCSP ResponderID, a CHOICE of two explicitly tagged alternatives.
 */
public class ResponderID implements ASN1Value
{
    /*
       ResponderID ::= CHOICE {
          byName   [1] Name,
          byKey    [2] KeyHash }

       KeyHash ::= OCTET STRING -- SHA-1 hash of responder's public key
    */

    private static final Template templateInstance = new Template();

    Name name;
    OCTET_STRING keyHash;

    /**
     * Private, so outside code can create by-name IDs only; by-key instances come from decoding.
     */
    private ResponderID(Name name, OCTET_STRING keyHash) {
        this.name = name;
        this.keyHash = keyHash;
    }

    public static ResponderID createByName(Name name) {
        return new ResponderID(name, null);
    }


    public Tag getTag() {
        // Any instance without a name reports [2], the by-key tag.
        return name != null ? Tag.get(1) : Tag.get(2);
    }

    public void encode(OutputStream ostream) throws IOException {
        if (name != null) {
            // EXPLICIT wraps the whole Name under [1] and keeps the Name's own SEQUENCE tag
            // inside.
            new EXPLICIT(Tag.get(1), name).encode(ostream);
        } else {
            new EXPLICIT(Tag.get(2), keyHash).encode(ostream);
        }
    }

    /**
     * A CHOICE has no implicit tag of its own; the alternative's tag is written.
     */
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        encode(ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template implements ASN1Template
    {
        private CHOICE.Template choicet = new CHOICE.Template();

        public Template() {
            choicet.addElement(new EXPLICIT.Template(Tag.get(1), Name.getTemplate()));
            choicet.addElement(new EXPLICIT.Template(Tag.get(2), OCTET_STRING.getTemplate()));
        }

        public boolean tagMatch(Tag tag) {
            // Matches either [1] or [2], so a caller can test a tag before choosing this template.
            return choicet.tagMatch(tag);
        }

        public ASN1Value decode(InputStream istream)
            throws InvalidBERException, IOException
        {
            CHOICE choice = (CHOICE) choicet.decode(istream);
            EXPLICIT chosen = (EXPLICIT) choice.getValue();
            // The chosen alternative's tag picks the result, and any other tag is taken as byKey,
            // the only other alternative the CHOICE admits.
            if (choice.getTag().equals(Tag.get(1))) {
                return createByName((Name) chosen.getContent());
            }
            return new ResponderID(null, (OCTET_STRING) chosen.getContent());
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
            throws InvalidBERException, IOException
        {
            // The implicit tag is ignored because the alternative's own tag decides what is read.
            return decode(istream);
        }
    }
}
