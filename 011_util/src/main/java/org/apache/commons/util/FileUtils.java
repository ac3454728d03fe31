/*
 * Copies files, cuts one file into numbered pieces and joins pieces back, and finds or deletes
 * those pieces in a folder. split writes each block of the source to a file named after the source
 * plus "_____" and a zero-based index, and returns the bare piece names in order. searchSplit
 * rebuilds that ordered name list by probing a directory, cleanup deletes what it finds, and merge
 * appends a list of names into one output file. split refuses to overwrite an existing piece, so
 * cleanup has to run before re-splitting into the same folder, as main does.
 */
package org.apache.commons.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * 檔案操作類別，包含檔案的複製，分割，合併和搜尋等檔案相關操作。
 * <p/>
 * <p/>
 * Tips: 若檔案的大小超過VM可容許Memory的size，造成VM overflow，
 * 則可透過分割合併的功能，已達到VM快速移轉大量資料的需求
 * </p>
 */

public class FileUtils {

    /**
     * Copy SourceFile To DestinationFile
     *
     * @param src An original file
     * @param dst A copy File
     * @throws java.io.IOException on any I/O problem
     */
    public static void copy(File src, File dst) throws IOException {

        // Make sure the parent directory exists
        File parent = dst.getParentFile();
        // A bare name such as "out.dat" has no parent, so no folder is created and the copy goes
        // to the working directory.
        if (parent != null) {
            parent.mkdirs();
        }

        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                synchronized (in) {
                    synchronized (out) {
                        byte[] buffer = new byte[1024];
                        for(;;) {
                            int bytesRead = in.read(buffer);
                            if( bytesRead == -1 )
                                break;
                            // Only the bytes actually filled are written, so a final read of 300
                            // bytes writes 300, not the whole 1024-byte buffer.
                            out.write(buffer, 0, bytesRead);
                        }
                    }
                }
            } finally {
                // The output is closed before the input, each in its own finally, so a failing
                // close on one still lets the other run.
                out.close();
            }
        } finally {
            in.close();
        }
    }


    /**
     * 檔案分割
     * 將來源檔依分割大小切割成幾段小檔，分割後的檔名為原檔名加上"_____"，
     * 若來源檔名為"[D:/data/mydata.dat]"，則分割檔名為"[mydata.dat_____0], [mydata.dat_____1]"
     *
     * @param file_name 來源檔的檔名 ("tmp/mydata.dat")
     * @param size      檔案分割的大小Bytes
     */

    public static List split(String file_name, int size) throws Exception {
        return split(file_name, "", size);
    }

    public static List split(String file_name, String dest_dir, int size) throws Exception {
        List file_names = new ArrayList();
        File old_file = new File(file_name);
        if (!old_file.exists()) {
            throw new Exception("Original File not exists!!");
        }
        FileInputStream fis = new FileInputStream(old_file);
        // One buffer is reused for every piece and its length is the piece size; a size of 0 makes
        // read return 0, so no piece is written and the list comes back empty.
        byte bytes[] = new byte[size];
        int i = 0;
        int readsize = 0;
        // Example: a 12 MB source with size 5 MB yields _____0 and _____1 of 5 MB each and _____2
        // of 2 MB, and the loop ends when read returns -1.
        while ((readsize = fis.read(bytes)) > 0) {
            String new_file_name = new StringBuffer(old_file.getName()).append("_____").append(i).toString();

            File new_file = null;
            if (dest_dir == null || dest_dir.length() == 0) {
                new_file = new File(new_file_name);
            } else {
                new_file = new File(dest_dir,
                        new_file_name);
            }
            // Pieces already written earlier in this call stay on disk when this throws.
            if (new_file.exists()) {
                System.out
                        .println(new StringBuffer("ABS Path")
                                .append(new_file.getAbsolutePath())
                                .toString());
                fis.close();
                throw new Exception("New File exists!!");
            }
            // Only the bare name is recorded, not the directory, so merge and cleanup must be
            // given the same directory again.
            file_names.add(new_file.getName());
            FileOutputStream fos = new FileOutputStream(new_file);

            // The stream is bounded to readsize, so a short final block does not carry leftover
            // bytes from the previous block.
            StreamCopier.copy(new ByteArrayInputStream(bytes, 0, readsize), fos);
            fos.close();
            i++;
        }
        fis.close();

        return file_names;
    }


    /**
     * 檔案合併
     * 將來源檔依名稱順序合併成新檔，若來源檔名已包含("[D:/data/mydata.dat_____0], [D:/data/mydata.dat_____1]"形式的順序)的順序，
     * 則請用list含有順序功能格式的來放入檔名
     *
     * @param out_file_name 要合併的新檔名
     * @param file_names    要合併之來源檔的檔名陣列 (e.q. ["tmp/mydata.dat_____0","tmp/mydata.dat_____1"])
     */

    public static String merge(String out_file_name, List file_names) throws Exception {
        return merge(out_file_name, "", file_names);
    }

    public static String merge(String out_file_name, String dir, List file_names) throws Exception {

        Iterator it = file_names.iterator();
        File out_file = new File(out_file_name);  //outputFIle
        // The output is created or truncated before any piece is opened, so a missing piece leaves
        // a partial output file and the exception propagates.
        FileOutputStream fos = new FileOutputStream(out_file);
        try {
            while (it.hasNext()) {

                // Pieces are appended strictly in list order; a list from split or searchSplit is
                // already in index order.
                String file_name = (String) it.next();

                File file = null;
                if (dir == null || dir.length() <= 0) {
                    file = new File(file_name);
                } else {
                    file = new File(dir, file_name);
                }
                FileInputStream fis = new FileInputStream(file);

                try {
                    StreamCopier.copy(fis, fos);
                } finally {
                    fis.close();
                }
            }
        } finally {
            fos.close();
        }

        // The result is always an empty string.
        return "";
    }

    public static void main(String[] args) throws Exception {

        //先清除c:/jdbc中已存在的split檔，再以5M重新產生新的split檔
        cleanup("classes12.jar", "c:/jdbc");
        // cleanup runs first because split throws when a piece name already exists; 5 * 1024 *
        // 1024 is 5,242,880 bytes per piece.
        List lst = split("c:/jdbc/classes12.jar", "c:/jdbc", 5 * 1024 * 1024);

        //搜尋所有相關split檔
        searchSplit("classes12.jar", "c:/jdbc");

        //合併檔案
        merge("c:\\newclasses12.jarr", "c:/jdbc", lst);
    }

    /**
     * 搜尋匹配傳入檔名的檔案
     *
     * @param file_name 檔名 ("mydata.dat")，若含*則為指定開頭的檔或副檔名的檔(e.g "mydata*" or "*.dat")
     * @param from_dir  欲搜尋的目錄 ("D:/data");
     */

    public static List search(String file_name, String from_dir) throws Exception {

        List list = new ArrayList();
        File dir = new File(from_dir);
        if (!dir.exists() || !dir.isDirectory()) {
            throw new Exception("Form Directory can't  be found!!");
        }

        File[] files = dir.listFiles();
        int pos = 0;

        // Only the text before the first '*' is kept, and it is looked for anywhere in each name
        // through indexOf, not only at the start, so "mydata*" also matches "old_mydata.txt".
        pos = file_name.indexOf("*");
        String search_name = "";
        if (pos != -1) {
            search_name = file_name.substring(0, pos);
        } else {
            search_name = file_name;
        }

        for (int i = 0, j = files.length; i < j; i++) {
            if (file_name.indexOf("*") != -1) {
                if (files[i].getName().indexOf(search_name) != -1) {
                    // Absolute paths are returned here, unlike searchSplit, which returns bare
                    // names.
                    list.add(files[i].getAbsolutePath());
                }

            } else {
                if (files[i].getName().equals(file_name)) {
                    list.add(files[i].getAbsolutePath());
                }
            }
        }


        return list;
    }


    /**
     * 刪除原先分割檔案
     * (指定原始檔檔名和搜尋資料夾的路徑，搜尋符合的分割檔後透過File.delete()刪除檔案)
     *
     * @param file_name [已存在的split檔]欲搜尋的檔案名 (e.q "mydata.dat"，而非"mydata.dat_____")
     * @param from_dir  欲搜尋的目錄 (e.q "D:/data");
     */


    public static void cleanup(String file_name, String from_dir) throws Exception {
        List lst = searchSplit(file_name, from_dir);
        Iterator it = lst.iterator();
        while (it.hasNext()) {
            String file_str = (String) it.next();
            // searchSplit yields bare names, so each is resolved against from_dir before deleting.
            File f = new File(from_dir, file_str);
            f.delete();

        }

    }


    /**
     * 搜尋跟傳入原始檔名相關的分割檔(列出與開頭相同和格式相同的分割檔之檔名，並放入List中)
     *
     * @param file_name [已存在的split檔]欲搜尋的檔案名(e.q "mydata.dat"，而非"mydata.dat_____")
     * @param from_dir  欲搜尋的目錄 (e.q "D:/data");
     */

    public static List searchSplit(String file_name, String from_dir) throws Exception {
        // The suffix is added once here so each probe below is just this prefix plus an index.
        file_name = file_name + "_____";
        List list = new ArrayList();
        File dir = new File(from_dir);
        if (!dir.exists() || !dir.isDirectory()) {
            throw new Exception("Form Directory can't  be found!!");
        }

        File[] files = dir.listFiles();
        List filename_list = new ArrayList();
        for (int k = 0; k < files.length; k++) {
            String strFile = files[k].getName();
            filename_list.add(strFile);
        }
        //根據分割檔案的檔名(從_____0,_____1,....)比對，若有相同格式且順序對應，加入List中
        for (int i = 0; i < files.length; i++) {
            // Indices from 0 up to the entry count minus one are probed in order, so the result is
            // in piece order and a gap skips one index without ending the scan; a folder with 3
            // entries probes _____0 to _____2.
            if (filename_list.contains(new StringBuffer(file_name).append(i).toString())) {
                list.add(new StringBuffer(file_name).append(i).toString());
            }
        }


        return list;
    }


}
