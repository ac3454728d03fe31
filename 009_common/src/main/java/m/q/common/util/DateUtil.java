/*
 * Formats dates as compact digit strings, either Gregorian (yyyyMMddHHmmss or yyyyMMdd) or with a
 * Minguo year (the Gregorian year minus 1911) in front of the same month-to-second or
 * month-and-day digits. All formatting goes through one shared SimpleDateFormat, whose pattern is
 * swapped on each call.
 */
package m.q.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 
 * DateFormat 類別
 *  
 *  
 */
public class DateUtil {
	
	public final static String datePatternStr = "yyyyMMddHHmmss";
	public final static String shortDatePatternStr = "yyyyMMdd";
	public final static String chiDatePatternStr = "yyyMMddHHmmss";
	public final static String chiShortDatePatternStr = "yyyMMdd";
	
	public static SimpleDateFormat sdf = new SimpleDateFormat();
	
	public static String getDateFormat( Date date){
		return format(date,datePatternStr);
	}
	
	public static String getShortDateFormat( Date date){
		return format(date,shortDatePatternStr);
	}
	
	public static String getCurrentDateFormat(){
		Date date = new Date( System.currentTimeMillis() );
		return getDateFormat(date);
	}

	
	public static String getCurrentShortDateFormat(){
		Date date = new Date( System.currentTimeMillis() );
		return getShortDateFormat(date);
	}
	
	/**
	 * 取得民國年格式的目前時間
	 * @return 民國年日期時間字串
	 */
	public static String getChiCurrentFormat(){
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		// now was taken before the year was shifted, so only the prefix uses the Minguo year; for
		// example, 2024-03-05 14:30:00 gives "113" followed by "0305143000".
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)-1911);
		String rtn =  String.format("%03d", calendar.get(Calendar.YEAR)) + format(now,chiDatePatternStr.substring(3));
		
		if( calendar.get(Calendar.YEAR) < 100 ){
			rtn = "0" + rtn;			
		}
		
		return  rtn;
	}
	
	public static String getChiCurrentShortFormat(){
		
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)-1911);
		// Works like getChiCurrentFormat with month and day only; for example, 2024-03-05 gives
		// 1130305.
		String rtn = String.format("%03d", calendar.get(Calendar.YEAR)) + format(now,chiShortDatePatternStr.substring(3));
		
		if( calendar.get(Calendar.YEAR) < 100 ){
			rtn = "0" + rtn;
		}
		
		return rtn;
	}

	
	/**
	 * Synchronized because applyPattern changes the shared instance between the two calls, and
	 * another thread could otherwise swap the pattern before format runs.
	 */
	private  synchronized static String format(Date date, String pattern){
		sdf.applyPattern(pattern);
		return sdf.format(date);
	}
	
	public static void main(String[] args) throws Exception {		
		System.out.println(getChiCurrentShortFormat());
        System.out.println(getChiCurrentFormat());	
        System.out.println(getCurrentDateFormat());
	}	

}
