package org.apache.commons.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringUtil {
    /*
    * Static Final
    */
    //lower
    public static final int LOWER_CASE_TYPE = 0;
    //upper
    public static final int UPPER_CASE_TYPE = 1;
    //original
    public static final int ORIGINAL_CASE_TYPE = -1;

    /**
     * @param s     傳進的字串
     * @param delim 依據符號來作parse
     * @throws java.lang.Exception
     * @return java.util.ArrayList
     */
    public static ArrayList parseString(String s, String delim) throws Exception {
        ArrayList lst = new ArrayList();
        // Every character of delim is a separator, and empty tokens are skipped, so "a,,b" gives
        // [a, b]. Trimming can still yield "" for a token of spaces.
        StringTokenizer token = new StringTokenizer(s, delim);
        while (token.hasMoreTokens()) {
            String tmp = token.nextToken();
            lst.add(switchCase(tmp.trim(), ORIGINAL_CASE_TYPE));
        }
        return lst;
    }

    /**
     * @param s     傳進的字串
     * @param delim 依據符號來作parse
     * @param type  上下限
     * @throws java.lang.Exception
     * @return java.util.ArrayList
     */
    public static ArrayList parseString(String s, String delim, int type) throws Exception {
        ArrayList lst = new ArrayList();
        StringTokenizer token = new StringTokenizer(s, delim);
        while (token.hasMoreTokens()) {
            String tmp = token.nextToken();
            // 0 lowers the case, 1 raises it, and any other value keeps the token as is.
            lst.add(switchCase(tmp.trim(), type));
        }
        return lst;
    }

    /**
     * 切換上下限
     *
     * @param s     傳進來被轉換的字串
     * @param type  上下限
     * @return 被轉換好的字串
     */
    private static String switchCase(String s, int type) {
        if (s != null) {
            switch (type) {
                case LOWER_CASE_TYPE:
                    s = s.toLowerCase();
                    break;
                case UPPER_CASE_TYPE:
                    s = s.toUpperCase();
                    break;
            }
        }
        return s;
    }

    /**
     * 以","作parse
     *
     * @param s parse的字串
     * @throws java.lang.Exception
     * @return java.util.ArrayList
     */
    public static ArrayList parseString(String s) throws Exception {
        return StringUtil.parseString(s, ",");
    }

    /**
     * byte 陣列轉為大寫16進位字串。
     * b 若是負數，Integer.toHexString 會出現 FFFFFFXX，故只取最後兩位。
     */
    public static String toHexString(byte[] bytes) {
        String str;
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended to int, so -128 prints as FFFFFF80 and is cut to 80. A
            // non-negative byte such as 10 prints as A and is padded to 0A.
            int inte = bytes[i];
            str = Integer.toHexString(inte);
            str = str.toUpperCase();
            if (str.startsWith("FFFFFF")) {
                str = str.substring(6, str.length());
            }
            while (str.length() < 2) {
                str = '0' + str;
            }
            sbuf.append(str);
        }
        return sbuf.toString();

    }
}
