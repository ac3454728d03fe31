/*
 * Builds a dialog panel that collects a card type, ID, name and PIN, plus a certificate file path
 * for software certificates, prefilled from a saved XML record. The constructor's isCard flag
 * picks the property that names the record file and decides whether the file-path row is shown.
 * OK, or Enter in the ID, name or PIN field, runs setPinCode. That method validates the input,
 * stores the values read later through the getters and isClickOK, optionally rewrites the record
 * through userInfoXml, and closes the dialog. Listener adapter classes forward the button, key and
 * item events to this panel.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import m.q.common.util.XMLUtils;

import org.dom4j.Document;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.XMLBox;

public class PinCodePanel4mail
    extends JPanel{

  private static final long serialVersionUID = 1L;

  /**
   * 版面配置相關使用
   */
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelCenter = new JPanel(); //中間部分
  JPanel jPanelBottom = new JPanel();
  JPanel jPanelSouth = new JPanel();  //最下面按鈕面板
  JButton jbOk = new JButton(); //確認鈕
  JButton viewFile = new JButton(); //瀏覽鈕
  JButton jbCancel = new JButton(); //關閉鈕

  FlowLayout flowLayout1 = new FlowLayout();
  JLabel card_type = new JLabel("身份種類：", SwingConstants.LEFT);
  JLabel id = new JLabel("ID：", SwingConstants.RIGHT);
  JLabel name = new JLabel("名稱：", SwingConstants.LEFT);
  JLabel password = new JLabel("卡片密碼：", SwingConstants.LEFT);
  JLabel filePath = new JLabel("憑證檔案位置：", SwingConstants.LEFT);
  JLabel saveInfo = new JLabel("記得我的資訊", SwingConstants.LEFT);
  JCheckBox saveInfoChk = new JCheckBox();
  JRadioButton personButton = new JRadioButton("自然人");
  JRadioButton companyButton = new JRadioButton("法人公司/組織機關");
  JTextField idTxt = new JTextField();
  JTextField nameTxt = new JTextField();
  JPasswordField pinCodeTxt = new JPasswordField();
  JTextField fileNameTxt = new JTextField();
  JLabel space = new JLabel(" ", SwingConstants.LEFT);
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * 接收使用者輸入資訊相關變數
   */
  public String select_card_type = "";
  private String input_Id = null;
  private String input_Name = null;
  private String pinCode = null;
  private String input_File_Path = null;
  /**
   * Starts true to match the checkbox, which jbInit selects before attaching its item listener, so
   * no event reports that initial state.
   */
  public boolean chk_info = true; //true->勾選記得我的輸入資訊，否則false
  /**
   * Set only after every check in setPinCode passes; Cancel leaves it false and the input getters
   * null.
   */
  public boolean clickOK = false; //按下確認鈕
  /**
   * Fixed by the constructor; it chooses the record path property and whether the file path is
   * laid out and saved.
   */
  public boolean isCard = false;



  //建構元
  public PinCodePanel4mail(boolean isCard) {
    // Any exception from jbInit is only printed, which can leave a panel that is partly built.
    try {
    	System.out.println("PinCodePanel4mail->constructor->是否為卡片憑證->"+isCard);
      this.isCard = isCard;
      jbInit(isCard);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void jbInit(boolean isCard) throws Exception {
	  
	  System.out.println("PinCodePanel4mail->jbInit->isCard->"+isCard);
    this.setLayout(borderLayout1);
    this.setSize(450, 180);
    jbOk.setText("確定");
    jbOk.addActionListener(new PinCodePanel_jbOk_actionAdapter4mail(this));
    jbCancel.setText("取消");
    jbCancel.addActionListener(new PinCodePanel_jbCancel_actionAdapter4mail(this));
    viewFile.setText("瀏覽");
    viewFile.addActionListener(new PinCodePanel_viewFile_actionAdapter4mail(this));
    jPanelSouth.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.CENTER);
    jPanelCenter.setLayout(gridBagLayout1);
    jPanelBottom.setLayout(gridBagLayout2);
    // The ID, PIN and name fields all get this key adapter, so Enter typed in any of them submits
    // like the OK button.
    pinCodeTxt.addKeyListener(new PinCodePanel_pinCodeTxt_keyAdapter4mail(this));
    idTxt.addKeyListener(new PinCodePanel_pinCodeTxt_keyAdapter4mail(this));

    String userInfoFolder = "";
    // Card and software certificates keep separate records, read here and rewritten in setPinCode
    // under the same property names.
    if (isCard) {
      userInfoFolder = ConstantLoader.getProperty(
          "tipo.s050.constant.system.UserInfoFolder");
    }
    else {
      userInfoFolder = ConstantLoader.getProperty(
          "tipo.s050.constant.system.UserInfoFolderPfx");
    }
    XMLBox xmlBox = new XMLBox();
    //記錄資訊的xml檔案
    System.out.println("記錄寫xml檔案位置=>"+userInfoFolder);
    HashMap userInfo = new HashMap();
    File f1 = new File(userInfoFolder);
    // Without a record file, userInfo stays empty and every field below starts blank.
    if (f1.exists()) {
    	try {
			Document doc = XMLUtils.createDocument(userInfoFolder);
			userInfo = xmlBox.readUserInfo(doc,userInfoFolder,isCard);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse or read failure shows a warning, but the panel is still built with empty
			// fields.
			UIUtility.showWrong(this, "讀取記錄下載所需資訊失敗！");
			}
		}
    String userXmlCType = "";
    String userXmlUId = "";
    String userXmlUName = "";
    String userXmlFilePath = "";
    // A missing key makes get return null and toString throw; the catch keeps the values read
    // before it. For example, with no user_name entry, the card type and ID are restored but the
    // name stays blank.
    if (userInfo.size() > 0) {
      try{
      userXmlCType = userInfo.get("card_type").toString();
      // Restoring the saved type lets setPinCode accept it without the user clicking a type
      // button.
      select_card_type = userXmlCType;
      userXmlUId = userInfo.get("user_id").toString();
      userXmlUName = userInfo.get("user_name").toString();
      if (!isCard) {
        userXmlFilePath = userInfo.get("user_file_path").toString();
      }
      }catch(NullPointerException e)
      {
          e.printStackTrace();
      }
    }
    System.out.println("讀取:userXmlCType->" + userXmlCType);
    System.out.println("讀取:userXmlUId->" + userXmlUId);
    System.out.println("讀取:userXmlUName->" + userXmlUName);
    // Any saved type other than company or person leaves both buttons unselected.
    if (userXmlCType.equals("company")) {
      companyButton.setSelected(true);
      System.out.println("讀取:companyButton click");
    }
    else {
      if (userXmlCType.equals("person")) {
        personButton.setSelected(true);
        System.out.println("讀取:person click");
      }
      else {
        System.out.println("讀取:非company也非person");
      }
    }
    // Selected before the item listener is attached below, so this default produces no item event
    // and matches chk_info.
    saveInfoChk.setSelected(true);
    idTxt.setText(userXmlUId);
    nameTxt.addKeyListener(new PinCodePanel_pinCodeTxt_keyAdapter4mail(this));
    nameTxt.setText(userXmlUName);
    if (!isCard) {
      fileNameTxt.setText(userXmlFilePath);
    }

    // These adapters update select_card_type when a type button is clicked.
    personButton.addActionListener(new PinCodePanel_person_type_actionAdapter4mail(this));
    companyButton.addActionListener(new PinCodePanel_company_type_actionAdapter4mail(this));
    saveInfoChk.addItemListener(new PinCodePanel_saveInfoChk_ItemAction(this));

    this.add(jPanelCenter, BorderLayout.CENTER);
    this.add(jPanelSouth, BorderLayout.SOUTH);
    jPanelCenter.add(card_type,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 0, 0, 0), 0, 0));
    jPanelCenter.add(personButton,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 0, 0), 0, 0));
    // Both type buttons share grid cell (1,0); the 65-pixel left inset pushes the company button
    // to the right of the person button.
    jPanelCenter.add(companyButton,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 65, 0, 0), 0, 0));
    jPanelCenter.add(id,
                     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 3, 3, 0), 0, 0));
    // An ipadx of 100 widens the empty text field beyond its small preferred width; the file-path
    // field below uses 280.
    jPanelCenter.add(idTxt,
                     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 3, 3, 0), 100, 0));
    jPanelCenter.add(name,
                     new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(3, 3, 3, 0), 0, 0));
    jPanelCenter.add(nameTxt,
                     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(3, 3, 3, 0), 100, 0));
    //如果是卡片憑證則不需檔案路徑
    if (!isCard) {
      // For software certificates the file row takes row 3 and the PIN row 4. Card mode puts the
      // PIN at row 3 and leaves row 4 empty, and the remember row sits at row 5 in both modes.
      jPanelCenter.add(filePath,
                       new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.EAST,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 0, 0));
      jPanelCenter.add(fileNameTxt,
                       new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 280, 0));
      jPanelCenter.add(viewFile,
                       new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 0, 0));
      jPanelCenter.add(password,
                       new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.EAST,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 0, 0));
      jPanelCenter.add(pinCodeTxt,
                       new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 100, 0));
    }
    else {
      jPanelCenter.add(password,
                       new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.EAST,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 0, 0));
      jPanelCenter.add(pinCodeTxt,
                       new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(3, 3, 3, 0), 100, 0));
    }

    jPanelCenter.add(saveInfoChk,
                     new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(3, 3, 3, 0), 0, 0));
    jPanelCenter.add(saveInfo,
                     new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(3, 3, 3, 0), 90, 0));

    // Grouping makes the two type buttons mutually exclusive, so at most one is selected at a
    // time.
    ButtonGroup group = new ButtonGroup();
    group.add(companyButton);
    group.add(personButton);
    jPanelSouth.add(jbOk, null);
    jPanelSouth.add(space, null);
    jPanelSouth.add(jbCancel, null);

  }

  public void jbOk_actionPerformed(ActionEvent e) {

    this.setPinCode();
  }

  public void jbCancel_actionPerformed(ActionEvent e) {
    UIUtility.closeDialog(this);
  }

  /**
   * The chooser's result only goes into the path field, and setPinCode reads the field, so a typed
   * path works the same as a chosen one.
   */
  public void viewFile_actionPerformed(ActionEvent e) {
    this.openFileChooser();
  }

  //取得使用者選取憑證種類
  public String get_card_type() {
    return select_card_type;
  }

  //取得使用者輸入檔案路徑
  public String get_card_file_path() {
    return input_File_Path;
  }

  public String getPinCode() {
    return pinCode;
  }

  //取得使用者輸入ID
  public String getInputId() {
    return input_Id;
  }

  //取得使用者輸入Name
  public String getInputName() {
    return input_Name;
  }

  public boolean isClickOK() {
    return clickOK;
  }

  /**
   * Typing Enter compares equal to VK_ENTER, the newline value, and submits the form.
   */
  public void pinCodeTxt_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER) {
      this.setPinCode();
    }
  }

  /**
   * Reads all four fields trimmed, including the file path even in card mode, then checks the card
   * type and the required fields in a fixed order.
   */
  private void setPinCode() {
    String input_id = "";
    String input_name = "";
    String input_pincode = "";
    String input_file_path = "";

    String error_msg = "";

    input_id = new String(idTxt.getText()).trim();
    input_name = new String(nameTxt.getText()).trim();
    input_pincode = new String(pinCodeTxt.getPassword()).trim();
    input_file_path = new String(fileNameTxt.getText()).trim();
    // The PIN is masked in this log line, while the other inputs are printed in full.
    System.out.println(
        "PinCodePanel4Mail->使用下載mail輸入資訊：[select_card_type(person->自然人|company->法人公司/組織機關)]="
        + this.select_card_type + "," +
        "[input_id]=" + input_id + "," + "[input_name]=" + input_name + "," +
        "[pincode]=***" + "," + "[file_path]=" + input_file_path);
    // Every other step depends on this card-type test; when it fails, the CardType warning is
    // shown and nothing is stored, written or closed.
    if (select_card_type != null && select_card_type != "") {
      // Checks run from the widest set of blanks down to single fields, so the message names every
      // missing field. For example, with only the PIN filled, the second check matches and reports
      // both ID and name. The file path is never checked.
      if (input_id.length() == 0 && input_name.length() == 0 &&
          input_pincode.length() == 0) {
        error_msg = "ID、姓名、卡片密碼";
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.InputNull", new String[] {error_msg}));
        return;
      }
      if (input_id.length() == 0 && input_name.length() == 0) {
        error_msg = "ID、姓名";
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.InputNull", new String[] {error_msg}));
        return;
      }
      if (input_id.length() == 0 && input_pincode.length() == 0) {
        error_msg = "ID、卡片密碼";
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.InputNull", new String[] {error_msg}));
        return;
      }
      if (input_name.length() == 0 && input_pincode.length() == 0) {
        error_msg = "姓名、卡片密碼";
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.InputNull", new String[] {error_msg}));
        return;
      }
      if (input_id.length() == 0) {
        error_msg = "ID";
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.InputNull", new String[] {error_msg}));
        return;
      }
      if (input_name.length() == 0) {
        error_msg = "姓名";
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.InputNull", new String[] {error_msg}));
        return;
      }
      // A PIN that is blank on its own gets the dedicated ZeroPinCode message instead of
      // InputNull.
      if (input_pincode.length() == 0) {
        UIUtility.showWrong(this, Message.getMsg(
            "S050.OperationWarning.Common.ZeroPinCode", null));
        return;
      }

      // Results are stored and clickOK is set before the record is written, so a write failure
      // still leaves the input accepted and the dialog still closes.
      pinCode = input_pincode;
      input_Id = input_id;
      input_Name = input_name;
      input_File_Path = input_file_path;
      clickOK = true;
      String record_file_path = "";
      System.out.println("是否記錄我的資訊：" + this.chk_info);
      // Unticking the remember box skips the write and leaves any earlier record file as it was.
      if (this.chk_info) {
        if (isCard) {
          record_file_path = ConstantLoader.getProperty(
              "tipo.s050.constant.system.UserInfoFolder");
        }
        else {
          record_file_path = ConstantLoader.getProperty(
              "tipo.s050.constant.system.UserInfoFolderPfx");
        }
        System.out.println("[使用者輸入資訊xml檔案位置]=" + record_file_path);
        BufferedWriter fw = null;
        try {
          // FileOutputStream replaces the whole record file, written as UTF-8 to match the
          // declaration that userInfoXml emits.
          fw = new BufferedWriter(new OutputStreamWriter(new
              FileOutputStream(record_file_path), "utf-8"));
          String xml = this.userInfoXml(this.select_card_type, this.input_Id,
                                        this.input_Name,
                                        this.input_File_Path, isCard);
          fw.write(xml, 0, xml.length());
          fw.flush();
          fw.close();
        }
        catch (IOException e) {
          e.printStackTrace();
          UIUtility.showError(this, "寫入記住資訊時發生錯誤");
        }
        finally {
          // Closes the writer when the write throws; after a normal write it was already closed
          // inside the try block.
          if (fw != null) {
            try {
              fw.close();
            }
            catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

      }
      UIUtility.closeDialog(this);
    }
    else {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.CardType", null));
    }

  }

  //選取檔案
  private void openFileChooser() {
    String file_path = FileBox.getSelectFilePath(this);
    fileNameTxt.setText(file_path);
  }

  //寫出使用者輸入資訊
  private String userInfoXml(String card_type, String user_id, String user_name,
                             String file_path, boolean is_card) {

    // Builds the record by string concatenation with each value inside CDATA, and no escaping is
    // applied. The element names are the same strings as the keys jbInit looks up. The file path
    // element is added only for software certificates, so card mode yields three child elements
    // and software mode four.
    String xmlInfo = "";
    xmlInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    xmlInfo += "<user>\n\t"; //根
    xmlInfo += "<card_type><![CDATA[" + card_type + "]]></card_type>\n\t";
    xmlInfo += "<user_id><![CDATA[" + user_id + "]]></user_id>\n\t";
    xmlInfo += "<user_name><![CDATA[" + user_name + "]]></user_name>\n";
    //如果是軟體憑證
    if (!is_card) {
      xmlInfo += "\t<user_file_path><![CDATA[" + file_path +
          "]]></user_file_path>\n";
    }
    xmlInfo += "</user>";
    return xmlInfo;
  }

  /**
   * Only logs the event source and any deselection; it changes no field of the panel.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getItemSelectable();
    System.out.println("source->"+source);
    if(e.DESELECTED == e.getStateChange()){ //取消勾選時
    	  System.out.println("item disselect");
    }
  }
}
