/*
 * Shows a modeless progress dialog for sending cases one at a time. Callers on a worker thread
 * report the current case, step icons, send progress and messages, and each update runs on Swing's
 * event thread through invokeAndWait. A background thread started in the constructor refreshes the
 * elapsed time every two seconds from startTime, which updateApplyCase resets for each case;
 * dispose() ends that thread's loop. The cancel button only raises a flag that the sending code
 * reads through isCancel(). show() sizes the dialog and centres it on its owner, and the addField
 * overloads place components in GridBagLayout rows using one-based coordinates.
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
import java.util.TimeZone;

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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import tipo.s050.common.util.ConstantLoader;

/**
 * Six step rows share panel2 with the elapsed time and a message area; each row pairs an empty Ph
 * icon label with fixed step text. panel1 holds the case counter, name, size and an animation.
 */
public class StatusBox_Send extends JDialog{
    private static final long serialVersionUID = 1L;
/**
 * Read without a null check by show() for sizing and centring, so it must be non-null before the
 * dialog is shown.
 */
JFrame owner ;
    JPanel panel1 = new JPanel();
    JLabel labelCaseName = new JLabel();
    JLabel labelSize = new JLabel();
    JLabel labelTime = new JLabel();
    JLabel labelImage = new JLabel();

    JLabel labelChkMember = new JLabel("檢查資料合法性");
    JLabel labelChkSigner = new JLabel("確認代理人及申請人資格");
    JLabel labelCodeCase = new JLabel("加密案件資料");
    JLabel labelSend060 = new JLabel("傳送到收件系統");
    JLabel labelSendBackup = new JLabel("將案件移至送件備份");
    JLabel labelRecordResult = new JLabel("紀錄送件結果與日誌");

    /**
     * Icon holders for the six steps, filled by updateIconPhoto; until then each row shows only
     * its text.
     */
    JLabel labelChkMemberPh = new JLabel();
    JLabel labelChkSignerPh = new JLabel();
    JLabel labelCodeCasePh = new JLabel();
    JLabel labelSend060Ph = new JLabel();
    JLabel labelSendBackupPh = new JLabel();
    JLabel labelRecordResultPh = new JLabel();

    JTextArea labelInfo = new JTextArea();
    JProgressBar jProgressBar1 = new JProgressBar();
    JPanel panel2 = new JPanel();
    JLabel labelTotal = new JLabel();
    JProgressBar jProgressBar2 = new JProgressBar();
    Border border1 = BorderFactory.createLineBorder(Color.BLACK, 1);
    Border border2 = new TitledBorder(border1, "案件資訊");
    Border border3 = BorderFactory.createLineBorder(Color.BLACK, 1);
    Border border4 = new TitledBorder(border3, "進度資訊");
    JPanel jPanel1 = new JPanel();
    /**
     * Set on the event thread by updateApplyCase; while it is null the timer thread leaves
     * labelTime unchanged.
     */
    Calendar startTime = null;
    /**
     * Tested by the timer thread on each pass; volatile so that dispose() setting it false is seen
     * and the loop ends after its current sleep.
     */
    volatile boolean runTimer = false;
    JButton jbCancel = new JButton("中斷");
    /**
     * Set by the cancel handler on the event thread and read by the sending code through
     * isCancel(); volatile makes the click visible across threads.
     */
    volatile boolean isCancel = false;

    public void setJbCancelDisabled(){
    	jbCancel.setEnabled(false);
    }
    /**
     * Re-enabling does not restore the button text that the cancel handler changed.
     */
    public void setJbCancelEnabled(){
      	jbCancel.setEnabled(true);
    }

    public StatusBox_Send(JFrame owner) {
        // Modal flag false: the dialog does not block input to the owner, and the caller keeps
        // running while it is shown.
        super(owner, "送件中", false);
          this.owner = owner;
          // Kept hidden until show() or setDisplay(true).
          hide();
          try {
              // The title-bar close box does nothing, so the owner's code decides when the dialog
              // goes away.
              this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
              jbInit();
          }
          catch (Exception e) {
              e.printStackTrace();
          }
          // Set before the thread starts so that its first loop test passes.
          runTimer = true;
          Runnable updateTime = new Runnable() {
              public void run() {
                  while (runTimer) {
                      if (startTime != null) {
                          Calendar nowTime = Calendar.getInstance();
                          // Elapsed milliseconds since the case began, held final so the
                          // event-thread task can use it.
                          final long times = nowTime.getTime().getTime() -
                              startTime.getTime().getTime();

                          Runnable updateStatus = new Runnable() {
                              public void run() {
                                  Calendar termTime = Calendar.getInstance();
                                  // The duration is treated as an instant after the epoch and
                                  // formatted in UTC, so the clock fields give elapsed time:
                                  // 125000 ms shows 02:05, and 3725000 ms, past the 3600000 ms
                                  // hour limit, shows 01:02:05.
                                  termTime.setTime(new Date(times));
                                  if (times < 3600000) {
                                      labelTime.setText(utcFormat("mm:ss")
                                          .format(termTime.getTime()));
                                  }
                                  else {
                                      labelTime.setText(utcFormat("HH:mm:ss")
                                          .format(termTime.getTime()));
                                  }
                              }
                          };
                          try {
                              // invokeAndWait holds the timer thread until the label is set, so at
                              // most one refresh is pending at a time.
                              SwingUtilities.
                                  invokeAndWait(updateStatus);
                          }
                          catch (InvocationTargetException ex2) {
                              ex2.printStackTrace();
                          }
                          catch (InterruptedException ex2) {
                              ex2.printStackTrace();
                          }
                      }
                      try {
                          // The display moves in two-second steps; an interrupt only ends the
                          // sleep early, and the loop then re-checks runTimer.
                          Thread.sleep(2000);
                      }
                      catch (Exception e) {

                      }
                  }
              }
          };
          Thread thread = new Thread(updateTime);
          thread.start();

      }

    private void jbInit() throws Exception {

      // The animation comes from the configured image folder; an icon with non-positive height did
      // not load, so the label is left without one.
      if (labelImage.getIcon() == null){
      	String imageFolder = ConstantLoader.getProperty(
          "tipo.s050.constant.system.ImageFolder") + File.separator;
      	ImageIcon imageIcon = new ImageIcon(imageFolder + "OutTrasition.gif");
          if (imageIcon != null && imageIcon.getIconHeight() > 0) {
  	       labelImage.setIcon(imageIcon);
          }
      }

      labelCaseName.setMaximumSize(new Dimension(20, 100));
        panel1.setBackground(Color.WHITE);
        panel1.setBorder(border2);
        panel1.setLayout(new GridBagLayout());

        // labelTotal goes in row 0, the case name in row 1 and the size in row 2; column 2 is
        // taken by labelImage, which spans rows 0 to 3.
        addField(panel1, "目前處理:", labelTotal, 1, 1);
        addField(panel1, "案件名稱:", labelCaseName, 1, 2);
        // Adding labelCaseName again within the same panel replaces its constraints: the cell
        // stays (1,1), but weight 1.0 lets the name column take spare width.
        panel1.add(labelCaseName,
                   new GridBagConstraints(1, 1, 1, 1,
                                          1.0, 1.0
                                          , GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(2, 2, 2, 2), 0, 0));
        addField(panel1, "檔案大小:", labelSize, 1, 3);
        panel1.add(labelImage,
                   new GridBagConstraints(2, 0, 1, 4,
                                          0.0, 0.0
                                          , GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(2, 2, 2, 2), 0, 0));

        jbCancel.addActionListener(new SendStatusBox_jbCancel_actionAdapter(this));

        panel2.setBorder(border4);
        panel2.setBackground(Color.WHITE);

        panel2.setLayout(new GridBagLayout());
        labelInfo.setOpaque(true);
        labelInfo.setLineWrap(true);
        // Disabled so the text cannot be edited; the disabled text colour is set back to black so
        // it still reads as normal text.
        labelInfo.setEnabled(false);
        labelInfo.setDisabledTextColor(Color.BLACK);
        // Rows 0 to 6 of panel2 hold the elapsed time and then one row for each send step, in
        // processing order; the send row also carries jProgressBar1.
        addField(panel2, "已作業時間:", labelTime, 1, 1);
        addField(panel2, labelChkMemberPh, labelChkMember, 1, 2);
        addField(panel2, labelChkSignerPh, labelChkSigner, 1, 3);
        addField(panel2, labelCodeCasePh, labelCodeCase, 1, 4);
        addField(panel2, labelSend060Ph,labelSend060,  jProgressBar1,1, 5);
        addField(panel2, labelSendBackupPh, labelSendBackup, 1, 6);
        addField(panel2, labelRecordResultPh, labelRecordResult, 1, 7);
        // The message area starts at row 7, below the last step, and spans both columns with
        // weight so it takes leftover space.
        panel2.add(labelInfo,
                   new GridBagConstraints(0, 7, 2, 1,
                                          1.0, 1.0
                                          , GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));

        Box buttonBox = Box.createHorizontalBox();

        buttonBox.add(Box.createHorizontalGlue()); //左右置中用filers
        buttonBox.add(jbCancel);
        buttonBox.add(Box.createHorizontalGlue());


        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(buttonBox, BorderLayout.SOUTH);
        this.getContentPane().setBackground(Color.WHITE);


        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBackground(Color.WHITE);

        // panel1 sits above panel2, each widening with jPanel1.
        addField(jPanel1, panel1, 1, 1, 1);
        addField(jPanel1, panel2, 1, 2, 1);
    }

    /**
     * item names the step row and step picks its icon: "1" shows the running animation and "2" the
     * success mark, while item "clean" blanks all six rows whatever step is. Any other pair
     * changes nothing. A null item fails inside the task, and invokeAndWait reports that as
     * InvocationTargetException, which is printed. Call this from a worker thread, because
     * invokeAndWait throws an Error on the event thread.
     */
    public void updateIconPhoto(final String item ,final String step){
        Runnable updateStatus = new Runnable() {
        public void run() {
        	// Icons are reloaded from the configured folder on every call.
        	String imageFolder = ConstantLoader.getProperty(
            "tipo.s050.constant.system.ImageFolder") + File.separator;
        	ImageIcon imageIconGif = new ImageIcon(imageFolder+"cercling.gif");
        	ImageIcon imageIconSta = new ImageIcon(imageFolder+"smallChk.jpg"); //Success
        	ImageIcon imageNull = new ImageIcon(imageFolder + "null.jpg");

            if (item.equals("chkMember") && step.equals("1")){
                // The height check skips an image that failed to load and leaves the row's
                // previous icon in place.
                if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
    		       	labelChkMemberPh.setIcon(imageIconGif);
                }
            }else if(item.equals("chkMember") && step.equals("2")){
            	if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            		labelChkMemberPh.setIcon(imageIconSta);
            	}
            }else if(item.equals("chkSigner") && step.equals("1")){
            	if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            		labelChkSignerPh.setIcon(imageIconGif);
            	}
            }else  if(item.equals("chkSigner") && step.equals("2")){
            	if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            		labelChkSignerPh.setIcon(imageIconSta);
            	}
            }else if(item.equals("codeCase") && step.equals("1")){
            	if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            		labelCodeCasePh.setIcon(imageIconGif);
            	}
            }else if(item.equals("codeCase") && step.equals("2")){
            	if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            		labelCodeCasePh.setIcon(imageIconSta);
            	}
            }else if(item.equals("send060") && step.equals("1")){
            	if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            		labelSend060Ph.setIcon(imageIconGif);
            	}
            }else if(item.equals("send060") && step.equals("2")){
            	if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            		labelSend060Ph.setIcon(imageIconSta);
            	}
            }else if(item.equals("sendBackup") && step.equals("1")){
            	if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            		labelSendBackupPh.setIcon(imageIconGif);
            	}
            }else if(item.equals("sendBackup") && step.equals("2")){
            	if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            		labelSendBackupPh.setIcon(imageIconSta);
            	}
            }else if(item.equals("recordResult") && step.equals("1")){
            	if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            		labelRecordResultPh.setIcon(imageIconGif);
            	}
            }else if(item.equals("recordResult") && step.equals("2")){
            	if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            		labelRecordResultPh.setIcon(imageIconSta);
            	}
            }else if(item.equals("clean")){
            	// Resets rows between cases; unlike the step branches, it sets the icon without
            	// the load check.
            	labelChkMemberPh.setIcon(imageNull);
            	labelChkSignerPh.setIcon(imageNull);
            	labelCodeCasePh.setIcon(imageNull);
            	labelSend060Ph.setIcon(imageNull);
            	labelSendBackupPh.setIcon(imageNull);
            	labelRecordResultPh.setIcon(imageNull);
            }
          }
        };
        try {
       SwingUtilities.invokeAndWait(updateStatus);
    }catch (java.lang.reflect.InvocationTargetException ex2) {
      ex2.printStackTrace();
    }catch (InterruptedException ex2) {
      ex2.printStackTrace();
    }
  }

    /**
     * Shows "index of total", the name and the size, resets the send bar and restarts the elapsed
     * clock. The size is divided by 1000 with integer division and then grouped by the default
     * locale, so 2500999 becomes 2500 and shows as 2,500KB in an English locale.
     */
    public void updateApplyCase(final int index, final int total, final String caseName,
                                final long size) {
        Runnable updateStatus = new Runnable() {
            public void run() {
                labelTotal.setText("第" + index + "筆/共" + total + "筆");
                labelCaseName.setText(caseName);
                labelSize.setText(NumberFormat.getInstance().format(size/1000)
                                  + "KB");
                jProgressBar1.setValue(0);
                // Range up to total with value index; index 3 of total 10 puts the bar at 30
                // percent.
                jProgressBar2.setMaximum(total);
                jProgressBar2.setValue(index);
                // A new start time makes the timer count from zero for this case.
                startTime = Calendar.getInstance();
                runTimer = true;
            }
        };
        try {
            SwingUtilities.invokeAndWait(updateStatus);
        }
        catch (java.lang.reflect.InvocationTargetException ex2) {
            ex2.printStackTrace();
        }
        catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Sets the send bar. Nothing here changes its range, so it keeps the JProgressBar default of 0
     * to 100, and the bar's model clamps values outside that range.
     */
    public void updateStatus(int value) {
        final int v = value;
        Runnable updateStatus = new Runnable() {
            public void run() {
                jProgressBar1.setValue(v);
            }
        };
        try {
            SwingUtilities.invokeAndWait(updateStatus);
        }
        catch (java.lang.reflect.InvocationTargetException ex2) {
            ex2.printStackTrace();
        }
        catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Replaces the whole message; line wrapping lets long text continue onto further lines within
     * the dialog's width.
     */
    public void updateMessage(final String text) {
        Runnable updateStatus = new Runnable() {
            public void run() {
                labelInfo.setText(text);
            }
        };
        try {
            SwingUtilities.invokeAndWait(updateStatus);
        }
        catch (java.lang.reflect.InvocationTargetException ex2) {
            ex2.printStackTrace();
        }
        catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Sizes the dialog to 380x360, shrunk to the owner's size when the owner is smaller, and
     * centres it on the owner before showing it. For an 800x600 owner at (100,50), x =
     * (800-380)/2+100 = 310 and y = (600-360)/2+50 = 170.
     */
    public void show() {
        Dimension targetSize = new Dimension(380, 360);
        Dimension frameSize = owner.getSize();
        if (targetSize.height > frameSize.height) {
            targetSize.height = frameSize.height;
        }
        if (targetSize.width > frameSize.width) {
            targetSize.width = frameSize.width;
        }
        int x = (frameSize.width - targetSize.width) / 2 +
                owner.getLocation().x;
        int y = (frameSize.height - targetSize.height) / 2 +
                owner.getLocation().y;
        setBounds(new Rectangle(x, y, targetSize.width,
                                targetSize.height));
        super.show();
    }

    /**
     * Stops the timer loop before releasing the window; the thread exits after its current sleep.
     */
    public void dispose() {
        runTimer = false;
        super.dispose();
    }

    /**
     * Returns a new format on each call. UTC keeps a millisecond count free of any time-zone
     * offset, so it formats as a plain duration.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * x and y are one-based and become zero-based grid cells; weight 1.0 lets the component widen
     * with the panel across spanX columns.
     */
    public void addField(JPanel targetPanel,
                         JComponent field, int x, int y, int spanX) {
        targetPanel.add(field,
                        new GridBagConstraints(x - 1, y - 1, spanX, 1,
                                               1.0, 1.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Puts a plain text label at column x-1 and the field at column x, both on row y-1, anchored
     * left with no extra weight.
     */
    public void addField(JPanel targetPanel, String label,
                         JComponent field, int x, int y) {
        targetPanel.add(new JLabel(label),
                        new GridBagConstraints(x - 1, y - 1, 1, 1,
                                               0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(2, 2, 2, 2), 0, 0));
        targetPanel.add(field,
                        new GridBagConstraints(x, y - 1, 1, 1,
                                               0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Works like the icon-and-text form but also puts the progress bar in the field's cell. The
     * 90-pixel left inset moves the bar past the step text, and ipady -1 makes it one pixel
     * shorter than its preferred height.
     */
    public void addField(JPanel targetPanel, JLabel photo,
                         JComponent field, JProgressBar pro, int x, int y) {
      targetPanel.add(photo ,
                      new GridBagConstraints(x - 1, y - 1, 1, 1,
                                             0.0, 0.0
                                             , GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(2, 2, 2, 2), 0, 0));
    	targetPanel.add(field,
                        new GridBagConstraints(x, y - 1, 1, 1,
                                               0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(2, 2, 2, 2), 0, 0));
    	targetPanel.add(pro,
    			new GridBagConstraints(x, y - 1, 1, 1,
            0.0, 0.0
            , GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 90, 0, 0), 0, -1));
    }

    /**
     * The icon is right-aligned in column x-1 and the step text left-aligned in column x, and
     * neither stretches, so the icon sits directly before the step name.
     */
    public void addField(JPanel targetPanel, JLabel photo,
    		JComponent field,int x, int y) {
    	targetPanel.add(photo ,
          new GridBagConstraints(x - 1, y - 1, 1, 1,
                                 0.0, 0.0
                                 , GridBagConstraints.EAST,
                                 GridBagConstraints.NONE,
                                 new Insets(2, 2, 2, 2), 0, 0));
		targetPanel.add(field,
                        new GridBagConstraints(x, y - 1, 1, 1,
                                               0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(2, 2, 2, 2), 0, 0));
    }

    /**
     * Shows or hides the dialog from any thread. On the event thread it calls setVisible directly,
     * since invokeAndWait would throw there; on other threads it waits for the event thread to run
     * the call. setVisible(true) reaches the overridden show(), so the dialog is also sized and
     * centred.
     */
    public void setDisplay(final boolean flag) {
        if (SwingUtilities.isEventDispatchThread()) {
            setVisible(flag);
            return;
        }
        class DoShowDialog
            implements Runnable {
            public void run() {
                setVisible(flag);
            }
        }
        DoShowDialog doShowDialog = new DoShowDialog();
        try {
            SwingUtilities.invokeAndWait(doShowDialog);
        }
        catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the run as cancelled and disables the button with a waiting caption; the sending code
     * must check isCancel() and stop by itself. No method here clears the flag, so once set it
     * stays true for this dialog.
     */
    public void jbCancel_actionPerformed(ActionEvent e) {
    	isCancel = true;
    	jbCancel.setText("正在中斷...");
    	jbCancel.setEnabled(false);
    }

    /**
     * Polled by the sending code to decide whether to stop.
     */
    public boolean isCancel(){
    	return isCancel;
    }
}
