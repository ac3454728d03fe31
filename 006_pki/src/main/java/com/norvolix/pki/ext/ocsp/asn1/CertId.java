/*
 * Represents the identifier of one certificate in OCSP as a SEQUENCE of hash algorithm, issuer
 * name hash, issuer key hash and serial number, encoded and decoded with JSS ASN.1 types. The
 * four-argument constructor stores the parts and also appends them, in that order, to a SEQUENCE
 * that encode writes as is. The String and byte-array constructor first wraps raw values into
 * those types. The Template decodes the same four-element SEQUENCE and passes its elements back
 * through that constructor.
 */
package com.norvolix.pki.ext.ocsp.asn1;

import com.norvolix.pki.util.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class CertId implements ASN1Value 
{
    private static final Tag TAG = SEQUENCE.TAG;
	private final static Template templateInstance = new Template();

	/**
	 * encode writes this sequence rather than reading the four fields, so what gets encoded is
	 * fixed when the four-argument constructor runs.
	 */
	SEQUENCE sequence = new SEQUENCE();
	AlgorithmIdentifier alg;
	OCTET_STRING issuerNameHash;
	OCTET_STRING issuerKeyHash;
	INTEGER serialNumber;
	
	public CertId()
	{
	
	}

	public CertId(AlgorithmIdentifier alg, OCTET_STRING issuerNameHash, OCTET_STRING issuerKeyHash, INTEGER serialNumber)
	{
		this.alg = alg;
		this.issuerNameHash = issuerNameHash;
		this.issuerKeyHash = issuerKeyHash;
		this.serialNumber = serialNumber;

	    sequence.addElement(alg);
	    sequence.addElement(issuerNameHash);
	    sequence.addElement(issuerKeyHash);
	    sequence.addElement(serialNumber);
	}

	public CertId(String alg, byte[] issuerNameHash, byte[] issuerKeyHash, BigInteger serialNumber)
	{
		// The OID string becomes an AlgorithmIdentifier built from the OID alone. Each byte array
		// becomes an OCTET_STRING and the serial becomes an INTEGER.
		this(new AlgorithmIdentifier(new OBJECT_IDENTIFIER(alg)), new OCTET_STRING(issuerNameHash), new OCTET_STRING(issuerKeyHash), new INTEGER(serialNumber));
	}

    public Tag getTag()
    {
        return TAG;
    }

    public void encode(OutputStream ostream) throws IOException
    {
        encode(TAG, ostream);
    }

    public void encode(Tag implicitTag, OutputStream ostream) throws IOException
    {
        sequence.encode(implicitTag, ostream);
    }

    public static Template getTemplate() 
	{
        return templateInstance;
    }

    public static class Template implements ASN1Template 
	{

	    private SEQUENCE.Template requestT = new SEQUENCE.Template();

        public Template()
		{
            requestT.addElement(AlgorithmIdentifier.getTemplate());
            requestT.addElement(OCTET_STRING.getTemplate());
            requestT.addElement(OCTET_STRING.getTemplate());
            requestT.addElement(INTEGER.getTemplate());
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
            // The element casts follow the order added in the Template constructor. The result
            // goes through the four-argument constructor, so a decoded CertId re-encodes from the
            // same elements.
            SEQUENCE seq = (SEQUENCE) requestT.decode(implicitTag, istream);

            return new CertId(
				(AlgorithmIdentifier)seq.elementAt(0),
				(OCTET_STRING)seq.elementAt(1),
				(OCTET_STRING)seq.elementAt(2),
				(INTEGER)seq.elementAt(3));
        }
	}

	/**
	 * Demo that encodes one CertId, whose algorithm has null parameters, and prints the bytes as
	 * hex.
	 */
	public static void main(String[] args)
	{
		try
		{
			CertId certid = new CertId(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.3.14.3.2.26"), null), new OCTET_STRING(Hex.decode("25ab5e84667697ec05b31a594feba40998742ed5")), new OCTET_STRING(Hex.decode("9a235a44f7336205e9b22c6ff4184b14ccc95439")), new INTEGER("267092033099271612131056759283641239792"));
			System.out.println(Hex.encode(ASN1Util.encode(certid)));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
