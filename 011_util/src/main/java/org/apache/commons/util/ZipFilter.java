/*
 * Lets a Swing file chooser show only directories and names ending in ".zip", in any letter case.
 */
package org.apache.commons.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p/>
 * Zip檔案過濾
 * </p>
 */
public class ZipFilter extends FileFilter {

 /**
  * 過濾檔案，只有.zip檔或directory抓的到
  */
 public boolean accept(File f) {
		if (f.getName().toLowerCase().endsWith(".zip") || f.isDirectory()) {
			return true;
		}else{
			return false;
		}
 }
 
 public String getDescription() {
		return "ZIP file";
 }
}
