/*
 * Hands out card-reader tokens from one lazily created manager. getInstance builds the manager on
 * its first call and returns the same object afterwards, and getToken chooses the reader
 * implementation from an integer type.
 */
package com.norvolix.pki.token;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.token.impl.HCAPCSCTokenImpl;
import com.norvolix.pki.token.impl.HCASPTokenImpl;

import java.util.logging.Logger;

public class HCATokenManager {
  static {
    AresPKI.loadLibrary();
  }
  // constants
    public static final int PCSC_READER = 0;
    public static final int COMM_PORT_1_READER = 1;
    public static final int COMM_PORT_2_READER = 2;
    public static final int COMM_PORT_3_READER = 3;
    public static final int COMM_PORT_4_READER = 4;

  private boolean loaded = false;
  /**
   * Logs under AresTokenManager's class name, not this class's.
   */
  protected Logger logger = Logger.getLogger(AresTokenManager.class.getName());

  private static  HCATokenManager TOKEN_FACTORY = null;

  private HCATokenManager() throws HCATokenException {}

  public HCAToken getToken(int type) throws HCATokenException {
    HCAToken t = null;
    // Type 0 gives the PC/SC implementation. Types 1 to 4 pass the type itself to the comm-port
    // implementation, and any other value is rejected.
    switch(type) {
    case PCSC_READER:
      t= new HCAPCSCTokenImpl();
      break;
    case COMM_PORT_1_READER:
    case COMM_PORT_2_READER:
    case COMM_PORT_3_READER:
    case COMM_PORT_4_READER:
      t= new HCASPTokenImpl(type);
      break;
    default:
      throw new HCATokenException("Illegal device selected.");
    }
    return t;
  }

  /**
   * Get the HCATokenManager instance.
   *@return the SINGLETON of HCATokenManager instance.
   */
  public static HCATokenManager getInstance() throws HCATokenException {
    if(TOKEN_FACTORY==null) TOKEN_FACTORY = new HCATokenManager();
    return TOKEN_FACTORY;
  }

}
