/*
 * Compresses a file or a whole folder into a ZIP written next to it, named after it plus ".zip".
 * zip works out how many leading characters of each path to strip, so entry names start at the
 * given item's own name. recurZip then walks the tree depth first and adds each directory entry
 * before that directory's contents. I/O errors are printed and swallowed, so callers get no
 * exception.
 */
package org.apache.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p/>
 * 壓縮類別。<br>
 * 支援壓縮資料夾或壓縮個別檔案。
 * </p>
 */
public class ZipUtil {

    private static String fsp = System.getProperty("file.separator"); // 符合作業系統的檔案分隔變數

    /**
     * 壓縮至同目錄，既可以是一個資料夾也可以是單一檔案<br>
     * 檔名為欲壓縮資料的名稱，副檔名用.zip
     *
     * @param fileName 欲壓縮檔名或資料夾名(含path) ("D:/data");
     */
    public static void zip(String fileName) {
        // 壓縮的根目錄，如D:/data/secure/abc.txt則抓secure為root
        File fd = new File(fileName);
        File pDir = fd.getParentFile();
        // Example on Unix: for "/data/secure" the parent is "/data" (5 characters), so begin is 6
        // and "/data/secure/abc.txt" becomes "secure/abc.txt"; a parent of "/" already ends in the
        // separator, so begin is 1.
        int begin = pDir.getPath().length() + (pDir.getPath().endsWith(fsp) ? 0 : 1);
        // 存放zip_path的變數
        String zipName = pDir.getPath() + fsp + fd.getName() + ".zip";
        // 初始化OutputStream
        ZipOutputStream zipOutS = null;
        try {
            // The archive goes in the parent folder, outside the folder being compressed, so the
            // walk does not pick it up.
            zipOutS = new ZipOutputStream(new FileOutputStream(zipName));
            zipOutS.setLevel(Deflater.BEST_COMPRESSION);
            recurZip(fd, zipOutS, begin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipOutS != null) {
                    // Closing the ZipOutputStream finishes the archive; without it the file is not
                    // a readable ZIP.
                    zipOutS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回傳壓縮檔中每個節點的路徑
     *
     * @param fd    File Object
     * @param begin 壓縮檔中目錄層的位置
     * @return 為壓縮檔中目錄層之後的路徑
     */
    private static String getZPath(File fd, int begin) {
        String zPath = fd.getPath().substring(begin);
        // ZIP entry names use '/', so Windows separators are converted.
        return zPath.replace('\\', '/');
    }

    /**
     * 透過遞迴來作資料夾的壓縮
     *
     * @param fd    File Object
     * @param zos   Zip OutputStream Object
     * @param begin 壓縮檔中目錄層的開始位置
     */
    private static void recurZip(File fd, ZipOutputStream zos, int begin) {
        if (fd.isDirectory()) {
            // zPath 是壓縮的根目錄後的路徑，如D:/data/secure/abc.txt則抓secure為root
            String zPath = getZPath(fd, begin);
            // A trailing '/' marks the entry as a directory; it carries no data, so it is closed
            // at once.
            zPath = zPath + "/";

            ZipEntry ze = new ZipEntry(zPath);
            try {
                zos.putNextEntry(ze);
                zos.closeEntry();

                File[] fileArray = fd.listFiles();
                // listFiles returns null when the folder cannot be listed, and then only the empty
                // directory entry is kept.
                for (int i = 0; fileArray != null && i < fileArray.length; i++) {
                    recurZip(fileArray[i], zos, begin);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            FileInputStream fis = null;
            byte[] manybyte = new byte[512];

            // zPath 是壓縮的根目錄後的路徑，如D:/data/secure/abc.txt則抓secure為root
            String zPath = getZPath(fd, begin);
            ZipEntry ze = new ZipEntry(zPath);
            try {
                zos.putNextEntry(ze);
                fis = new FileInputStream(fd);
                int b;
                while ((b = fis.read(manybyte)) > 0) {
                    zos.write(manybyte, 0, b);
                }

                zos.closeEntry();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
