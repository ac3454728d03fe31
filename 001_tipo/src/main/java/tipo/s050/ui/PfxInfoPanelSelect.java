/*
 * Builds a Swing form that asks for a software certificate file path and its password, offers
 * three remember options, and on confirm reads the certificate, writes XML records and exposes the
 * certificate fields through getters. At construction jbInit prefills the path and password from
 * the "other" record pair, pfxInfoOther.xml and pfxInfoMatchOther.xml, which are linked by an
 * addDate value. processInputInfo rewrites that pair with a fresh addDate so the next dialog can
 * pair them again. The OK button and Enter in either text field both lead to processInputInfo. It
 * sets clickOK and closes the dialog only after PKCS11Box returns a Signer, so callers check
 * isClickOK before using the certificate getters.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import m.q.common.util.XMLUtils;

import org.dom4j.Document;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.Code;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.PKCS11Box;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.XMLBox;
import tipo.s050.common.vo.Signer;

/**
 * 取得 PFX 檔案內容
 */
public class PfxInfoPanelSelect extends JPanel {
    
    BorderLayout   borderLayout   = new BorderLayout();
    JPanel         jPanelCenter   = new JPanel();
    GridBagLayout  gridBagLayout  = new GridBagLayout();
    JPanel         jPanelSouth    = new JPanel();
    FlowLayout     flowLayout     = new FlowLayout();
    
    JButton jbOk         = new JButton();
    JButton jbCancel     = new JButton();
    JButton viewFile     = new JButton();
    JLabel  pfxword      = new JLabel("憑證檔案位置：", SwingUtilities.LEFT);
    JLabel  password     = new JLabel("憑證密碼：", SwingUtilities.LEFT);
    JTextField     fileNameTxt  = new JTextField();
    JPasswordField pinCodeTxt   = new JPasswordField();
    
    /**
     * Groups the three radio buttons so only one is selected at a time. rb0, the default, keeps no
     * signer or password, rb1 keeps the signer and path, and rb2 also keeps the encoded password,
     * writes pfxInfo.xml and pfxInfoMatch.xml, and copies the certificate.
     */
    ButtonGroup bg = new ButtonGroup();
    JRadioButton    rb0  = new JRadioButton("不記住憑證檔案位置與密碼");
    JRadioButton    rb1  = new JRadioButton("記住憑證檔案位置");
    JRadioButton    rb2  = new JRadioButton("記住憑證檔案位置與密碼");
    JLabel  space        = new JLabel(" ", SwingUtilities.LEFT);

    /**
     * Set true only at the end of processInputInfo after a certificate has been read; it stays
     * false on cancel, on a validation failure or on a read failure.
     */
    public boolean clickOK = false;
    /**
     * Kept by the radio-button listeners; these initial true values stand until the first
     * selection change, because the default selection is made before the listeners are attached.
     */
    public boolean chk_path = true; 
    public boolean chk_path_psw = true;   

    /**
     * Supplied by the caller and handed unchanged to XMLBox when rb2 writes pfxInfo.xml and
     * pfxInfoMatch.xml.
     */
    public HashMap pfxInfoMap = null;
    public HashMap pfxInfoMatchMap = null;

    /**
     * Results for the caller: inputFilePath stays null and the rest empty or false until confirm.
     * inputFilePath and pinCode are set once both inputs pass validation, even if the certificate
     * then fails to load; the other fields are set only after a Signer is returned.
     */
    private String  inputFilePath = null;
    private String  pinCode       = "";
    private String  name          = "";
    private String  certId        = "";
    private String  certTypeName  = "";
    private String  validDate     = "";
    private String  issueDate     = "";
    private String  issueUnit     = "";
    private boolean isPerson      = false;
    private String  cardType      = "";
    
    /**
     * Any exception from jbInit is only printed, so construction always returns a panel, possibly
     * only partly built.
     */
    public PfxInfoPanelSelect(HashMap pfxInfoMap,HashMap pfxInfoMatchMap) {
        this.pfxInfoMap = pfxInfoMap;
        this.pfxInfoMatchMap = pfxInfoMatchMap;
        try {
            jbInit();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Wires the buttons and layout, then prefills the form: pfxInfoOther.xml gives the file name
     * and addDate, and the pfxInfoMatchOther.xml entry found by that addDate is decoded into the
     * password.
     */
    private void jbInit() throws Exception {
        
        this.setLayout(borderLayout);        
        this.setSize(450, 170);
        
        jbOk.setText("確定");
        jbOk.addActionListener(new PfxInfoPanelSelect_jbOk_actionAdapter(this));
        
        jbCancel.setText("取消");
        jbCancel.addActionListener(new PfxInfoPanelSelect_jbCancel_actionAdapter(this));
        
        viewFile.setText("瀏覽");
        viewFile.addActionListener(new PfxInfoPanelSelect_viewFile_actionAdapter(this));
        
        jPanelCenter.setLayout(gridBagLayout);
        jPanelSouth.setLayout(flowLayout);
        flowLayout.setAlignment(FlowLayout.CENTER);

        XMLBox xmlBox = new XMLBox();
        String pfxInfoOtherPath      = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoOtherFolder");
        String pfxInfoMatchOtherPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchOtherFolder");

//      decode 用變數              
        HashMap pfxInfoOther = new HashMap();
        // Both maps stay empty when their file is absent or unreadable; an empty pfxInfoOther
        // skips the match lookup and decoding, which leaves both fields blank.
        HashMap pfxInfoOtherMatch = new HashMap();

        System.out.println("pfxInfoOtherPath=>"+pfxInfoOtherPath);
        File pfxInfoOtherFile = new File(pfxInfoOtherPath);
        File pfxInfoMatchFile = new File(pfxInfoMatchOtherPath);
        
        // 讀出 pfxInfoOther.xml 檔
        if(pfxInfoOtherFile.exists()){
            try{
                // A read or parse failure shows an error but does not stop construction;
                // pfxInfoOther then stays empty.
                Document doc = XMLUtils.createDocument(pfxInfoOtherPath);
                pfxInfoOther = xmlBox.readPfxInfoOther(doc);
            }catch(Exception e){
                e.printStackTrace();
                UIUtility.showWrong(this,"'其他軟體憑證'讀取 pfxInfoOther.xml檔失敗:" + e.getMessage());
            }
        }
        
        int pfx_xml_size = pfxInfoOther.size();
        String pfx_xml_file_name = "";
        String holdPinCode = "";

        // 如果有才繼續處理 ...
        if(pfx_xml_size != 0 ){
            // 依 addDate 讀出對應的 pfxInfoMatchOther.xml 資料
            if(pfxInfoMatchFile.exists()){
                try{
                    Document matchDoc = XMLUtils.createDocument(pfxInfoMatchOtherPath);
                    // HashMap.get returns null for a missing addDate key, so toString throws and
                    // the catch below reports it.
                    pfxInfoOtherMatch = xmlBox.readPfxInfoMatchOther(matchDoc,pfxInfoOther.get("addDate").toString());                            
                }catch(Exception e){
                    e.printStackTrace();
                    UIUtility.showWrong(this,"'其他軟體憑證'讀取 pfxInfoMatchOther.xml檔失敗: " + e.getMessage());
                }
            }
            
            // 解碼密碼 
            try{
                // A missing file_name key throws here, before decoding, so it is reported as a
                // decode failure and both fields stay blank.
                pfx_xml_file_name = pfxInfoOther.get("file_name").toString();
                Code code = new Code();
                // The password comes only from the match entry; when the match file was absent or
                // failed to load, decode receives the empty map.
                holdPinCode = code.decode(pfxInfoOtherMatch);
            }catch(Exception e){
                e.printStackTrace();
                UIUtility.showWrong(this,"'其他軟體憑證'解碼失敗:"+e.getMessage());
            }
        }

        //憑證檔名
        fileNameTxt.addKeyListener(new PfxInfoPanelSelect_pinCodeTxt_keyAdapter(this));
        // fileNameTxt shares the password field's key adapter, so pressing Enter in either field
        // submits the form.
        fileNameTxt.setText(pfx_xml_file_name);

        //凭证密码
        pinCodeTxt.addKeyListener(new PfxInfoPanelSelect_pinCodeTxt_keyAdapter(this));
        
        // An empty decoded password leaves the password field blank instead of setting it.
        if(!holdPinCode.equals("")){
            pinCodeTxt.setText(holdPinCode);
        }
        
        // Each selection is set before its listener is added, so these calls fire no item events
        // and the chk flags keep their initial values.
        rb0.setSelected(true);
        rb0.addItemListener(new PfxInfoPanelSelect_savePathChk_ItemAction(this));
        rb1.setSelected(false);
        rb1.addItemListener(new PfxInfoPanelSelect_savePathChk_ItemAction(this));
        rb2.setSelected(false);
        // rb0 and rb1 share the path listener; rb2 has its own, which also sets chk_path_psw.
        rb2.addItemListener(new PfxInfoPanelSelect_savePathPswChk_ItemAction(this));
        
        bg.add(rb0);        
        bg.add(rb1);        
        bg.add(rb2);
        
        this.add(jPanelCenter, BorderLayout.CENTER);
        this.add(jPanelSouth, BorderLayout.SOUTH);
        // Column 0 holds right-aligned labels, column 1 the inputs (ipadx 280 widens the path
        // field and 150 the password field), and column 2 the browse button. The radio buttons
        // span columns 1 to 2 in rows 3 to 5.
        jPanelCenter.add(pfxword,
                                        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
        jPanelCenter.add(fileNameTxt,
                                        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 280, 0));
        jPanelCenter.add(viewFile,
                                        new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
        jPanelCenter.add(password,
                                        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
        jPanelCenter.add(pinCodeTxt,
                                        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 150, 0));
        jPanelCenter.add(rb0,
                                        new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
        jPanelCenter.add(rb1,
                                        new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
        jPanelCenter.add(rb2,
                                        new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
                                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
        
        jPanelSouth.add(jbOk);
        // The blank label only puts space between the two buttons.
        jPanelSouth.add(space);
        jPanelSouth.add(jbCancel);
    }
    
    /**
     * Reached from the OK button adapter and does the same as pressing Enter in a text field.
     */
    public void jbOk_actionPerformed(){
        processInputInfo();
    }
    
    /**
     * Closes without touching clickOK, so the caller still sees false.
     */
    public void jbCancel_actionPerformed(ActionEvent e) {
        UIUtility.closeDialog(this);
    }
    
    public void viewFile_actionPerformed(ActionEvent e) {
        openFileChooser();
    }
    
    public String getFilePath() {
        return inputFilePath;
    }

    public String getPinCode() {
        return pinCode;
    }

    /**
     * Overrides Component.getName, so for this panel it returns the certificate holder's name
     * taken from the Signer, not the Swing component name; it is empty until confirm.
     */
    public String getName() {
        return name;
    }

    public String getCertId() {
        return certId;
    }

    public String getCertTypeName() {
        return certTypeName;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueUnit() {
        return issueUnit;
    }
    
    public boolean getIsPerson() {
        return isPerson;
    }
    
    /**
     * Derived from isPerson in processInputInfo: true gives "person" and false gives "company".
     */
    public String getCardType() {
        return cardType;
    }

    public boolean isClickOK() {
        return clickOK;
    }

    /**
     *  密碼輸入完按 enter 鍵，做確定動作
     *  @param e
     */
    public void pinCodeTxt_keyTyped(KeyEvent e) {
        // Swing delivers '\n' as the key char for Enter; any other key is ignored.
        if(e.getKeyChar()=='\n'){
            this.processInputInfo();
        }
    }
    
    /**
     * Validates the two inputs, reads the certificate through PKCS11Box and, if a Signer comes
     * back, writes the records for the chosen option, copies the certificate fields into this
     * panel, sets clickOK and closes. If reading fails, signer stays null, nothing is written and
     * the dialog stays open.
     */
    private void processInputInfo() {
        
        // Both values are trimmed, so whitespace-only input counts as empty; for example, path "
        // " with password "1234" shows the path-only message.
        String input_file_path = new String(fileNameTxt.getText()).trim();
        String pincode = new String(pinCodeTxt.getPassword()).trim();
        
        // The radio states are captured once, before any file is written, and every later step
        // uses these values.
        boolean isRB0Selected = rb0.isSelected();
        boolean isRB1Selected = rb1.isSelected();
        boolean isRB2Selected = rb2.isSelected();
        
        System.out.println("isRB0Selected:"+isRB0Selected+" isRB1Selected:"+isRB1Selected+" isRB2Selected:"+isRB2Selected);
        
        // The checks run in this order, so when both inputs are empty one combined message is
        // shown instead of two.
        if(input_file_path.equals("") && pincode.equals("")){
            UIUtility.showWrong( this,Message.getMsg("請輸入軟體憑證路徑及卡片密碼！",null) );
            return;
        }else if(input_file_path.equals("")){
            UIUtility.showWrong( this,Message.getMsg("請輸入軟體憑證路徑！",null) );
            return;
        }else if(pincode.equals("")){
            UIUtility.showWrong( this,Message.getMsg("請輸入卡片密碼！",null) );
            return;
        }

        // Saved before the certificate is read, so getFilePath and getPinCode return these values
        // even if reading then fails.
        pinCode = pincode;
        inputFilePath = input_file_path;

        String pfxInfoPath           = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoFolder");
        String pfxInfoMatchPath      = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchFolder");
        String pfxInfoOtherPath      = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoOtherFolder");
        String pfxInfoMatchOtherPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchOtherFolder");
        String pfxCopyPath           = ConstantLoader.getProperty("tipo.s050.constant.system.PfxCopyFolder");
        Signer signer = null;

        String pfxFileName = "";
        try{
            PKCS11Box  box = new PKCS11Box();
            // An S050Exception is only printed; signer stays null and the whole write-and-close
            // block below is skipped.
            signer = box.readPfxInfo(this,pincode, input_file_path);
        }catch(S050Exception e){
            e.printStackTrace();
        }
        
        System.out.println("pfxInfoOther.xml 路徑=>"+pfxInfoOtherPath);
        System.out.println("pfxInfoMatchOther.xml 路徑=>"+pfxInfoMatchOtherPath);
        System.out.println("inputFilePath->"+input_file_path);
        System.out.println("signer:"+signer);
        
        if(signer != null){
            // One 14-digit yyyyMMddHHmmss timestamp is written to every record in this pass; it is
            // the addDate the constructor later uses to pair pfxInfoOther.xml with its
            // pfxInfoMatchOther.xml entry.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
            String newAddDate = dateformat.format(new Date());

            // 寫入 pfxInfoOther.xml XML檔內容
            try{
                File oldPfxInfoFile = new File(pfxInfoOtherPath);
                if( oldPfxInfoFile.isDirectory() ){
                    oldPfxInfoFile.delete();
                }
                // With rb0 null is passed to XMLBox in place of the signer; rb1 and rb2 pass the
                // signer that was read.
                Signer tempSigner = null;
                if( isRB1Selected || isRB2Selected ){
                    tempSigner = signer;
                }
                pfxFileName = new File(input_file_path).getName();
                // The file is overwritten as UTF-8 on each confirm, and close runs in finally even
                // if writing fails; any failure shows an error and processing continues with the
                // next file.
                BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pfxInfoOtherPath),"utf-8"));
                try{
                    // With rb2 the stored path points at the copy made below; for example, input
                    // D:/keys/a.pfx is stored as pfxCopyPath, the separator and a.pfx. Otherwise
                    // the path as typed is stored.
                    String storedPfxPath = isRB2Selected ? pfxCopyPath+File.separator+pfxFileName : input_file_path;
                    String xml = new XMLBox().pfxInfoOtherXml(storedPfxPath,tempSigner,newAddDate);
                    fw.write(xml,0,xml.length());
                    fw.flush();
                }finally{
                    fw.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
                UIUtility.showError(this, "新增pfxInfoOther.xml失敗:" + e.getMessage());
            }

            // 寫入 pfxInfoMatchOther.xml XML檔內容
            try{
                File oldpfxInfoMatchFile = new File(pfxInfoMatchOtherPath);
                if( oldpfxInfoMatchFile.isDirectory() ){
                    oldpfxInfoMatchFile.delete();
                }
                BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pfxInfoMatchOtherPath),"utf-8"));
                try{
                    HashMap makeCode = null;
                    // Only rb2 stores the encoded password; rb0 and rb1 pass null to XMLBox.
                    if( isRB2Selected ){
                        makeCode = new Code().encode(pincode);
                    }
                    String xml = new XMLBox().pfxInfoMatchOtherXml(makeCode,newAddDate);
                    fw.write(xml,0,xml.length());
                    fw.flush();
                }finally{
                    fw.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
                UIUtility.showError(this,"新增pfxInfoMatchOther.xml失敗:" + e.getMessage());
            }
            
            // rb2 also registers the certificate in three steps; each step catches its own failure
            // and shows an error, and the later steps still run.
            if( isRB2Selected ){
                boolean isStep1Success = false;
                boolean isStep2Success = false;
                boolean isStep3Success = false;
                
                // 寫入 pfxInfo.xml XML檔內容
                try{
                    File oldPfxInfoFile = new File(pfxInfoPath);
                    if( oldPfxInfoFile.isDirectory() ){
                        oldPfxInfoFile.delete();
                    }
                    BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pfxInfoPath),"utf-8"));
                    try{
                        // pfxInfo.xml stores the original input path, not the copy's path written
                        // to pfxInfoOther.xml under rb2.
                        String xml = new XMLBox().pfxInfoXml(pfxInfoMap,input_file_path,signer,newAddDate);
                        fw.write(xml,0,xml.length());
                        fw.flush();
                    }finally{
                        fw.close();
                    }
                    isStep1Success = true;
                }catch (Exception e) {
                    e.printStackTrace();
                    UIUtility.showError(this, "新增pfxInfo.xml失敗:" + e.getMessage());
                }

                // 寫入 pfxInfoMatch.xml XML檔內容
                try{
                    File oldpfxInfoMatchFile = new File(pfxInfoMatchPath);
                    if( oldpfxInfoMatchFile.isDirectory() ){
                        oldpfxInfoMatchFile.delete();
                    }
                    BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pfxInfoMatchPath),"utf-8"));
                    try{
                        // The password is encoded again here, separately from the encoding done
                        // for pfxInfoMatchOther.xml.
                        HashMap makeCode = new Code().encode(pincode);
                        String xml = new XMLBox().pfxInfoMatchXml(pfxInfoMatchMap,makeCode,newAddDate);
                        fw.write(xml,0,xml.length());
                        fw.flush();
                    }finally{
                        fw.close();
                    }
                    isStep2Success = true;
                }catch (Exception e) {
                    e.printStackTrace();
                    UIUtility.showError(this, "新增pfxInfoMatch.xml失敗:" + e.getMessage());
                }
                
                // copy pfx 檔案 
                try{
                    File inputFile = new File(inputFilePath);
                    File pfxFolder = new File(pfxCopyPath);
                    // The copy keeps the source file name and overwrites any same-named file in
                    // pfxCopyPath; the folder is created first if it is not an existing directory.
                    File fileOut = new File(pfxCopyPath+"//"+inputFile.getName());
                    if(!pfxFolder.isDirectory()){
                        pfxFolder.mkdirs();
                    }
                    // The input stream is opened before the inner try, so a missing source file
                    // goes straight to the FileNotFoundException handler with nothing left open.
                    InputStream in = new FileInputStream(inputFile);        
                    OutputStream out = null;
                    try{
                        out = new FileOutputStream(fileOut);
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read reports end of file.
                        while ((len = in.read(buf)) > 0){
                            out.write(buf, 0, len);
                        }
                    }finally{
                        in.close();
                        if(out != null) out.close();
                    }
                    isStep3Success = true;
                }catch (FileNotFoundException ex) {
                    UIUtility.showError(this, "pfx檔覆制失敗:" + ex.getMessage());
                }catch(IOException e){
                    UIUtility.showError(this, "pfx檔覆制失敗:" + e.getMessage());
                }
                // The confirmation appears only when all three steps succeeded; after a partial
                // failure the individual errors have already been shown and the dialog still
                // closes below.
                if( isStep1Success && isStep2Success && isStep3Success ){
                    UIUtility.showMsg(this, "此憑證已新增至快捷功能!!");
                }
            }
            // Copied whatever happened in the file steps, because the certificate itself was read.
            pinCode      = pincode;
            name         = signer.name;
            certId       = signer.certId;
            certTypeName = signer.certTypeName;
            validDate    = signer.validDate;
            issueDate    = signer.issueDate;
            issueUnit    = signer.issueUnit;
            isPerson     = signer.isPerson;
            
            if(isPerson)
                cardType = "person";
            else
                cardType = "company";
                
            // clickOK is set only on this path, after a Signer was obtained.
            clickOK = true;
            UIUtility.closeDialog(this);
        }
    }
    
    /**
     * Replaces the path field with the value FileBox returns, overwriting anything typed.
     */
    private void openFileChooser() {
        String file_path = FileBox.getSelectFilePath(this);
        fileNameTxt.setText(file_path);
    }
    
    /**
     * 對對話窗的 checkBox 事件做動作
     * @param e
     */
    public void itemStateChanged(ItemEvent e) {
        // Only logs the source and any deselection; it changes no fields.
        Object source= e.getItemSelectable();
        System.out.println("source->"+source);
        
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            System.out.println("item disselect");
        }
    }

}
