/*
 * Models a time-stamp request as an ASN.1 SEQUENCE that is written by encode and read back through
 * the nested Template. encode lays out the version, message imprint, optional policy and nonce, a
 * certificate-request flag and tagged extensions in a fixed order. The Template lists its elements
 * in that same order, so the positions read in decode line up with what encode wrote. Version
 * limits decoded requests to number 1. A main method decodes a fixed Base64 string and saves the
 * bytes to a file.
 */
package com.norvolix.pki.ext.tsp.asn1;

import com.norvolix.pki.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Extension;

public class TimeStampReq implements ASN1Value 
{
	private static final Tag TAG = SEQUENCE.TAG;
	
	/**
	 * Versions compare by number only, and the label is used just by toString; v1 is the only
	 * instance created in the shown code.
	 */
	public static class Version 
	{
		int versionNumber;
		String string;

		private Version() {}
		
		private Version(int vers, String string) {
			this.versionNumber = vers;
			this.string = string;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof Version)) {
				return false;
			}
			return ((Version)obj).versionNumber == this.versionNumber;
		}

		public int getNumber() {
			return versionNumber;
		}

		/**
		 * Maps a decoded version integer to its constant; any other value, such as 0 or 2, throws
		 * InvalidBERException, so decoding a request with that version fails.
		 */
		public static Version fromInt(int versionNum) 
			throws InvalidBERException
		{
			if (versionNum == 1) {
				return Version.v1;
			} else {
				throw new InvalidBERException("Unrecognized version number");
			}
		}
		
		@Override
		public String toString() {
			return string;
		}

		public static final Version v1 = new Version(1, "v1");
	}
	
	public static final Version v1 = Version.v1;
	
	/**
	 * These defaults are replaced by the single constructor, which stores whatever it is given, so
	 * extensions can end up null; encode checks for that case.
	 */
	Version version = v1;
	MessageImprint messageImprint;
	OBJECT_IDENTIFIER reqPolicy;
	INTEGER nonce;
	/**
	 * A plain boolean, so an absent flag and a false flag look the same after decoding.
	 */
	boolean certReq;
	SEQUENCE extensions = new SEQUENCE();
 	
	public TimeStampReq(Version verion, MessageImprint messageImprint, OBJECT_IDENTIFIER reqPolicy, INTEGER nonce, boolean certReq, SEQUENCE extensions) 
	{
		this.version = verion;
		this.messageImprint = messageImprint;
		this.reqPolicy = reqPolicy;
		this.nonce = nonce;
		this.certReq = certReq;
		this.extensions = extensions;
	}
	
  /////////////////////////////////////////////////////////////////////////
  //
  // Instance Methods
  //
  /////////////////////////////////////////////////////////////////////////

  public Tag getTag() 
  {
	 return TAG;
  }
  
  @Override
  public void encode(OutputStream ostream) 
  	throws IOException 
  {
	  encode(TAG, ostream);
  }

  @Override
  public void encode(Tag implicitTag, OutputStream ostream) 
  	throws IOException 
  {
	 // Element order must match the Template's list, because decode reads each field back by its
	 // position.
	 SEQUENCE sequence = new SEQUENCE();
	 sequence.addElement(new INTEGER(version.getNumber()));
	 sequence.addElement(messageImprint);
	 
	 if(reqPolicy != null) sequence.addElement(reqPolicy);
	 if(nonce != null) sequence.addElement(nonce);
	 // certReq is written only when true, since false is the field's default and is left out; a
	 // request with false therefore encodes one element shorter.
	 if(certReq) sequence.addElement(new BOOLEAN(true));
	 // Extensions go under context tag [0] and only when non-empty, so both null and an empty
	 // SEQUENCE encode as absent.
	 if(extensions != null && extensions.size() > 0) sequence.addElement(Tag.get(0L), extensions);
	 
	 // The caller's tag replaces the SEQUENCE tag, which lets this value be embedded under
	 // implicit tagging.
	 sequence.encode(implicitTag, ostream);
  }

  /////////////////////////////////////////////////////////////////////////
  //
  // ASN1 Template
  //
  /////////////////////////////////////////////////////////////////////////

  public static Template getTemplate() {
      return templateInstance;
  }
  private static final Template templateInstance = new Template();

  /**
   * Optional slots are matched by tag, so a request carrying a nonce but no policy decodes with
   * element 2 null and element 3 holding the nonce.
   */
  public static class Template
      implements ASN1Template 
  {
      private SEQUENCE.Template seqt = new SEQUENCE.Template();

      public Template() {
    	 seqt.addElement( INTEGER.getTemplate() );
    	 seqt.addElement( MessageImprint.getTemplate() );
    	 seqt.addOptionalElement( OBJECT_IDENTIFIER.getTemplate() );
    	 seqt.addOptionalElement( INTEGER.getTemplate() );
    	 // Giving false as the default means an absent flag decodes as false rather than null,
    	 // which toBoolean in decode relies on.
    	 seqt.addElement( BOOLEAN.getTemplate(), new BOOLEAN(false) );
    	 // Extensions are read as a SEQUENCE OF Extension under implicit tag [0], mirroring how
    	 // encode writes them.
    	 seqt.addOptionalElement( Tag.get(0L), new org.mozilla.jss.asn1.SEQUENCE.OF_Template(Extension.getTemplate()) );
      }

      @Override
      public boolean tagMatch(Tag tag) {
          return TAG.equals(tag);
      }

      @Override
      public ASN1Value decode(InputStream istream)
          throws InvalidBERException, IOException
      {
          return decode(TAG, istream);
      }

      @Override
      public ASN1Value decode(Tag implicitTag, InputStream istream)
          throws InvalidBERException, IOException
      {
    	 TimeStampReq tsReq = null;
    	 
         SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);

	     INTEGER version = (INTEGER)seq.elementAt(0);
	     MessageImprint messageImprint = (MessageImprint)seq.elementAt(1);
	     OBJECT_IDENTIFIER reqPolicy = (OBJECT_IDENTIFIER)seq.elementAt(2);
	     INTEGER nonce = (INTEGER)seq.elementAt(3);
	     BOOLEAN certReq = (BOOLEAN)seq.elementAt(4);
	     SEQUENCE extensions = (SEQUENCE)seq.elementAt(5);
	     
	     // Version.fromInt rejects any version other than 1 here; optional fields missing from the
	     // input arrive as null and are stored that way.
	     tsReq = new TimeStampReq(Version.fromInt(version.intValue()), messageImprint, reqPolicy, nonce, certReq.toBoolean(), extensions);
         return tsReq;
      }
  }
  
  public MessageImprint getMessageImprint() {
	  return messageImprint;
  }
	
  public INTEGER getNonce() {
	  return nonce;
  }
	
  public OBJECT_IDENTIFIER getReqPolicy() {
	  return reqPolicy;
  }
  
  /**
   * Only version, nonce and message imprint appear; policy, certReq and extensions are left out of
   * the text.
   */
  @Override
  public String toString() {
	  StringBuffer sb = new StringBuffer();
	  sb.append("TimeStampReq@[version="+version)
	    .append(",nonce="+nonce)
	    .append(",messageImprint="+messageImprint);
	  
	  return sb.toString();
  }
  
  /**
   * Decodes a fixed Base64 string and writes the raw bytes to a file; any failure is printed, and
   * the stream is closed in finally whether or not the write succeeded.
   */
  public static void main(String [] args) {
	  String s = "MIIFrAYJKoZIhvcNAQcCoIIFnTCCBZkCAQExADBIBgkqhkiG9w0BBwGgOwQ5MDcCAQEwHzAHBgUrDgMCGgQUfCIvspJ9goryL1khNOiTJIBjfA0GCyqGSIb3DQEJEAEEAgEKAQH/oIIEQTCCBD0wggMloAMCAQICEQCpyPkVdJ//y3K5Wd8hThgaMA0GCSqGSIb3DQEBBQUAMEcxCzAJBgNVBAYTAlRXMRIwEAYDVQQKDAnooYzmlL/pmaIxJDAiBgNVBAsMG+WFp+aUv+mDqOaGkeitieeuoeeQhuS4reW/gzAeFw0wNTAzMTgwNjAxNDRaFw0xMDAzMTgwNjAxNDRaMDwxCzAJBgNVBAYTAlRXMRIwEAYDVQQDDAnmtKrkvK/lsrMxGTAXBgNVBAUTEDAwMDAwMDAxMTIzNjE4NTYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAJ6k/USc37VNuxdAWJClbJacwpNQ7Ol/g1ArrzeJfpYul0HNwUVtBvyhsjC94Du1RtqwgqP5WRgiaFEIT2+2jWqCDWBu+0hvLnLX1zmWOEyiVQO7P5K21o9PPweK4MWGqUp4aT2JucTOXbQjLhoyPCrcoR/L1DOQp0mnwKkeFObLAgMBAAGjggGxMIIBrTAfBgNVHSMEGDAWgBS2IMjPvlGKpFS5eNME0QqyzH4vRjAdBgNVHQ4EFgQUgcspOs8B+UrELhH0jOzyr7HbLVcwSgYDVR0fBEMwQTA/oD2gO4Y5aHR0cDovL21vaWNhLm5hdC5nb3YudHcvcmVwb3NpdG9yeS9NT0lDQS9DUkwvY29tcGxldGUuY3JsMIGbBggrBgEFBQcBAQSBjjCBizBHBggrBgEFBQcwAoY7aHR0cDovL21vaWNhLm5hdC5nb3YudHcvcmVwb3NpdG9yeS9DZXJ0cy9Jc3N1ZWRUb1RoaXNDQS5wN2IwQAYIKwYBBQUHMAGGNGh0dHA6Ly9tb2ljYS5uYXQuZ292LnR3L2NnaS1iaW4vT0NTUC9vY3NwX3NlcnZlci5leGUwDgYDVR0PAQH/BAQDAgeAMBQGA1UdIAQNMAswCQYHYIZ2ZQADAzAmBgNVHREEHzAdgRtiODgwMjNAY3liZXIuY3MubnRvdS5lZHUudHcwMwYDVR0JBCwwKjAVBgdghnYBZAIBMQoGCGCGdgFkAwEBMBEGB2CGdgFkAjMxBgwEOTIzNjANBgkqhkiG9w0BAQUFAAOCAQEAgCrbyJ0nCsOvimmex4oDfjolR/lAAWu37E1oOS88J9L0i+ocEWXaeNVspv5Fy5DH0uC3pp5T1HPAfE44aP9IALWdtYhQgXXvsNKC623tUZWe4ZN88Fo5HHXD5lKXUQEs72Od/PJ9oc3mCXYx8C4ifvAJrweDLEkENyEDwG4+pP1zEDf+FA/yE/3zdcQUoiGSbdA41R+PqyQKKfceUkJO+i3FPUNICP67KRusSoHt/hwPHUMisDX3FFzsIF/GrmGBDZzFlkADSA+Z5Ti5/60HQUhU3DJqwZ9Egz+vkeIw+SGN8M9oTs7vvmhnDDxxnK/A/7F8B/+vZkOfMsYtrSET+TGCAQEwgf4CAQEwXDBHMQswCQYDVQQGEwJUVzESMBAGA1UECgwJ6KGM5pS/6ZmiMSQwIgYDVQQLDBvlhafmlL/pg6jmhpHorYnnrqHnkIbkuK3lv4MCEQCpyPkVdJ//y3K5Wd8hThgaMAkGBSsOAwIaBQAwDQYJKoZIhvcNAQEFBQAEgYAraxUvaStIQzaoAI3nQi0CjK2B0f+gF8SX9kUqR/jPxhRAzIwtRCj041VorTSE2zIIO7G32WDtyrGEvsberbM7zqnx+vHJnkEUat7mcDqkuoZzSY+NNEk+xMtlFtPnmhBkzDE1BYGO7RxTpvGB0BgnVY9K7N/Qr0i20srcb8Txjw==";
	  
	  FileOutputStream out = null; // declare a file output object
	  try {
	     out = new FileOutputStream("d:/timestampreq"); // opens a file for writing
	     out.write(Base64.decodeBase64(s.getBytes()));
	  } catch (Exception e) {
	  	e.printStackTrace();
	  } finally {
	  	if (out != null) {
	  		try { out.close(); } catch (IOException e) { e.printStackTrace(); }
	  	}
	  }
	  
  }
}
