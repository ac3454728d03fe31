/*
 * Checks, reads, hashes and rewrites case zip files for both server and client. Each public method
 * that takes a zip path opens its own ZipFile through openZip and closes it in finally, so no zip
 * handle is shared between calls. Entry lookups go through findEntry, which tries the exact name
 * first and then compares names after normalize turns backslashes into slashes and drops leading
 * slashes. Failures become S050Exception with a message key and the path, except isZip, which
 * answers false, and unzipFile, which prints the stack trace and returns.
 */
package tipo.s050.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.util.StringUtil;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;

/** <pre>
 * Server與Client共同使用
 * 案件zip檔相關
 * zip內的路徑可能以 \ 或 / 分隔，查找時兩者視為相同
 * </pre> */
public class ZipBox {

    private static final int BUFFER_SIZE = 10240;

    /** 判斷檔案是否為zip(檔頭為 PK\3\4 或空zip的 PK\5\6)
     * @param filePath 檔案路徑
     * @return 是否為zip */
    public static boolean isZip(String filePath) {
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // A missing file, a read error or a file shorter than four bytes all give false rather
            // than an exception; the file name and extension are never consulted.
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
        return head[0] == 'P' && head[1] == 'K'
                && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
    }

    /** 檢查案件zip結構：須有案件xml及xml所列的每個附件
     * @param applyCase 案件VO
     * @throws S050Exception 結構不符 */
    public void checkZipStruct(ApplyCase applyCase) throws S050Exception {
        ZipFile zip = openZip(applyCase.savedPath);
        try {
            // The case xml is found by getXmlFileName, which opens the zip a second time. The loop
            // stops at the first attachment whose entry is missing, because ok turns false. A null
            // attachment list means only the xml is checked.
            boolean ok = findEntry(zip, getXmlFileName(applyCase.savedPath)) != null;
            for (int i = 0; ok && applyCase.attachments != null && i < applyCase.attachments.size(); i++) {
                AttachmentVO attachment = (AttachmentVO) applyCase.attachments.get(i);
                ok = findEntry(zip, attachment.originalPath) != null;
            }
            if (!ok) {
                throw new S050Exception("S050.Error.Zip.Read.Structure.Fail", applyCase.savedPath);
            }
        } finally {
            close(zip);
        }
    }

    /** 寫出簽章用的位元組：依xml所列順序串接各附件內容(不含案件xml，簽章會改寫它)
     * @param applyCase 案件VO
     * @param signingPath 輸出檔
     * @throws S050Exception 讀寫失敗 */
    public void writeSignedBytesToFile(ApplyCase applyCase, String signingPath) throws S050Exception {
        String xmlFileName = getXmlFileName(applyCase.savedPath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(signingPath);
            for (int i = 0; applyCase.attachments != null && i < applyCase.attachments.size(); i++) {
                AttachmentVO attachment = (AttachmentVO) applyCase.attachments.get(i);
                // Attachments are skipped by a substring test: any originalPath that contains the
                // xml entry name is left out of the signed bytes.
                if (xmlFileName != null && attachment.originalPath.indexOf(xmlFileName) >= 0) {
                    continue;
                }
                // Each attachment reopens the zip through getZipInsideFileBytes, so n attachments
                // mean n opens. A missing entry aborts with that entry's path, and the bytes
                // already written stay in the output file.
                byte[] bytes = getZipInsideFileBytes(applyCase.savedPath, attachment.originalPath);
                if (bytes == null) {
                    throw new S050Exception("S050.Error.Zip.Read.Entry.Fail", attachment.originalPath);
                }
                out.write(bytes);
            }
        } catch (IOException e) {
            throw new S050Exception("S050.Error.File.Write.Fail", signingPath, e);
        } finally {
            close(out);
        }
    }

    /** MD5 雜湊
     * @param bytes 資料
     * @return 雜湊值
     * @throws S050Exception 雜湊失敗 */
    public byte[] digest(byte[] bytes) throws S050Exception {
        try {
            // A new MessageDigest is taken on each call, so calls share no digest state; the
            // result is always 16 bytes.
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new S050Exception("S050.Error.PKI.Digest.Fail", e);
        }
    }

    /** 取得案件xml在zip內的路徑：第一層目錄下的xml檔(如 T0103...\T0103....xml)
     * @param zipPath 案件檔
     * @return zip內路徑，找不到時為 null
     * @throws S050Exception 開檔失敗 */
    public String getXmlFileName(String zipPath) throws S050Exception {
        ZipFile zip = openZip(zipPath);
        try {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                String name = ((ZipEntry) e.nextElement()).getName();
                String path = normalize(name);
                int sep = path.indexOf('/');
                // After normalize the name must contain exactly one slash, not at the start, and
                // end in ".xml" in any case. "T0103\T0103.xml" becomes "T0103/T0103.xml" with the
                // slash at index 5 both first and last, so it matches; "T0103.xml" (no slash) and
                // "a/b/c.xml" (two slashes) do not. The first match in entry order wins, and the
                // raw, unnormalized name is returned so exact lookup still works on it.
                if (sep > 0 && sep == path.lastIndexOf('/') && path.toLowerCase().endsWith(".xml")) {
                    return name;
                }
            }
            return null;
        } finally {
            close(zip);
        }
    }

    /** 取得zip內檔案內容
     * @param zipPath 案件檔
     * @param entryName zip內路徑
     * @return 內容，無此檔時為 null
     * @throws S050Exception 開檔或讀取失敗 */
    public byte[] getZipInsideFileBytes(String zipPath, String entryName) throws S050Exception {
        ZipFile zip = openZip(zipPath);
        try {
            ZipEntry entry = findEntry(zip, entryName);
            if (entry == null) {
                return null;
            }
            // The whole entry is loaded into memory; readAll closes the entry stream.
            return readAll(zip.getInputStream(entry));
        } catch (IOException e) {
            throw new S050Exception("S050.Error.Zip.Read.Entry.Fail", entryName, e);
        } finally {
            close(zip);
        }
    }

    /** 取得案件檔大小(bytes)
     * @param zipPath 案件檔
     * @return 大小 */
    public long getZipSize(String zipPath) {
        // File.length gives 0 for a missing file instead of throwing.
        return new File(zipPath).length();
    }

    /** zip內檔案的雜湊文字(MD5 大寫十六進位)，與案件xml的 digest 比對
     * @param zipPath 案件檔
     * @param entryName zip內路徑
     * @return 雜湊文字
     * @throws S050Exception 無此檔或讀取失敗 */
    public String digestZipFile(String zipPath, String entryName) throws S050Exception {
        byte[] bytes = getZipInsideFileBytes(zipPath, entryName);
        if (bytes == null) {
            throw new S050Exception("S050.Error.Zip.Read.Entry.Fail", entryName);
        }
        return StringUtil.toHexString(digest(bytes));
    }

    /** 置換(或新增)zip內的檔案
     * @param zipPath 案件檔
     * @param entryName zip內路徑
     * @param bytes 新內容
     * @throws S050Exception 更新失敗 */
    public void updateZip(String zipPath, String entryName, byte[] bytes) throws S050Exception {
        File file = new File(zipPath);
        // The full archive is rewritten into zipPath + ".update": every entry except the target is
        // copied, then the new content is appended last. An existing target keeps its stored name,
        // so its separators stay as in the archive; otherwise entryName is added as given. Only
        // entry names carry over, so the copied entries get default settings.
        File temp = new File(zipPath + ".update");
        ZipFile zip = openZip(zipPath);
        ZipOutputStream out = null;
        try {
            ZipEntry target = findEntry(zip, entryName);
            out = new ZipOutputStream(new FileOutputStream(temp));
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                if (target != null && entry.getName().equals(target.getName())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                copy(zip.getInputStream(entry), out);
                out.closeEntry();
            }
            out.putNextEntry(new ZipEntry(target != null ? target.getName() : entryName));
            out.write(bytes);
            out.closeEntry();
            // Both the output and the source zip are closed before the delete and rename, and set
            // to null so finally skips them.
            out.close();
            out = null;
            zip.close();
            zip = null;
            // The original is deleted first and the temp file then renamed into its place; either
            // step failing is raised as IOException and reported below as an update failure.
            if (!file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot replace " + zipPath);
            }
        } catch (IOException e) {
            if (file.exists()) {
                temp.delete();
            }
            throw new S050Exception("S050.Error.Zip.Update.Entry.Fail", zipPath, entryName, e);
        } finally {
            close(out);
            close(zip);
        }
    }

    /** 解壓縮至目錄，只取檔名(不建子目錄)；失敗時印出錯誤，已解出的檔案保留
     * @param zipFile zip檔
     * @param dir 目的目錄 */
    public void unzipFile(File zipFile, File dir) {
        ZipInputStream in = null;
        try {
            dir.mkdirs();
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Each entry keeps only its last path segment after normalize, so "a\b\c.txt" and
                // "x/c.txt" both write dir/c.txt and the later one overwrites the earlier.
                // Directory entries and names ending in a separator are skipped.
                String name = normalize(entry.getName());
                name = name.substring(name.lastIndexOf('/') + 1);
                if (entry.isDirectory() || name.length() == 0) {
                    continue;
                }
                OutputStream out = new FileOutputStream(new File(dir, name));
                try {
                    // copy stops at the end of the current entry because ZipInputStream reports
                    // end of stream at each entry boundary; only the per-file output is closed
                    // here, the zip stream stays open for the next entry.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    /** 將目錄下的檔案(不含子目錄)壓縮成zip，zip內只有檔名
     * @param dir 來源目錄
     * @param zipFile zip檔
     * @throws S050Exception 壓縮失敗 */
    public void makeZip(File dir, File zipFile) throws S050Exception {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Only regular files are stored, each under its bare file name; subdirectories and
                // their contents are left out.
                if (files[i].isFile()) {
                    out.putNextEntry(new ZipEntry(files[i].getName()));
                    InputStream in = new FileInputStream(files[i]);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new S050Exception("S050.Error.File.Write.Fail", zipFile.getPath(), e);
        } finally {
            close(out);
        }
    }

    private static ZipFile openZip(String zipPath) throws S050Exception {
        try {
            return new ZipFile(zipPath);
        } catch (IOException e) {
            throw new S050Exception("S050.Error.Zip.OpenFile.Fail", zipPath, e);
        }
    }

    /** 以原路徑找，找不到時 \ 與 / 視為相同、忽略開頭的分隔字元再找 */
    private static ZipEntry findEntry(ZipFile zip, String entryName) {
        // A null name finds nothing. The fallback trims the requested name, normalizes both sides
        // and scans every entry, returning the first match; for example "\T01\a.pdf" finds the
        // entry "T01/a.pdf".
        if (entryName == null) {
            return null;
        }
        ZipEntry entry = zip.getEntry(entryName);
        if (entry != null) {
            return entry;
        }
        String wanted = normalize(entryName.trim());
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
            entry = (ZipEntry) e.nextElement();
            if (normalize(entry.getName()).equals(wanted)) {
                return entry;
            }
        }
        return null;
    }

    private static String normalize(String name) {
        String path = name.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buf)) > 0) {
            out.write(buf, 0, count);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // 關檔失敗不影響結果
            }
        }
    }
}
