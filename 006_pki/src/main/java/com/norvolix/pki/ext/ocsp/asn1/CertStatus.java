/*
 * Holds the status of one certificate as an ASN.1 CHOICE of three context-tagged alternatives: [0]
 * good and [2] unknown carry a NULL, and [1] revoked carries a RevokedInfo. getTag, encode and the
 * Template decode each map between Type and tag number with the same three-way branch, so the
 * mapping must change in all three together. Instances come only from the three factory methods,
 * and revokedInfo is assigned only in the revoked case.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import com.norvolix.pki.core.ASN1DecodeUtil;
import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.util.Assert;

public class CertStatus implements ASN1Value 
{

    private final static Template templateInstance = new Template();

    /**
     * Code outside CertStatus cannot create another Type, so comparing by reference against the
     * three static instances covers every value used here.
     */
    public static class Type 
	{
		private Type() 
		{

		}

        static Type GOOD = new Type();
        static Type REVOKED = new Type();
        static Type UNKNOWN = new Type();
    }

    public static Type GOOD = Type.GOOD;
    public static Type REVOKED = Type.REVOKED;
    public static Type UNKNOWN = Type.UNKNOWN;
    
    private Type type;
    private RevokedInfo revokedInfo;

    private CertStatus(Type type) 
	{
        this.type = type;
    }

    private CertStatus(RevokedInfo revoked) 
	{
        type = REVOKED;
        revokedInfo = revoked;
    }

    public static CertStatus createGood()
	{
        return new CertStatus(GOOD);
    }

    public static CertStatus createRevoked(RevokedInfo revoked) 
	{
        return new CertStatus(revoked);
    }

    public static CertStatus createUnknown() 
	{
        return new CertStatus(UNKNOWN);
    }


    /**
     * A CHOICE has no universal tag of its own, so this returns the chosen alternative's tag; a
     * revoked status, for example, reports [1]. Any type other than GOOD or REVOKED is asserted to
     * be UNKNOWN and yields [2].
     */
    public Tag getTag() 
	{
        if( type == GOOD ) 
		{
            return Tag.get(0);
        } 
		else if (type == REVOKED)
		{
            return Tag.get(1);
        } 
		else 
		{
            Assert._assert(type == UNKNOWN);
            return Tag.get(2);
        }
    }

    public Type getType() 
	{
        return type;
    }

    public RevokedInfo getRevokedInfo() 
	{
        return revokedInfo;
    }

    /**
     * Each alternative is written with its context tag in place of the inner type's tag. A good
     * status yields an empty NULL under [0] and an unknown one an empty NULL under [2]. A revoked
     * one writes its RevokedInfo with [1] replacing the SEQUENCE tag, so revokedInfo must be
     * non-null there.
     */
    public void encode(OutputStream ostream) throws IOException
    {
        if( type == GOOD )
		{
            new NULL().encode(Tag.get(0), ostream);
        } 
		else if (type == REVOKED) 
		{
            revokedInfo.encode(Tag.get(1), ostream);
        } 
		else 
		{
            Assert._assert(type == UNKNOWN);
            new NULL().encode(Tag.get(2), ostream);
        }
    }

    /**
     * A CHOICE cannot carry an implicit tag, so implicitTag is ignored and the alternative's own
     * tag is written.
     */
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException
    {
        encode(ostream);
    }

    public static Template getTemplate() 
	{
        return templateInstance;
    }

    public static class Template implements ASN1Template 
	{
        private CHOICE.Template choicet = new CHOICE.Template();

        /**
         * The tags added here must match getTag and encode. The CHOICE template picks an
         * alternative by the leading tag of the input.
         */
        public Template()
		{
            choicet.addElement(Tag.get(0), NULL.getTemplate());
            choicet.addElement(Tag.get(1), RevokedInfo.getTemplate());
            choicet.addElement(Tag.get(2), NULL.getTemplate());
        }
        
        public boolean tagMatch(Tag tag)
		{
            return choicet.tagMatch(tag);
        }

        public ASN1Value decode(InputStream istream)
            throws InvalidBERException, IOException
		{
            // Only the chosen tag drives the result. For the good and unknown cases the decoded
            // NULL value is discarded.
            CHOICE choice = (CHOICE) choicet.decode(istream);

            Tag chosen = choice.getTag();
            if( chosen.equals(Tag.get(0)) ) 
			{
                return CertStatus.createGood();
            } 
			else if ( chosen.equals(Tag.get(1)) )
			{
                RevokedInfo revoked = (RevokedInfo) choice.getValue();
                return CertStatus.createRevoked(revoked);
            } 
			else 
			{
                // The choice template admits only these three alternatives, so anything here that
                // is neither [0] nor [1] is [2].
                Assert._assert(chosen.equals(Tag.get(2)));
                return CertStatus.createUnknown();
            }
        }

        /**
         * Same rule as encode(Tag, OutputStream): implicitTag is ignored.
         */
        public ASN1Value decode(Tag implicitTag, InputStream istream)
            throws InvalidBERException, IOException
		{
            return decode(istream);
        }
    }

	/**
	 * Demo that encodes one status of each kind, the revoked one with a null reason, and prints
	 * their hex. It then decodes each buffer with ASN1DecodeUtil and prints the locate result for
	 * all three alternatives.
	 */
	public static void main(String[] args)
	{
		CertStatus certStatus1 = createGood();
		CertStatus certStatus3 = createUnknown();
		GeneralizedTime revocationTime = new GeneralizedTime(new Date());
		RevokedInfo revokedInfo = new RevokedInfo(revocationTime, null);
		CertStatus certStatus2 = createRevoked(revokedInfo);

		try
		{
			System.out.println("CRLReason :" + Hex.encode(ASN1Util.encode(new CRLReason(7))));
			byte[] buf1 = ASN1Util.encode(certStatus1);
			System.out.println("Good :\n" + Hex.encode(buf1));

			byte[] buf2 = ASN1Util.encode(certStatus2);
			System.out.println("Revoked :\n" + Hex.encode(buf2));

			byte[] buf3 = ASN1Util.encode(certStatus3);
			System.out.println("Unknown :\n" + Hex.encode(buf3));

			ASN1DecodeUtil asn1d1 = new ASN1DecodeUtil("CertStatus", buf1);

			ASN1DecodeUtil asn1d2 = new ASN1DecodeUtil("CertStatus", buf2);

			ASN1DecodeUtil asn1d3 = new ASN1DecodeUtil("CertStatus", buf3);

			System.out.println("");
			System.out.println("Good CertStatus:");
			System.out.print("\tlocate good:"+asn1d1.locate("/.good"));
			System.out.print("\tlocate revoked:"+asn1d1.locate("/.revoked"));
			System.out.print("\tlocate unknown:"+asn1d1.locate("/.unknown"));

			System.out.println("");

			System.out.println("Revoked CertStatus:");
			System.out.print("\tlocate good:"+asn1d2.locate("/.good"));
			System.out.print("\tlocate revoked:"+asn1d2.locate("/.revoked"));
			System.out.print("\tlocate unknown:"+asn1d2.locate("/.unknown"));
			System.out.println("");
			// The time and reason paths are read only from the revoked buffer, whose RevokedInfo
			// was built with a null reason.
			System.out.print("\trevocation time:"+asn1d2.getTime("/.revoked/revocationTime"));
			System.out.print("\trevocation reason:"+asn1d2.getI("/.revoked/revocationReason"));

			System.out.println("");

			System.out.println("Unknown CertStatus:");
			System.out.print("\tlocate good:"+asn1d3.locate("/.good"));
			System.out.print("\tlocate revoked:"+asn1d3.locate("/.revoked"));
			System.out.print("\tlocate unknown:"+asn1d3.locate("/.unknown"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
