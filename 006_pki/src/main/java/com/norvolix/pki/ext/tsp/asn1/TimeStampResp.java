/*
 * Models a time-stamp response as an ASN.1 SEQUENCE holding a status info and an optional token in
 * ContentInfo form. encode writes the status first and adds the token only when it is set. The
 * nested Template decodes the same two positions and leaves the token null when it is absent.
 * getTSTInfo unwraps the token in two steps: first as SignedData, then that SignedData's inner
 * content as TSTInfo.
 */
package com.norvolix.pki.ext.tsp.asn1;

import com.norvolix.pki.ext.pkcs7.asn1.SignedData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkcs7.ContentInfo;

public class TimeStampResp implements ASN1Value 
{
	private static final Tag TAG = SEQUENCE.TAG;
	 
	PKIStatusInfo statusInfo;
	ContentInfo timeStampToken;
	
	public TimeStampResp(PKIStatusInfo statusInfo, ContentInfo timeStampToken) 
	{
		this.statusInfo = statusInfo;
		this.timeStampToken = timeStampToken;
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
	 SEQUENCE sequence = new SEQUENCE();
	 sequence.addElement(statusInfo);
	 
	 // Without a token the SEQUENCE has one element, which the optional slot in the Template reads
	 // back as null.
	 if(timeStampToken != null) sequence.addElement(timeStampToken);
	 
	 sequence.encode(implicitTag, ostream);
  }
	
  public PKIStatusInfo getStatusInfo() {
	  return statusInfo;
  }
  
  public ContentInfo getTimeStampToken() {
	  return timeStampToken;
  }
  
  /**
   * Re-encodes the token's content and parses it as SignedData, then parses that SignedData's
   * inner content octets as TSTInfo. It returns null when there is no token and throws
   * InvalidBERException if either layer does not fit its template.
   */
  public TSTInfo getTSTInfo() 
  	throws InvalidBERException
  {
	  if(timeStampToken == null) return null;
	  
	  SignedData sd = (SignedData)ASN1Util.decode(SignedData.getTemplate(), timeStampToken.getContent().getEncoded());
	  
	  return (TSTInfo)ASN1Util.decode(TSTInfo.getTemplate(), sd.getContentInfo().getContent().getContents());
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

  public static class Template
      implements ASN1Template 
  {
      private SEQUENCE.Template seqt = new SEQUENCE.Template();

      public Template() {
    	 seqt.addElement( PKIStatusInfo.getTemplate() );
    	 // Optional, so a response without a token decodes with element 1 null.
    	 seqt.addOptionalElement( ContentInfo.getTemplate() );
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
    	 TimeStampResp tsResp = null;
    	 
         SEQUENCE seq = (SEQUENCE) seqt.decode(implicitTag, istream);

	     PKIStatusInfo statusInfo = (PKIStatusInfo)seq.elementAt(0);
	     ContentInfo timeStampToken = (ContentInfo)seq.elementAt(1);
	     
	     tsResp = new TimeStampResp(statusInfo, timeStampToken);
         return tsResp;
      }
  }
  
  /**
   * Shows the class name and identity hash followed by both fields; a missing token prints as
   * null.
   */
  public String toString() {
	  StringBuffer sb = new StringBuffer();
	  sb.append(getClass().getName() + "@" + Integer.toHexString(hashCode()));
	  sb.append("[statusInfo=");
	  sb.append(statusInfo);
	  sb.append(", timeStampToken=");
	  sb.append(timeStampToken);
	  sb.append("]");
	  
	  return sb.toString();
  }
}
