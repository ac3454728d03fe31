/*
 * Builds a yes/no panel that asks whether to save using the message number as the file name, then
 * records the answer in two public flags and closes its dialog. The Yes and No buttons reach
 * jbOk_actionPerformed and jbCancel_actionPerformed through the two adapter classes. The code that
 * showed the dialog can read clickOK and clickClose once it has closed.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tipo.s050.common.util.UIUtility;

public class ConfirmPanel extends JPanel {
    BorderLayout borderLayout = new BorderLayout();
    JPanel jPanelCenter = new JPanel(); //放訊息用panel
    GridBagLayout gridBagLayout0 = new GridBagLayout();
    JPanel jPanelSouth = new JPanel();	//放按鈕用panel
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jbYes = new JButton(); 	//yes 按鈕
    JButton jbNo = new JButton(); 	//no 按鈕
    JLabel message1 = new JLabel("是否依「訊息編號」為檔案名稱進行儲存?",JLabel.CENTER);             	//確認訊息提示text1
    JLabel message2 = new JLabel("是(Y)：自動以「訊息編號」為檔名進行儲存。",JLabel.CENTER);             	//確認訊息提示text2
    JLabel message3 = new JLabel("否(N)：手動逐筆設定檔名進行儲存。",JLabel.CENTER);      //確認訊息提示text3
    JLabel space = new JLabel("  ", JLabel.LEFT);     //空白label
    /**
     * Set true only by Yes; it stays false for No and when no button was pressed.
     */
    public boolean clickOK = false; //按下確認狀態值
    /**
     * True after either button is pressed; false means the dialog went away without a button
     * press.
     */
    public boolean clickClose = false; //視窗關閉狀態值

    public ConfirmPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            // A failure in jbInit is only printed, so the panel may be left partly built.
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout);
        // Fixed preferred size for the dialog content: three text rows above one row of buttons.
        this.setSize(300, 105);
        
        jbYes.setText("是(Y)");
        jbYes.addActionListener(new ConfirmPanel_yes_actionAdapter(this));
        jbNo.setText("否(N)");
        jbNo.addActionListener(new ConfirmPanel_no_actionAdapter(this));
        
        jPanelCenter.setLayout(gridBagLayout0);
        jPanelSouth.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.CENTER);
        
        this.add(jPanelCenter, BorderLayout.CENTER);
        this.add(jPanelSouth, BorderLayout.SOUTH);
       
        message1.setFont(new java.awt.Font("新細明體",Font.BOLD, 12));
        jPanelCenter.add(message1,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 0), 0, 0));
        // An empty label at grid row 2 leaves a blank line between the question and the two
        // explanation rows.
        jPanelCenter.add(new JLabel(""),  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 0), 0, 0));
        jPanelCenter.add(message2,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 0), 0, 0));
        jPanelCenter.add(message3,  new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
	       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 0), 0, 0));
        
        jPanelSouth.add(jbYes);
        // Spacer label that keeps the Yes and No buttons apart.
        jPanelSouth.add(space);
        jPanelSouth.add(jbNo);
    }

    /**
     * yes select method
     */
    public void jbOk_actionPerformed() {
        // set select ok
        clickOK = true;
        // Both flags are set before closeDialog, so they already hold the answer when the dialog
        // closes.
        clickClose = true;
        //關閉視窗
        UIUtility.closeDialog(this);
    }

    /**
     * cancel select method
     */
    public void jbCancel_actionPerformed(ActionEvent e) {
        //set select cancel
        clickOK = false;
        // clickOK false with clickClose true tells the caller that No was chosen, as opposed to no
        // choice at all.
        clickClose = true;
        UIUtility.closeDialog(this);
    }

}
