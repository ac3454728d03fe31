/*
 * Converts between Gregorian yyyyMMdd and ROC yyyMMdd strings with plain arithmetic on the whole
 * number instead of on the year alone. It also adds slashes, shifts dates by whole days with its
 * own month-length table, and renders ROC dates with 年月日. The public methods check input length
 * and return "" for a null input or a wrong length, except format, extractTaiwanYearfromCentury
 * and capitalizeTaiwanDate. capitalizeTaiwanDate uses DATEUtil's conversion and slash helpers.
 */
package tipo.s050.monitor;

public class DateHelper {
    
    static final String SLASH = "/";
    static final String EMPTY = "";
    /**
     * ROC date length, yyyMMdd.
     */
    static final int TW_DATE_LENGTH = 7;
    /**
     * Gregorian date length, yyyyMMdd.
     */
    static final int CT_DATE_LENGTH = 8;

    
    
    public static String convertToTaiwan (String centuryDateValue) {
        // Subtracting 19110000 moves the year back by 1911 while keeping MMdd. Adding 10^7 and
        // then dropping the first character pads the year to three digits; for example, 19980702
        // gives 10870702 and then "0870702".
        if ( centuryDateValue == null || centuryDateValue.length() != CT_DATE_LENGTH)
            return EMPTY;
        else
            return String.valueOf(((int)Math.pow(10, TW_DATE_LENGTH) + 
                                    Integer.parseInt(centuryDateValue) - 
                                    19110000)).substring(1);
    }
    
    public static String convertToCentury (String taiwanDateValue) {
        // For example, 1130315 plus 19110000 gives 20240315. Non-digit input throws
        // NumberFormatException.
        if ( taiwanDateValue == null || taiwanDateValue.length() != TW_DATE_LENGTH)
            return EMPTY;
        else
            return String.valueOf(Integer.parseInt(taiwanDateValue) + 19110000);
    }
    
    public static String formatToTaiwanFromCentury (String centuryDateValue) {
        if ( centuryDateValue == null || centuryDateValue.length() != CT_DATE_LENGTH) {
            return EMPTY; 
        } else {
            return formatToTaiwan(convertToTaiwan(centuryDateValue));
        }
    }
    
    public static String extractCenturyFromTaiwan (String formattedTaiwanDate) {
        // Expects yyy/MM/dd; for example, "113/03/15" gives "1130315" and then "20240315".
        if (formattedTaiwanDate == null || formattedTaiwanDate.length() != 9)
            return EMPTY;
        else {
            return convertToCentury(formattedTaiwanDate.replaceAll(SLASH, EMPTY));
        }
    }
    
    public static String formatToTaiwan (String taiwanDateValue) {
        if ( taiwanDateValue == null || taiwanDateValue.length() != TW_DATE_LENGTH ) {
            return EMPTY;
        } else {
            return ( taiwanDateValue.substring(0, 3) + SLASH + taiwanDateValue.substring(3, 5) + SLASH + taiwanDateValue.substring(5) ) ;
        }
    }
       
    public static String formatToCentury (String centuryDateValue) {
        if ( centuryDateValue == null || centuryDateValue.length() != CT_DATE_LENGTH) {
            return EMPTY;
        } else {
            return ( centuryDateValue.substring(0, 4) + SLASH + centuryDateValue.substring(4, 6) + SLASH + centuryDateValue.substring(6) ) ;
        }
    }
    
    public static String format (String anyDateValue) {
        // Any length other than 7 goes to formatToCentury, which gives "" unless the length is 8.
        // A null argument fails on length().
        if ( anyDateValue.length() == TW_DATE_LENGTH) {
            return formatToTaiwan(anyDateValue);
        } else {
            return formatToCentury(anyDateValue);
        }
    }
    
    //19980702 >>> 087
    public static String extractTaiwanYearfromCentury (String centuryDateValue) {
            // The input must be a valid 8-character string, because the "" returned otherwise has
            // no three characters to take.
            return convertToTaiwan(centuryDateValue).substring(0, 3);
    }
    

    public static boolean isLeap(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, and 1900 is not.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }
    
    public static int getDayCountOfMonth(int year, int month) {
        int day_count = 0;
        
        switch (month) {
            case 1  :   ;case 3  :   ;case 5  :  ;case 7  :  ;case 8  : ;case 10 : ;case 12 : day_count = 31;break;
            case 2  :  day_count = isLeap(year) ? 29 : 28; break;
            case 4  :  ;case 6  : ;case 9  : ;case 11 : day_count = 30; break;
            // A month outside 1 to 12 gives 0 days.
            default : break;
        }
        return day_count;
    }
    
    public static String goDayCount (String centuryDate, int dayCount) {
        if ( centuryDate == null || centuryDate.length() != CT_DATE_LENGTH ) return EMPTY;
        
        String textYear = centuryDate.substring(0, 4);
        String textMonth = centuryDate.substring(4, 6);
        String textDay = centuryDate.substring(6);
        
        if ( textYear.charAt(0) == '0' ) textYear = textYear.substring(1);
        if ( textMonth.charAt(0) == '0' ) textMonth = textMonth.substring(1);
        if ( textDay.charAt(0) == '0' ) textDay = textDay.substring(1);
        
        int year = Integer.parseInt(textYear);
        int month = Integer.parseInt(textMonth);
        int day = Integer.parseInt(textDay);
        int maxDay = getDayCountOfMonth(year, month);
        
        // The day may now fall outside the month; the loop carries it across months in either
        // direction until it fits.
        day += dayCount;
        
        while ( day > maxDay || day < 1 ) {
            // For example, 20240301 minus 1 leaves day 0; borrowing February's 29 days gives
            // 20240229.
            if ( day < 1 ) {
                // borrow the days of the previous month
                month -= 1;
                if ( month < 1 ) {
                    month += 12;
                    year -= 1;
                }
                day += getDayCountOfMonth(year, month);
            } else {
                // For example, 20240130 plus 5 gives day 35; subtracting January's 31 days gives
                // 20240204.
                day -= maxDay;
                month += 1;
            }
            
            // This wrap catches a month pushed past 12 by a forward carry; the borrow branch has
            // already wrapped below 1.
            if ( month < 1 ) {
                month += 12;
                year -= 1;
            } else if ( month > 12 ) {
                month -= 12;
                year += 1;
            }
            
            maxDay = getDayCountOfMonth(year, month);
        }
        
        // Adding 10^4 or 10^2 and then dropping the first character zero-pads the year to four
        // digits and the month and day to two.
        String result = String.valueOf((int)Math.pow(10, 4) + year).substring(1) + String.valueOf((int)Math.pow(10, 2) + month).substring(1) + String.valueOf((int)Math.pow(10, 2) + day).substring(1);
        
        return result;
    }
    
    public static String capitalizeTaiwanDate(String taiwanDate) {
        if (taiwanDate == null) return "";
        
        // An 8-character Gregorian date is first turned into yyy/MM/dd; any length but 8 or 9
        // gives "".
        if (taiwanDate.length() == CT_DATE_LENGTH) {
            taiwanDate = DATEUtil.addSlashDate(DATEUtil.transDateTo7Date(taiwanDate));
        } else if (taiwanDate.length() != 9) {
            return "";
        }
        
        // The pieces are taken around the slash positions; for example, "20240315" gives
        // "113/03/15" and then "113年03月15日".
        return taiwanDate.substring(0, 3) + "年" 
                + taiwanDate.substring(4, 6) + "月"
                + taiwanDate.substring(7, 9) + "日";
    }
    
}
