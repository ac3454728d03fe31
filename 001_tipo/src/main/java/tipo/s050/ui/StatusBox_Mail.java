/*
 * Shows a non-modal progress dialog for downloading mail, with a worker thread reporting each
 * stage from outside the event thread. The constructor builds a panel with the recipient, the
 * elapsed time and three stage rows keyed member, download and unzip, each with an icon beside its
 * text. It then starts a thread that posts the elapsed time every two seconds once startTime is
 * set. updateMailInfo sets the recipient and restarts the clock, and updateText and
 * updateIconPhoto change a stage's text and icon by key. dispose ends the timer loop, and the
 * cancel button only records a request read back through isCancel.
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

public class StatusBox_Mail
    extends JDialog {

  private static final long serialVersionUID = 1L;
  /**
   * Parent frame that show sizes and centres the dialog against; it must be non-null when the
   * dialog is shown.
   */
  JFrame owner = null;
  JPanel panel1 = new JPanel();

  JLabel labelMailRecever = new JLabel();
  JLabel labelTime = new JLabel();
  JLabel labelVMember = new JLabel();
  JLabel labelVMemberPhoto = new JLabel();
  JLabel labelDownloadZip = new JLabel();
  JLabel labelDownloadZipPhoto = new JLabel();
  JLabel labelUnZipToFolder = new JLabel();
  JLabel labelUnZipToFolderPhoto = new JLabel();
  JLabel labelSize = new JLabel();
  JLabel labelImage = new JLabel();
  JTextArea labelSignInfo = new JTextArea();

  JProgressBar jProgressBar1 = new JProgressBar();
  JLabel labelTotal = new JLabel();
  JProgressBar jProgressBar2 = new JProgressBar();

  Border border1 = BorderFactory.createLineBorder(Color.BLACK, 1);
  Border border2 = new TitledBorder(border1, "信件資訊");
  Border border3 = BorderFactory.createLineBorder(Color.BLACK, 1);

  JPanel jPanel1 = new JPanel();
  /**
   * Start of the current mail; null until updateMailInfo runs, and while null the timer thread
   * skips its update.
   */
  Calendar startTime = null;

  /**
   * Volatile so the timer thread sees the false that dispose writes from another thread.
   */
  volatile boolean runTimer = false;
  JButton jbCancel = new JButton("中斷");
  /**
   * Set by the cancel button and never cleared here, so the request persists until the dialog is
   * discarded.
   */
  boolean isCancel = false;

  public StatusBox_Mail(JFrame owner) {
    super(owner, "下載信件", false);
    this.owner = owner;

    try {
      jbInit();
      pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

    // Must be true before the thread starts, or the loop would exit at once.
    runTimer = true;
    Runnable updateTime = new Runnable() {
      public void run() {
        while (runTimer) {
          if (startTime != null) {
            Calendar nowTime = Calendar.getInstance();
            // Milliseconds since startTime, captured as final for the inner Runnable that formats
            // it.
            final long times = nowTime.getTime().getTime() -
                startTime.getTime().getTime();
            Runnable updateStatus = new Runnable() {
              public void run() {
                Calendar termTime = Calendar.getInstance();
                termTime.setTime(new Date(times));
                labelTime.setText(new SimpleDateFormat("mm:ss").format(
                    termTime.getTime()));
              }
            };
            try {
              // Waits until the label is set on the event thread, so time updates never pile up in
              // the event queue.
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
            // Two-second refresh; exceptions from the sleep, interrupts included, are swallowed
            // and the loop carries on.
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
    // The adapter forwards each press of the cancel button to jbCancel_actionPerformed.
    jbCancel.addActionListener(new StatusBox_Mail_jbCancel_actionAdapter(this));

    // Rows are counted from 1 and the counter is incremented after each use, so the five calls
    // below fill GridBag rows 0 to 4.
    int line = 1;

    labelSignInfo.setOpaque(true);
    labelSignInfo.setLineWrap(true);
    // Disabled so the text cannot be edited or focused, with black disabled text so it still reads
    // normally; line wrap keeps long text inside the panel.
    labelSignInfo.setEnabled(false);
    labelSignInfo.setDisabledTextColor(Color.BLACK);
    panel1.setBackground(Color.WHITE);
    panel1.setBorder(border2);
    panel1.setLayout(new GridBagLayout());

    addField(panel1, "收件人:", labelMailRecever, 1, line++);
    addField(panel1, "已作業時間:", labelTime, 1, line++);

    // Each stage row puts its icon label in column 0 and its text in column 1; the icons stay
    // empty until updateIconPhoto sets them.
    addField(panel1, labelVMemberPhoto, labelVMember, 1, line++);
    addField(panel1, labelDownloadZipPhoto, labelDownloadZip, 1, line++);
    addField(panel1, labelUnZipToFolderPhoto, labelUnZipToFolder, 1, line++);

    // Row 5 is directly below the last stage row, and the area spans both the icon and text
    // columns.
    panel1.add(labelSignInfo,
               new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
                                      , GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 0, 0, 0), 0, 0));
    // Column 2 across rows 0 to 3, to the right of the fields, with no insets.
    panel1.add(labelImage,
               new GridBagConstraints(2, 0, 1, 4, 0.0, 0.0
                                      , GridBagConstraints.EAST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));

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

  }

  @Override
  public void show() {

    // The 250 by 200 target is clamped to the owner's size, then centred. A 1024 by 768 owner at
    // (0, 0) gives x = (1024 - 250) / 2 = 387 and y = (768 - 200) / 2 = 284.
    Dimension targetSize = new Dimension(250, 200);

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

    // Reached from setVisible(true) through AWT's show chain, so setDisplay(true) also gets these
    // bounds.
    super.show();

  }

  public void dispose() {
    // Ending the loop here stops the timer thread; without it the thread would keep posting time
    // updates after disposal.
    runTimer = false;
    super.dispose();

  }

  /**
   * Must be called off the event thread, since invokeAndWait throws an Error there. Shows the name
   * followed by the id in parentheses, and restarts the elapsed-time clock so each mail is timed
   * on its own.
   */
  public void updateMailInfo(final String id, final String name) {
    Runnable updateStatus = new Runnable() {
      public void run() {
        labelMailRecever.setText(name + "(" + id + ")");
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

  /**
   * item picks the row by key: "member", "download" or "unzip". Any other key changes nothing. A
   * null item throws NullPointerException on the event thread, which invokeAndWait wraps in
   * InvocationTargetException, and the catch below only prints it.
   */
  public void updateText(final String item, final String word) {
    Runnable updateStatus = new Runnable() {
      public void run() {
        if (item.equals("member")) {
          labelVMember.setText(word);
        }
        else if (item.equals("download")) {
          labelDownloadZip.setText(word);
        }
        else if (item.equals("unzip")) {
          labelUnZipToFolder.setText(word);
        }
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

  public void updateIconPhoto(final String item, final String step) {
    Runnable updateStatus = new Runnable() {
      public void run() {

        // Both images are reloaded from the configured image folder on every call, on the event
        // thread.
        String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") +
            File.separator;
        ImageIcon imageIconGif = new ImageIcon(imageFolder + "progress.gif");
        ImageIcon imageIconSta = new ImageIcon(imageFolder + "bigChk.jpg");

        // step "1" shows the progress animation, step "2" the check mark
        if (item.equals("member") && step.equals("1")) {
          // A failed load leaves the height at -1, so the label keeps whatever icon it had; any
          // item and step pair other than the six below leaves every icon unchanged.
          if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            labelVMemberPhoto.setIcon(imageIconGif);
          }
        }
        else if (item.equals("member") && step.equals("2")) {
          if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            labelVMemberPhoto.setIcon(imageIconSta);
          }
        }
        else if (item.equals("download") && step.equals("1")) {
          if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            labelDownloadZipPhoto.setIcon(imageIconGif);
          }
        }
        else if (item.equals("download") && step.equals("2")) {
          if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            labelDownloadZipPhoto.setIcon(imageIconSta);
          }
        }
        else if (item.equals("unzip") && step.equals("1")) {
          if (imageIconGif != null && imageIconGif.getIconHeight() > 0) {
            labelUnZipToFolderPhoto.setIcon(imageIconGif);
          }
        }
        else if (item.equals("unzip") && step.equals("2")) {
          if (imageIconSta != null && imageIconSta.getIconHeight() > 0) {
            labelUnZipToFolderPhoto.setIcon(imageIconSta);
          }
        }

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
   * Converts 1-based coordinates to GridBag's 0-based cells and gives the component weight 1.0
   * with horizontal fill, so (1, 1) fills column 0, row 0.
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
   * The caption goes in column x - 1 and the field in column x of row y - 1, both left-aligned
   * with no weight. For example, (1, 2) puts the caption at column 0 and the field at column 1 of
   * row 1.
   */
  public void addField(JPanel targetPanel, String label, JComponent field,
                       int x, int y) {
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
   * The icon label is right-aligned in column x - 1 so it sits against the stage text, which is
   * left-aligned in column x of the same row.
   */
  public void addField(JPanel targetPanel, JLabel photo, JComponent field,
                       int x, int y) {
    targetPanel.add(photo,
                    new GridBagConstraints(x - 1, y - 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 2, 2, 2), 0, 0));
    targetPanel.add(field,
                    new GridBagConstraints(x, y - 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 2, 2, 2), 0, 0));
  }

  /**
   * Calls setVisible directly on the event thread; from any other thread it waits on
   * invokeAndWait, which would throw if used on the event thread itself.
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
   * Only records the request and disables the button against repeat presses; the worker must poll
   * isCancel to actually stop.
   */
  public void jbCancel_actionPerformed(ActionEvent e) {
    isCancel = true;
    this.jbCancel.setEnabled(false);

  }

  public boolean isCancel() {
    return this.isCancel;
  }

}
