/*
 * Shows a non-modal progress dialog for a run of case imports, driven by a worker thread that
 * calls it from outside the event thread. The constructor builds the layout and starts a
 * background thread. Once startTime is set, that thread posts the elapsed time to the event thread
 * every two seconds. updateApplyCase restarts that clock for each case and moves the overall
 * progress bar, and updateMessage fills the text area. dispose stops the timer loop, and
 * jbCancel_actionPerformed only records a cancel request that the worker reads back through
 * isCancel.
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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import tipo.s050.common.util.ConstantLoader;

public class StatusBox_Import
    extends JDialog {

  private static final long serialVersionUID = 1L;
  /**
   * Parent frame whose size and location show uses to size and centre the dialog, so it must be
   * non-null by the time the dialog is shown.
   */
  JFrame owner = null;
  JPanel panel1 = new JPanel();

  JLabel labelCaseName = new JLabel();
  JLabel labelSize = new JLabel();
  JLabel labelTime = new JLabel();
  JLabel labelImage = new JLabel();
  JTextArea labelInfo = new JTextArea();

  JPanel panel2 = new JPanel();

  JLabel labelTotal = new JLabel();
  JProgressBar jProgressBar2 = new JProgressBar();

  Border border1 = BorderFactory.createLineBorder(Color.BLACK, 1);
  Border border2 = new TitledBorder(border1, "匯入案件");
  Border border3 = BorderFactory.createLineBorder(Color.BLACK, 1);
  Border border4 = new TitledBorder(border3, "整體進度");

  JPanel jPanel1 = new JPanel();
  /**
   * Start of the current case; it stays null until the first updateApplyCase call, and until then
   * the timer thread posts no update.
   */
  Calendar startTime = null;

  /**
   * Keeps the timer thread's loop alive; volatile so that the false written by dispose on another
   * thread is seen by the loop.
   */
  volatile boolean runTimer = false;
  JButton jbCancel = new JButton("中斷");
  /**
   * Once set it is never cleared here, so a cancel request lasts for the life of the dialog.
   */
  boolean isCancel = false;

  public StatusBox_Import(JFrame owner) {
    super(owner, "案件匯入中", false);
    this.owner = owner;

    try {
      jbInit();
      // pack gives a first size, but show later replaces the bounds with its own clamped and
      // centred size.
      pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

    // Set before the thread starts, otherwise the loop would end on its first check.
    runTimer = true;
    Runnable updateTime = new Runnable() {
      public void run() {
        // The flag is checked once per pass, so after dispose the thread ends within one more
        // two-second sleep.
        while (runTimer) {
          if (startTime != null) {
            Calendar nowTime = Calendar.getInstance();
            final long times = nowTime.getTime().getTime() -
                startTime.getTime().getTime();
            Runnable updateStatus = new Runnable() {
              public void run() {
                Calendar termTime = Calendar.getInstance();
                // The millisecond difference is wrapped in a Date and formatted with the mm:ss
                // pattern, so only the minute and second fields are displayed.
                termTime.setTime(new Date(times));
                labelTime.setText(new SimpleDateFormat("mm:ss").format(
                    termTime.getTime()));
              }
            };
            try {
              // Blocks the timer thread until the label is set on the event thread, so at most one
              // time update is queued at a time.
              SwingUtilities.invokeAndWait(updateStatus);
            }
            catch (InvocationTargetException ex) {
              ex.printStackTrace();
            }
            catch (InterruptedException ex) {
              ex.printStackTrace();
            }
          }
          try {
            // Refresh interval, so the displayed time advances in two-second steps; an interrupt
            // or any other exception during the sleep is ignored and the loop goes on.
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
    labelTotal.setHorizontalTextPosition(JLabel.CENTER);
    labelTotal.setHorizontalAlignment(JLabel.CENTER);

    // ImageIcon reports a height of -1 when the file cannot be loaded, so the height check leaves
    // the label without an icon rather than showing a broken one.
    if (labelImage.getIcon() == null) {
      String imageFolder = ConstantLoader.getProperty(
          "tipo.s050.constant.system.ImageFolder") +
          File.separator;
      ImageIcon imageIcon = new ImageIcon(imageFolder + "InTrasition.gif");
      if (imageIcon != null && imageIcon.getIconHeight() > 0) {
        labelImage.setIcon(imageIcon);
      }
    }

    labelCaseName.setMaximumSize(new Dimension(20, 100));
    labelInfo.setOpaque(true);
    // Disabled so the text cannot be edited or focused, with the disabled colour set to black so
    // the message still reads as normal text; line wrap keeps long messages inside the panel
    // width.
    labelInfo.setLineWrap(true);
    labelInfo.setEnabled(false);
    labelInfo.setDisabledTextColor(Color.BLACK);

    panel1.setBackground(Color.WHITE);
    panel1.setBorder(border2);
    panel1.setLayout(new GridBagLayout());

    addField(panel1, "案件名稱:", labelCaseName, 1, 1);
    // Adding labelCaseName again moves it out and back into the panel with these constraints,
    // giving the case name weight and horizontal fill instead of the NONE fill addField set.
    panel1.add(labelCaseName,
               new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(2, 2, 2, 2), 0, 0));
    addField(panel1, "檔案大小:", labelSize, 1, 2);
    addField(panel1, "已處理時間:", labelTime, 1, 3);
    jbCancel.addActionListener(new ImportStatusBox_jbCancel_actionAdapter(this));

    // The message area spans columns 0 and 1 of row 3, under the caption and value columns.
    panel1.add(labelInfo,
               new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(2, 2, 2, 2), 0, 0));
    // The image takes column 2 across rows 0 to 3, to the right of all the fields.
    panel1.add(labelImage,
               new GridBagConstraints(2, 0, 1, 4, 0.0, 0.0
                                      , GridBagConstraints.EAST,
                                      GridBagConstraints.NONE,
                                      new Insets(2, 2, 2, 2), 0, 0));

    panel2.setBorder(border4);
    panel2.setBackground(Color.WHITE);
    panel2.setLayout(new GridBagLayout());

    addField(panel2, labelTotal, 1, 1, 1);
    addField(panel2, jProgressBar2, 1, 2, 1);

    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(jbCancel);
    buttonBox.add(Box.createHorizontalGlue());

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    this.getContentPane().add(buttonBox, BorderLayout.SOUTH);
    this.getContentPane().setBackground(Color.WHITE);

    jPanel1.setLayout(new GridBagLayout());
    jPanel1.setBackground(Color.WHITE);
    addField(jPanel1, panel1, 1, 1, 1);
    addField(jPanel1, panel2, 1, 2, 1);

  }

  /**
   * Must be called from a worker thread: SwingUtilities.invokeAndWait throws an Error on the event
   * thread, and it returns only after the labels are updated. For index 3 of total 10 the bar gets
   * maximum 10 and value 3, so it is 30 percent full. A size of 1234567 is shown with the default
   * locale's grouping, such as 1,234,567 in an English locale.
   */
  public void updateApplyCase(final int index, final int total,
                              final String caseName, final long size) {
    Runnable updateStatus = new Runnable() {
      public void run() {
        labelTotal.setText("第" + index + "筆/共" + total + "筆");
        labelCaseName.setText(caseName);
        labelSize.setText(NumberFormat.getInstance().format(size) + "位元組");

        jProgressBar2.setMaximum(total);
        jProgressBar2.setValue(index);
        // Restarting the clock here makes the displayed time per case, not for the whole run.
        startTime = Calendar.getInstance();
        runTimer = true;
      }
    };

    try {
      SwingUtilities.invokeAndWait(updateStatus);
    }
    catch (InvocationTargetException ex) {
      ex.printStackTrace();
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }

  }

  public void updateStatus(final int value) {
    Runnable updateStatus = new Runnable() {
      public void run() {
      }
    };
    try {
      SwingUtilities.invokeAndWait(updateStatus);
    }
    catch (InvocationTargetException ex) {
      ex.printStackTrace();
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Replaces the message-area text; like the other update methods it must not be called on the
   * event thread.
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
    catch (InvocationTargetException ex) {
      ex.printStackTrace();
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * setVisible(true), as used by setDisplay, reaches this override through AWT's show chain, so
   * the dialog is resized and centred before it appears.
   */
  @Override
  public void show() {
    Dimension targetSize = new Dimension(370, 300);

    // The 370 by 300 target is clamped to the owner's size, then centred. An 800 by 600 owner at
    // (100, 50) gives x = (800 - 370) / 2 + 100 = 315 and y = (600 - 300) / 2 + 50 = 200. A 300 by
    // 200 owner clamps the dialog to 300 by 200 at the owner's own location.
    Dimension frameSize = owner.getSize();
    if (targetSize.height > frameSize.height) {
      targetSize.height = frameSize.height;
    }
    if (targetSize.width > frameSize.width) {
      targetSize.width = frameSize.width;
    }

    int x = (frameSize.width - targetSize.width) / 2 + owner.getLocation().x;
    int y = (frameSize.height - targetSize.height) / 2 + owner.getLocation().y;

    this.setBounds(new Rectangle(x, y, targetSize.width, targetSize.height));

    super.show();

  }

  /**
   * Clearing the flag lets the timer thread's loop end; without it the thread would go on posting
   * time updates after the dialog is gone.
   */
  public void dispose() {
    runTimer = false;
    super.dispose();

  }

  /**
   * Takes 1-based grid coordinates and converts them to GridBag's 0-based cells, with weight 1.0
   * and horizontal fill. For example, (x 1, y 2) lands in column 0, row 1.
   */
  public void addField(JPanel targetPanel, JComponent field, int x, int y,
                       int spanX) {
    targetPanel.add(field,
                    new GridBagConstraints(x - 1, y - 1, spanX, 1, 1.0, 1.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(2, 2, 2, 2), 0, 0));
  }

  /**
   * The caption goes in column x - 1 and the field in column x, both in row y - 1, left-aligned
   * with no fill or weight. For example, (1, 3) puts the caption at column 0 and the field at
   * column 1 of row 2.
   */
  public void addField(JPanel targetPanel, String label, JComponent field,
                       int x,
                       int y) {
    targetPanel.add(new JLabel(label),
                    new GridBagConstraints(x - 1, y - 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 2, 2, 2), 0, 0));
    targetPanel.add(field,
                    new GridBagConstraints(x, y - 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 2, 2, 2), 0, 0));
  }

  /**
   * On the event thread it calls setVisible directly; on any other thread it waits on
   * invokeAndWait. That branch matters because invokeAndWait throws when called on the event
   * thread itself.
   */
  public void setDisplay(final boolean flag) {
    if (SwingUtilities.isEventDispatchThread()) {
      setVisible(flag);
    }
    else {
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
  }

  /**
   * Only records the request and disables the button so it cannot be pressed twice; stopping the
   * import is left to whatever polls isCancel.
   */
  public void jbCancel_actionPerformed(ActionEvent e) {
    isCancel = true;
    this.jbCancel.setEnabled(false);

  }

  public boolean isCancel() {
    return this.isCancel;
  }
}
