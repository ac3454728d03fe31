package com.norvolix.pki;

/**
 * AresPKI makes PKI applications to access
 * AresLib's native methods.<br>
 * 提供了开启关闭AresLib库的功能.
 */

public class AresPKI
{
    private static boolean isLoadLibrary = false;
    private static AresPKI self = null;

    // Loading AresPKIJNI library
    // on program start.
    static
    {
        // The library loads once, when the class is initialized. If it cannot be found, that error
        // leaves the class unusable, and every later use of AresPKI fails.
        java.lang.System.loadLibrary("AresPKIJNI");
        System.out.println("Load native library AresPKIJNI successful");
    }


    /**
    * Constructor of class AresPKI.<br>
    * But because of we dont allow create more then one 
    * instance of AresPKI, so our constructor is private.
    */
    private AresPKI() {}
    
    /**
    * Load Ares PKI library.<br>
    * 启动Ares PKI库.
    */
    public static void loadLibrary(){
        // The only instance is held in a static field, so it stays reachable while the class is
        // loaded.
        if (self == null)
            self = new AresPKI();

        // The flag makes repeated calls run the native load only once, until freeLibrary clears
        // it.
        if (!isLoadLibrary)
        {
            _loadLibrary();
            isLoadLibrary = true;
            System.out.println("loadLibrary done.");
        }
    }
    
    /**
    * Free Ares PKI library.<br>
    * 关闭Ares PKI库.
    */
    public static void freeLibrary(){
            // The native free runs whether or not loadLibrary ran. Clearing the flag afterwards
            // lets a later loadLibrary load again.
            _freeLibrary();
            isLoadLibrary = false;
            System.out.println("freeLibrary ok");
    }

    // frees the native library when the instance is collected.
    protected void finalize()
        throws Throwable
    {
        super.finalize();
        System.out.println("AresPKI finalizing...");
        // The flag is static, so freeing here clears the library state shared by every caller.
        AresPKI.freeLibrary();
        System.out.flush();
    }

    ////////////////////
    // native methods
    ////////////////////
    private static native void _loadLibrary();
    private static native void _freeLibrary();
    private static native int _getNativeMajorVersion();
    private static native int _getNativeMinorVersion();

    /**
     * 获得AresPKI的主版本号.
     * Get Ares PKI's major version number.
     * @return major version number, or -1 if the Ares PKI native library cannot be linked
     */
    public static int getNativeMajorVersion(){
        try {
            // A missing native symbol is reported as -1 rather than thrown.
            return _getNativeMajorVersion();
        }
        catch (UnsatisfiedLinkError ex){
            return -1;
        }
    }
 
    /**
     * 获得AresPKI的子版本号.
     * Get Ares PKI's minor version number.
     * @return minor version number, or -1 if the Ares PKI native library cannot be linked
     */
    public static int getNativeMinorVersion(){
        try {
            return _getNativeMinorVersion();
        }
        catch (UnsatisfiedLinkError ex){
            return -1;
        }
    }

}
