/*
 * Represents an OCSP request as a SEQUENCE of the to-be-signed request followed by an optional
 * signature under an explicit [0] tag. encode builds the SEQUENCE from the current fields on each
 * call and adds the signature only when it is non-null. The Template decodes the same shape back
 * and leaves the signature null when the [0] element is absent.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class OCSPRequest implements ASN1Value 
{
    private static final Tag TAG = SEQUENCE.TAG;
	private final static Template templateInstance = new Template();

	/**
	 * optionalSignature stays null when the one-argument constructor is used, which gives an
	 * unsigned request.
	 */
	TBSRequest tbsRequest;
	Signature optionalSignature;

	public OCSPRequest(TBSRequest tbsRequest)
	{
		this.tbsRequest = tbsRequest;
	}

	public OCSPRequest(TBSRequest tbsRequest, Signature signature)
	{
		this.tbsRequest = tbsRequest;
		this.optionalSignature = signature;
	}

	public OCSPRequest(List certs)
	{

	}

	public Tag getTag()
	{
		return TAG;
	}

	public void encode(OutputStream ostream)
		throws IOException
	{
		encode(TAG, ostream);
	}
	
	/**
	 * implicitTag replaces the outer SEQUENCE tag, and encode(OutputStream) passes the universal
	 * SEQUENCE tag.
	 */
	public void encode(Tag implicitTag, OutputStream ostream)
		throws IOException
	{
	    SEQUENCE sequence = new SEQUENCE();

	    sequence.addElement(tbsRequest);

		// optionalSignature is [0] EXPLICIT, matching the template
		if (optionalSignature != null)
			sequence.addElement(new EXPLICIT(Tag.get(0), optionalSignature));

	    sequence.encode(implicitTag, ostream);
	}

	public static Template getTemplate() 
	{
		return templateInstance;
	}

	public static class Template implements ASN1Template
	{
		private SEQUENCE.Template seqt = new SEQUENCE.Template();
		
		public Template()
		{
			// The required request comes first and the optional [0] signature second; decode below
			// reads them at indices 0 and 1.
			seqt.addElement(com.norvolix.pki.ext.ocsp.asn1.TBSRequest.getTemplate());
			seqt.addOptionalElement(new EXPLICIT.Template(Tag.get(0), Signature.getTemplate()));
		}
		
		public boolean tagMatch(Tag tag) 
		{
			return TAG.equals(tag);
		}
		
		public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws org.mozilla.jss.asn1.InvalidBERException, IOException 
		{
			return decode(TAG, istream);
		}
		
		public ASN1Value decode(Tag implicitTag, InputStream istream) throws org.mozilla.jss.asn1.InvalidBERException, IOException 
		{
			SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);

			Signature optionalSignature = null;
			
			// This guards both a one-element sequence and a null slot for the absent optional
			// field. In either case the request decodes as unsigned.
			if (seq.size() >= 2)
			{
				EXPLICIT exp = (EXPLICIT) seq.elementAt(1);
				
				if (exp != null)
					optionalSignature = (Signature) exp.getContent();
			}
			
			OCSPRequest ocspRequest = new OCSPRequest((com.norvolix.pki.ext.ocsp.asn1.TBSRequest)seq.elementAt(0), optionalSignature);
			
			return ocspRequest;
		}
	}

	/**
	 * Demo that builds one Request for a CertId with a single non-critical extension and places it
	 * in a TBSRequest. It then prints the hex encoding of the unsigned request.
	 */
	public static void main(String[] args)
	{
		try
		{
			Extension ext = new Extension(new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1.2"), false, new OCTET_STRING(Hex.decode("31323334353637383930")));
		
			CertId certid = new CertId(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.3.14.3.2.26"), null), new OCTET_STRING(Hex.decode("25ab5e84667697ec05b31a594feba40998742ed5")), new OCTET_STRING(Hex.decode("9a235a44f7336205e9b22c6ff4184b14ccc95439")), new INTEGER("267092033099271612131056759283641239792"));
			
			Request req = new Request(certid);
			
			req.addExtension(ext);
			
			TBSRequest tbsRequest = new TBSRequest();
			tbsRequest.addRequest(req);
			
			OCSPRequest ocspRequest = new OCSPRequest(tbsRequest);
			System.out.println(Hex.encode(ASN1Util.encode(ocspRequest)));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
