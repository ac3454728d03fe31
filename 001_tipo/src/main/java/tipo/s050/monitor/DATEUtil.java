/*
 * Builds, converts, checks and shifts date strings in two forms: Gregorian yyyyMMdd (8 digits) and
 * Republic of China yyyMMdd (7 digits, year minus 1911), with or without slashes. Most shifting
 * and checking funnels through checkDate and the Calendar-based getCalendar/dateForward pair.
 * getCalendar(String,int,int) uses dateForward and getDayOfWeek to lay out following days in week
 * rows. Results are returned as new strings or collections, and the methods keep no shared state.
 */
package tipo.s050.monitor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

public class DATEUtil {

	//取得今天日期(8碼 yyyyMMdd)
	public static String create8Date(){
		String sReturn = "";
		//取得現在日期 -- Java VM 來取即可
		sReturn = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return sReturn;
	}
	
	//取得今天日期(7碼 民國年yyyMMdd)
	public static String create7Date(){
		String sReturn = "";
		String sYear8 = "";
		String sYear7 = "";
		//取得現在日期 -- Java VM 來取即可
		String sDate = create8Date();
		sYear8 = sDate.substring(0,4);
		// ROC years count from 1911, so 2024 becomes 113; the loop pads short results so 1998
		// gives 87 and then "087".
		sYear7 = Integer.toString(Integer.parseInt(sYear8)-1911);
		while (sYear7.length() < 3)
			sYear7 = "0" + sYear7;
		sReturn = sYear7 + sDate.substring(4);
		return sReturn;
	}
	
	//取出精確的時間
	public static String createHHmmss(){
		String sReturn = "";
		//取得現在日期 -- Java VM 來取即可
		sReturn = new SimpleDateFormat("HHmmss").format(new Date());
		return sReturn;
	}

	//產生規定的日期
	public static String getShift7Date(int day){
		// If the shifted date can't be computed, the null from getShift8Date passes straight
		// through transDateTo7Date, which returns null for null input.
		String sDate = getShift8Date(day);
		return transDateTo7Date(sDate);
	}

	//產生規定的日期
	public static String getShift7Date(String date, int day){
		String sDate = getShift8Date(date, day);
		return transDateTo7Date(sDate);
	}

	//產生規定的日期, 以參數來計算之後的日期,負數表在之前
	public static String getShift8Date(int day){
		return getShift8Date(create8Date(), day);
	}

	//產生規定的日期, 以參數來計算之後的日期,負數表在之前
	public static String getShift8Date(String dateStr, int day){
		Date date = new Date();
		try{
			DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
			Date date1 = df.parse(dateStr);
			// The day count is widened to long before multiplying so large shifts don't overflow
			// int; for example, 20240228 with day 2 gives 20240301.
			date.setTime(date1.getTime() + (long)day*24*60*60*1000);
		}catch(ParseException ex){
			ex.printStackTrace();
			// Unparseable input yields null, not the current time that date was set to.
			return null;
		}
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}
	
	//將日期加上斜線 ex. YYYMMDD -> YYY/MM/DD的格式
	public static String addSlashDate(String sDate) {
		if ( sDate == null ) return "";
		// For example, "1130315" becomes "113/03/15" and "20240315" becomes "2024/03/15". Any
		// other length comes back unchanged.
		if ( sDate.length() == 7 ) //933 3 7~8
			return ( sDate.substring(0, 3) + "/" + sDate.substring(3, 5) + "/" + sDate.substring(5) ) ;
		if ( sDate.length() == 8) //2004 3 9~10
			return ( sDate.substring(0, 4) + "/" + sDate.substring(4, 6) + "/" + sDate.substring(6) ) ;
		else return (sDate);
	}

	//將日期斜線去掉
	public static String removeSlashDate(String sDate) {
		if ( sDate == null ) return "";
		String sRet = sDate ;
		// Each pass removes the first remaining slash, so "113/03/15" ends as "1130315".
		while (sRet.indexOf("/")>= 0 ){
			int nLength = sRet.indexOf("/");
			if ( nLength == 0 )
				sRet = sRet.substring(1);
			else
				sRet = sRet.substring(0, nLength) + sRet.substring(nLength + 1);
		}
		return sRet;
	}

	//日期檢查
	//接受民國年7碼(yyyMMdd)或西元年8碼(yyyyMMdd)
	public static boolean checkDate(String sDate) {
		if ( sDate == null ) return false;
		if (( sDate.length() < 7 ) || (sDate.length() > 8 )) return false;
		boolean b7 = false;
		String sRet = sDate;
		try {
			if (sDate.length() == 7) { //民國年的
				// The ROC year is turned into a Gregorian year so both lengths share one check;
				// for example, 1130315 becomes 20240315.
				int nYear = Integer.parseInt(sDate.substring(0,3)) + 1911;
				sDate = Integer.toString(nYear) + sDate.substring(3, 7);
				b7 = true;
			}
			if (sDate.length() != 8) //西元年的
				return false;
			DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
			Date tm = df.parse(sDate);
			// SimpleDateFormat is lenient by default, so 20240230 parses as 1 March. Formatting
			// the result back and comparing it with the input rejects such rollovers.
			sRet = df.format(tm);
			if (!sRet.equals(sDate)) return false;
			return true;
		} catch (Exception e){
			// Non-digit input or any other parse failure counts as an invalid date instead of
			// propagating.
			return false;
		}
	}

	//日期檢查，輸入含斜線的格式
	public static boolean checkSlashDate(String sDate) {
		if ( sDate == null ) return false;
		if (( sDate.length() < 9 ) || (sDate.length() > 10 )) return false;
		// A 9-character form must be yyy/MM/dd, with slashes at positions 3 and 6.
		if (sDate.length() == 9) { //933 3 7~8
			if (( sDate.indexOf("/") != 3 ) ||
				( sDate.lastIndexOf("/") != 6	)) return false;
		}
		// A 10-character form must be yyyy/MM/dd, with slashes at positions 4 and 7.
		if (sDate.length() == 10) { //2004 3 9~10
			if (( sDate.indexOf("/") != 4 ) ||
				( sDate.lastIndexOf("/") != 7 )) return	false;
		}
		String newDate = removeSlashDate(sDate);
		if (checkDate(newDate)) return true;
		else return false;
	}

	//將時間加上:號
	public static String addColonTime(String sTime) {
		if ( sTime == null ) return "";
		// For example, "093005" becomes "09:30:05"; any other length is returned unchanged.
		if ( sTime.length() == 6 )
			return ( sTime.substring(0, 2) + ":" + sTime.substring(2, 4) + ":" + sTime.substring(4) ) ;
		else return ( sTime );
	}

	//將時間的:號去掉
	public static String removeColonTime(String sTime) {
		if ( sTime == null ) return "";
		String sRet = sTime;
		while ( sRet.indexOf(":") >= 0 ) {
			int nLength = sRet.indexOf(":");
			if ( nLength == 0 )
				sRet = sRet.substring(1);
			else
				sRet = sRet.substring(0, nLength ) + sRet.substring(nLength + 1);
		}
		return sRet;
	}

	//民國轉西元
	//轉換7碼日期為8碼,其他則不轉
	public static String transDateTo8Date(String sDate) {
		if ( sDate != null && sDate.length() == 7) {
			// Only a valid 7-digit date is converted; an invalid one is returned as given.
			if ( !checkDate( sDate ) ) return sDate;
			return ( Integer.toString(Integer.parseInt(sDate.substring(0, 3))
				+ 1911) + sDate.substring(3) ) ;
		}
		else return ( sDate );
	}

	//西元轉民國
	//轉換8碼日期為7碼,其他則不轉
	public static String transDateTo7Date(String sDate) {
		if ( sDate != null && sDate.length() == 8) {
			if ( !checkDate( sDate ) ) return sDate;
			String sNewDate;
			sNewDate = Integer.
				toString(Integer.parseInt(sDate.substring(0, 4)) - 1911)
				+ sDate.substring(4) ;
			// For example, 20050101 gives 94 followed by "0101", which is "940101"; padding makes
			// it "0940101".
			while(sNewDate.length() < 7 )
				sNewDate = "0" + sNewDate ;
			return sNewDate;
		}
		else return ( sDate );
	}

	//日期檢查 民國 年/月
	public static boolean checkYearMonth(String sDate){
		if (sDate == null) return false;
		// The expected form is yyyMM; for example, "11303" passes and "11313" fails.
		if (sDate.length() != 5) return false;
		int nYear,month;
		try{
			nYear = Integer.parseInt(sDate.substring(0,3));
			month = Integer.parseInt(sDate.substring(3));
			// Only a year of zero or less, or a month outside 1 to 12, is rejected here.
			if ((nYear <= 0)||(month < 1)||(month > 12)) return false;
		}catch(Exception e){
			return false;
		}
		return true;
	}

	//日期檢查 民國 年/月
	public static boolean checkSlashYearMonth(String sDate){
		if (sDate == null) return false;
		// For example, "100/01" loses its slash and is checked as "10001".
		if (sDate.length() != 6 ) return false;	//100/01
		String newDate = removeSlashDate(sDate);
		if(checkYearMonth(newDate)) return true;
		else return false;
	}

	/**
	 * 日期反推,傳回前幾天日期,格式為YYYYMMDD
	 */
	public static String dateReverse(String YYYYMMDD,int delDays){
		// Going back n days is the same as going forward by minus n.
		return dateForward(YYYYMMDD,(0-delDays));
	}

	//檢查日期,星期,並回傳陣列
	public static Vector getCalendar(String YYYYMMDD,int weeks,int type){
		Vector v=new Vector();
		//預計檢查最後一天
		int days=(weeks*7)+1;
		int weekofday=0;
		String NextDate=null;

		//weeks=重覆的列數(例如6)
		//type=0 (0:星期一開始 1:星期日開始)
		//WeekCount 目前填入的週
		int WeekCount=0;
		//StartDate=開始日期是星期幾
		int StartDate=getDayOfWeek(YYYYMMDD);
		//EndDate=每週結束的星期幾
		int EndDate=0;
		Vector WeekContent=null;

		// EndDate is the weekday (1 = Monday to 7 = Sunday) that closes a row: Sunday when weeks
		// start on Monday, Saturday when they start on Sunday.
		switch(type){
		case 0:
			//以星期一開始
			EndDate=7;
			break;
		case 1:
			//以星期日開始
			EndDate=6;
			break;
		default:
			break;
		}

		// When the given date is not the last day of a row, the following days start mid-row and
		// spill into one extra row. Example: 20240101 is a Monday; with weeks=1 and type 0, row 0
		// holds "" then 20240102 to 20240107, and row 1 holds 20240108.
		if(EndDate!=StartDate){
			//若開始日期不等於結束日期,則周數+1週
			weeks++;
		}

		//紀錄最後的回傳值
		WeekContent=new Vector();
		//建立 weeks 筆資料Vector(固定容量為7天)
		for(int i=0;i<weeks;i++){
			// Each row is an empty Vector, and cells are added in order so each add(index, …)
			// targets index == size.
			WeekContent.add(i,new Vector(7));
		}
		//檢查每一天
		for(int i=1;i<(days);i++){
			//下一天日期
			NextDate=dateForward(YYYYMMDD,(i));
			//星期幾
			weekofday=getDayOfWeek(NextDate);

			// The first day's row is front-filled with "" up to its weekday. With Monday first,
			// weekday w goes to cell w-1. With Sunday first, Sunday (7) is mapped to cell 0 and
			// the other days keep their number.
			if(type==0){
				//以星期一開始
				if(i==1){
					//第一天開始星期幾
					for(int k=0;k<(weekofday-1);k++){
						//前面的容量不足的部份,填""字串
						((Vector)WeekContent.elementAt(WeekCount)).add(k,"");
					}
				}
				//以星期一開始
				weekofday--;
				((Vector)WeekContent.elementAt(WeekCount)).add(weekofday,NextDate);
				weekofday++;
			}else{
				//以星期日開始
				if (i==1) {
					//第一天開始星期幾
					for(int k=0;k<(weekofday%7);k++){
						//前面的容量不足的部份,填""字串
						((Vector)WeekContent.elementAt(WeekCount)).add(k,"");
					}
				}
				if(weekofday==7){
					weekofday=0;
				}
				((Vector)WeekContent.elementAt(WeekCount)).add(weekofday,NextDate);
			}
			//星期幾
			if(weekofday==EndDate){
				// Reaching the row's closing weekday moves later days to the next row.
				WeekCount++;
			}
		}
		return WeekContent;
	}

	/**
	 *	取得日期是星期幾
	 *       輸入YYYYMMDD,傳回星期日=7
	 */
	public static int getDayOfWeek(String YYYYMMDD){
		GregorianCalendar calendar=(GregorianCalendar)getCalendar(YYYYMMDD);
		int day_of_week=calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 through Saturday as 7; (d+6)%7 shifts Monday to 1, and
		// Sunday's 0 is turned into 7.
		day_of_week=(day_of_week+6)%7;
		if(day_of_week==0){
			day_of_week=7;
		}
		return day_of_week;
	}

	/**
	 * 取得日期物件
	 */
	public static Calendar getCalendar(String YYYYMMDD){
		// Only the date fields are set, so the time of day stays at the current time. Values are
		// not validated, and the lenient calendar rolls them over; for example, 20240230 becomes 1
		// March.
		GregorianCalendar calendar=(GregorianCalendar)Calendar.getInstance();
		int Year=Integer.parseInt(YYYYMMDD.substring(0,4));
		// Calendar months run from 0 to 11, so "03" becomes 2.
		int Month=Integer.parseInt(YYYYMMDD.substring(4,6))-1;
		int Day=Integer.parseInt(YYYYMMDD.substring(6,8));
		calendar.set(Year,Month,Day);
		return calendar;
	}

	/**
	 * 日期推算
	 * @param YYYYMMDD 日期(YYYYMMDD格式)
	 * @param addDays 正數或負數,欲推算未來或之前的日期
	 * @return String YYYYMMDD(未來或之前的日期)
	 */
	public static String dateForward(String YYYYMMDD,int addDays){
		Calendar calendar=getCalendar(YYYYMMDD);
		// Calendar.add carries across month and year ends; for example, 20241231 plus 1 gives
		// 20250101.
		calendar.add(Calendar.DATE,addDays);
		// The year is appended without padding, while the month and day below get a leading zero
		// when under 10.
		StringBuffer DateString=new StringBuffer();
		//年
		DateString.append(calendar.get(Calendar.YEAR));
		//月(calendar的月份是從0~11的)
		int Month=calendar.get(Calendar.MONTH)+1;
		//日
		int Day=calendar.get(Calendar.DATE);
		//若月份<10,則月份補 "0"
		if(Month<10){
			DateString.append("0");
		}
		DateString.append(Month);
		//若日<10,則日補"0"
		if(Day<10){
			DateString.append("0");
		}
		DateString.append(Day);
		return DateString.toString();
	}

	/*
	 * Funtion Name:	getDateList
	 * Input:			paymentDateStart >>> YYYYMMDD , paymentDateEnd >>>	YYYYMMDD
	 * Output:			ArrayList
	 */	
	public static ArrayList getDateList(String paymentDateStart, String paymentDateEnd){
		int x = 0;
		ArrayList dateArrayList = new ArrayList();
		// The list starts with the end date and grows backward; for example, a start of 20240101
		// and an end of 20240103 give [20240103, 20240102, 20240101].
		dateArrayList.add(dateReverse(paymentDateEnd, 0));
		if(paymentDateStart.equals(paymentDateEnd)){ 	// 當起始日期與結束日期為 "同一" 日時
			return dateArrayList;
		}else{											// 當起始日期與結束日期為 "相異" 日時
			// At most 365 earlier days are added. If the start is after the end or more than a
			// year back, the loop stops on the cap, not on a match.
			while(x < 365){
				x = x + 1;
				System.out.println(paymentDateStart + ":" + paymentDateEnd);
				// The match is plain string equality, so the start must be in the same zero-padded
				// 8-digit form that dateForward produces.
				if(paymentDateEnd.equals(paymentDateStart)){
					break;
				}else{
					paymentDateEnd = dateReverse(paymentDateEnd, 1);
					dateArrayList.add(paymentDateEnd);
				}
			}
		}
		return dateArrayList;
	}
	
	public static String transferDate(String sDate){
		String oldYear = sDate.substring(0,3);
		String newYear = String.valueOf(Integer.parseInt(oldYear) + 1911);
		// The input must be yyy/MM/dd; for example, "097/12/31" gives 97+1911=2008 and then
		// "20081231".
		String result = newYear + sDate.substring(4,6) + sDate.substring(7,9);
		return result;
	} 
	
    public static void main(String args[]){
    	// Prints "20081231".
    	System.out.println(DATEUtil.transferDate("097/12/31"));
    }
    

}
