package m.q.common.util;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * 只接受xml檔的FileFilter
 *  
 *   
 */
public class XMLFileFilter implements FilenameFilter {

	/**
	 * Any name ending in .xml, in any case; dir is not used.
	 */
	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith(".xml");
	}
}
