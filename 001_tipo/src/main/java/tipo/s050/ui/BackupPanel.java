/*
 * Shows the delivered cases kept in the backup folder in a grid, and lets the user import, export,
 * delete, browse and summarise them. The grid's DataModelExt holds one ApplyCase per row.
 * readFolder fills it from ZIP files in the BackupFolder property. moveIn adds or replaces a row,
 * copies or moves the case file into that folder and writes the case back through ApplyCaseBox.
 * Import, export and delete run inside CaseWorker subclasses, and they read rows by the selection
 * indexes captured when the action began. exportExcelBackup depends on the column positions set in
 * initTable to feed every row to a FreeMarker template.
 */
package tipo.s050.ui;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.grid.DataModel;
import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;

public class BackupPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Model behind the grid; each row is an ApplyCase, and every action casts dataModel.get(row)
   * back to ApplyCase using the grid's selected indexes.
   */
  private DataModelExt dataModel = null;

  private Grid grid = null;

  private GridPane gridPane = null;

  /**
   * The six icon buttons start with empty text; jbInit gives them icons from the ImageFolder
   * property and tooltips, while import and export keep their text labels.
   */
  private JButton jbSelectAll = new JButton("");

  private JButton jbCancel = new JButton("");

  private JButton jbDelete = new JButton("");

  private JButton jbBrowser = new JButton("");

  private JButton jbInfo = new JButton("");

  private JButton jbExportExcel = new JButton("");

  private JButton jbImport = new JButton("匯入");

  private JButton jbExport = new JButton("匯出");

  /**
   * Reads, marks and exports case files for import, moveIn, export and both readFolder methods.
   */
  private ApplyCaseBox applyCaseBox = new ApplyCaseBox();
  
  /**
   * Frame that is disabled while a CaseWorker runs, and that is passed to duplicate prompts, the
   * excel save dialog and toDeletePanel.
   */
  private MainFrame targetFrame = null;

  /**
   * <p>
   * 產生一個新的 BackupPanel 物件,
   * 需設定顯示此panel的MainFrame
   * </p>
   */
  public BackupPanel(MainFrame inTargetFrame) {
	targetFrame = inTargetFrame;
    try {
      // A failure in jbInit is only printed, so the panel can be left without its grid, buttons or
      // listeners.
      this.jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public DataModelExt getDataModel() {
    return (dataModel);
  }

  /**
   * <p>
   * 當點選 "匯入" 按鈕時所執行的動作<br>
   * 1.讀取匯入的資料檔<br>
   * 2.更新匯入的資料檔至JTable中
   * </p>
   */
  public void importApplyCase() {
    // A null result means no file was chosen, and nothing else happens.
    File file = FileBox.getSelectFile("tipo.s050.constant.system.BackupImportFolder", this); // 選取要匯入的檔案

    if (file == null) {
      return;
    }

    CaseWorker caseWorker = new CaseWorker() {
      public Object construct() {
        statusBox.show();
        ApplyCase applyCase = null;

        try {

          // 從選取的檔案讀取案件資訊
          this.updateStatus("讀取案件資料");
            applyCase = applyCaseBox.readApplyCaseFrom040(file);
          	// fileName is rebuilt from xmlZipPath: the text after the first backslash (or, if
          	// there is none, the first slash) up to the last dot, plus ".ZIP". For "dir\A12.zip"
          	// the separator is at 3, so the name becomes "A12.ZIP". With no separator, indexOf
          	// gives -1, the increment makes it 0, and fileName keeps what readApplyCaseFrom040
          	// set.
          	int separator=0;
          	separator = applyCase.xmlZipPath.indexOf('\\');
          	if(!(separator>=0)) {
          		separator = applyCase.xmlZipPath.indexOf('/');
          	}
          	if(++separator>0) {
          		applyCase.fileName = applyCase.xmlZipPath.substring(separator, applyCase.xmlZipPath.lastIndexOf('.'))+".ZIP";
          	}


          // A case marked deleted is refused, and the exception object becomes the worker result.
          if (applyCase.deletedFromMark != null
              && !applyCase.deletedFromMark.trim().equals("")) {
            throw new S050Exception("S050.OperationWarning.All.HasDelteMark"); // 若案件具有刪除註記，則不允許匯入這個案件
          }

          // Refused when receiveNo is null or blank, or when failReason is non-null and non-blank;
          // only a case with a receive number and no failure reason reaches moveIn.
          if(applyCase.receiveNo == null ||
				  applyCase.receiveNo.trim().equals("")  || 
				  (applyCase.failReason != null && 
                (applyCase.failReason == null || !(applyCase.failReason.trim().equals( ""))))) {
			  throw new S050Exception("S050.OperationWarning.Backup.NoDeliverInfo");
			  // 若案件沒有收件編號或有失敗原因，則不允許匯入這個案件
          }
          
        } catch (S050Exception e) {
          return e;
        }

        // isDelOrg false copies the chosen file, so the source file stays where it was.
        return moveIn(applyCase, false);
      }

      public void finished() {
        mainFrame.setEnabled(true);
        statusBox.dispose();

        // 顯示exception
        Object resultObj = this.get();

        // An exception result, whether thrown by the checks above or returned by moveIn, is shown
        // as an error; the string "NoDeliverInfo" is shown with the same warning as the receiveNo
        // check.
        if (resultObj != null && resultObj instanceof Exception) {
          UIUtility.showError(mainFrame.getRootPane(),
              ((Exception) resultObj).getMessage());
        } else if (resultObj.equals("NoDeliverInfo")) {
          UIUtility.showError(mainFrame.getRootPane(),
              Message.getMsg("S050.OperationWarning.Backup.NoDeliverInfo"));
        }
      }
    };

    // The worker is started before targetFrame is disabled; finished disposes the status box and
    // reports the result.
    caseWorker.start(); // 開始執行CaseWorker的內容
    this.updateUI();
    this.targetFrame.setEnabled(false);
  }

  /**
   * <p>
   * 將案件加入送件備份<br>
   * isDelOrg 為 true 時搬移原檔案, false 時複製原檔案
   * </p>
   * 
   * @param applyCase
   *            ApplyCase
   * @param isDelOrg
   *            是否刪除原檔案
   * @return "Success" 或發生的 S050Exception
   */
  public Object moveIn(ApplyCase applyCase, boolean isDelOrg) {
    String backupFolder = ConstantLoader.getProperty("tipo.s050.constant.system.BackupFolder");

    // Refuses a fileName that would resolve outside the backup folder once canonicalised; in that
    // case neither the model nor any file is touched.
    if (!isInsideFolder(backupFolder,
        new File(backupFolder + File.separator + applyCase.fileName))) {
      return new S050Exception("S050.OperationWarning.Common.DirNotFound");
    }

    // contains decides between replacing an existing row, after the user agrees, and passing -1 to
    // updateModel for a new row.
    if (this.dataModel.contains(applyCase)) { // 重複案件
      System.out.println("傳入檔案存在");
      boolean replace = true;

      // A nonzero answer keeps the existing row and file.
      if (CaseWorker.askForDuplicate(this.targetFrame, applyCase, "送件備份") != JOptionPane.YES_OPTION) {
        // "DuplicateSkip" leaves the model, the stored file and applyCase untouched.
        return "DuplicateSkip";
      }

      if (replace) {
        // Map keys are Integer; the key whose value equals applyCase, minus one, is the row index
        // handed to updateModel, so key 3 gives row 2.
        Map allMap = dataModel.getAllMap();
        Iterator keySet = allMap.keySet().iterator();
        ApplyCase targetApplyCase = null;
        int index = 0;

        while (keySet.hasNext()) {
          Integer indexObj = (Integer) keySet.next();
          targetApplyCase = (ApplyCase) allMap.get(indexObj);

          if (applyCase.equals(targetApplyCase)) {
            index = indexObj.intValue() - 1;

            break;
          }
        }

        // 從dataModel取出要更新的資料的row Index.(從0開始)
        CaseWorker.updateModel(dataModel, index, applyCase);
      }
    } else {
      // 寫入dataModel
      CaseWorker.updateModel(dataModel, -1, applyCase);
    }

    // 將案件檔放入送件備份資料匣
    String newFileName = ConstantLoader.getProperty("tipo.s050.constant.system.BackupFolder")
        + File.separator + applyCase.fileName;

    System.out.println("檔名::" + newFileName);

    // The model is already updated at this point, so a failing copy or move returns the exception
    // with the row already written.
    try {
      if (isDelOrg) {
        FileBox.moveFile(applyCase.savedPath, newFileName); // 將檔案從原來的資料夾移進來
      } else {
        FileBox.copyFile(applyCase.savedPath, newFileName); // 將檔案從原來的資料夾複製進來
      }

      // savedPath now points to the file in the backup folder, and updateS050Info writes the
      // cleared delete mark into the case file, so readFolder's delete-mark check passes for it.
      applyCase.savedPath = new File(newFileName).getPath();
      applyCase.deletedFromMark = ""; // 案件不具刪除註記
      applyCaseBox.updateS050Info(applyCase); // 將更新的案件資訊註記至案件檔中

      return "Success";
    } catch (S050Exception e) {
      return e;
    }
  }

  /**
   * Compares canonical paths, so "." and ".." segments are resolved before the prefix test. The
   * separator is appended to base so that a sibling such as "backup2" does not count as inside
   * "backup". Any IOException counts as outside.
   */
  private static boolean isInsideFolder(String folder, File target) {
    try {
      String base = new File(folder + File.separator).getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base += File.separator;
      }
      return target.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * <p>
   * 將送件備份內的案件匯出到指定的資料夾<br>
   * 目前匯出加密的ZIP檔
   * </p>
   */
  public void exportApplyCase() {
    // Export needs a selection; the worker later reads the rows from the array captured at this
    // point.
    if (grid.getSelectedRowCount() == 0) {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.DataNotSelect", null));

      return;
    }

    // 開啟檔案選取對話盒，選取要匯出的資料夾
    String dir = ConstantLoader
        .getProperty("tipo.s050.constant.system.BackupExportFolder");
    JFileChooser chooser = new JFileChooser(dir);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = chooser.showSaveDialog(this);

    if (returnVal != JFileChooser.APPROVE_OPTION) {
      return;
    }

    String folderName = chooser.getSelectedFile().getPath();
    File folder = new File(folderName);

    if (!folder.exists() || !folder.isDirectory()) {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.DirNotFound", null));

      return;
    }

    // 將選取的資料夾路徑存入設定中
    ConstantLoader.updateProperty("tipo.s050.constant.system.BackupExportFolder",
        folderName); 

    // 取得使用者選取的列
    final int[] rows = grid.getSelectedRows();

    // 執行案件匯出的動作
    CaseWorker caseWorker = new CaseWorker() {
      // Each selected row is exported in turn into folder under its fileName; an existing target
      // is overwritten only when the user answers yes, otherwise that row is skipped.
      public Object construct() {
        statusBox.show();
        // 匯出案件
        for (int rowNumber = 0; rows != null && rowNumber < rows.length; rowNumber++) {
          ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
          File file = new File(applyCase.savedPath);
          String newFileName = folder.getPath() + File.separator
              + applyCase.fileName;

          try {
            statusBox.updateStatus("正在匯出案件" + applyCase.getString() + "至指定的資料匣");

            File efile = new File(newFileName);

            if (!isInsideFolder(folder.getPath(), efile)) {
              throw new S050Exception("S050.OperationWarning.Common.DirNotFound");
            }

            if (efile.exists()) { // 若案件已匯出過，則詢問使用者是否重新匯出
              // 詢問是否產生重複案件
              if (CaseWorker.askForDuplicate(targetFrame, applyCase, "") != JOptionPane.YES_OPTION) {
                continue;
              }
            }
            applyCaseBox.exportEncrypt(file, newFileName);
          } catch (S050Exception e) {
            // The first failure stops the loop and wraps the exception with the loop position
            // rowNumber, not the model row; rows exported before it stay exported.
            return new S050Exception(rowNumber, e);
          }
        }

        return "Success";
      }
    };

	caseWorker.start(); // 開始執行CaseWorker的內容
    this.updateUI();
    this.targetFrame.setEnabled(false);
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    // Colours here and in initTable are given as packed RGB ints.
    this.setBackground(new Color(15070207));
    initTable();
    this.add(gridPane, "Center");

    // 設定圖示
    String imageFolder = ConstantLoader
        .getProperty("tipo.s050.constant.system.ImageFolder")
        + File.separator;
    jbSelectAll.setIcon(new ImageIcon(imageFolder + "SelectAll.gif"));
    jbSelectAll.setToolTipText("全選");
    jbCancel.setIcon(new ImageIcon(imageFolder + "Cancel.gif"));
    jbCancel.setToolTipText("取消");
    jbDelete.setIcon(new ImageIcon(imageFolder + "Delete.gif"));
    jbDelete.setToolTipText("刪除");
    jbBrowser.setIcon(new ImageIcon(imageFolder + "Browser.gif"));
    jbBrowser.setToolTipText("瀏覽");
    jbInfo.setIcon(new ImageIcon(imageFolder + "Info.gif"));
    jbInfo.setToolTipText("摘要資訊");
    jbExportExcel.setIcon(new ImageIcon(imageFolder + "ExportExcel.gif"));
    jbExportExcel.setToolTipText("匯出excel報表");

    Box box = Box.createHorizontalBox();
    box.add(jbSelectAll);
    box.add(jbCancel);
    box.add(jbDelete);
    box.add(jbBrowser);
    box.add(jbInfo);
    box.add(jbExportExcel);
    // The glue pushes the import and export buttons to the right edge, apart from the icon
    // buttons.
    box.add(Box.createHorizontalGlue());
    box.add(jbImport);
    box.add(jbExport);
    this.add(box, "South");

    // 設定事件
    initEvent();
  }

  /**
   * 顯示送件備份案件的主表格的初始化
   */
  private void initTable() {
    // Each entry pairs a column title with an ApplyCase field, shown in the order put.
    // exportExcelBackup reads each export key from its own column by position, so reordering
    // entries changes which value lands under each export key.
    OrderedMap fieldMap = new OrderedMap();
    fieldMap.put("案件名稱", "caseName");
    fieldMap.put("收件編號", "receiveNo");
    fieldMap.put("送件時間", "sendDate");
    fieldMap.put("送達時間", "sendDateEnd");
    fieldMap.put("自訂案件編號", "userVersion");
    fieldMap.put("表單類別", "formType");
    fieldMap.put("檔案大小", "fileSize");

    fieldMap.put("傳送時間", "totalSendTime");

    fieldMap.put("收據抬頭", "titleName");
    fieldMap.put("自訂案件檔名", "userCaseName");
    fieldMap.put("匯入案件名稱", "fileName");

    dataModel = new DataModelExt(fieldMap, 0);
    dataModel.setColumnWidth("匯入案件名稱", 140); 
    dataModel.setColumnWidth("檔案大小", 55);  
    dataModel.setColumnWidth("表單類別", 120);
    dataModel.setColumnWidth("案件名稱", 120);
    dataModel.setColumnWidth("送件時間", 105);
    dataModel.setColumnWidth("送達時間", 105);

    dataModel.setSelectedBackground(new Color(0, 0, 204));
     
    grid = new Grid(dataModel);
    grid.getTableHeader().setBackground(new Color(13494271));
    grid.headerRenderer.setForeground(new Color(4479105));
    grid.headerRenderer.setFont(new Font("新細明體", Font.PLAIN, 11));

    gridPane = new GridPane(grid);
    gridPane.getViewport().setBackground(new Color(15726591));
  }

  /**
   * Each listener only forwards to one public method of this panel.
   */
  private void initEvent() {
    jbSelectAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectAll();
      }
    });

    jbCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelSel();
      }
    });

    jbDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
    	deleteApplyCase();
      }
    });

    jbBrowser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewPdf();
      }
    });

    jbInfo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	viewInfo();
      }
    });

    jbImport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        importApplyCase();
      }
    });

    jbExport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportApplyCase();
      }
    });
    
    jbExportExcel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportExcelBackup();
      }
    });
  }

  public void selectAll() {
    UIUtility.selectAllRow(grid);
  }

  public void cancelSel() {
	  UIUtility.cancelSelRow(grid);
  }
  
  /**
   * 讀取送件備份資料夾的案件資訊
   */
  private void readFolder() {
	  // Clears the model and rebuilds it from the backup folder; unlike readFolder(DataModel), it
	  // fills totalSendTime and leaves caseStatus unset.
	  dataModel.clear();
	  
      Calendar cal = Calendar.getInstance();
      String signFolderName = ConstantLoader
          .getProperty("tipo.s050.constant.system.BackupFolder");
      File signFolder = new File(signFolderName);
      // listFiles returns null when the folder is missing or not a directory; the loop condition
      // then reads nothing, leaving the table empty.
      File[] files = signFolder.listFiles();
      String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]";

      // 讀取送件備份資料夾的所有檔案，只判斷檔名符合大寫字母開頭、數字、*.Zip這樣型態的檔案
      for (int i = 0; files != null && i < files.length; i++) {
        // 檔名符合規格的才讀取進來
        if (Pattern.matches(patternStr, files[i].getName())) {
          try {
            // Only S050Exception is caught below, so a case rejected by either check is left out
            // without a message.
            ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);

            if (applyCase.deletedFromMark != null
                && !applyCase.deletedFromMark.trim().equals("")) {
              throw new S050Exception(
                  "S050.OperationWarning.All.HasDelteMark", files[i].getName()); // 若案件具有刪除註記，則不顯示
            }

            if( applyCase.receiveNo == null ||
			    applyCase.receiveNo.trim().equals("")  || 
                (applyCase.failReason != null && 
                (applyCase.failReason == null || !(applyCase.failReason.trim().equals( ""))))) {
              throw new S050Exception(
				  "S050.OperationWarning.Backup.NoDeliverInfo", files[i].getName());
			  // 若案件沒有收件編號或有失敗原因，則不顯示
            }
            
            //為顯示轉換時間 (Calendar 的月份從0開始)
            cal.set(Integer.parseInt(applyCase.sendDate.substring(0, 4)),
                    Integer.parseInt(applyCase.sendDate.substring(5, 7)) - 1,
                    Integer.parseInt(applyCase.sendDate.substring(8, 10)),
                    Integer.parseInt(applyCase.sendDate.substring(11, 13)),
                    Integer.parseInt(applyCase.sendDate.substring(14, 16)),
                    Integer.parseInt(applyCase.sendDate.substring(17, 19)));
                // sendDate is read by fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12,
                // minute 14-15, second 17-18, so the separators sit at positions 4, 7, 10, 13 and
                // 16.
                Date d1 = cal.getTime();
			
                // A null or empty sendDateEnd leaves totalSendTime as read from the file.
                if (applyCase.sendDateEnd == null || applyCase.sendDateEnd.equals("")) { 
			
			}else{
				cal.set(Integer.parseInt(applyCase.sendDateEnd.substring(0, 4)),
                    Integer.parseInt(applyCase.sendDateEnd.substring(5, 7)) - 1,
                    Integer.parseInt(applyCase.sendDateEnd.substring(8, 10)),
                    Integer.parseInt(applyCase.sendDateEnd.substring(11, 13)),
                    Integer.parseInt(applyCase.sendDateEnd.substring(14, 16)),
                    Integer.parseInt(applyCase.sendDateEnd.substring(17, 19)));
				Date d2 = cal.getTime(); 
				System.out.println("d2.getTime()="+d2.getTime());
				System.out.println("d1.getTime()="+d1.getTime());
				// Both dates come from the same Calendar, and set never resets its millisecond
				// field, so that field cancels out and daterange is the elapsed milliseconds
				// between the two times.
				long daterange = d2.getTime() - d1.getTime();
				// The millisecond difference is cut to whole seconds plus one truncated tenth:
				// 12399 ms gives "12.3秒"; at least four digits, so that a send within one second gives "0.0秒".
				String range = String.format("%04d", daterange);
				applyCase.totalSendTime = ""+(range.substring(0,range.length()-3))+"."+
											(range.substring(range.length()-3,range.length()-2))+"秒";
			}
  
            dataModel.addRow(applyCase); // 將案件資訊加入grid中
            // Called again for every added row, always with the same grid.
            gridPane.setRowHeaderView(grid); // 設定grid為gridPane的列標頭
          } catch (S050Exception e) {
          }
        }
      }
  }

  /**
   * Public entry to the private readFolder().
   */
  public void setReadFolder() {
	  this.readFolder();
  }

  /**
   * Adds rows to the given model without clearing it and returns the same object. It sets
   * caseStatus but not totalSendTime, and still uses this panel's grid and gridPane.
   */
  public DataModel readFolder(DataModel dataModel_ext) {
	  DataModel dataModel = dataModel_ext;
      String signFolderName = ConstantLoader
          .getProperty("tipo.s050.constant.system.BackupFolder");
      File signFolder = new File(signFolderName);
      File[] files = signFolder.listFiles();
      String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]";

      // 讀取送件備份資料夾的所有檔案，只判斷檔名符合大寫字母開頭、數字、*.Zip這樣型態的檔案
      for (int i = 0; files != null && i < files.length; i++) {
        // 檔名符合規格的才讀取進來
        if (Pattern.matches(patternStr, files[i].getName())) {
          try {
            ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);

            if (applyCase.deletedFromMark != null
                && !applyCase.deletedFromMark.trim().equals("")) {
              throw new S050Exception(
                  "S050.OperationWarning.All.HasDelteMark", files[i].getName()); // 若案件具有刪除註記，則不顯示
            }

            if( applyCase.receiveNo == null ||
			    applyCase.receiveNo.trim().equals("")  || 
                (applyCase.failReason != null && 
                (applyCase.failReason == null || !(applyCase.failReason.trim().equals( ""))))) {
              throw new S050Exception(
				  "S050.OperationWarning.Backup.NoDeliverInfo", files[i].getName());
			  // 若案件沒有收件編號或有失敗原因，則不顯示
            }
            applyCase.caseStatus = "送件備份匣"; // 設定案件在哪個資料夾中
            dataModel.addRow(applyCase); // 將案件資訊加入grid中
  
            gridPane.setRowHeaderView(grid); // 設定grid為gridPane的列標頭
          } catch (S050Exception e) {
          }
        }
      }
      
      return dataModel;
  }
  
  /**
   * <p>
   * 刪除送件備份匣所勾選的案件<br>
   * 勾選的案件交由 MainFrame 移至刪除匣, 並從表格中移除
   * </p>
   */
  public void deleteApplyCase() {
	final int[] rows = grid.getSelectedRows();

    if (rows != null && rows.length > 0) {
      CaseWorker caseWorker = new CaseWorker() {
        public Object construct() {
          statusBox.show();

          // Indexes are visited from last to first, so removing a row does not shift the ascending
          // indexes still waiting to be visited.
          for (int rowNumber = rows.length - 1; rows != null && rowNumber >= 0; rowNumber--) {
            try {
              // 找出欲刪除的案件
              ApplyCase applyCase = (ApplyCase) dataModel
                  .get(rows[rowNumber]);
              // The case goes to MainFrame's delete handling first; the row is removed only if
              // that returns without an S050Exception.
              targetFrame.toDeletePanel(applyCase, "tipo.s050.constant.system.BackupFolder");
              removeModel(dataModel, rows[rowNumber]); //把案件從dataModel中移除
            } catch (S050Exception e) {
              // The loop stops at the first failure, and rows handled before it are already
              // removed.
              return new S050Exception(rowNumber, e);
            }
          }

          return "Success";
        }
      }; 

	  caseWorker.start(); // 開始執行CaseWorker的內容
      this.updateUI();
      this.targetFrame.setEnabled(false);

      return;
    }

    UIUtility.showWrong(this, Message.getMsg(
        "S050.OperationWarning.Common.DataNotSelect", null));
  }

  /**
   * <p>
   * 瀏覽送件備份所勾選案件中的PDF<br>
   * 一次只能選取一個案件
   * </p>
   */
  public void viewPdf() {
    int[] rows = grid.getSelectedRows();

    if (rows == null || rows.length == 0) {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.DataNotSelect", null));

      return;
    }

    // Browsing and the summary view both need exactly one selected row.
    if (rows.length > 1) {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.OnlyOneSelect", null));

      return;
    }

    ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]); // 找出所要查看案件PDF的ApplyCase物件
    ViewPdfPanel viewPdfPanel = new ViewPdfPanel(this.targetFrame, applyCase); // 新增ViewPdfPanel物件

    // 跳出查看PDF的對話框(以viewPdfPanel為顯示內容)
	UIUtility.showDialog(this, viewPdfPanel, "查看案件中的PDF");
  }

  /**
   * 檢視送件備份所勾選的案件摘要資訊
   */
  public void viewInfo() {
    int[] rows = grid.getSelectedRows();

    if (rows == null || rows.length == 0) {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.DataNotSelect", null));

      return;
    }

    if (rows.length > 1) {
      UIUtility.showWrong(this, Message.getMsg(
          "S050.OperationWarning.Common.OnlyOneSelect", null));

      return;
    }

    ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]);
    ViewDetailPanel viewDetailPanel = new ViewDetailPanel(applyCase);
    UIUtility.showDialog(this, viewDetailPanel, "查看案件的摘要資訊");
  }
  
  /**
   * 將送件備份資料匣的所有案件匯出成excel檔
   */
  public void exportExcelBackup() {
	  try{
		  // The suggested name is today's date plus "-backup.xls"; getDirectory returns null when
		  // the dialog is cancelled, which ends the export with no message.
		  FileDialog fd = new FileDialog(targetFrame, "另存新檔", FileDialog.SAVE);
		  Date currentTime = new Date();
		  SimpleDateFormat formatter = new SimpleDateFormat(
				  "yyyy-MM-dd");
		  String dateString = formatter.format(currentTime);
		  String file_name = dateString+"-backup.xls";
		  String getDir ="";
			fd.setFile(file_name);
      	  	fd.setVisible(true);
      	  	getDir = fd.getDirectory();
      	  if(getDir!=null){
      		StringBuffer sbPath = new StringBuffer(getDir);
      	    sbPath.append(File.separator);
			sbPath.append(fd.getFile());
      	    
	        // Templates are loaded as UTF-8 from the TemplateFolder property, and the output file
	        // is written as UTF-8 as well.
	        Configuration freemarkerCfg = new Configuration();
	        String templateFolder = ConstantLoader
	        .getProperty("tipo.s050.constant.system.TemplateFolder")
	        + File.separator;
	        System.out.println("folder path::"+templateFolder);
	        File templeteFile = new File(templateFolder);
	        freemarkerCfg.setDirectoryForTemplateLoading(templeteFile);
	        freemarkerCfg.setDefaultEncoding("UTF-8"); 
	        Template template = freemarkerCfg.getTemplate("templete2.ftl");
	        template.setEncoding("UTF-8");
	        template.setOutputEncoding("UTF-8");
	        HashMap root2 = new HashMap(); 
	        ArrayList data = new ArrayList();
	        // Exports every row in the model, not only the selected ones; each key takes the
	        // column of its own name, and 收據抬頭 (column 8) is not exported.
	        int data_total = dataModel.getAllMap().size();
	        System.out.println("data_total::"+data_total);
	        
	        for(int i=0;i<data_total;i++) {
	        	HashMap root = new HashMap();
	        	// Column indexes follow the put order in initTable: 0 案件名稱, 1 收件編號, 2 送件時間, 3
	        	// 送達時間, 4 自訂案件編號, 5 表單類別, 6 檔案大小, 7 傳送時間, 9 自訂案件檔名, 10 匯入案件名稱.
	        	root.put("import_file_name", dataModel.getValueAt(i,10));
	        	root.put("def_file_name", dataModel.getValueAt(i,9));
	        	root.put("file_size", dataModel.getValueAt(i,6));
	        	root.put("def_file_num", dataModel.getValueAt(i,4));
	        	root.put("form_type", dataModel.getValueAt(i,5));
	        	root.put("file_name", dataModel.getValueAt(i,0));
	        	root.put("recive_file_num", dataModel.getValueAt(i,1));
	        	root.put("trans_time", dataModel.getValueAt(i,7));
	        	root.put("send_time", dataModel.getValueAt(i,2));
	        	root.put("result_time", dataModel.getValueAt(i,3));
	        	data.add(root);
	        }
	        
	        // 將樣板輸出至選取的檔案
	        Writer out1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sbPath.toString()), "UTF8")); 
	        root2.put("list", data);
	        // The template receives the row list and, under "size", the row count plus 3 as a
	        // string.
	        root2.put("size",String.valueOf(data_total+3));
	        try {
	        	// The writer is closed even if processing fails; the exception then reaches the
	        	// outer catch, which shows a single generic error.
	        	template.process(root2, out1);
	        } finally {
	        	out1.close();
	        }
	        UIUtility.showMsg(this, "送件備份已匯出excel檔！");
      	  }
		  
	  }catch(Exception e){
		  e.printStackTrace();
		  UIUtility.showMsg(this, "送件備份匯出excel檔錯誤！");
	  }
  }
}
