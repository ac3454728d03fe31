package org.apache.commons.util;

import info.fusion.util.zip.ZipEntry;
import info.fusion.util.zip.ZipInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * <p/>
 * 解壓縮類別。<br>
 * 支援純解壓縮和解壓縮到指定資料夾。
 * </p>
 */
public class UnZipUtil {
	private static Logger _logger = Logger.getLogger(Logger.class);

    /**
     * Only a missing archive throws. Every later failure, including a null unzip_folder, is logged
     * in the catch below, and files already extracted remain.
     */
    public static void unzip(File file, String unzip_folder) throws Exception {
        if (!file.exists()) {
            throw new Exception("File Not Found");
       }
        try {
            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry entry = null;
            File dir = null;
            _logger.debug("Dir is" + file.getPath() + "File" + file.getAbsolutePath());
            if (unzip_folder.length() == 0) {
                _logger.debug("*************Unzip_folder空白");
                String curr_full_path = file.getAbsolutePath();
                // The archive's own folder is used: /data/a.zip gives /data.
                unzip_folder = curr_full_path.substring(0, curr_full_path.lastIndexOf(File.separator));
                dir = new File(unzip_folder);
            } else {
                dir = new File(unzip_folder);
                if (!dir.exists()) {
                    _logger.debug("Making dir" + dir.getAbsolutePath());
                    // mkdir makes only the last level, so a missing parent leaves dir absent and
                    // later writes fail.
                    dir.mkdir();
                }
                _logger.debug("*************Unzip_folde為" + dir.getPath());
            }
            // entries must stay inside the target folder
            String base_path = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/out2 from passing the prefix
            // check for /data/out.
            if (!base_path.endsWith(File.separator)) {
                base_path = base_path + File.separator;
            }
            while ((entry = zis.getNextEntry()) != null) {
                // a Windows-made zip names its folders with \, a separator here too
                String entry_path = entry.getName().replace('\\', '/');
                // The canonical path resolves "..", so an entry like "../x" falls outside
                // base_path and is skipped without writing.
                if (!new File(dir, entry_path).getCanonicalPath().startsWith(base_path)) {
                    _logger.error("Skipping entry outside target folder: " + entry_path);
                    zis.closeEntry();
                    continue;
                }
                int pos = 0;
                // pos is the last / or \ in the name. A separator at index 0 is ignored, leaving
                // pos at 0.
                if (entry_path.lastIndexOf("/") > 0) {
                    pos = entry_path.lastIndexOf("/");
                } else if (entry_path.lastIndexOf("\\") > 0) {
                    pos = entry_path.lastIndexOf("\\");
                }
                //if file endswith / or \ means it's not a file
                //only path
                if (pos > 0) {
                    String entry_dir = entry_path.substring(0, pos);
                    File e_dir = new File(dir, entry_dir);

                    if (!e_dir.exists()) {
                        _logger.debug("Making e_dir " + e_dir.getAbsolutePath());
                        e_dir.mkdirs();
                    }
                }
                //if file ends without / or \ means it's file
                //抓到的最後一個字元pos再加上1還是小於路徑長度
                if (entry_path.length() > pos + 1) {
                    File entry_file = new File(dir, entry_path);
                    FileOutputStream fos = new FileOutputStream(entry_file);
                    _logger.debug("Unzipping " + entry_file.getAbsolutePath());
                    StreamCopier.copy(zis, fos);
                    fos.close();
                }
                zis.closeEntry();
            }
            zis.close();

        } catch (Exception e) {
            _logger.error(e.toString());
        }
    }

    public static void unzip(String file_path, String unzip_path) throws Exception {
        unzip(new File(file_path), unzip_path);
    }

    public static void unzip(String file_path) throws Exception {
        unzip(new File(file_path));
    }

    public static void unzip(File file) throws Exception {
        unzip(file, "");
    }
}
