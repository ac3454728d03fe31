/*
 * Converts strings, byte arrays and serializable objects to and from MIME Base64 text. Each line
 * break in the encoded text is turned into a single space, so every encoded value fits on one
 * line. Every public encode or decode method first resets the shared _OK and _ErrMessage fields
 * and sets _OK only when it finishes, so callers read getSuccess and getErrorMessage right after
 * the call they care about. Strings become bytes, and bytes become strings again, through the
 * instance's _defaultEncoding. _Convert does the space and line-break swap on every encode and
 * decode path except getEncodedString.
 */
package com.AlneNor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import java.util.Base64;

public class piBase64 implements java.io.Serializable{
    private String _ErrMessage = "";
    private String _JavaVersion=System.getProperty("java.version");
    private boolean _OK=false;
    private String _defaultEncoding="UTF-8";
    /**
     * Shared by all instances; it wraps output every 76 characters with the platform line
     * separator, which _Convert later replaces with spaces.
     */
    private static final Base64.Encoder MIME_ENCODER=Base64.getMimeEncoder(76,System.lineSeparator().getBytes());
    public piBase64(){
    }
    public piBase64(String defaultEncoding){
        _defaultEncoding=defaultEncoding;
    }
    /**
     * Reads src's bytes in the instance encoding and reinterprets them in the caller's named
     * encoding; any failure leaves the result as the empty string and stores the exception
     * message.
     */
    public final String getEncodedString(String src,String defaultEncoding){
    	String _dst="";
		try{
			byte[] _bdst=src.getBytes(_defaultEncoding);
			_dst= new String(_bdst, defaultEncoding);
		}catch(Exception ex){
			_ErrMessage=ex.getMessage();
		}
		return _dst;
    }
    public final void setDefaultEncodingString(String defaultEncoding){
    	_defaultEncoding=defaultEncoding;
    }
    public final String getDefaultEncodingString(String defaultEncoding){
    	return _defaultEncoding;
    }
    /**
     * On Java versions starting with 1.3 the swap goes through piString.ReplaceAll, otherwise
     * through String.replaceAll. Encoding turns each platform line separator into a space, and
     * decoding turns each space back into a line break, which the MIME decoder ignores, so the
     * decoded bytes do not depend on which separator is restored.
     */
    private final String _Convert(String s,boolean toBase64){
    	String _s="";
        if (toBase64){
            if(_JavaVersion.startsWith("1.3")){
            	_s=piString.ReplaceAll(s,System.getProperty("line.separator")," ");
            }else{
            	_s=s.replaceAll(System.getProperty("line.separator"), " ");
            }
        }else{
            if(_JavaVersion.startsWith("1.3")){
            	_s=piString.ReplaceAll(s," ",System.getProperty("line.separator"));
            }else{
            	_s=s.replaceAll(" ","\r\n");
            }
        }
        return _s;
    }
    
    public final String getBase64(String s){
        _OK=false;
        _ErrMessage="";
        // Null or empty input is reported with the code "-1" and an empty result, not an
        // exception.
        if (s==null || s.equals("")){
        	_ErrMessage="-1";
        	return "";
        }
        String _ResultTemp="";
        String _Result="";
        
        try{
            byte[] _b=s.getBytes(_defaultEncoding);
            // A trailing separator is added, so the single-line result ends with a space; for
            // example "hi" in UTF-8 encodes to aGk=, plus a separator, then becomes "aGk= ".
            _ResultTemp= MIME_ENCODER.encodeToString(_b)+System.lineSeparator();
            _Result=_Convert(_ResultTemp,true);
            _OK=true;
        }catch(Exception ex){
            _ErrMessage=ex.getMessage();
        }
        return _Result;
    }

    /* 
     * Decode Encoded a Base64 using the specified BASE64Decoder
     */
    public final String getFromBase64(String s){   
        _OK=false;
        _ErrMessage="";
        if (s==null || s.equals("")){
        	_ErrMessage="-1";
        	return "";
        }
        // Spaces are turned back into line breaks before decoding; on failure the stack trace is
        // printed to standard output as well as the message being stored.
        String _src=_Convert(s,false);
 
        try {  
            byte[] _b=Base64.getMimeDecoder().decode(_src);  
            String _s= new String(_b,_defaultEncoding);  
            _OK=true;
            return _s;  
           }
            catch (Exception ex) {  
            ex.printStackTrace(System.out);
            _ErrMessage=ex.getMessage();
            return "";  
        }
    }
    /* 
     * Encoded a Object using the specified BASE64Encoder
     */
    public final String getObjectBase64(java.io.Serializable s){
    	
        _OK=false;
        _ErrMessage="";
        // Unlike the string methods, null gives null here, still with error code "-1".
        if (s==null) {_ErrMessage="-1"; return null;}    		
    	byte[] _array=null;
        try{
        	ByteArrayOutputStream _byteStream = new ByteArrayOutputStream();
        	ObjectOutputStream _objectStream = new ObjectOutputStream(_byteStream);
			// Both catch blocks store the message and return null; the inner one covers writing
			// the object, the outer one creating the streams.
			try{
			     _objectStream.writeObject(s);
			     _objectStream.flush();
			    _array = _byteStream.toByteArray();
			}catch(Exception ex){
	            _ErrMessage=ex.getMessage();
	            return null;
			}
        }catch(Exception ex){
            _ErrMessage=ex.getMessage();
            return null;
        }
        String _src=MIME_ENCODER.encodeToString(_array);
        String _s=_Convert(_src,true);
        _OK=true;
        return _s;
    }
    /* 
     * Decode Encoded a Object using the specified BASE64Decoder
     */
    public final Object getObjectFromBase64(String s){
        _OK=false;
        _ErrMessage="";
        // Only null is rejected here. An empty string decodes to no bytes, so creating the
        // ObjectInputStream fails on the missing stream header, and the method returns null with
        // that exception's message.
        if (s==null) {_ErrMessage="-1"; return null;}    		
        String _src=_Convert(s,false);
    	Object _s=null;
        try{
			byte[] b=Base64.getMimeDecoder().decode(_src);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(b);
			ObjectInputStream objectStream = new ObjectInputStream(byteStream);
			_s=objectStream.readObject();
			_OK=true;
			return _s;
        }catch(Exception ex){
            _ErrMessage=ex.getMessage();
        	return null;
        }        
    }
    /* 
     * Encoded a byte[] using the specified BASE64Encoder
     */
    public final String getBytesBase64(byte[] s){
    	
        _OK=false;
        _ErrMessage="";
        if (s==null) {_ErrMessage="-1"; return null;}    		
        // There is no try block around the encoding, so _OK is set right after it; an empty array
        // gives an empty string.
        String _src=MIME_ENCODER.encodeToString(s);
        String _s=_Convert(_src,true);
        _OK=true;
        return _s;
    }
    /* 
    * Decode Encoded a Base64 using the specified BASE64Decoder
    */
    public final byte[] getBytesFromBase64(String s){   
        _OK=false;
        _ErrMessage="";
        // Null or empty text returns null with code "-1"; a string of only spaces passes this
        // check and decodes to an empty array.
        if (s==null || s.equals("")){
        	_ErrMessage="-1";
        	return null;
        }
        String _src=_Convert(s,false);
 
        try {  
            byte[] b=Base64.getMimeDecoder().decode(_src);  
            _OK=true;
            return b;  
           }
            catch (Exception ex) {  
            _ErrMessage=ex.getMessage();
            return null;  
        }
    }

    public final String getErrorMessage(){
        return _ErrMessage;
    }
    public final boolean getSuccess(){
        return _OK;
    }    
}
