package com.norvato.icc;

/**
 * 讀取使用者資料 By java
 */
public class ICCDFCLIENT {
  static {
    System.getProperty("java.library.path");

    // Runs once when the class is first loaded; if the native library cannot be found, loading
    // fails with UnsatisfiedLinkError and the class cannot be used.
    System.loadLibrary("ICCDFCLIENT");
  }

  /**
   * 讀取使用者資料 挿入DLL
   *
   * @param ReaderName
   *            String
   * @param UserPIN
   *            String
   * @param sno
   *            String
   * @return int
   */
  private native int readUserDataIn(String ReaderName, String UserPIN, String sno);

  public ICCDFCLIENT() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 讀取使用者資料 取得讀取資訊回傳的狀態 0:Success
   * ，OtherCode：可參考「R提供API回應之代碼定義說明」
   * @param ReaderName
   *            欲讀取之讀卡機編號(見參數配置區)CCID01~CCID99，固定字串
   * @param UserPIN
   *            使用者密碼(以BASE64格式傳入)
   * @param sno
   *            指定資料註冊編號(以BASE64格式傳入)
   * @return int
   */
  public int readUserData(String ReaderName, String UserPIN, String sno) {
    return readUserDataIn(ReaderName, UserPIN, sno);
  }

  /**
   * 取得讀取使用者資料
   *
   * @return byte[]
   */
  public byte[] getUserData() {
    // Returns the field itself, not a copy, so changes made by the caller show up in later reads.
    return outData;
  }

  /**
   * 取得讀取使用者資料長度
   *
   * @return int
   */
  public int getUserDataLen() {
    // outData starts as null, so calling this before it has been assigned throws
    // NullPointerException.
    return outData.length;
  }

  /**
   * 卡外裝置之讀卡機不存在。
   */
  public static final int READER_NOT_SELECT_ERROR = 0x7101;

  /**
   * 輸出緩衝區太小。
   */
  public static final int BUFFER_TO_SMALL = 0x7401;

  /**
   * 傳入資料中指定之資料註冊編號已存在。
   */
  public static final int SNO_EXIST = 0x7411;

  /**
   * 傳入資料中指定之資料註冊編號不存在。
   */
  public static final int SNO_NO_EXIST = 0x7412;

  /**
   * 傳入資料中指定之索引格式不正確。
   */
  public static final int INDEX_FORMAT_ERROR = 0x7413;

  /**
   * 卡片空間不足，無法進行檔案操作。
   */
  public static final int CARDSPACE_NOT_ENOUGH = 0x7414;

  /**
   * 傳入資料中指定之資料長度太長。
   */
  public static final int DATA_TO_LARGE = 0x7415;

  /**
   * 未能載入DLL
   */
  public static final int E_NOT_LOAD_DLL = 0x7301;

  /**
   * API不支援該功能
   */
  public static final int E_NOT_SUPPORT_FUNCTION = 0x7302;

  /**
   * 傳入讀卡機欄位序號異常
   */
  public static final int E_SLOT = 0x7303;

  private void jbInit() throws Exception {
  }

  public byte[] outData = null;

  public String inReaderName = null;
}
