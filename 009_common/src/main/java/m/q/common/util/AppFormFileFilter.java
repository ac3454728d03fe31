/*
 * Accepts only names made of P, p, T or t, four digits, any one character, then "xml", such as
 * P0101.xml.
 */
package m.q.common.util;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * 排除非表單檔名的FileFilter
 *  
 *   
 */
public class AppFormFileFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		String fileNamePattern = "[PpTt]\\d\\d\\d\\d.xml";

		if (name.matches(fileNamePattern)) {
			return true;
		}
		return false;
	}
}
