/*
 * Holds a key blob for signing. initSign copies a whole stream or file into memory, and sign hands
 * that blob, a password and the data to a native routine, so initSign must run before sign.
 */
package com.norvolix.pki.cert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GCA40Signature {

  private byte[] key = null;
  public static final String PRIVATE_KEY_FILE = "PrivEnc.pvk";

  public GCA40Signature() {
  }

  public void initSign(InputStream inputStream) throws SignatureException{
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte buf[] = new byte[1024];
    int len = -1;

    try{
      // read returns -1 only at end of stream, so input of any length is copied whole; an empty
      // stream yields a zero-length key.
      while((len = inputStream.read(buf)) != -1)
        baos.write(buf, 0, len);
      key = baos.toByteArray();
    }
    catch(Exception ex){
      throw new SignatureException(ex.getMessage());
    }
  }

  public void initSign(File keyFile) throws SignatureException{
    try{
      FileInputStream in = new FileInputStream(keyFile);
      try{
        initSign(in);
      }
      finally{
        try{
          in.close();
        }
        catch (IOException ignored){
        }
      }
    }
    catch (FileNotFoundException ex){
      throw new SignatureException(ex.getMessage());
    }
  }

  /**
   * If no initSign has run, key is still null and is passed to the native call as null.
   */
  public byte[] sign(byte[] password, byte[] data) throws SignatureException {
    return _sign(key, password, data);
  }

  private native byte[] _sign(byte[] key, byte[] password, byte[] data) throws SignatureException;
}
