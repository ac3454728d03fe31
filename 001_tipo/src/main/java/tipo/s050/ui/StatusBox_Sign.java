/*
 * Shows a non-modal progress dialog while cases are being signed. The dialog displays the current
 * case name, size and elapsed signing time, plus overall progress. The constructor builds the
 * layout through jbInit and starts a background thread that refreshes the elapsed time every two
 * seconds. Callers then drive the dialog through updateApplyCase and updateStatus, poll isCancel,
 * and call dispose to stop the timer thread.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import tipo.s050.common.util.ConstantLoader;

public class StatusBox_Sign extends JDialog {
	private static final long serialVersionUID = 1L;

	//狀態bar
	JFrame	owner = null;
	JPanel	panel1 = new JPanel();
	JLabel	labelCaseName = new JLabel();
	JLabel	labelSize = new JLabel();
	JLabel	labelTime = new JLabel();
	JLabel	labelImage = new JLabel();
	JTextArea labelSignInfo = new JTextArea();
	JProgressBar jProgressBar1 = new JProgressBar();
  
	//進度
	JPanel panel2 = new JPanel();
	JLabel labelTotal = new JLabel();
	JProgressBar jProgressBar2 = new JProgressBar();
  
	Border border1 = BorderFactory.createLineBorder(Color.BLACK,1);
	Border border2 = new TitledBorder(border1,"簽章案件");
	Border border3 = BorderFactory.createLineBorder(Color.BLACK,1);
	Border border4 = new TitledBorder(border3,"整體進度");
	
	JPanel jPanel1 = new JPanel();
	
	/**
	 * This stays null until the first updateApplyCase call, so the timer thread skips updates
	 * before then. Each later call restarts the count for the new case.
	 */
	Calendar startTime = null;
	/**
	 * This field is volatile because it is written on the Swing thread and in dispose, and read by
	 * the timer thread's loop.
	 */
	volatile boolean runTimer = false;
	JButton jbCancel = new JButton("中斷");
	/**
	 * This flag is set once by the cancel button and is never reset by this class.
	 */
	boolean isCancel = false;
	
	public StatusBox_Sign(JFrame owner) {
    super(owner, "簽章中", false);
    this.owner = owner;
    try{
      jbInit();
      pack();
    }catch(Exception exception) {
      exception.printStackTrace();
    }
    // The timer loop ends only when runTimer becomes false, which dispose does. Until then the
    // thread keeps waking every two seconds.
    this.runTimer = true;
    Runnable updateTime = new Runnable(){
			public void run() {
				while(runTimer){
					if (startTime != null) {
						Calendar nowTime = Calendar.getInstance();
						// The elapsed milliseconds are formatted as a date with the pattern mm:ss.
						// For example, 125000 ms shows as 02:05.
						final long times = nowTime.getTime().getTime()-startTime.getTime().getTime();
						Runnable updateStatus = new Runnable(){
							public void run() {
								Calendar termTime = Calendar.getInstance();
								termTime.setTime(new Date(times));
								labelTime.setText(new SimpleDateFormat("mm:ss").format(termTime.getTime()));
							}
						};
						try {
							// invokeAndWait blocks this thread until the label update has run on
							// the event dispatch thread, so updates cannot pile up faster than
							// they are drawn.
							SwingUtilities.invokeAndWait(updateStatus);
						} catch (InvocationTargetException ex) {
							ex.printStackTrace();
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
					try{
						Thread.sleep(2000);
					}catch(Exception e){}
				}
			}
		};
		Thread thread = new Thread(updateTime);
    thread.start();
  }
  
  private void jbInit() throws Exception{
    this.labelTotal.setHorizontalTextPosition(SwingConstants.CENTER);
    this.labelTotal.setHorizontalAlignment(SwingConstants.CENTER);
    
    if (this.labelImage.getIcon() == null) {
      String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder")+File.separator;  
      ImageIcon imageIcon = new ImageIcon(imageFolder+"InSign.gif");
      // ImageIcon reports a height of -1 when the file cannot be loaded, so a missing image simply
      // leaves the label without an icon.
      if (imageIcon!=null && imageIcon.getIconHeight()>0) {
      	this.labelImage.setIcon(imageIcon);  
      }
    }
    
    this.jbCancel.addActionListener(new StatusBox_Sign_jbCancel_actionAdapter(this));
    
    // 簽章狀態設定
    labelSignInfo.setOpaque(true);
    labelSignInfo.setLineWrap(true);
    // The text area is disabled so the user cannot edit it. Its disabled text color is set to
    // black so the text stays readable.
    labelSignInfo.setEnabled(false);
    labelSignInfo.setDisabledTextColor(Color.BLACK);
  
    int line = 1;
    panel1.setBackground(Color.WHITE);
    panel1.setBorder(border2);
    panel1.setLayout(new GridBagLayout());
    addField(panel1,"案件名稱:",labelCaseName,1,line++);
    addField(panel1,"檔案大小:",labelSize,1,line++);
    addField(panel1,"已簽章時間:",labelTime,1,line++);
    // The sign-info area goes in row 3, below the three label/value rows (rows 0–2), and spans the
    // label and value columns.
    panel1.add(labelSignInfo,new GridBagConstraints(0, 3, 2, 1, 1, 1 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
    // The image sits in column 2 and spans rows 0–3, to the right of all the text.
    panel1.add(labelImage,new GridBagConstraints(2, 0, 1, 4, 0, 0 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    panel2.setBorder(border4);
    panel2.setBackground(Color.WHITE);
    panel2.setLayout(new GridBagLayout());
    addField(panel2,labelTotal,1,1,1);
    addField(panel2,jProgressBar2,1,2,1);
    
    Box	buttonBox = Box.createHorizontalBox();
  	buttonBox.add(Box.createHorizontalGlue());
  	buttonBox.add(jbCancel);
  	buttonBox.add(Box.createHorizontalGlue());
  	
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(jPanel1,BorderLayout.CENTER);
    getContentPane().add(buttonBox,BorderLayout.SOUTH);
    
    getContentPane().setBackground(Color.WHITE);
    jPanel1.setLayout(new GridBagLayout());
    jPanel1.setBackground(Color.WHITE);
    addField(jPanel1,panel1,1,1,1);
    addField(jPanel1,panel2,1,2,1); 
  }
  
  /**
   * 更新案件內容
   * @param index 第幾筆
   * @param total 總筆數
   * @param caseName 檔名
   * @param size 檔案大小
   */
  public void updateApplyCase(final int index, final int total, final String caseName,final long size){
    Runnable updateStatus = new Runnable(){
      public void run() {
      	labelTotal.setText("第"+index+"筆/共"+total+"筆");
    		labelCaseName.setText(caseName);
    		labelSize.setText(NumberFormat.getInstance().format(size));
    		// Each new case starts its signing timer from now.
    		jProgressBar1.setValue(0);
    		startTime = Calendar.getInstance();
    		runTimer = true;
      }
    };
    try {
      SwingUtilities.invokeAndWait(updateStatus);
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }
  
  public void updateStatus(final String text){
    Runnable updateStatus = new Runnable(){
      public void run() {
      	labelSignInfo.setText(text);
      }
    };
    try {
      SwingUtilities.invokeAndWait(updateStatus);
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }
  
  public void show(){
    // The dialog aims for 400x280 but is clipped to the owner's size, then centered on it. For an
    // 800x600 owner at (100,50), x = 200+100 = 300 and y = 160+50 = 210.
    Dimension	targetSize = new Dimension(400,280);
    Dimension	frameSize	= owner.getSize();
    
    if (targetSize.height > frameSize.height)
      targetSize.height = frameSize.height;
    if (targetSize.width > frameSize.width)
      targetSize.width = frameSize.width;
    int	x	= ((frameSize.width - targetSize.width)/2) +	owner.getLocation().x;
    int	y	= ((frameSize.height - targetSize. height)/2) +	owner.getLocation().y;
    
    setBounds(new Rectangle(x, y, targetSize.width, targetSize.height));
    super.show();
  }
  
  public void dispose(){
  	// Clearing the flag lets the timer thread leave its loop, within up to one two-second sleep.
  	runTimer = false; 
    super.dispose();
  }
  
  /**
   * Grid positions are 1-based, so x and y are reduced by one for GridBagConstraints. spanX sets
   * how many columns the component covers.
   */
  public void addField(JPanel targetPanel,JComponent field,int x,int y,int spanX){
    targetPanel.add(field,
          new GridBagConstraints(x-1, y-1, spanX, 1,
      			       1.0, 1.0,GridBagConstraints.CENTER,
      			       GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
      			       0, 0));
  }
  
  /**
   * Puts a text label in column x-1 and the field in column x of row y-1, both left-aligned.
   */
  public void addField(JPanel targetPanel,String label,JComponent field,int x, int y) {
    targetPanel.add(new JLabel(label),
          new GridBagConstraints(x-1, y-1, 1, 1, 0, 0,
      			       GridBagConstraints.WEST, GridBagConstraints.NONE,
      			       new Insets(2, 2, 2, 2), 0, 0));
    targetPanel.add(field,
          new GridBagConstraints(x, y-1, 1, 1, 0, 0,
      			       GridBagConstraints.WEST,GridBagConstraints.NONE,
      			       new Insets(2, 2, 2, 2), 0, 0));
  }
  
  public void setDisplay(final boolean flag) {
    // On the event dispatch thread the dialog is shown directly, because invokeAndWait cannot be
    // called from that thread.
    if (SwingUtilities.isEventDispatchThread()) {
    	setVisible(flag);
  		return;
    }

    class DoShowDialog implements Runnable {
      public void run() {
      	setVisible(flag);
      }
    }

    DoShowDialog doShowDialog = new DoShowDialog();
    try {
      javax.swing.SwingUtilities.invokeAndWait(doShowDialog);
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }
  
  public void jbCancel_actionPerformed(ActionEvent e){
  	this.isCancel = true;
  	// Disabling the button means only the first click has an effect. The signing code learns of it
  	// by polling isCancel.
  	this.jbCancel.setEnabled(false);
  }
  
  public boolean isCancel(){
  	return this.isCancel;
  }
}
