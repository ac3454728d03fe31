/*
 * Holds system settings as static fields, most starting empty, plus helpers that format the
 * current date and time as zero-padded digit strings and build report URLs from those fields.
 * fillWithZero does the padding for every date and time method.
 */
package tipo.s050.monitor;

import java.util.Calendar;

/**
 * 統一管理系統參數資料
 * 
 * 
 */
public class SystemInfo {
    
    public static boolean IS_DEVELOPMENT = true;
    
    public static boolean IS_TESTING = true;
    
    public static String SYSTEM_NO = "060";

    private static String DEFAULT_CHARSET = "";

    public static String SERVLET_CONTAINER_URL = "";
    
    public static String PRINT_RECEIPT_CONTAINER_URL = "";    
    
    public static String SERVLET_S090_URL = "";    

    public static String REPORT_SERVER_URL = "";

    public static String REPORT_SERVER_INTERNET_URL = "";
    
    private static String REPORT_ROOT_PATH = "";
    
    private static String REPORT_FORMAT = "";
    
    private static String REPORT_LIBRARY = "";
    
    public static String REPORT_CONFIG = "";    

    private static String DATABASE_URL = "";

    private static String DATABASE_SCHEMA = "";

    private static String DATABASE_USER = "";

    private static String DATABASE_PASSWORD = "";      
    
    private static String ELECTRIC_STORE_NO = "";
    
    private static String DEDUCT_BANK_NO = "";
    
    private static String MAILOFFICE_BANK_NO = "";
    
    private static String IMPORT_FILE_PATH = ""; 
    
    private static String TCB_FTP_PATH = ""; 
    
    public static String PRINT_REPORT_SERVLET = "";
    
    public static String REMIT_INFO_URL = "";
    
    public static String RECEIPT_INFO_URL = "";
    
    public static String CHINESE_CODE_XML = "";   
    
	/**
	 * Adds 10 to the power zeroCount and drops the leading digit: 7 with 2 gives 107 and then 07,
	 * and 2024 with 4 gives 12024 and then 2024. Only numbers from 0 to 10^zeroCount - 1 pad
	 * correctly; 123 with 2 gives 223 and then 23.
	 */
	public static String fillWithZero(int number, int zeroCount){
		return String.valueOf(number + (int)Math.pow(10, zeroCount)).substring(1);
	}    
    
    /**
	 * @return the ELECTRIC_STORE_NO
	 */
	public static String getElectricStoreNo() {
		return ELECTRIC_STORE_NO;
	}

	/**
	 * @return the DEDUCT_BANK_NO
	 */
	public static String getDeductBankNo() {
		return DEDUCT_BANK_NO;
	}

	/**
	 * @return the MAILOFFICE_BANK_NO
	 */
	public static String getMailOfficeBankNo() {
		return MAILOFFICE_BANK_NO;
	}
	
    /**
     * Returns yyyyMMdd. Calendar months count from 0, so adding 1 turns March, which Calendar
     * gives as 2, into 03.
     */
    public static String getSystemDate() {
        Calendar calendar = Calendar.getInstance();
        return fillWithZero(calendar.get(Calendar.YEAR), 4) +
        	   fillWithZero(calendar.get(Calendar.MONTH) + 1, 2) +
        	   fillWithZero(calendar.get(Calendar.DAY_OF_MONTH), 2);
    }
    
    public static String getFormattedSystemDate() {
        return DateHelper.formatToTaiwanFromCentury(getSystemDate());
    }
    /**
	 * @return the IMPORT_FILE_PATH
	 */
	public static String getImportFilePath() {
		return IMPORT_FILE_PATH;
	}
	/**
	 * @return the TCB_FTP_PATH
	 */
	public static String getTCBFtpPath() {
		return TCB_FTP_PATH;
	}

    /**
     * Returns HHmmss on the 24-hour clock; getFormattedSystemTime adds colons but reads its own
     * Calendar, so two calls may straddle a second.
     */
    public static String getSystemTime() {
        Calendar calendar = Calendar.getInstance();
        return fillWithZero(calendar.get(Calendar.HOUR_OF_DAY), 2) +
               fillWithZero(calendar.get(Calendar.MINUTE), 2) +
               fillWithZero(calendar.get(Calendar.SECOND), 2);
    }
    
    public static String getFormattedSystemTime() {
        Calendar calendar = Calendar.getInstance();
        return fillWithZero(calendar.get(Calendar.HOUR_OF_DAY), 2) + ":" +
               fillWithZero(calendar.get(Calendar.MINUTE), 2) + ":" +
               fillWithZero(calendar.get(Calendar.SECOND), 2);
    }
    
    /**
     * Joins the base URL, file name and REPORT_CONFIG with no separator, so any slash or query
     * marks must already be in the base or in REPORT_CONFIG; getReportInternetUrl does the same
     * with the internet base.
     */
    public static String getReportUrl(String fileName) {
    	return REPORT_SERVER_URL +
    	       fileName + REPORT_CONFIG;
    	    
    }
    
    public static String getReportInternetUrl(String fileName) {
    	return REPORT_SERVER_INTERNET_URL +
    	       fileName + REPORT_CONFIG;
    	    
    }

	/**
	 * @return the DEFAULT_CHARSET
	 */
	public static String getDefaultCharset() {
		return DEFAULT_CHARSET;
	}
	
}
