package org.apache.commons.util;

import java.io.File;
import java.io.FileFilter;

/**
 * <p>Accepts the files whose name ends with "." and the given extension (any case).</p>
 */
public class FileExtFilter implements FileFilter {

	private String ext;

	public FileExtFilter(String ext) {
		this.ext = "." + ext.toLowerCase();
	}

	public boolean accept(File f) {
		return f.isFile() && f.getName().toLowerCase().endsWith(ext);
	}
}
