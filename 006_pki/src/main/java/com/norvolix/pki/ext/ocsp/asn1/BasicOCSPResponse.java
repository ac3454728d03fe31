/*
 * Models a signed OCSP basic response as a SEQUENCE of response data, signature algorithm,
 * signature bits and an optional certificate list, and converts it to and from bytes with the JSS
 * ASN.1 classes. Each encode call builds a fresh SEQUENCE from the four fields. The nested
 * Template's decode rebuilds an instance from the same four slots. The certificate list is written
 * under an explicit [0] tag only when it holds at least one element, so a null list and an empty
 * list both encode as absent and decode back as null.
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
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.pkix.primitive.Name;


public class BasicOCSPResponse implements ASN1Value 
{
    private static final Tag TAG = SEQUENCE.TAG;
	private final static Template templateInstance = new Template();

    public final static OBJECT_IDENTIFIER ID_PKIX_OCSP_BASIC = new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1.1");

    /**
     * These fields are package-private and read at every encode call, so a change made by code in
     * this package shows up in the next encoding.
     */
    ResponseData tbsResponseData;
	AlgorithmIdentifier signatureAlgorithm;
	BIT_STRING signature;
	SEQUENCE certs;

	public BasicOCSPResponse(ResponseData tbsResponseData, AlgorithmIdentifier signatureAlgorithm, BIT_STRING signature, SEQUENCE certs)
	{
		this.tbsResponseData=tbsResponseData;
		this.signatureAlgorithm=signatureAlgorithm;
		this.signature=signature;
		this.certs=certs;
	}

  
    public Tag getTag()
    {
        return TAG;
    }

    public static Template getTemplate() 
	{
        return templateInstance;
    }

    public void encode(OutputStream ostream) throws IOException 
	{
        encode(TAG, ostream);
    }

    /**
     * The sequence follows the order the Template expects: data, algorithm, signature, then the
     * optional certificates. implicitTag replaces the outer SEQUENCE tag, and encode(OutputStream)
     * passes the universal SEQUENCE tag.
     */
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException 
	{
	    SEQUENCE sequence = new SEQUENCE();

		sequence.addElement(tbsResponseData);
		sequence.addElement(signatureAlgorithm);
		sequence.addElement(signature);
		// A zero-size list is dropped rather than written as an empty [0] wrapper. main passes
		// null here, so its encoding carries only three elements.
		if (certs != null && certs.size() > 0)
		{
			sequence.addElement(new EXPLICIT(new Tag(0L), certs));
		}

        sequence.encode(implicitTag, ostream);
    }
		
    public static class Template implements ASN1Template 
	{
        private SEQUENCE.Template seqt = new SEQUENCE.Template();

        public Template()
		{
            seqt.addElement(ResponseData.getTemplate());
            seqt.addElement(AlgorithmIdentifier.getTemplate());
            seqt.addElement(BIT_STRING.getTemplate());
		    // The explicit [0] wraps a SEQUENCE OF Certificate, matching the EXPLICIT element
		    // added in encode. Because it is optional, input with only three elements still
		    // decodes.
		    seqt.addOptionalElement( 
		        new EXPLICIT.Template(
		            Tag.get(0), 
		            new SEQUENCE.OF_Template(Certificate.getTemplate())
		            )
		        );

        }

        public boolean tagMatch(Tag tag) 
		{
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
            // The casts rely on the element order set in the Template constructor: index 0 is the
            // response data, 1 the algorithm, 2 the signature and 3 the optional wrapper.
            SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);

            ResponseData tbsResponseData=(ResponseData) seq.elementAt(0);
		    AlgorithmIdentifier signatureAlgorithm=(AlgorithmIdentifier) seq.elementAt(1);
		    BIT_STRING signature=(BIT_STRING) seq.elementAt(2);
		    EXPLICIT exp = null;
		    SEQUENCE certs=null;
		    // This guards both a sequence shorter than four elements and a null slot for the
		    // absent optional field. In either case certs stays null.
		    if(seq.size()>=4)
		    {
			    exp=(EXPLICIT) seq.elementAt(3);
			    if (exp!=null)
			        certs=(SEQUENCE) exp.getContent();
			}
			
	        BasicOCSPResponse basicOcspResponse = new BasicOCSPResponse(tbsResponseData, signatureAlgorithm, signature, certs);
            return basicOcspResponse;
        }
    }

	/**
	 * Demo that builds two single responses sharing one CertId, one revoked with reason code 4 and
	 * one good. It wraps them with one extension into version-1 response data, encodes the
	 * response and prints its hex.
	 */
	public static void main(String[] args)
	{
		CertId certid = new CertId("1.2.3.4", new byte[] {1, 5}, new byte[] {0, 1}, new INTEGER(3123123));
		CertStatus certStatus1 = CertStatus.createRevoked(new RevokedInfo(new GeneralizedTime(new Date()), new CRLReason(4)));
		SingleResponse response1 = new SingleResponse(certid, certStatus1, new GeneralizedTime(new Date()), null, null);
		SingleResponse response2 = new SingleResponse(certid, CertStatus.createGood(), new GeneralizedTime(new Date(4442342342L)), new GeneralizedTime(new Date()), null);
		SEQUENCE responses = new SEQUENCE();
		responses.addElement(response1);
		responses.addElement(response2);

		SEQUENCE extensions = new SEQUENCE();
		Extension ext = new Extension(new OBJECT_IDENTIFIER("1.2.3.3.3.3"), false, new OCTET_STRING(new byte[]{0x33, 0x3f, (byte)0xa3}));
		extensions.addElement(ext);

		Name responderid = new Name();
		try
		{
		    responderid.addCommonName("common name1");

			ResponseData resData = new ResponseData(ResponseData.v1, ResponderID.createByName(responderid), new GeneralizedTime(new Date()), responses, extensions);

			// The BIT_STRING gets three bytes with a pad count of 2, so it holds 22 signature
			// bits. certs is null, so the encoding has no [0] element.
			BasicOCSPResponse basicOCSPResponse = new BasicOCSPResponse(resData, new AlgorithmIdentifier(new OBJECT_IDENTIFIER("3.2.12.312")), new BIT_STRING(new byte[]{0x22, 0x23, 0x24}, 2), null);

			byte[] buf1 = ASN1Util.encode(basicOCSPResponse);
			System.out.println("responseData :");
			System.out.println(new String(Hex.encode(buf1)));

			
			ASN1DecodeUtil asn1d1 = new ASN1DecodeUtil("BasicOCSPResponse", buf1);

			System.out.println("");

			System.out.println("tbsResponseData:"+Hex.encode(asn1d1.getTLV("/tbsResponseData")));

			// A locate result of 0 is printed as NULL. The read that follows runs only when locate
			// returned something else.
			System.out.println("signatureAlgorithm:"+(asn1d1.locate("/signatureAlgorithm") == 0 ? "NULL" : asn1d1.getOID("algorithm").toString()));

			System.out.println("signature:"+(asn1d1.locate("/signature") == 0 ? "NULL" : Hex.encode(asn1d1.getTLV())));

			System.out.println("certs:"+(asn1d1.locate("/certs") == 0 ? "NULL" : Hex.encode(asn1d1.getTLV())));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
