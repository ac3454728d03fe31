/*
 * Shows a single password field with OK and Cancel buttons for entering a PIN. OK, or Enter in the
 * field, runs setPinCode, which stores the trimmed PIN, sets clickOK and closes the dialog; the
 * results are then read through isClickOK and getPinCode. Cancel closes the dialog without storing
 * anything.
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
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;

public class PinCodePanel
    extends JPanel{

  private static final long serialVersionUID = 1L;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton jbOk = new JButton();
  JButton jbCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JPasswordField pinCodeTxt = new JPasswordField();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  private String pinCode = null;
  public boolean clickOK = false;

  public PinCodePanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  String holdPinCode = "";
  private void jbInit() throws Exception {

    this.setLayout(borderLayout1);
    this.setSize(120, 70);
    jbOk.setText("確定");
    jbOk.addActionListener(new PinCodePanel_jbOk_actionAdapter(this));
    jbCancel.setText("取消");
    jbCancel.addActionListener(new PinCodePanel_jbCancel_actionAdapter(this));
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    jPanel1.setLayout(gridBagLayout1);
    pinCodeTxt.addKeyListener(new PinCodePanel_pinCodeTxt_keyAdapter(this));
    this.add(jPanel1, BorderLayout.CENTER);
    this.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jbOk, null);
    jPanel2.add(jbCancel, null);
    jPanel1.add(pinCodeTxt, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

  }


  public void jbOk_actionPerformed(ActionEvent e){

    this.setPinCode();
  }


  /**
   * Leaves pinCode null and clickOK false, which is how a cancelled entry is told apart from a
   * confirmed one.
   */
  public void jbCancel_actionPerformed(ActionEvent e) {
    UIUtility.closeDialog(this);
  }


  public String getPinCode(){
    return pinCode;
  }


  public boolean isClickOK(){
    return clickOK;
  }


  /**
   * Compares the typed character with VK_ENTER, whose value equals the newline character, so
   * pressing Enter submits like OK.
   */
  public void pinCodeTxt_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER) {
      this.setPinCode();
    }
  }


  private void setPinCode(){

    String input = new String(pinCodeTxt.getPassword()).trim();
    // A blank or all-space PIN, such as "   " trimmed to "", shows the ZeroPinCode warning and
    // keeps the dialog open for another try.
    if(input.length() == 0){
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.ZeroPinCode", null));
      return;
    }

    pinCode = input;
    clickOK = true;

    UIUtility.closeDialog(this);
  }

}
