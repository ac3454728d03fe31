/*
 * After the base panel validates input, opens the PFX with the given password through PKCS11Box
 * and, when the remember box is on, saves it to the shortcut list. It writes the info XML, then
 * the match XML holding the Code-encoded password, then copies the .pfx file, stamping both XMLs
 * with one shared timestamp. Each step stops at its first failure with an error message, leaving
 * the files from earlier steps in place and the dialog open. The two maps passed in are handed to
 * XMLBox together with the new entry.
 */
package tipo.s050.ui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.Code;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.PKCS11Box;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.XMLBox;
import tipo.s050.common.vo.Signer;

/**
 * 新增軟體憑證至快捷列表：讀取 PFX 資訊，寫入 pfxInfo.xml 與 pfxInfoMatch.xml(密碼經 Code.encode)，
 * 並複製 .pfx 檔至 PfxCopyFolder，與 PfxInfoPanelSelect「記住憑證檔案位置與密碼」相同
 */
public class PfxInfoPanelAdd extends PfxInfoPanel {

    public HashMap pfxInfoMap = null;
    public HashMap pfxInfoMatchMap = null;

    public PfxInfoPanelAdd(HashMap pfxInfoMap, HashMap pfxInfoMatchMap) {
        this.pfxInfoMap = pfxInfoMap;
        this.pfxInfoMatchMap = pfxInfoMatchMap;
    }

    protected void processInputInfo(String input_file_path, String pincode) {
        String pfxInfoPath      = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoFolder");
        String pfxInfoMatchPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchFolder");
        String pfxCopyPath      = ConstantLoader.getProperty("tipo.s050.constant.system.PfxCopyFolder");

        Signer signer = null;
        try{
            signer = new PKCS11Box().readPfxInfo(this, pincode, input_file_path);
        }catch(S050Exception e){
            e.printStackTrace();
        }
        // A read failure is only printed, and a null signer returns silently, so the dialog stays
        // open for another try.
        if(signer == null){
            return;
        }
        // With remember unchecked, a readable PFX just closes the dialog: nothing is saved and
        // clickOK stays false.
        if(!chk_info){
            UIUtility.closeDialog(this);
            return;
        }
        // One 14-digit yyyyMMddHHmmss value is shared by both XML files written below.
        String newAddDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // 寫入 pfxInfo.xml XML檔內容
        try{
            writeXml(pfxInfoPath, new XMLBox().pfxInfoXml(pfxInfoMap, input_file_path, signer, newAddDate));
        }catch (Exception e) {
            e.printStackTrace();
            UIUtility.showError(this, "新增pfxInfo.xml失敗:" + e.getMessage());
            return;
        }

        // 寫入 pfxInfoMatch.xml XML檔內容
        try{
            HashMap makeCode = new Code().encode(pincode);
            writeXml(pfxInfoMatchPath, new XMLBox().pfxInfoMatchXml(pfxInfoMatchMap, makeCode, newAddDate));
        }catch (Exception e) {
            e.printStackTrace();
            UIUtility.showError(this, "新增pfxInfoMatch.xml失敗:" + e.getMessage());
            return;
        }

        // copy pfx 檔案
        try{
            File inputFile = new File(input_file_path);
            File pfxFolder = new File(pfxCopyPath);
            // The copy folder is created when it is not a directory; the copy keeps the source
            // file's name inside it.
            if(!pfxFolder.isDirectory()){
                pfxFolder.mkdirs();
            }
            FileBox.copyFile(inputFile.getPath(), new File(pfxFolder, inputFile.getName()).getPath());
        }catch(S050Exception e){
            e.printStackTrace();
            UIUtility.showError(this, "pfx檔覆制失敗:" + e.getMessage());
            return;
        }
        UIUtility.showMsg(this, "此憑證已新增至快捷功能!!");
        // Set only after all three steps succeed, so callers can tell a saved entry from a closed
        // or failed dialog.
        clickOK = true;
        UIUtility.closeDialog(this);
    }

    private void writeXml(String path, String xml) throws Exception {
        File oldFile = new File(path);
        // A directory at this path is removed first so FileOutputStream can create the file;
        // File.delete removes only an empty directory.
        if( oldFile.isDirectory() ){
            oldFile.delete();
        }
        // The whole file is replaced with the XML text, written as UTF-8.
        BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),"utf-8"));
        try{
            fw.write(xml,0,xml.length());
            fw.flush();
        }finally{
            fw.close();
        }
    }
}
