/*
 * Holds the decoded list of access descriptions from an authority information access extension and
 * answers lookups for the OCSP and CA issuer locations. The nested Template decodes a SEQUENCE OF
 * AccessDescription and adds each element to a fresh instance through addAccessDescription. encode
 * writes the stored list back out as a SEQUENCE. Lookups scan the list in order and return the
 * first location whose access method matches.
 */
package com.norvolix.pki.ext.cert.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

public class AuthorityInfoAccess implements ASN1Value {
    private static final Tag TAG = SEQUENCE.TAG;
    private static final Template templateInstance = new Template();
    /**
     * Insertion order is kept and duplicate entries are kept as well; lookups return the first
     * match.
     */
    private SEQUENCE accessDescriptions = new SEQUENCE();
    public void addAccessDescription(AccessDescription accessDescription){
        accessDescriptions.addElement(accessDescription);
    }

    /**
     * Returns the location of the first entry whose method equals id_ad_ocsp, or null if none
     * does. The location is cast to IA5String, so any other GeneralName form throws
     * ClassCastException.
     */
    public String getOCSPDistributePoint(){
        int c = accessDescriptions.size();
        AccessDescription desc ;
        for (int i = 0; i < c; i++) {
            desc = (AccessDescription)accessDescriptions.elementAt(i);
            if(desc.accessMethod.equals(Template.id_ad_ocsp)){
                return new String(((IA5String)desc.accessLocation.gereralName).toCharArray());
            }           
        }
        return null;
    }
    
    /**
     * Same scan as getOCSPDistributePoint, keyed on id_ad_caIssuers.
     */
    public String getCAIssuer(){
        int c = accessDescriptions.size();
        AccessDescription desc ;
        for (int i = 0; i < c; i++) {
            desc = (AccessDescription)accessDescriptions.elementAt(i);
            if(desc.accessMethod.equals(Template.id_ad_caIssuers)){
                return new String(((IA5String)desc.accessLocation.gereralName).toCharArray());
            }           
        }
        return null;
    }
    public Tag getTag() {
        return TAG;
    }

    public void encode(OutputStream ostream) throws IOException {
        encode(TAG, ostream);
    }

    public void encode(Tag implicitTag, OutputStream ostream)
        throws IOException {
        SEQUENCE sequence = new SEQUENCE();
        // Copies the elements into a new SEQUENCE and applies the given tag to that copy, leaving
        // the stored list unchanged.
        for (int i = 0; i < accessDescriptions.size(); i++) {
            sequence.addElement(accessDescriptions.elementAt(i));
        }
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() {
        return templateInstance;
    }

    public static class Template implements ASN1Template {
        private SEQUENCE.OF_Template seqt = new SEQUENCE.OF_Template(AccessDescription.getTemplate());
        /**
         * These are private to Template but still reachable from the enclosing class, whose
         * lookups compare access methods against them with equals.
         */
        private static final OBJECT_IDENTIFIER id_ad_ocsp= new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1");
        private static final OBJECT_IDENTIFIER id_ad_caIssuers= new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.2");
        
       

        public boolean tagMatch(Tag tag) {
            return TAG.equals(tag);
        }

        public ASN1Value decode(InputStream istream)
            throws InvalidBERException, IOException {
            return decode(TAG, istream);
        }

        public ASN1Value decode(Tag implicitTag, InputStream istream)
            throws InvalidBERException, IOException {
            // Each element is already an AccessDescription built by that class's template, so the
            // loop only casts it and adds it.
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);
            Map map = new HashMap();
            AuthorityInfoAccess infoAccess = new AuthorityInfoAccess();
            for (int i=0; i<seq.size(); i++) {
                infoAccess.addAccessDescription((AccessDescription)seq.elementAt(i));
            }
            return infoAccess;
        }
    }

}
