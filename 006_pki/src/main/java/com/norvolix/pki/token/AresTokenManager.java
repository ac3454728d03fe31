/*
 * Loads a PKCS#11 library through native calls and hands out token objects for its slots. Managers
 * are cached per library name in a shared table, so getInstance creates one manager per name and
 * reuses it afterwards. A per-instance flag guards loading: loadLibrary initialises the native
 * layer once, and freeLibrary releases it and clears the flag. The next getInstance for that name
 * then loads it again. getToken picks the token class from the library name.
 */
package com.norvolix.pki.token;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.token.impl.AresTokenImpl;
import com.norvolix.pki.token.impl.GCAHiCOSTokenImpl;
import com.norvolix.pki.token.impl.GCATokenImpl;

import java.io.File;
import java.util.Hashtable;
import java.util.logging.Logger;

public class AresTokenManager {

  static
  {
      AresPKI.loadLibrary();
  }

  protected native void _initP11(byte[] initData)throws AresTokenException;

  protected native void _freeP11();

  //get all slot IDs as a long array.
  protected native long[] _getSlots();

  protected native int _isGCA50Card();
  protected static native long _getPresentTokenTypeList();

  private boolean loaded = false;
  protected Logger logger = Logger.getLogger(AresTokenManager.class.getName());
  private long[] slotIDs;
  private String libName = "";

  private static Hashtable TOKEN_FACTORY = new Hashtable();
  public static final int GCA = 0;
  public static final int GEM_PLUS = 1;
  public static final int HSM_SIMU = 2;
  public static final int DATA_KEY = 3;
  public static final int ERACOM = 2;
  public static final int GCA_HiCOS = 4;
  /**
   * Indexed by the type constants. ERACOM and HSM_SIMU share index 2, so both resolve to the same
   * library. On non-Windows systems the GEM_PLUS, DATA_KEY and GCA_HiCOS entries are null.
   */
  private static final String[] P11_LIBRARY1 =
      new String[] {"aetpkss1", "gclib", "cryptoki", "dkck232", "HiCOSPKCS11"};
  private static final String[] P11_LIBRARY2 =
      new String[] {"aetpkss", null, "cryptoki", null, null};
  // Win32 uses P11_LIBRARY1, Linux/UNIX uses P11_LIBRARY2
  private static final String[] P11_LIBRARY =
      File.separatorChar == '\\' ? P11_LIBRARY1 : P11_LIBRARY2;

  private AresTokenManager(String libName) throws AresTokenException {
    try {
      this.libName = libName;
      loadLibrary();
    }
    catch (AresTokenException ex) {
      // Native error 5 during loading is reported as a missing library with its name. Any other
      // failure is rethrown unchanged.
      if(ex.getErrorCode()==5L){
        throw new AresTokenException("Library \"" + libName+ "\" not found.");
      }
      else{
        throw ex;
      }
    }
  }

  private AresTokenManager() throws AresTokenException {
    // defaultly use this library....
    libName = P11_LIBRARY[GCA];
    loadLibrary();

  }

  public boolean isGCA50Card(){
      return _isGCA50Card() != 0 ? true : false;
  }
  /**
   *
   * 根据索引号获取对应的PKCS#11令牌卡的slot ID(0开始）。
   * 也可以使用AresTokenManager.getSlots()函数来获取slotMap,然后从数组slotMap中
   * 对应的索引slotMap[idx]获取令牌卡的ID值。
   * @param idx 令牌卡的索引值。
   * @return 令牌卡的slot ID
   */
  public long getSlot(int idx) {
    // Reads the array cached by the last getSlots call, so getSlots must run first. idx is a
    // position in that array, not a slot ID.
    return slotIDs[idx];
  }

  /**
   * 获取全部的PKCS#11令牌卡的slot ID(0开始）号。
   * @return 令牌卡的slot ID数组。
   */
  public long[] getSlots() {
    //calling native function
    long[] slots = _getSlots();
    if (null == slots) return null;
    // Callers get a copy, while the native array itself is kept for getSlot.
    long[] copy = new long[slots.length];
    System.arraycopy(slots, 0, copy, 0, slots.length);
    this.slotIDs = slots;
    return copy;
  }

  public int getSlotSize() {
    long[] slots = getSlots();
    return slots == null ? 0 : getSlots().length;
  }

  /**
   * 通过AresTokenManager中的slot ID号创建一个令牌的会话。
   * 可以使用在AresTokenManager中getSlots()方法产生的wID数组中一元素为输入参数。
   * @return 令牌卡操作的一个基类。
   * @param slotID PKCS#11令牌卡的ID编号。
   * @throws AresTokenException 
   */
  public AresToken getToken(long slotID) throws AresTokenException {
    
    AresToken t = null;
    // The implementation follows the library this manager loaded: the GCA entry, the GCA_HiCOS
    // entry, or the generic class for any other name.
    if(libName.equals(P11_LIBRARY[GCA])){
      t = new GCATokenImpl(slotID);
    } else if(libName.equals(P11_LIBRARY[GCA_HiCOS])) {
      t = new GCAHiCOSTokenImpl(slotID);
    } else {
      t = new AresTokenImpl(slotID);
    }
    return t;
  }

  /**
   * Get the AresTokenManager instance.
   *@param type
   *@return the SINGLETON of AresTokenManager instance.
   */
  public static AresTokenManager getInstance(int type) throws
      AresTokenException {
    try{
      // A null entry and an index outside the table both become the same exception.
      if(P11_LIBRARY[type] == null) throw new AresTokenException("No such P11 library.");
      return getInstance(P11_LIBRARY[type]);
    } catch(ArrayIndexOutOfBoundsException ex) {
      throw new AresTokenException("No such P11 library.");
    }
  }

  /**
   * Get the AresTokenManager instance.
   *@param libName the P11 library name.
   *@return the SINGLETON of AresTokenManager instance.
   */
  public static synchronized AresTokenManager getInstance(String libName) throws
      AresTokenException {
    AresTokenManager ma = (AresTokenManager) TOKEN_FACTORY.get(libName);
    if (ma == null) {
      ma = new AresTokenManager(libName);
      TOKEN_FACTORY.put(libName, ma);
    }
    // A new manager has already loaded in its constructor. This call matters for a cached manager
    // whose library was freed, because its flag is false again.
    ma.loadLibrary();
    return ma;
  }

  public static AresTokenManager getInstance() throws AresTokenException {
    long tokenType = _getPresentTokenTypeList();
    // Bits are tested in order. Bit 0x1 wins, so a mask of 0x201 gives GCA. 0x200 or 0x400 alone
    // gives GCA_HiCOS, and any other mask falls back to GCA.
    if ( (tokenType & 0x00000001) == 0x00000001) {
      return getInstance(GCA);
    }
    if ((tokenType&0x00000200) == 0x00000200 ||
        (tokenType&0x00000400) == 0x00000400) {
      return getInstance(GCA_HiCOS);
    }
    else
      return getInstance(GCA);
  }

  public static void freeLibrary(int type) {
    // Does nothing when the type has no library name or no manager was created for it.
    AresTokenManager ma = P11_LIBRARY[type] == null ? null : (AresTokenManager) TOKEN_FACTORY.get(P11_LIBRARY[type]);
    if (ma != null) {
      ma.freeLibrary();
    }
  }

  private void loadLibrary() throws AresTokenException {
    //load the library according to the O.S. platform
    String libName = "";
    // Example: the name gclib becomes gclib.dll on Windows and libgclib.so elsewhere.
    if (File.separatorChar == '\\') {
      //the O.S. is Win32.
      libName = this.libName + ".dll";
    }
    else {
      //not Win32, Linux/UNIX
      libName = "lib" + this.libName + ".so";
    }

    if (!loaded) {
      //call JNI function
      this._initP11(libName.getBytes());
      loaded = true;
    }
  }

  public void freeLibrary() {
    // Uses the same class monitor as the synchronized getInstance(String), so a release cannot
    // interleave with a lookup that reloads.
    synchronized (AresTokenManager.class) {
      this._freeP11();
      loaded = false;
    }
  }

  protected void finalize() throws Throwable {
    super.finalize();
    freeLibrary();
    System.out.println("token manager finalize");
    System.out.flush();
  }

}
