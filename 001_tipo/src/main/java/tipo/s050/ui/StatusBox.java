/*
 * Non-modal "please wait" dialog that shows an optional in-progress image beside one or two
 * message lines. updateStatus sets the text and shows the dialog, show() centers it over the owner
 * frame, and setDisplay lets any thread show or hide it on the event dispatch thread.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import tipo.s050.common.util.ConstantLoader;

public class StatusBox extends JDialog {
	private static final long serialVersionUID = 1L;
	JLabel imageLabel = new JLabel();
	JLabel msgLabel = new JLabel();
	JLabel moreMsgLabel = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JFrame owner = null;

	public StatusBox(JFrame owner) {
	//Frame, Title, Modal
	super(owner, "請稍等", false);
	this.owner = owner;
	try {
	  //關閉鈕不作用
	  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	  jbInit();
	  pack();
	} catch (Exception ex) {
	  ex.printStackTrace();
	}
	}

	private void jbInit() throws Exception {
	JPanel contentPane = (JPanel) this.getContentPane();
	contentPane.setLayout(new BorderLayout());
	contentPane.setBackground(Color.WHITE);
	//如果沒圖，就setIcon
	if (imageLabel.getIcon() == null) {
	  String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
	  ImageIcon imageIcon = new ImageIcon(imageFolder + "InProcess.gif");
	  //讀不到圖就不設定
	  if (imageIcon != null && imageIcon.getIconHeight() > 0)
	    imageLabel.setIcon(imageIcon);
	}
	//訊息讓兩個label置中
	Box msgBox = Box.createVerticalBox();
	msgBox.add(Box.createVerticalGlue());
	msgBox.add(msgLabel);
	msgBox.add(moreMsgLabel);
	msgBox.add(Box.createVerticalGlue());
	contentPane.add(imageLabel, BorderLayout.WEST);
	contentPane.add(msgBox, BorderLayout.CENTER);
	setResizable(false);
	//關閉鈕不作用
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	//參數message處理是否換兩行，設定label值及視窗寬度
	public void updateStatus(String msg) {
	// Only the first newline splits the message; for example "A\nB\nC" gives "A" on the first
	// label and "B\nC" on the second.
	if (msg.indexOf("\n") >= 0) {
	  msgLabel.setText(msg.substring(0, msg.indexOf("\n")));
	  moreMsgLabel.setText(msg.substring(msg.indexOf("\n") + 1, msg.length()));
	}
	else {
	  msgLabel.setText(msg);
	  moreMsgLabel.setText("");
	}
	//取兩行中較長者的字數
	int newWidth = msgLabel.getText().length() > moreMsgLabel.getText().length()
	    ? msgLabel.getText().length() : moreMsgLabel.getText().length();
	//訊息字串長度的計算，用Dialog FontSize去乘訊息字串的長度
	newWidth = newWidth * this.getFont().getSize();
	//視窗寬度 (圖示寬 + 10 + 訊息寬)
	newWidth = (imageLabel.getIcon() != null ? imageLabel.getIcon().getIconWidth() : 0) + 10 + newWidth;
	// show() then sets bounds of 300 by 150, capped to the owner's size, so this width is replaced
	// there.
	this.setSize(new Dimension(newWidth, 100));
	show();
	}
	
	//計算視窗置中，並show()
	@Override
	public void show() {
	// Needs a non-null owner. Example: an owner of 800 by 600 at (100, 50) gives x = (800 - 300) /
	// 2 + 100 = 350 and y = (600 - 150) / 2 + 50 = 275.
	Dimension targetSize = new Dimension(300, 150);
	//Frame Size
	Dimension frameSize = owner.getSize();
	if (targetSize.height > frameSize.height) {
	  targetSize.height = frameSize.height;
	}
	if (targetSize.width > frameSize.width) {
	  targetSize.width = frameSize.width;
	}
	int x = (frameSize.width - targetSize.width) / 2
	    + owner.getLocation().x;
	int y = (frameSize.height - targetSize.height) / 2
	    + owner.getLocation().y;
	this.setBounds(new Rectangle(x, y, targetSize.width,
	    targetSize.height));
	super.show();
	}
	
	//可由任意執行緒呼叫，於EDT上顯示或隱藏Dialog
	public void setDisplay(boolean flag){
	//對UI繪圖都要透過EDT來作...
	if(SwingUtilities.isEventDispatchThread()){
	  this.setVisible(flag);
	  return;
	}
	//建立Runnable內部類別
	class DoShowDialog implements Runnable{
	  @Override
	  public void run(){
	    StatusBox.this.setVisible(flag);
	  }
	};
	DoShowDialog doShowDialog = new DoShowDialog();
	// invokeAndWait blocks the calling thread until the EDT has run setVisible; an interruption or
	// an exception thrown in run is only printed.
	try{
	    //交給EDT執行並等待完成
	    SwingUtilities.invokeAndWait(doShowDialog);
	}catch(InvocationTargetException ex) {
	    ex.printStackTrace();
	}catch(InterruptedException ex) {
	    ex.printStackTrace();
	}
	}

}
