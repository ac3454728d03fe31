/*
 * Turns case zip files into ApplyCase objects and prepares them for sending. readApplyCaseFrom040
 * decrypts an imported file into a temp file, and readApplyCaseFromFile parses that zip's XML
 * entries into a case; structure and digest checks then run against the result. The savedPath and
 * fileName set while reading are what later steps use. The update methods rewrite XML entries
 * inside the zip at savedPath, signZipFile signs bytes staged in the signature folder, and
 * encodeZipFile re-zips the case and encrypts it into the sending folder. Signing and encryption
 * each choose, by PKCS11Box.isUseCGCDll(), between the native crypto component and the
 * PKCS11Box/PKIBox classes.
 */
package tipo.s050.common.util;

import com.cg.crypto.CGCAPIJNI;
import com.cg.crypto.CGGPKICryptJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import m.q.common.util.XMLUtils;

import org.apache.commons.util.UnZipUtil;
import org.apache.commons.util.ZipUtil;
import org.apache.log4j.Logger;
import org.dom4j.Document;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;
import tipo.s050.common.vo.Signer;

/** <pre>
 * Server與Client共同使用
 * 案件相關
 * </pre> */
public class ApplyCaseBox {

    /** log顯示用 */
    private static final Logger _logger = Logger.getLogger(ApplyCaseBox.class);

    // 加密用伺服器憑證路徑
    private static final String sCertPath = "." + File.separator + "work" + File.separator + "tipo_2012.B64.cer";

    /** 由S040匯出的案件檔讀取vo物件
     * @param file 案件檔
     * @return 案件VO物件
     * @throws S050Exception 讀取失敗 */
    public ApplyCase readApplyCaseFrom040(File file) throws S050Exception {
        // Only a file that is not already a zip is decrypted and read; a plain zip leaves
        // isDecrypted false and ends in the wrong-format exception below.
        File tempFile = null;
        boolean isDecrypted = false; // 解密成功或不需解密
        // 判斷檔案是否為zip來決定是否需要解密
        if (!ZipBox.isZip(file.getPath())) {
            tempFile = new DesBox().decryptImportFile(file);
            isDecrypted = true;
        }

        ApplyCase applyCase = null;
        // Reading must come first, because the structure and digest checks work from the
        // attachments and savedPath that readApplyCaseFromFile fills in for the decrypted temp
        // file.
        if (isDecrypted) {
            // 讀取案件
            applyCase = readApplyCaseFromFile(tempFile);
            // 檢查結構
            new ZipBox().checkZipStruct(applyCase);
            // 檢查雜湊
            checkDigest(applyCase);
        } else {
            throw new S050Exception("S050.Error.Zip.WrongFormat.S040", file.getPath(), "檔案格式錯誤");
        } // end if

        return applyCase;

    }

    /** 由檔案路徑讀取vo物件
     * @param file 案件檔
     * @return vo物件
     * @throws S050Exception 讀取失敗 */
    public ApplyCase readApplyCaseFromFile(File file) throws S050Exception {
        ZipBox zipBox = new ZipBox();
        XMLBox xmlBox = new XMLBox();

        _logger.debug("path=" + file.getPath());
        // 取得案件內xml檔名
        String followXmlFileName = zipBox.getXmlFileName(file.getPath());
        _logger.debug("followXmlFileName=" + followXmlFileName);
        // 取得案件XML內容
        byte[] bytes = zipBox.getZipInsideFileBytes(file.getPath(), followXmlFileName);

        // 取得案件大小
        long nowFile = zipBox.getZipSize(file.getPath());
        ApplyCase applyCase = null;
        // 案件讀取後轉換成vo並回傳
        if (bytes != null && bytes.length != 0) {
            String filePath = file.getPath();
            String zipBaseName = null;
            File zipFile = new File(filePath);
            if (zipFile.isFile()) {
                // 讀取案件XML目錄下的主XML
                zipBaseName = zipFile.getName().substring(0, zipFile.getName().toLowerCase().lastIndexOf(".zip"));
                // The main XML is read from <zip base name>\XML\<first five characters of the case
                // XML name>.xml, so ABC.zip holding T0103_1.xml gives ABC\XML\T0103.xml. The base
                // name is cut at the last ".zip", matched case-insensitively. A file name without
                // ".zip", or a case XML name shorter than five characters, makes substring throw.
                byte[] byteTop = zipBox.getZipInsideFileBytes(file.getPath(), zipBaseName + "\\XML\\" + followXmlFileName.substring(0, 5) + ".xml");
                if (byteTop == null || byteTop.length == 0) {
                    throw new S050Exception("S050.Error.Zip.OpenFile.Fail", file.getPath());
                }
                Document doc = xmlBox.getDocument(bytes);
                String name = file.getPath();
                // Keeps only the part after the last backslash, so readApplyCase443 gets the bare
                // file name on Windows paths; a path with no backslash passes through whole.
                name = name.substring(name.lastIndexOf("\\") + 1);
                applyCase = xmlBox.readApplyCase443(doc, name);
                applyCase.xmlZipPath = followXmlFileName;
                applyCase.savedPath = file.getPath();
                applyCase.fileName = file.getName();
                // Size is rounded up to whole kilobytes: 2049 bytes gives 2 remainder 1, so "3KB";
                // 2048 bytes gives "2KB" and 0 bytes "0KB". The parseInt round trip throws
                // NumberFormatException if the kilobyte count exceeds the int range.
                if (nowFile % 1024 > 0) {
                    applyCase.fileSize = "" + Integer.parseInt("" + ((nowFile / 1024) + 1)) + "KB";
                } else {
                    applyCase.fileSize = "" + Integer.parseInt("" + (nowFile / 1024)) + "KB";
                }
                // 檢查是否有案件明細xml
                bytes = zipBox.getZipInsideFileBytes(file.getPath(), "s050_ApplyCase_Info.xml");
                // The info entry is optional; without it the case keeps only what the case XML
                // supplied.
                if (bytes != null) {
                    doc = xmlBox.getDocument(bytes);
                    xmlBox.readS050Xml(doc, applyCase);
                }
                Document topDoc;
                // A failure while merging the top XML is only printed; applyCase keeps the values
                // gathered above and is still returned.
                try {
                    topDoc = XMLUtils.createDocument(byteTop);
                    applyCase = xmlBox.readAllXmlCase(topDoc, followXmlFileName.substring(0, 5), applyCase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                throw new S050Exception("S050.Error.Zip.Read.Structure.Fail", filePath);
            }
        } else {
            throw new S050Exception("S050.Error.Zip.OpenFile.Fail", file.getPath());
        }
        return applyCase;
    }

    /**
     * 由位元組陣列讀取vo物件
     * @param dataBytes zip轉出的Xml資料
     * @return vo物件
     * @throws S050Exception 解析失敗
     */

    public ApplyCase readApplyCaseFromBytes(byte[] dataBytes) throws S050Exception {
        XMLBox xmlBox = new XMLBox();
        Document doc = xmlBox.getDocument(dataBytes);
        ApplyCase applyCase = xmlBox.readApplyCase(doc);
        return applyCase;
    }

    /**檢查zip內各檔案的雜湊
     * @param applyCase 案件VO
     * @throws S050Exception 檢查失敗 */
    public void checkDigest(ApplyCase applyCase) throws S050Exception {
        // Attachments whose original path contains the case XML entry name are skipped. Every
        // other attachment is hashed straight from the zip at savedPath and compared with its
        // recorded digest, and the first mismatch aborts with an exception. A null attachment list
        // passes with no checks.
        ZipBox zipBox = new ZipBox();
        // 對所有的相關文件做digest
        for (int i = 0; (applyCase.attachments != null) && (i < applyCase.attachments.size()); i++) {
            AttachmentVO attachment = (AttachmentVO) applyCase.attachments.get(i);
            // 不要算xml的digest
            if (!(attachment.originalPath.indexOf(zipBox.getXmlFileName(applyCase.savedPath)) >= 0)) {
                String digest = zipBox.digestZipFile(applyCase.savedPath, attachment.originalPath);
                // 判斷digest正確性
                if (!digest.equals(attachment.digest)) {
                    throw new S050Exception("S050.Error.Zip.WrongFormat.Digest");
                }
            }
        }
    }

    /** 更新案件的簽章資訊
     * @param applyCase 案件VO
     * @throws S050Exception 更新失敗 */
    public void updateSignerInfo(ApplyCase applyCase) throws S050Exception {
        ZipBox zipBox = new ZipBox();
        XMLBox xmlBox = new XMLBox();
        // The signers string is rebuilt first so the XML generated from the case carries the
        // current signers; that XML then replaces the case XML entry inside the zip.
        applyCase.updateSignersString();

        Document doc = xmlBox.updateApplyCase(applyCase);
        // 將檔案轉回xml byte[]
        byte[] bytes = xmlBox.getXmlBytes(doc);
        // zip內xml置換
        zipBox.updateZip(applyCase.savedPath, zipBox.getXmlFileName(applyCase.savedPath), bytes);
    }

    /** 更新案件的相關資訊(S050_XML)
     * @param applyCase 案件VO
     * @throws S050Exception 更新失敗 */
    public void updateS050Info(ApplyCase applyCase) throws S050Exception {
        ZipBox zipBox = new ZipBox();
        XMLBox xmlBox = new XMLBox();
        System.out.println("sendDateEnd in updateS050Info=" + applyCase.sendDateEnd);
        System.out.println("totalSendTime in updateS050Info=" + applyCase.totalSendTime);

        // The whole info XML is regenerated from the case and stored under the entry name
        // readApplyCaseFromFile looks for, so a later read picks these values up.
        Document doc = xmlBox.genS050Xml(applyCase);
        // 將檔案轉回xml byte[]
        byte[] bytes = xmlBox.getXmlBytes(doc);
        // zip內xml置換
        zipBox.updateZip(applyCase.savedPath, "s050_ApplyCase_Info.xml", bytes);
    }

    /** 簽署案件檔
     * @param applyCase 案件VO
     * @param signer 簽章VO
     * @param cert_info 讀卡機元件
     * @throws S050Exception 簽署失敗
     * @return 簽章之後的字串 */
    public String signZipFile(ApplyCase applyCase, Signer signer, PKCS11Box cert_info) throws S050Exception {

        // 1 聯立取得要簽的byte[]
        String signingPath = ConstantLoader.getProperty("tipo.s050.constant.system.SignatureFolder") + File.separator + applyCase.fileName + ".temp";
        // The bytes to sign are staged in SignatureFolder as <fileName>.temp; each branch below
        // reads that file back and deletes it.
        new ZipBox().writeSignedBytesToFile(applyCase, signingPath);
        // 2 簽章
        String signatrue = "";
        if (PKCS11Box.isUseCGCDll()) {// 使用CGC元件

            // An empty certificate path means signing with the card. The reader status is checked
            // first, and the raw staged bytes go to the component.
            if (null == signer.getCertPath() || "".equals(signer.getCertPath())) {

                //檢查元件是否就緒
                if (!cert_info.chkCardStatus(null)) {
                    throw new S050Exception("讀卡機未就緒");
                }

                com.cg.crypto.CGGPKICryptJNI capiobj = new CGGPKICryptJNI();
                String pwd = signer.pinCode;
                byte[] bSignData = FileBox.getFileBytes(signingPath);
                // The staged file is deleted before signing, so it is gone even when the signature
                // call then fails.
                FileBox.deleteFile(signingPath);
                int iFlags = 0;
                int iHashFlag = 4;
                String signData = capiobj.GPKI_SignData(pwd, bSignData, iFlags, iHashFlag);
                if (capiobj.get_lastError() != 0) {
                    throw new S050Exception("簽章不成功，取不到簽體");
                }
                signatrue = signData;

            } else {
                // 以憑證檔簽章
                com.cg.crypto.CGCAPIJNI capiobj = new CGCAPIJNI();
                // With a certificate file, the component gets a digest from ZipBox.digest rather
                // than the raw bytes, together with the file path and PIN. A nonzero error code
                // after the call means no signature was produced.
                int CG_KU_DIGITAL_SIGNATURE = 0x00000080;
                String pwd = signer.pinCode;
                int iFlags = 2;
                int iHashFlag = 2;
                int iKeyUsage = CG_KU_DIGITAL_SIGNATURE;

                byte[] bSignFile = FileBox.getFileBytes(signingPath);
                FileBox.deleteFile(signingPath);
                byte[] bSignData = new ZipBox().digest(bSignFile);
                String sign = capiobj.CAPI_PFXSign(signer.getCertPath(), pwd, bSignData, iFlags, iHashFlag, iKeyUsage);
                if (capiobj.GetErrorCode() != 0) {
                    throw new S050Exception("簽章不成功，取不到簽體");
                }
                signatrue = sign;
            }
        } else {

            // Here the card signs the staged file by its path, so the file can only be deleted
            // after the call returns.
            signatrue = new PKCS11Box().signByCard(signingPath);
            // This branch removes the temporary signing file after signing.
            FileBox.deleteFile(signingPath);
        }

        return signatrue;
    }

    /** 簽章完再做加密
     * @param applyCase 案件VO
     * @return 加密後案件檔路徑
     * @throws S050Exception 加密失敗
     * @throws Exception 重新壓縮失敗
     */
    public String encodeZipFile(ApplyCase applyCase) throws S050Exception, Exception {

        byte[] encodedBytes = null;
        System.out.println("==========加密案件資料applyCase.savedPath================" + applyCase.savedPath);
        File file_temp = new File(applyCase.savedPath);
        // Encryption works on a fresh re-zip of the saved case (see reZip), not on the saved file
        // itself.
        String result_Path = reZip(file_temp);//申請檔再壓縮

        if (PKCS11Box.isUseCGCDll()) {// 使用CGC元件
            String b64_enc_cert = "";
            // ReadTextFile returns "" on any read failure, so the empty check is how a missing or
            // unreadable certificate file is detected. The component takes the certificate as text
            // and returns Base64 ciphertext, which is decoded here to raw bytes.
            b64_enc_cert = ReadTextFile(sCertPath);
            if ("".equals(b64_enc_cert)) {
                throw new S050Exception("S050.Error.Zip.OpenFile.Fail", sCertPath);
            }
            byte[] dataBytes = ReadBinaryFile(result_Path);
            CGGPKICryptJNI gpkijni = new CGGPKICryptJNI();
            String b64_ciphertext = gpkijni.GPKI_EncryptByCert(b64_enc_cert, dataBytes, 0);

            encodedBytes = gpkijni.GPKI_Base64Decode(b64_ciphertext);

        } else {
            // 讀取重新壓縮後的案件檔
            byte[] dataBytes = FileBox.getFileBytes(result_Path);
            // Without the component, the re-zipped bytes are wrapped by PKIBox.encodeP7 instead.
            encodedBytes = new PKIBox().encodeP7(dataBytes);

        }

        // 2 寫出
        String sendingPath = ConstantLoader.getProperty("tipo.s050.constant.system.SendingFolder") + File.separator + applyCase.fileName;
        // The output keeps the case's own file name inside SendingFolder, and the re-zip temp file
        // is removed only after this write.
        FileBox.writeToFile(sendingPath, encodedBytes);

        // 刪除重新壓縮的暫存檔
        File temp = new File(result_Path);
        if (temp.exists() && temp.isFile()) {
            temp.delete();
        }

        return sendingPath;
    }

    /** 開啟PDF
     * @param filePath 檔名
     * @param zipEntryPath path
     * @throws S050Exception 開啟失敗 */
    public void openPdf(String filePath, String zipEntryPath) throws S050Exception {
        ZipBox zipBox = new ZipBox();
        PdfBox pdfBox = new PdfBox();
        String tempFileName = pdfBox.getPdfTempFileName(zipEntryPath);

        byte[] bytes = null;

        _logger.info("SignatureController.openPdf() zipEntryPath = " + zipEntryPath);

        bytes = zipBox.getZipInsideFileBytes(filePath, zipEntryPath);

        // Entries may be stored with backslash separators, so a miss retries the path with '/'
        // turned into '\'. For example, "doc/a.pdf" is retried as "doc\a.pdf". An empty entry
        // counts as a miss.
        if (bytes == null || bytes.length == 0) {

            String temp_zipEntryPath = zipEntryPath.replace('/', '\\');

            _logger.info("SignatureController.openPdf() temp_zipEntryPath:" + temp_zipEntryPath);

            bytes = zipBox.getZipInsideFileBytes(filePath, temp_zipEntryPath);

        }

        if (bytes != null && bytes.length != 0) {
            // The entry is written under PdfBox's temp name first, because PdfBox.openPdf takes a
            // file name.
            FileBox.writeToFile(tempFileName, bytes);
            pdfBox.openPdf(tempFileName);
        } else {
            throw new S050Exception("S050.Error.Zip.OpenFile.Fail", filePath);
        }
    }

    /** 產生PDF暫存檔
     * @param filePath 檔名
     * @param zipEntryPath path
     * @return 暫存檔名
     * @throws S050Exception 產生失敗 */
    public String makeTempPdf(String filePath, String zipEntryPath) throws S050Exception {
        ZipBox zipBox = new ZipBox();
        PdfBox pdfBox = new PdfBox();
        String tempFileName = pdfBox.getPdfTempFileName(zipEntryPath);

        byte[] bytes = null;

        _logger.info("SignatureController.openPdf() zipEntryPath = " + zipEntryPath);

        bytes = zipBox.getZipInsideFileBytes(filePath, zipEntryPath);

        if (bytes == null || bytes.length == 0) {

            String temp_zipEntryPath = zipEntryPath.replace('/', '\\');

            _logger.info("SignatureController.openPdf() temp_zipEntryPath:" + temp_zipEntryPath);

            bytes = zipBox.getZipInsideFileBytes(filePath, temp_zipEntryPath);

        }

        // Same lookup as openPdf, but here the caller gets the temp file name instead of having
        // the PDF opened.
        if (bytes != null && bytes.length != 0) {
            FileBox.writeToFile(tempFileName, bytes);
            return tempFileName;
        } else {
            throw new S050Exception("S050.Error.Zip.OpenFile.Fail", filePath);
        }
    }

    /** 開啟撥接程式 */
    public void openDialDialog() {
        String[] cmd = new String[1];
        cmd[0] = "rasphone.exe";

        Runtime rt = Runtime.getRuntime();
        try {

            // exitValue is read right after start. While the dialer is still running, this throws
            // IllegalThreadStateException, which is caught and printed, so the method never waits
            // for the dialer.
            Process proc = rt.exec(cmd);
            int exitValue = proc.exitValue();
            _logger.debug("ExitValue: " + exitValue);
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 重新壓縮檔案
     * @param file 案件檔
     * @return 重新壓縮後的檔案路徑
     * @throws Exception
     */
    public String reZip(File file) throws Exception {

        // The base name is cut at the last dot, so C0001.zip gives C0001; it must match the folder
        // the case unpacks to. A name without a dot makes substring throw.
        String file_name = file.getName().substring(0, file.getName().lastIndexOf("."));

        _logger.debug("reZip path:" + file.getAbsolutePath());

        String file_Parent = file.getAbsoluteFile().getParent();
        // 案件檔解壓縮
        UnZipUtil.unzip(file, file_Parent + File.separator + "unzip");
        // 案件壓縮
        ZipUtil.zip(file_Parent + File.separator + "unzip" + File.separator + file_name);
        File temp_dir = new File(file_Parent + File.separator + "unzip" + File.separator + file_name);
        if (temp_dir.exists()) {
            delFolder(temp_dir);
        }
        File temp_info_file = new File(file_Parent + File.separator + "unzip" + File.separator + "s050_ApplyCase_Info.xml");
        if (temp_info_file.exists()) {
            temp_info_file.delete();
        }
        // ZipUtil names it <name>.zip
        String result_Path = temp_dir.getAbsolutePath() + ".zip";
        return result_Path;
    }

    /**刪除unzip暫存目錄
     * @param scr_dir
     */
    private void delFolder(File scr_dir) {
        // Deletes depth first so each directory is empty when its own delete runs; the argument
        // must be a directory, since listFiles gives no array for anything else.
        File[] file_list = scr_dir.listFiles();
        for (int i = 0; i < file_list.length; i++) {
            if (file_list[i].isDirectory()) {
                delFolder(file_list[i]);
                file_list[i].delete();
            } else if (file_list[i].isFile()) {
                file_list[i].delete();
            }
        }
        scr_dir.delete();
    }

    /** 匯出加密
     * @param orgFile
     * @param toFile
     * @throws S050Exception
     */
    public void exportEncrypt(File orgFile, String toFile) throws S050Exception {
        DesBox desBox = new DesBox();

        // Uses the same DesBox whose decryptImportFile reads imports in readApplyCaseFrom040.
        desBox.encryptFileTo(orgFile, toFile);
    }

    public String ReadTextFile(String file) {
        // Reads with the platform default charset and ends every line with "\n", so "\r\n" breaks
        // come back as "\n". Any I/O failure is printed and yields "".
        BufferedReader bf = null;
        try {
            StringBuffer sf = new StringBuffer();
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = bf.readLine()) != null) {
                sf.append(line + "\n");
            }
            return sf.toString();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private byte[] ReadBinaryFile(String file) {
        // The buffer is sized from available() and filled by one read; when the file cannot be
        // opened, the method returns null.
        byte[] bytearray = null;
        FileInputStream fileinputstream = null;
        try {
            fileinputstream = new FileInputStream(file);
            int numberBytes = fileinputstream.available();
            bytearray = new byte[numberBytes];
            fileinputstream.read(bytearray);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytearray;
    }

    /**
     * Parses one fixed local XML path and prints any failure.
     */
    public static void main(String[] args) {

        try {
            // 讀取案件檔

            XMLUtils.createDocument("C:\\T0103.xml");
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
