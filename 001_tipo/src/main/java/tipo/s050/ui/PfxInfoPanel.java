/*
 * Base panel for entering a PFX certificate file path and its password. OK and Enter in the
 * password field both run checkInput, which warns and stops when either trimmed value is empty,
 * and only then hand both values to the subclass's processInputInfo. Cancel closes whatever window
 * contains the panel through UIUtility.closeDialog. clickOK and chk_info are public state that the
 * subclass sets or reads and that callers can check after the dialog closes.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;

/**
 * 輸入 PFX 檔案位置及密碼的對話窗；按確定後由子類別 processInputInfo 處理
 */
public abstract class PfxInfoPanel extends JPanel {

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
    JCheckBox saveInfoChk = new JCheckBox("記住憑證檔案位置與密碼");
    JLabel  space        = new JLabel(" ", SwingUtilities.LEFT);

    /**
     * Never set true in this class; it stays false unless a subclass sets it after a successful
     * run.
     */
    public boolean clickOK = false;
    public boolean chk_info = true; //true->勾選記住憑證檔案位置與密碼，否則false

    public PfxInfoPanel() {
        try {
            jbInit();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        this.setLayout(borderLayout);
        // When shown through UIUtility.showDialog, this size is a floor: the dialog uses the
        // larger of it and the preferred size.
        this.setSize(450, 140);

        jbOk.setText("確定");
        jbOk.addActionListener(new PfxInfoPanel_jbOk_actionAdapter(this));

        jbCancel.setText("取消");
        jbCancel.addActionListener(new PfxInfoPanel_jbCancel_actionAdapter(this));

        viewFile.setText("瀏覽");
        viewFile.addActionListener(new PfxInfoPanel_viewFile_actionAdapter(this));

        jPanelCenter.setLayout(gridBagLayout);
        jPanelSouth.setLayout(flowLayout);
        flowLayout.setAlignment(FlowLayout.CENTER);

        pinCodeTxt.addKeyListener(new PfxInfoPanel_pinCodeTxt_keyAdapter(this));
        // The checkbox starts in the same state as chk_info; subclasses decide on chk_info, not on
        // the checkbox itself.
        saveInfoChk.setSelected(chk_info);
        saveInfoChk.addItemListener(new PfxInfoPanel_saveInfoChk_ItemAction(this));

        this.add(jPanelCenter, BorderLayout.CENTER);
        this.add(jPanelSouth, BorderLayout.SOUTH);
        // Grid rows 1 to 3 hold path, password and checkbox, and row 0 is unused. The internal
        // padding of 280 and 150 widens the two text fields, and the checkbox spans columns 1 and
        // 2.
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
        jPanelCenter.add(saveInfoChk,
                new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));

        jPanelSouth.add(jbOk);
        jPanelSouth.add(space);
        jPanelSouth.add(jbCancel);
    }

    public void jbOk_actionPerformed(){
        if (checkInput()) {
            // The password is taken from the char array and trimmed, so leading and trailing
            // spaces are dropped both here and in checkInput; "  abc " is passed on as "abc".
            processInputInfo(fileNameTxt.getText().trim(), new String(pinCodeTxt.getPassword()).trim());
        }
    }

    public void jbCancel_actionPerformed(ActionEvent e) {
        UIUtility.closeDialog(this);
    }

    public void viewFile_actionPerformed(ActionEvent e) {
        // The field is overwritten with whatever the chooser returns.
        fileNameTxt.setText(FileBox.getSelectFilePath(this));
    }

    /**
     *  密碼輸入完按 enter 鍵，做確定動作
     *  @param e
     */
    public void pinCodeTxt_keyTyped(KeyEvent e) {
        // Enter arrives as '\n' in keyTyped, so it acts exactly like OK, validation included.
        if(e.getKeyChar()=='\n'){
            jbOk_actionPerformed();
        }
    }

    public boolean isClickOK() {
        return clickOK;
    }

    private boolean checkInput() {
        String input_file_path = fileNameTxt.getText().trim();
        String pincode = new String(pinCodeTxt.getPassword()).trim();
        // Whitespace-only counts as empty because of trim. Both empty gives one combined warning;
        // otherwise the first empty field is reported. Each case returns false, so
        // processInputInfo is not reached.
        if(input_file_path.equals("") && pincode.equals("")){
            UIUtility.showWrong( this,Message.getMsg("請輸入軟體憑證路徑及卡片密碼！",null) );
            return false;
        }else if(input_file_path.equals("")){
            UIUtility.showWrong( this,Message.getMsg("請輸入軟體憑證路徑！",null) );
            return false;
        }else if(pincode.equals("")){
            UIUtility.showWrong( this,Message.getMsg("請輸入卡片密碼！",null) );
            return false;
        }
        return true;
    }

    /**
     * 處理輸入的憑證檔案位置及密碼
     * @param input_file_path 憑證檔案位置
     * @param pincode 密碼
     */
    protected abstract void processInputInfo(String input_file_path, String pincode);
}
