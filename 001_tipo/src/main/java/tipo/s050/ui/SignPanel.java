/*
 * Swing panel for the signature folder: a grid lists the case ZIP files read from the configured
 * signature folder, and the toolbar buttons select, import, export, delete, inspect and sign the
 * selected cases. Slow operations run in anonymous CaseWorker subclasses whose construct method
 * does the work while the main frame is disabled, and the two that override finished report the
 * result afterwards. The result is "Success", an abort message key, null or an S050Exception.
 * moveIn copies or moves a case into the folder and adds or replaces its grid row, and readFolder
 * rebuilds the rows from disk, skipping cases that are marked deleted, already received without a
 * failure reason, or fully signed. signApplyCase reads the signer from a card or a software
 * certificate, checks and signs each selected case for the matching applicants and attorneys,
 * writes the signer data back, and moves fully signed cases whose PDF attachments open to the send
 * folder.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.grid.DataModel;
import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;
import org.apache.log4j.Logger;

import com.lowagie.text.pdf.PdfReader;
import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.log.LogBean;
import tipo.s050.common.log.LogBox;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.PKCS11Box;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.Applicant;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;
import tipo.s050.common.vo.Signer;

/****
 * SignPanel
 * 說明:   簽章匣的Panel
 ****/
public class SignPanel extends JPanel {
	private static final long serialVersionUID = 1L;
  /**
   * Stays -1 until a readFolder call sets it to the number of all entries listed in the signature
   * folder, whether or not they match the case-file pattern or pass the checks.
   */
  private int _iFileCount = -1;
  /**
   * Number of cases accepted into a model by readFolder; checkFileCount warns when it is zero or
   * less. readFolder() resets it first, but readFolder(DataModel) only adds to it.
   */
  private int _iCounted = 0;
  private static Logger _logger = Logger.getLogger(SignPanel.class);
  /**
   * Rows are ApplyCase objects, and the panel reads them with the row indexes the grid reports as
   * selected.
   */
  private DataModelExt dataModel = null; // 簽章匣的DataModel
  private Grid grid = null; //簽章匣的Table
  private GridPane gridPane = null; //簽章匣的ScrollPane
  /**
   * The six buttons created with empty text get only an icon and a tooltip in jbInit.
   */
  private JButton jbSelectAll = new JButton("");
  private JButton jbCancel = new JButton("");
  private JButton jbDelete = new JButton("");
  private JButton jbBrowser = new JButton("");
  private JButton jbInfo = new JButton("");
  private JButton jbRefresh = new JButton("");
  /**
   * Wired to selectAuto, which selects rows naming the signer shown in the user info panel.
   */
  private JButton jbSelectSign = new JButton("自動選取");
  private JButton jbSign = new JButton("簽章");
  private JButton jbImport = new JButton("匯入");
  private JButton jbExport = new JButton("匯出");
/**
 * Shared by every worker in this panel to read, export, check, sign and update case files.
 */
private ApplyCaseBox applyCaseBox = new ApplyCaseBox();
private MainFrame targetFrame = null;
private static SearchPanel searchPanelInner = null;
/**
 * Created in jbInit and used for card status and card reading; it is also passed to every
 * signZipFile call, even when the signer came from a software certificate.
 */
private PKCS11Box cert_info ;
  /**
   * Exceptions from jbInit are only printed, so a failure there leaves the panel without the parts
   * that had not yet been built.
   */
  public SignPanel(MainFrame inTargetFrame)
  {
    // Set before jbInit because the button listeners and workers use the frame later.
    targetFrame = inTargetFrame;
    try {
      jbInit();
    }
    catch (Exception exception) {
    	exception.printStackTrace();
    }
  }

  /****
   * initTable
   * 說明:   init簽章匣的Table
   ****/
  private void initTable()
  {
    /** 設置grid之"案件資料"欄位 */
    OrderedMap fieldMap = new OrderedMap();
    // Keys are column headings and values name the ApplyCase field each column shows; the headings
    // are also the keys setColumnWidth uses below.
    fieldMap.put("案件名稱", "caseName");
    fieldMap.put("自訂案件編號", "userVersion");
    fieldMap.put("表單類別", "formType");
    fieldMap.put("申請人", "applicants");
    fieldMap.put("代理人", "attorneys");
    fieldMap.put("檔案大小", "fileSize");
    fieldMap.put("收據抬頭", "titleName");
    fieldMap.put("自訂案件檔名", "userCaseName");
    fieldMap.put("匯入案件名稱", "fileName");

    // Column widths are looked up by heading text, so each name passed to setColumnWidth must
    // match a key put into fieldMap exactly.
    dataModel = new DataModelExt(fieldMap, 0);
    dataModel.setColumnWidth("匯入案件名稱",140); //set"匯入案件名稱"欄位寬度
    dataModel.setColumnWidth("檔案大小",55); //set"檔案大小"欄位寬度
    dataModel.setColumnWidth("案件名稱",120); //set"案件名稱"欄位寬度
    dataModel.setColumnWidth("申請人",100); //set"申請人"欄位寬度
    dataModel.setColumnWidth("代理人",100); //set"代理人"欄位寬度
    dataModel.setSelectedBackground(new Color(0, 0, 204)); //設置選取列的背景顏色
    // The grid is built only after the model's widths and selection color are set.
    grid = new Grid(dataModel);
    /** 設置Grid之Column Header  */
    grid.getTableHeader().setBackground(new Color(13494271));
    grid.headerRenderer.setForeground(new Color(4479105));
    grid.headerRenderer.setFont(new Font("新細明體", Font.PLAIN, 11));
    /** 設置Grid之ScrollPane */
    gridPane = new GridPane(grid);
    gridPane.getViewport().setBackground(new Color(15726591));
  }

  /****
   * getFileCount
   * 說明:   回傳簽章匣資料夾內的檔案數
   ****/
  public int getFileCount() {
    // Returns -1 if no readFolder call has run yet; otherwise the count of all entries from the
    // latest folder listing.
    return _iFileCount;
  }

  /****
   * moveIn
   * 說明:   案件移入簽章匣
   * 參數:  1. applyCase - ApplyCase => 案件資訊物件
   *        2. isDelOrg - boolean => 是否刪除原案件
   ****/
  public Object moveIn(ApplyCase applyCase, boolean isDelOrg)
  {
    // A separator is appended so the case file name can be concatenated directly to the folder
    // path.
    String signFolder = ConstantLoader.getProperty("tipo.s050.constant.system.SignatureFolder") +
        File.separator;
    // Rejects a file name that would resolve outside the signature folder, such as one beginning
    // with "..". The error is returned, not thrown, so callers must check the result with
    // instanceof.
    if (!isInsideFolder(signFolder, signFolder + applyCase.fileName)) {
      return new S050Exception("S050.Fatal.WrongParameter");
    }
	  // Duplicate detection relies on ApplyCase.equals through dataModel.contains.
	  if (dataModel.contains(applyCase)) {
      //反查dataModel內檔案的index值
      if (CaseWorker.askForDuplicate(targetFrame, applyCase, "簽章匣") != JOptionPane.YES_OPTION) {
        return "DuplicateSkip";
      }
      // The map keys are Integer row numbers starting at one, so key 3 gives index 2. If no entry
      // equals the case, index stays 0.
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
      // Replaces the existing row for the duplicate; the else branch passes -1 instead of a row
      // index for a case not yet listed.
      CaseWorker.updateModel(dataModel, index, applyCase);
    }
    else {
      CaseWorker.updateModel(dataModel, -1, applyCase);
    }
    // The grid row is updated before the file operation, so a failed move or copy returns its
    // exception with the grid already changed.
    String newFileName = signFolder + applyCase.fileName;
    try {
      _logger.debug(applyCase.savedPath + "->" + newFileName);
      // isDelOrg chooses between moving the source, which removes it from savedPath, and copying
      // it.
      if (isDelOrg) {
        FileBox.moveFile(applyCase.savedPath, newFileName);
      }
      else {
        FileBox.copyFile(applyCase.savedPath, newFileName);
      }
      // savedPath is pointed at the new copy, and deletedFromMark is blanked because readFolder
      // rejects any case whose mark is not blank.
      applyCase.savedPath = new File(newFileName).getPath();
      applyCase.deletedFromMark = "";
      applyCaseBox.updateS050Info(applyCase);
      // Callers compare the String markers "Success" and "DuplicateSkip" against this result.
      return "Success";
    }
    catch (S050Exception e) {
      return e;
    }
  }

  /****
   * importApplyCase
   * 說明:   匯入待確認案件
   ****/
  public void importApplyCase()
  {
	// A null array means the user selected nothing, so nothing is imported.
	final File[] fileArray = FileBox.getSelectFiles(
        "tipo.s050.constant.system.ImportFolder", this);
    if (fileArray == null) {
      return;
    }
    _logger.info("SignPanel_Msg:開始準備匯入申請案件");
    CaseWorker caseWorker = new CaseWorker()
    {
      public Object construct()
      {
        // statusBox and updateStatus are inherited from CaseWorker.
        statusBox.show(); //顯示"匯入進度條"視窗
        for (int i = 0; i < fileArray.length; i++) {
          File file = fileArray[i];
          ApplyCase applyCase = null;
          try {
            updateStatus("SignPanel_Msg:讀取案件資料："); //設置"匯入進度條"狀態列文字
            applyCase = applyCaseBox.readApplyCaseFrom040(file);
            // Derives fileName from the text between the first separator and the last dot of
            // xmlZipPath, e.g. "tmp\A123.xml" gives separator 3, then 4, and "A123.ZIP". With no
            // separator, indexOf gives -1, the increment makes it 0, and the fileName read from
            // the case is kept.
            int separator = 0;
            separator = applyCase.xmlZipPath.indexOf('\\');
            if(separator<0)
            	separator = applyCase.xmlZipPath.indexOf('/');
            separator++;
            if (separator > 0) {
              applyCase.fileName =applyCase.xmlZipPath.substring(separator, 
                            		applyCase.xmlZipPath.lastIndexOf('.')) + ".ZIP";
            }
            _logger.debug("SignPanel_Msg:applyCase.fileName="+applyCase.fileName);

            /****
             * 此為判斷之條件
             * 1.	表單有標記刪除 不能簽名
             * 2.	表單有收件編號且沒有退件原因 不能簽名
             * 3.	表單已經100%簽完 不能簽名
             ****/
            if (applyCase.deletedFromMark != null && !applyCase.deletedFromMark.trim().equals("")) 
            {
            	_logger.info("SignPanel_Msg:警告,檔案未刪除");
               throw new S050Exception("S050.OperationWarning.All.HasDelteMark");
            }
            else if (applyCase.receiveNo != null && !applyCase.receiveNo.trim().equals("")
                && (applyCase.failReason == null || (applyCase.failReason != null && applyCase.failReason.trim().equals("")))) {
            	_logger.info("SignPanel_Msg:警告,receiveNo存在或有其他異常原因");
              throw new S050Exception("S050.OperationWarning.All.HasDeliverMark");
            }
            else if (applyCase.checkSignedOK()) {
            	_logger.info("SignPanel_Msg:警告,已送過此件");
                throw new S050Exception("S050.OperationWarning.Sign.AllDone");
            }
          }
          catch (S050Exception e) {
            return e;
          }
          _logger.info("SignPanel_Msg:匯入申請案件結束,準備搬移檔案");
          // A failed move ends the import with its error.
          Object moveResult = moveIn(applyCase, true);
          if (moveResult instanceof S050Exception) {
            return moveResult;
          }
        }
        return "Success";
      }
    };
    caseWorker.start();
    updateUI();
    // Disabling the frame after start blocks further button clicks while the worker runs; in the
    // two workers here that override finished, finished re-enables it.
    targetFrame.setEnabled(false);
  }

  
  /****
   * importApplyCaseFrom040
   * 說明:   從申請案件編輯器 移送案件資料
   ****/
  public void importApplyCaseFrom040()
  {
	  // The properties file is opened by relative name, so it resolves against the working
	  // directory.
	  Properties _props = new Properties();
	  String PropertyFile = "ApplicationResources.properties";
	  String importPath = ConstantLoader.getProperty("tipo.s050.constant.system.SendImportFolder");
	  try{
		    
			FileInputStream propsIn = new FileInputStream(PropertyFile);
			try {
				_props.load(propsIn);
			} finally {
				propsIn.close();
			}
			_logger.debug(importPath);
		    // 如果為相對位置，則需對應至程式執行之根目錄
			if (importPath.startsWith(".") ||importPath.startsWith("\\"))
			{
				String root = FileBox.getRoot();
				_logger.debug("root:"+root);
				importPath = root + File.separator + importPath;
				_logger.debug("path:"+importPath);
				_props.setProperty("tipo.s050.constant.system.SendImportFolder", importPath);
				FileOutputStream propsOut = new FileOutputStream(PropertyFile);
				try {
					_props.store(propsOut, "");
				} finally {
					propsOut.close();
				}
			}
		  }
		  catch (Exception ex)
		  {
			// Errors reading or writing the properties file are only printed; if the file cannot
			// be opened, importPath keeps its unprefixed value.
			ex.printStackTrace();
		  }
	  File importDir = new File(importPath);
    if (!importDir.exists()) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DirNotFound", null));
      return;
    }
    // Files that cannot be imported are moved into this "error" subfolder, which is created here
    // when missing.
    File error = new File(importDir.getAbsolutePath() + File.separator + "error");
    //判斷有沒有建立error資料夾,沒有就新增
    if(!error.exists()){
    	error.mkdir();
    }    
    final String errorOut = error.getAbsolutePath();
    final ArrayList lstFiles = new ArrayList();

	File[] files = importDir.listFiles();
	for (int i = 0; i <files.length; i++) {
		File tmp = files[i];
		// Only entries that FileBox.accept approves are queued for import.
		if (FileBox.accept(tmp) ){
			lstFiles.add(tmp);
		}
	}

    /*****
     *  判斷lstFiles 有沒有要匯入的檔案 
     ****/
	if (lstFiles != null && lstFiles.size() > 0) {


    final StatusBox_Import statusBox_Import = new StatusBox_Import(targetFrame);
    CaseWorker caseWorker = new CaseWorker()
    {
      // Counters owned by the worker and read again in finished for the summary.
      int success = 0;
      int failure = 0;
      int total = lstFiles.size();
      JComponent parent = targetFrame.getRootPane();
      public Object construct()
      {
        statusBox_Import.show();
    ApplyCase applyCase = null;
    
        //設置顯示資訊
        statusBox_Import.updateMessage("讀入 申請案件編輯器 移送案件資料 ");
        //設置progressBar值
        int progressBarValue = 0;
        // One progress step per queued file.
        statusBox_Import.jProgressBar2.setMaximum(total);
        File file = null;
        for (int i = 0; i < lstFiles.size(); i++) {
          try {
            file = (File)lstFiles.get(i);
            //讀取申請案件
            applyCase = applyCaseBox.readApplyCaseFromFile(file);

            //顯示案件名稱、file size
            statusBox_Import.updateApplyCase(i, total, applyCase.caseName,
                    new File(applyCase.savedPath).length()); //設置Bar值
            // The bar advances before the checks, so a file that later fails still moves the bar.
            statusBox_Import.jProgressBar2.setValue(++progressBarValue);

            // Same file-name derivation as in importApplyCase.
            int separator = 0;
            separator = applyCase.xmlZipPath.indexOf('\\');
            if(separator<0)
            	separator = applyCase.xmlZipPath.indexOf('/');
            separator++;
            if (separator > 0) {
              applyCase.fileName =applyCase.xmlZipPath.substring(separator, 
                            		applyCase.xmlZipPath.lastIndexOf('.')) + ".ZIP";
            }
            _logger.debug("applyCase.fileName="+applyCase.fileName);

            /****
             * 此為判斷之條件
             * 1.	表單有標記刪除 不能簽名
             * 2.	表單有收件編號且沒有退件原因 不能簽名
             * 3.	表單已經100%簽完 不能簽名
             ****/
            
            if (applyCase.deletedFromMark != null &&
                    !applyCase.deletedFromMark.trim().equals("")) {
              throw new S050Exception("S050.OperationWarning.All.HasDelteMark");
            }
            else if (applyCase.receiveNo != null && !applyCase.receiveNo.trim().equals("")
                    && (applyCase.failReason == null || 
                    		(applyCase.failReason != null && applyCase.failReason.trim().equals("")))) {
              throw new S050Exception("S050.OperationWarning.All.HasDeliverMark");
            }
            else if (applyCase.checkSignedOK()) {
              throw new S050Exception("S050.OperationWarning.Sign.AllDone");
            }

            //user interrupt
            if(statusBox_Import.isCancel())
                return "S050.OperationWarning.Common.Abort";
              Object result = moveIn(applyCase, true);
              if (result instanceof S050Exception) {
                  ++failure;
                  // The error copy uses the derived fileName unless that would resolve outside the
                  // error folder, in which case the source file's own name is used.
                  String errorTarget = errorOut + File.separator + applyCase.fileName;
                  if (!isInsideFolder(errorOut + File.separator, errorTarget)) {
                    errorTarget = errorOut + File.separator + file.getName();
                  }
                  FileBox.moveFile(file.getAbsolutePath(), errorTarget);
              }
              else if (result == "DuplicateSkip") {
                ++failure;
              }
              else if (result == "Success") {
                ++success;
              }
          }
          catch (S050Exception e) {
            ++failure;
            _logger.info("讀取移送案件失敗."+e.getMessage());
            try {
              FileBox.moveFile(file.getAbsolutePath(), 
            		  errorOut + File.separator + file.getName());
            }
            catch (S050Exception ex) {
              _logger.warn(ex);
            }
          }
        }
        // Per-file failures are reported only through the counters, so the result is "Success"
        // unless the user cancelled.
        return "Success";
      }

      public void finished()
      {
        statusBox_Import.dispose();
        mainFrame.setEnabled(true);
        // get returns what construct returned; null ends without a message.
        Object resultObj = get();
        if (resultObj == null)
          return;
          if (resultObj instanceof Exception) {
              UIUtility.showError(parent, ((Exception)resultObj).getMessage());
          }
          else if (resultObj != null && resultObj.toString().equals("S050.OperationWarning.Common.Abort")) {
            UIUtility.showMsg(mainFrame.getRootPane(),  Message.getMsg("S050.OperationWarning.Common.Abort", null));
          }
          else {
            // With total 5, success 3 and failure 2 the text reads "總共讀取匯入 5 筆案件; 成功 3 筆, 失敗 2 筆".
            String otherMsg = total > 0 ? ("總共讀取匯入 " + total + " 筆案件; 成功 " + success + " 筆, 失敗 " + failure + " 筆") : "";
        	  String str = "從申請案件編輯器 匯入案件完成\n" + otherMsg;
        	  UIUtility.showMsg(parent, str);
          }
      }
    };
    caseWorker.start();
    updateUI();
    targetFrame.setEnabled(false);
  }   
	else {
	    UIUtility.showWrong(this, "沒有可供讀入的移送案件");
	    return;
	}
  }
  
  /****
   * exportApplyCase
   * 說明:   匯出申請案件
   ****/
  public void exportApplyCase()
  {
    if (grid.getSelectedRowCount() == 0) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
      return;
    }
    //設置匯出資料夾
    String dir = ConstantLoader.getProperty("tipo.s050.constant.system.ExportFolder");

    // The chooser opens in the last export folder saved in the properties.
    JFileChooser chooser = new JFileChooser(dir);
    // Mode 1 is JFileChooser.DIRECTORIES_ONLY, so the user picks a folder.
    chooser.setFileSelectionMode(1);
    int returnVal = chooser.showSaveDialog(this);
    if (returnVal != JFileChooser.APPROVE_OPTION) {
      return;
    }

    String folderName = chooser.getSelectedFile().getPath();
    final File folder = new File(folderName);
    if (!folder.exists() || !folder.isDirectory()) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DirNotFound", null));
      return;
    }
    // Saves the chosen folder as the next default; a failure here is only printed and the export
    // goes on.
    try {
      ConstantLoader.updateProperty(
          "tipo.s050.constant.system.ExportFolder", folderName);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The selection is captured before the worker starts, so later clicks do not change what is
    // exported.
    final int[] rows = grid.getSelectedRows();
    CaseWorker caseWorker = new CaseWorker() {
      public Object construct() {
        statusBox.show(); //顯示"匯出進度條"視窗
        for (int rowNumber = 0; rows != null && rowNumber < rows.length; rowNumber++) {
          ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
          File file = new File(applyCase.savedPath);
          // The exported file keeps the source file's name inside the chosen folder.
          String newFileName = folder.getPath() + File.separator + file.getName();
          try {
            //設置"匯出進度條"狀態列文字
            statusBox.updateStatus("正在匯出案件\n" + applyCase.getString() + "至指定的資料匣 ");
            //在要匯出的地方已有同名的檔案,做是否要覆蓋的動作
            File efile = new File(newFileName);
              // An existing target is overwritten only when askForDuplicate returns 0, which is
              // JOptionPane.YES_OPTION; otherwise that case is skipped silently.
              if (!efile.exists() || CaseWorker.askForDuplicate(targetFrame,
                      applyCase, "") == 0) {
                  applyCaseBox.exportEncrypt(file, newFileName);
            }
          }
          catch (S050Exception e) {
            // The first failure stops the export, and the exception carries the loop position
            // within the selection.
            return new S050Exception(rowNumber, e);
          }
        }
        return "Success";
      }
    };
    caseWorker.start();
    updateUI();
    targetFrame.setEnabled(false);
  }

  /****
   * deleteApplyCase
   * 說明:   刪除申請案件
   ****/
  public void deleteApplyCase()
  {
    final int[] rows = grid.getSelectedRows();
    if (rows == null || rows.length <= 0) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
      return;
    }
    CaseWorker caseWorker = new CaseWorker() {
      public Object construct() {
        statusBox.show(); //顯示"刪除案件匣進度條"視窗
        ApplyCase applyCase = null;
        //執行map中內容順序由後至前,避免刪除後會影響rows中的值
        for (int rowNumber = rows.length - 1; rows != null && rowNumber >= 0; rowNumber--) {
          try {
            applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
            //設置"刪除案件匣進度條"狀態列文字
            statusBox.updateStatus("正在刪除案件\n" + applyCase.getString() + "至資源回收筒");
            // Hands the case to the delete panel with the key of the folder it came from; if this
            // throws, the row stays and the loop stops.
            targetFrame.toDeletePanel(applyCase, "tipo.s050.constant.system.SignatureFolder");
            removeModel(dataModel, rows[rowNumber]);
          }
          catch (S050Exception e) {
            return new S050Exception(rowNumber, e);
          }
        }
        return "Success";
      }
    };
    caseWorker.start();
    updateUI();
    targetFrame.setEnabled(false);
  }

  /****
   * selectAll
   * 說明:   選擇所有案件
   ****/
  public void selectAll() {
    UIUtility.selectAllRow(grid);
  }

  /****
   * cancelSelect
   * 說明:   取消選擇案件
   ****/
  public void cancelSelect() {
    UIUtility.cancelSelRow(grid);
  }

  /****
   * signApplyCase
   * 說明:   簽章流程判斷控制
   ****/
  public void signApplyCase() {
	  // Only the value "card" takes the smart card path; any other value reads a software
	  // certificate.
	  final String certificate_type = targetFrame.certificate_type;

    if (grid.getSelectedRowCount() <= 0) {
    	_logger.info("SignPanel_Msg:最少選擇一個檔案");
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
      return;
    }
    // A separate progress dialog from the inherited statusBox, which shows the certificate-reading
    // step.
    final StatusBox_Sign statusBox_Sign = new StatusBox_Sign(targetFrame);
    CaseWorker caseWorker = new CaseWorker()
    {
      int signCounts = 0;
      int moveCounts = 0;
      // Captured when the worker is created, then read again from the grid after the pre-checks so
      // that deselected rows drop out.
      int[] rows = grid.getSelectedRows();
      JComponent parent = targetFrame.getRootPane();
      public Object construct()
      {
    	String msg = Message.getMsg("S050.OperationWarning.Sign.Confirm");
        // Declining the first confirmation returns null, and finished then closes without any
        // message.
        if (UIUtility.showConfirmDialog(parent, msg) != JOptionPane.YES_OPTION)
        {
            return null;
        }
        Signer currentSigner = null;
        String pinCode = "";
        boolean chkCardSeqSign = true;
        boolean isTaiCard = false;
        boolean chkCardStatus = false;
        //取得簽章人身分
        try {
	    //依照憑證種類調整,如果是卡片憑證就按照原流程進行; 否則讀取軟體憑證
            if ("card".equals(certificate_type))
            {
              // When the card check fails, no signer is read and the signing part is skipped.
              chkCardStatus = cert_info.chkCardStatus(parent);
              if (chkCardStatus){
                statusBox.show(); //顯示"讀取憑證資訊"狀態列視窗
                PinCodePanel pinCodePanel = new PinCodePanel(); //open輸入密碼頁面
                UIUtility.showDialog(parent.getRootPane(), pinCodePanel, "請輸入密碼");
                // Cancelling the PIN dialog returns null, so finished shows no message.
                if (!pinCodePanel.isClickOK())
                {
                	return null;
                }
                pinCode = pinCodePanel.getPinCode();
                _logger.info("SignPanel_Msg:讀取憑證資訊");
                updateStatus("讀取憑證資訊");
                currentSigner = cert_info.readCardInfo(parent, pinCode);
                if (currentSigner != null)
                {
                  chkCardSeqSign = currentSigner.validateSign;
                  // A signer whose card data sets validateSign false is shown an error and
                  // discarded.
                  if (!chkCardSeqSign)
                  {
                    UIUtility.showError(parent, Message.getMsg("S050.Error.ChkAuthorized"));
                    currentSigner = null;
                  }
                }
              }
              else
                currentSigner = null;
            }
            //如果不是卡片憑證,就讀取軟體憑證
            else{
                statusBox.show(); //顯示"讀取憑證資訊"狀態列視窗
                _logger.info("SignPanel_Msg:讀取憑證資訊");
                updateStatus("讀取憑證資訊");
                //軟體選取憑證選項
                SetFolderPanel_Software_Select softwareSelect = new SetFolderPanel_Software_Select(targetFrame.getRootPane());
                UIUtility.showDialog(targetFrame.getRootPane(), softwareSelect, "請選擇憑證");
                if (!softwareSelect.isClickOK())
                {
                    return null;
                }
                if(softwareSelect==null)return null;
                String path = softwareSelect.getFilePath();
                String pin_code = softwareSelect.getPinCode();	                
                PKCS11Box  pfxBox = new PKCS11Box();
                currentSigner = pfxBox.readPfxInfo(parent, pin_code,path);	                
            }
            // Reached only without an exception; an exception is printed and shown as a read
            // failure, and currentSigner keeps whatever it held before the failure.
            statusBox.dispose(); //關閉"讀取憑證資訊"狀態列視窗
          }
        catch (Exception e)
        {
          e.printStackTrace();
          UIUtility.showError(parent, "讀取卡片資訊失敗");
        }
        // The display update and the signing below run only when a signer was obtained.
        if (currentSigner != null) { //更改解說區的顯示資料
          // isTaiCard skips the signer-name check in the pre-check loop and is passed to the id
          // and name matching methods.
          isTaiCard = currentSigner.isTai;
          //名字較短時,前面補空白以置中顯示
          if (currentSigner.name.length()>8){
                	targetFrame.userInfoPanel.signerTxt.setText(currentSigner.name);
                }else{
                StringBuffer space = new StringBuffer();
                for(int i = 0; i<10 - currentSigner.name.length();i++){
                    space.append(" ");
                }
                targetFrame.userInfoPanel.userNameTextArea.setText(space.toString()+currentSigner.name);
                }
            targetFrame.userInfoPanel.signerTxt.setText(currentSigner.name);
            // For the first certificate type value only the last four characters of certId are
            // shown after six asterisks, e.g. "A123456789" becomes "******6789"; any other type
            // shows the full id.
            if (currentSigner.hiCertType.equals("2.16.886.1.100.3.1.1"))
            {
              String id = currentSigner.certId;
              targetFrame.userInfoPanel.idTxt.setText("******"+id.substring(id.length()-4));
            }
            else if (currentSigner.hiCertType.equals("2.16.886.1.100.3.2.2.1.1") ||
                     currentSigner.hiCertType.equals("2.16.886.1.100.3.2.3.3.1"))
            {
                targetFrame.userInfoPanel.idTxt.setText(currentSigner.certId);
            }
            else
            {
                targetFrame.userInfoPanel.idTxt.setText(currentSigner.certId);
            }
          targetFrame.userInfoPanel.certTxt.setText(currentSigner.certTypeName);//憑證種類名稱
          targetFrame.userInfoPanel.issueDateTxt.setText(currentSigner.issueDate);
          targetFrame.userInfoPanel.validDateTxt.setText(currentSigner.validDate);
          targetFrame.userInfoPanel.issueUnitTxt.setText(currentSigner.issueUnit);
          String imageFileName = null, issueUnit = currentSigner.issueUnit;
          // The issuer text picks the badge image; when nothing matches, imageFileName stays null.
          if (issueUnit.indexOf("內政部憑證管理中心") >= 0)
            imageFileName = "certMOICA.gif";
          else if (issueUnit.indexOf("工商憑證管理中心") >= 0)
            imageFileName = "certCOM.gif";
          else if (issueUnit.indexOf("政府憑證管理中心") >= 0)
            imageFileName = "certGCA.gif";
          else if (issueUnit.indexOf("組織及團體憑證管理中心") >= 0)
            imageFileName = "certXCA.gif";
          else if (issueUnit.indexOf("智慧財產局") >= 0)
            imageFileName = "certTIPO.gif";
          else if (currentSigner.issueUnit.indexOf("測試") >= 0) {
            imageFileName = "certGtestCA.gif";
          }
          String imageFolder = ConstantLoader.getProperty(
              "tipo.s050.constant.system.ImageFolder") +
              File.separator;
          ImageIcon imageIcon = new ImageIcon(imageFolder + imageFileName);
          // A missing or unreadable image has a non-positive height, so the previous icon is kept.
          if ( (imageIcon != null) && (imageIcon.getIconHeight() > 0)) {
            targetFrame.userInfoPanel.cardImage.setIcon(imageIcon);
            targetFrame.userInfoPanel.cardImage.setHorizontalAlignment(JLabel.CENTER);
          }

        statusBox.show(); //顯示"簽章進度條"狀態列視窗
        updateStatus("正在檢視所選的資料.");
        _logger.info("SignPanel_Msg:正在檢視所選的資料");
        // Pre-check pass over every selected case; an empty fee or a missing form tag ends the
        // whole run, while a digest failure or a declined signer warning only deselects that row.
        for (int rowNumber = rows.length - 1; rows != null && rowNumber >= 0; rowNumber--) { //逐件件數處理
    		_logger.info("SignPanel_Msg:案件筆數"+rowNumber);	
          ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
          String feePrice = applyCase.feePrice;
          //驗證案件規費額度: 規費額度為空值不得簽名
          if( (feePrice == null) || (feePrice.equalsIgnoreCase("")) ){
	          _logger.info("規費額度為空值,請與客服中心聯絡。");
		      return new S050Exception(Message.getMsg("S050.Error.ApplyCase.FeePriceError.Fail"));
          }
          

    boolean chkFormTagExist = applyCase.chkFormTag;
            if(!chkFormTagExist) {
              System.out.println("signPanel->totalPage dosen't exist.");
              return new S050Exception(Message.getMsg("S050.Error.ApplyCase.FormTag"));
            }


          boolean isDigest = false;
          try {
            _logger.info("SignPanel_Msg:開始檢驗檔案合法性");
            applyCaseBox.checkDigest(applyCase); //檢驗檔案digest
            isDigest = true;
          } catch (S050Exception ex) { //有異常就彈出錯誤訊息視窗
        	_logger.info("SignPanel_Msg:S050.Error.Zip.WrongFormat.Digest");
            msg = Message.getMsg(ex.getLocalizedMessage())+"\n"+
                Message.getMsg("S050.Error.Zip.WrongFormat.Digest");
            UIUtility.showWrong(parent, msg + "\n" + getInfoMsg(rowNumber, applyCase));
            deselectModel(grid, rows[rowNumber]); //確定工作失敗, 自動解除反白選取工作
          }
          if (isDigest) {
            // The signer's name is matched as a substring of the applicants and attorneys text
            // joined together.
            String allSigners = applyCase.applicants + applyCase.attorneys;
            if (!isTaiCard &&
                (allSigners.indexOf(currentSigner.name) == -1)) {
              msg = Message.getMsg("S050.OperationWarning.Sign.NotSigner") +
                  "\n" + getInfoMsg(rowNumber, applyCase) + "\n" +
                  Message.getMsg("S050.OperationWarning.Sign.Confirm.Continue");
              if (UIUtility.showConfirmDialog(parent, msg) != JOptionPane.YES_OPTION) {
                deselectModel(grid, rows[rowNumber]);
              }
            }
          }
        }
        rows = grid.getSelectedRows();
        if (rows != null && rows.length > 0) { //循環次數
            statusBox_Sign.show(); //顯示"簽章進度條"狀態列視窗
          _logger.info("SignPanel_Msg:開始對每個案件簽章");
          // Three progress steps per case: with 4 cases the maximum is 12, each case starts at 0,
          // 3, 6 or 9, two more steps are added during it, and the end sets 12.
          int progressBarTotal = rows.length * 3; //Bar設定從0~rows.length*3
          int progressBarValue = 0; //目前Bar值
          statusBox_Sign.jProgressBar2.setMaximum(progressBarTotal);
          String totalBadPdf = "";
          //執行map中內容順序由後至前,避免刪除後會影響rows中的值
          for (int rowNumber = rows.length - 1; rowNumber >= 0; rowNumber--) { //逐件處理
            ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
            // rows.length - rowNumber gives the 1-based position in processing order, so the first
            // case handled shows 1 of rows.length.
            statusBox_Sign.updateApplyCase(rows.length - rowNumber, rows.length,
                                           applyCase.caseName,
                                           new File(applyCase.savedPath).
                                           length()); //設置"簽章進度條"狀態列顯示資訊
            progressBarValue = (rows.length - rowNumber - 1)*3;
            statusBox_Sign.jProgressBar2.setValue(progressBarValue); //設置"簽章進度條"狀態列bar值
            if (statusBox_Sign.isCancel()) {
              return "S050.OperationWarning.Common.Abort";
            }
            String extMsg = "簽章人身份="; //更新log時會用到
            int caseSignStart = signCounts; //本案件開始前的簽章數
            boolean isSign = true; //簽章是否繼續執行之指標
            boolean isLegalAtt = false; //確認是否為法定代理人,true為是
            boolean flag=false;
            // Allows one retry when signZipFile returns an empty signature; a second empty result
            // ends the run.
            int redo = 0;
            int index=0;
            // An applicant whose id also appears among the attorneys is skipped here and handled
            // only by the attorney loop.
            for (index = 0; index < applyCase.applicantVOs.size(); index++) //逐申請人處理
            {
              Signer signer = (Signer) applyCase.applicantVOs.get(index);
              flag=false;
	      String appId = "";
	      String attId = "";
	      appId = signer.id;
	      for(int i=0;i<applyCase.attorneyVOs.size();i++){
		  Signer signerAtt=(Signer) applyCase.attorneyVOs.get(i);
		  attId = signerAtt.id;
		  if(appId.equals(attId)){
		      flag=true;
		  }
		}
             if(flag==false){
         	isLegalAtt = false;
         	isSign = true;
		// When the applicant has a legal representative, the id check and the signature apply to
		// the representative's Signer object instead.
		if (signer.attorney != null) { //如果有法定代理人的話,把申請人設為法定代理人
		  signer = signer.attorney;
		  isLegalAtt = true;
		}
              // Only a signer whose id matches is signed; a matching id with a different name asks
              // the user whether to go on.
              if (currentSigner.isIdMatch(signer, isTaiCard)) {
                if (!currentSigner.isNameMatch(signer, isTaiCard)) {
                  msg = Message.getMsg(
                      "S050.OperationWarning.Sign.NameNotMatch") +
                      "(" + signer.name + ")" + "\n" +
                      Message.getMsg(
                          "S050.OperationWarning.Sign.Confirm.Continue");
                  if (UIUtility.showConfirmDialog(parent, msg) != JOptionPane.YES_OPTION) {
                    isSign = false; //名字不符且選擇不繼續執行簽章
                  }
                  else {
                    extMsg = "簽章人身份="; //名字不符且選擇繼續執行簽章
                  }
                }
			if (isSign) { //繼續執行簽章(有可能是一開始比對案件就是相符的,或者是名字不符但選擇繼續執行簽章)
                  try { //開始執行簽章
                    if (isLegalAtt) {
                      extMsg += "未成年繼承人之法定代理人,簽章人姓名=" +
                          currentSigner.name;
                    }
                    else {
                      extMsg += "申請人,簽章人姓名=" + currentSigner.name;
                    }
                    statusBox_Sign.updateStatus(extMsg);
                    if (statusBox_Sign.isCancel) {
                      return "S050.OperationWarning.Common.Abort";
                    }
                    System.out.println("=========== currentSigner = " + currentSigner);

                    // The returned signature and the signer's certificate fields are stored on the
                    // case's Signer object for updateSignerInfo to write back.
                    signer.signature = applyCaseBox.signZipFile(applyCase, currentSigner, cert_info);
                    signer.status = "success";
		    // Pattern letter k is the hour in day from 1 to 24, so midnight shows as 24.
		    signer.time = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss").format(new Date()); //爲了記錄最後一個簽章人的簽章時間,在這裡將所有的都做更新
		    signer.serialNumber = currentSigner.serialNumber;
		    signer.issuerDER = currentSigner.issuerDER;
                    signer.holderId = currentSigner.holderId;
                    signer.cardLevel = currentSigner.cardLevel;

			// Applicants get a blank customerNum; attorneys take theirs from the matching entry in
			// applyCase.att.
			signer.customerNum = "";
		    if (signer.signature != null && !signer.signature.equalsIgnoreCase("")) {
		        ++signCounts;
		        redo = 0;
		    }
		    else {
			//簽名結果為空時重新簽一次; 再失敗就中止
			if (redo == 0) {
			    // Decrementing index makes the for loop repeat the same applicant once more.
			    index--;
			    redo = 1;
			}else{
				throw new Exception("執行數位簽章失敗，請聯絡客服中心");
			}
		    }	                  		    

                    } //try
                    catch (Exception e) {
                      return new S050Exception(rows[rowNumber], e);
                    }
			// After a successful signature the loop stops, so at most one applicant per case is
			// signed by this signer; during a retry it continues at the same index.
			if (redo == 0) {
			    break;
			}
                } //if isSign
              } //if isIdMatch
             } //if flag
            } //for index
            //attorney index
            for (index = 0; index < applyCase.attorneyVOs.size(); index++) { //逐代理人處理
	        Signer signer = (Signer) applyCase.attorneyVOs.get(index);
		if(signer.signature != null && !signer.signature.equals("")){
		  //已經有人簽過的代理人就跳過
		  _logger.info("SignPanel_Msg:已經有人簽過了，跳過去");
		}
		else {
		  isSign = true;
		  if (currentSigner.isIdMatch(signer, isTaiCard)) {
		      if (!currentSigner.isNameMatch(signer, isTaiCard)) {
		    	  msg = Message.getMsg(
		            "S050.OperationWarning.Sign.NameNotMatch") + "\n" +
		            Message.getMsg(
		            "S050.OperationWarning.Sign.Confirm.Continue");
		    	  if (UIUtility.showConfirmDialog(parent, msg) != JOptionPane.YES_OPTION) {
		    		  isSign = false; //名字不符且選擇不繼續執行簽章
		    	  }
		    	  else {
		    		  extMsg = "簽章人身份="; //名字不符且選擇繼續執行簽章
		    	  }
		      }//依使用者回傳值來決定是否繼續往下執行動作(選"是"為0,"否"為1)
		      if (isSign) {
	              try {
	                // extMsg is appended to, so the log text names every role signed for this case
	                // in turn.
	                extMsg += "代理人,簽章人姓名=" + currentSigner.name;
	                statusBox_Sign.updateStatus(extMsg);
	                if (statusBox_Sign.isCancel) {
	                  return "S050.OperationWarning.Common.Abort";
	                }
	                System.out.println("=========== currentSigner = " +
	                                   currentSigner);
	                	_logger.info("SignPanel_Msg:=========== currentSigner = " +
                            currentSigner);
	                signer.signature = applyCaseBox.signZipFile(applyCase,
	                    currentSigner, cert_info);
	                System.out.println("signer.signature = " + signer.signature);
                	_logger.info("SignPanel_Msg:signer.signature = " + signer.signature);

			signer.status = "success";
			signer.time = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss")
					.format(new Date()); //爲了記錄最後一個簽章人的簽章時間,在這裡將所有的都做更新
			signer.serialNumber = currentSigner.serialNumber;
			signer.issuerDER = currentSigner.issuerDER;
                        signer.holderId = currentSigner.holderId;
                        signer.cardLevel = currentSigner.cardLevel;
				 for (int i = 0; i < applyCase.att.size(); i++) {
					Applicant att = (Applicant) applyCase.att.get(i);
					if(att.id.equals(signer.id)){
						signer.customerNum = att.customer;

					}
				}

			 if (signer.signature != null && !signer.signature.equalsIgnoreCase("")) {
				++signCounts;
				redo = 0;
			 }else{
				if(redo == 0){
				index--;
				redo = 1;
				}else{
					throw new Exception("執行數位簽章失敗，請聯絡客服中心");
				}
			 }
			}//try
			catch (Exception e) {
			      e.printStackTrace();
		      return new S050Exception(rows[rowNumber], e);
		    }
		  } //if 是否繼續執行指標
		} //if 名字比對
		else {
		  // Attorneys whose id does not match still get their customerNum copied from
		  // applyCase.att.
		  for (int i = 0; i < applyCase.att.size(); i++) {
		    Applicant att = (Applicant) applyCase.att.get(i);
		    if(att.id.equals(signer.id)){
		      signer.customerNum = att.customer;
		    }
		  }
		}
	       }
            }//index
            // signCounts adds up across all cases in this run, so only the signatures made for
            // this case count here.
            if (signCounts <= caseSignStart) {
              // Earlier cases in this run keep their signatures, file updates and moves when this
              // stops the run.
              return new S050Exception("S050.OperationWarning.Common.NoMatchSigner");
            }
              try { //加入簽章人資訊 (applicantVOs and attorneyVOs) 到檔案中
                if (statusBox_Sign.isCancel) {
                  return "S050.OperationWarning.Common.Abort";
                }
				_logger.debug("SignPanel_Msg:正在加入簽章");
                statusBox_Sign.updateStatus("正在加入簽章");
                statusBox_Sign.jProgressBar2.setValue(++progressBarValue); //設置"簽章進度條"狀態列bar值
                // Writes the new signer data into the case file, then refreshes the row from the
                // updated case.
                applyCaseBox.updateSignerInfo(applyCase);
                CaseWorker.updateModel(dataModel, rows[rowNumber], applyCase);
              }
              catch (Exception e) {
                return new S050Exception(rows[rowNumber], e);
              }
              // Each signed case gets one log entry, keyed by the signer's certificate id, which
              // the log panel receives.
              LogBox logBox = new LogBox();
                LogBean logMsgObj = logBox.logOperation("S050.OperationSuccess.Signature", 
                                    currentSigner.certId, applyCase,
                                    Message.getMsg("S050.OperationSuccess.Signature", null) + extMsg);
              targetFrame.toLogPanel(logMsgObj); //將案件簽章log新增至log檔
              _logger.info("SignPanel_Msg:更新檔案移到送件匣");
              statusBox_Sign.updateStatus("更新檔案移到送件匣");
              statusBox_Sign.jProgressBar2.setValue(++progressBarValue); //設置"簽章進度條"狀態列bar值
              // Only cases that now pass checkSignedOK go to the send folder; others stay in the
              // grid with their new signatures.
              if (applyCase.checkSignedOK()) {
                if (targetFrame.isDuplicate("tipo.s050.constant.system.SendFolder", applyCase) == "DuplicateSkip") {
                  _logger.info("SignPanel_Msg:applycase相同,不處理");
                }
                else {
                  String badPdf = "";
                  // Each attachment whose original path contains "PDF" in any case is extracted to
                  // a temporary file and opened; a failure to open marks it as damaged.
                  for (int i = 0; applyCase.attachments != null&&i < applyCase.attachments.size(); i++) {
                    AttachmentVO attachment = (AttachmentVO) applyCase.attachments.
                        get(i);
                    String zipEntryPath = new String(attachment.originalPath).toString().trim();
                    if (zipEntryPath.toUpperCase().indexOf("PDF") != -1) {
                      PdfReader reader = null;
                      try {
                        String tempPdfFilePath = new ApplyCaseBox().makeTempPdf(applyCase.savedPath, zipEntryPath);
                        reader = new PdfReader(tempPdfFilePath);
                      }
                      catch (Exception e) {
                        //PDF無法開啟,視為損毀的附件
                        System.out.println(zipEntryPath +
                                           "損毀，請於[申請案件編輯器]重新附送正確的檔案後包裹送件．");
                        badPdf += zipEntryPath + "\n";
                        totalBadPdf += zipEntryPath + "\n";

                      }
                      finally {
                        if (reader != null)reader.close();

                        reader = null;
                      }
                    }
                  }
                  // A case with any damaged PDF is not moved; its names are collected in
                  // totalBadPdf and reported once all cases are done.
                  if ("".equals(badPdf)) {
                    Object result = targetFrame.moveToSendBySign(applyCase); //將案件移至送件匣
                    if (result == null) {
                    	_logger.info("SignPanel_Msg:S050.Fatal.WrongParameter");
                      return new S050Exception("S050.Fatal.WrongParameter");
                    }
                    else if (result.equals("DuplicateSkip")) {
                      //不處理
                    }
                    else if (result.equals("Success")) {
                      ++moveCounts;
                      // Removing the row is safe for the remaining work because cases are handled
                      // from the highest selected row down.
                      removeModel(dataModel, rows[rowNumber]);
                    }
                    else if (result.equals("NoEnoughSign")) {
                    	_logger.info("SignPanel_Msg:NoEnoughSign");
                      return new S050Exception(rows[rowNumber],
                          new S050Exception(
                          "S050.OperationWarning.SendCase.NoEnoughSign"));
                    }
                    else {
                      // Any other result from moveToSendBySign ends the run and is passed to
                      // finished as is.
                      return result;
                    }
                  }
                }
              }
          }
          // Damaged PDFs turn the whole result into an error, so finished shows their names
          // instead of the counts.
          if (!"".equals(totalBadPdf)) {
            return new S050Exception(totalBadPdf +
                                      "損毀，請於[申請案件編輯器]重新附送正確的檔案後包裹送件．");

          }
        _logger.info("SignPanel_Msg:對每個案件簽章完成"); 

        statusBox_Sign.jProgressBar2.setValue(progressBarTotal); //設置"簽章進度條"狀態列bar值
        return "Success";
      }
        return null;
      }
        return null;
      }

      public void finished() {
        // Both dialogs are closed whether the run succeeded, failed, was cancelled or returned
        // null.
        statusBox_Sign.dispose(); //關閉"正在進行簽章管理"狀態列視窗
        mainFrame.setEnabled(true);
        statusBox.dispose(); //關閉"讀取憑證資訊"狀態列視窗
        Object resultObj = get();
        if (resultObj == null) {
          return;
        }
        else if (resultObj instanceof Exception) {
          UIUtility.showError(parent, ( (Exception) resultObj).getMessage());
        }
        else if (resultObj != null &&
                 resultObj.toString().equals("S050.OperationWarning.Common.Abort")) {
			UIUtility.showMsg(mainFrame.getRootPane(),  Message.getMsg("S050.OperationWarning.Common.Abort", null));
        }
        else {
          //結束後顯示處理結果
          String otherMsg = signCounts > 0 ? "產生" + signCounts + "個簽章" : "";
          System.out.println("產生：" + signCounts + "個簽章");
          if (moveCounts > 0) {
            otherMsg += (signCounts > 0 ? ", " : "") + "移送" + moveCounts +
                "個案件至送件匣";
          }
          UIUtility.showMsg(parent, Message.getMsg("S050.OperationSuccess.Signature") + "\n" + otherMsg);
        }
      }
    };
    caseWorker.start();
    updateUI(); //更新
    targetFrame.setEnabled(false); //鎖住主畫面直到處理結束
  }

  /****
   * viewPdf
   * 說明:   開啟案件中的PDF
   ****/
  public void viewPdf() {
    // Exactly one selected row is required here; zero or several show a warning.
    int[] rows = grid.getSelectedRows(); //被選取的案件
    if (rows == null || rows.length == 0) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
      return;
    }
    if (rows.length > 1) {
      UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
      return;
    }
    ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]); //將list中的ApplyCase做轉型
    //檢視PDF詳細資訊視窗
    ViewPdfPanel viewPdfPanel = new ViewPdfPanel(targetFrame, applyCase);
    // The dialog is built with the frame and the single selected case.
    UIUtility.showDialog(this, viewPdfPanel, "查看案件中的PDF");
  }

  /****
   * viewInfo
   * 說明:   查看案件的摘要資訊
   ****/
  public void viewInfo() {
    // Same single-selection rule as viewPdf.
    int[] rows = grid.getSelectedRows(); //被選取的案件
    if (rows == null || rows.length == 0) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
      return;
    }
    if (rows.length > 1) {
      UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
      return;
    }
    ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]); //將list中的ApplyCase做轉型
    //檢視案件詳細資訊視窗
    ViewDetailPanel viewDetailPanel = new ViewDetailPanel(applyCase);
    UIUtility.showDialog(this, viewDetailPanel, "查看案件的摘要資訊");
  }

  /****
   * refreshApplyCase
   * 說明:   重新整理簽章匣內案件
   ****/
  public void refreshApplyCase() {
    CaseWorker caseWorker = new CaseWorker() {
      public Object construct() {
        statusBox.show(); //顯示"重新讀取簽章匣進度條"視窗
        updateStatus("重新讀取簽章匣中....");
        // The model is cleared inside the worker, so rows disappear before readFolder adds the
        // current ones back.
        dataModel.clear(); // 啟點：清除dataModel中已經存在的資料
        readFolder(); //讀取簽章匣的案件
        // Warns when the read accepted no case, even if the folder held files.
        checkFileCount(); //檢查簽章匣是否有待簽的案件，如果沒有就給予提示
        return "Success";
      }
    };
    caseWorker.start();
    updateUI();
    targetFrame.setEnabled(false);
  }

  /****
   * refreshApplyCaseBySearch(for 進階查詢)
   * 說明:   重新整理簽章匣內案件
   ****/
  public void refreshApplyCaseBySearch() {
    CaseWorker caseWorker = new CaseWorker() {
      public Object construct() {
        statusBox.show(); //顯示"重新讀取簽章匣進度條"視窗
        updateStatus("");
        // Same reload as refreshApplyCase but with a blank status and no empty-folder warning.
        dataModel.clear(); // 啟點：清除dataModel中已經存在的資料
        readFolder(); //讀取簽章匣的案件
        return "Success";
      }
    };
    caseWorker.start();
    updateUI();
    targetFrame.setEnabled(false);
  }

  /****
   * getDataModel
   * 說明:   回傳簽章匣的DataModel
   ****/
  public DataModelExt getDataModel() {
    // Returns the live model shown by the grid, so changes made through it appear in the panel.
    return dataModel;
  }

  /****
   * checkFileCount
   * 說明:   檢查簽章匣內案件數
   ****/
  public void checkFileCount() {
    // Uses _iCounted, not _iFileCount, so a folder holding only rejected or unmatched files still
    // triggers the warning.
    if (_iCounted <= 0) {
      showMessage(Message.getMsg("S050.OperationWarning.Common.NoFileToSign",
                                 null));
    }
  }

  /****
   * jbInit
   * 說明:   初始化簽章匣的GUI
   ****/
  private void jbInit() throws Exception {
    // cert_info is created before anything else so the signing workers always have it.
    cert_info=new PKCS11Box();
    setLayout(new BorderLayout());
    setBackground(new Color(15070207)); //Panel的背景顏色
    initTable(); //初始化Table
    add(gridPane, BorderLayout.CENTER); //Table加入Center
    //********** 調整顯示順序:1.初始化Table->2.加入Jpanel->3.讀取資料 *********//

    String imageFolder =
        ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") +
        File.separator;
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
    jbRefresh.setIcon(new ImageIcon(imageFolder + "Refresh.gif"));
    jbRefresh.setToolTipText("重新整理");
    Box box = Box.createHorizontalBox(); //建立水平排列的Box
    box.add(jbSelectAll);
    box.add(jbCancel);
    box.add(jbDelete);
    box.add(jbBrowser);
    box.add(jbInfo);
    box.add(jbRefresh);
    box.add(Box.createHorizontalGlue());//水平填充,將後面的按鈕推到右側
    box.add(jbSelectSign);
    box.add(jbSign);
    box.add(jbImport);
    box.add(jbExport);
    add(box, BorderLayout.SOUTH);
    // Listeners are attached before the first folder read fills the grid.
    initEvent(); //為按鈕加入事件監聽
    readFolder(); //讀取簽章匣的案件
  }

  /****
   * initEvent
   * 說明:   為button新增功能
   ****/
  private void initEvent() {
    //每一個按鈕加入動作監聽器
    jbSelectAll.addActionListener(new ActionListener() { //全選
      public void actionPerformed(ActionEvent e) {
        // selectAll and the cancel listener below both use UIUtility on the same grid.
        selectAll();
      }
    });
    jbSelectSign.addActionListener(new ActionListener() { //自動選取
      public void actionPerformed(ActionEvent e) {
        selectAuto();
      }
    });
    jbCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UIUtility.cancelSelRow(grid);
      }
    });
    jbSign.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        signApplyCase();//簽章
      }
    });
    jbDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        deleteApplyCase(); //刪除
      }
    });
    jbBrowser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewPdf(); //檢視pdf
      }
    });
    jbInfo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewInfo(); //摘要資訊
      }
    });
    jbImport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        importApplyCase(); //匯入
      }
    });
    jbExport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportApplyCase(); //匯出
      }
    });
    jbRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshApplyCase(); //重新整理
      }
    });
  }

  /****
   * 自動選取待簽署的案件
   * 說明:   選取申請人或代理人含有簽章人姓名的案件
   ****/
  public void selectAuto() {
    if (grid.getRowCount() > 0) {
       // signerTxt is filled by signApplyCase, so this stays empty until a certificate has been
       // read.
       String signerName = targetFrame.userInfoPanel.signerTxt.getText(); //賦予名字 

        // Clears the whole selection first, so only rows matching the signer stay selected.
        grid.removeRowSelectionInterval(0, grid.getRowCount() - 1); //先取消選取
	int count = 0;
        
        if (signerName.trim().length() == 0) { //名字為空
          showMessage(Message.getMsg(
              "S050.OperationWarning.Common.NoValidSigner", null));
        }
        else {
          for (int rowNumber = 0; rowNumber < grid.getRowCount(); rowNumber++) {
            ApplyCase applyCase = (ApplyCase) dataModel.get(rowNumber);
            String signers = applyCase.applicants + applyCase.attorneys;
	    // Same substring rule as the pre-check in signApplyCase: the name may appear anywhere in
	    // the applicants and attorneys text joined together.
	    if (signers.indexOf(signerName) != -1) {
		grid.addRowSelectionInterval(rowNumber, rowNumber);//add the selected #
		++count;
	    }
          }
          // No matching row leads to a message instead of a silent empty selection.
          if (count <= 0) {//如果沒有符合名字要求的申請人,就跳出訊息
            showMessage(Message.getMsg(
                "S050.OperationWarning.Common.NoFileForSigner", null));
          }
        }
      }
  }

  /****
   * readFolder
   * 說明:   將簽章匣案件讀出
   ****/
  private void readFolder() {
    File signFolder = new File(ConstantLoader.getProperty(
        "tipo.s050.constant.system.SignatureFolder"));
    File[] files = signFolder.listFiles();
    // The whole name must match: one uppercase letter, 18 to 21 digits, any one character for the
    // unescaped dot, then "zip" in any letter case.
    String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]"; //利用正規表示法來判斷案件是否為s050簽章匣的附屬檔
    // Counts every listed entry, including folders and names that do not match the pattern; a
    // missing folder gives 0.
    _iFileCount = files == null ? 0 : files.length;
    _iCounted = 0;
    for (int i = 0; files != null && i < files.length; i++) {
      if (Pattern.matches(patternStr, files[i].getName())) { //利用java.util.regex來比對檔名
        try {
          ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);
                  // Same three rejection rules as in the import methods; a rejected file is logged
                  // and left in the folder.
                  if (applyCase.deletedFromMark != null && !applyCase.deletedFromMark.trim().equals("")) {
            throw new S050Exception("S050.OperationWarning.All.HasDelteMark",
                                    files[i].getName());
          }
                  else if (applyCase.receiveNo != null && !applyCase.receiveNo.trim().equals("")
                          && (applyCase.failReason == null ||
                          (applyCase.failReason != null && applyCase.failReason.trim().equals("")))) {
            throw new S050Exception("S050.OperationWarning.All.HasDeliverMark",
                                    files[i].getName());
          }
          else if (applyCase.checkSignedOK()) {
            throw new S050Exception("S050.OperationWarning.Sign.AllDone",
                                    files[i].getName());
          }
          dataModel.addRow(applyCase); //會將案件加入簽章匣(grid)
          // The row header view is set again after every accepted case.
          gridPane.setRowHeaderView(grid);
          // Counts only the cases that were accepted. It is reset at the start of each read.
          ++_iCounted;
        }
        catch (S050Exception e) {
        	// Read failures and rejections are logged, so one bad file does not stop the rest of
        	// the folder from loading.
        	_logger.error(e.getMessage(), e);
        }
      }
    }
  }

    /**
     * Variant for the search feature: the same filters, but accepted cases are tagged "簽章匣" in
     * caseStatus and added to the model passed in, which is returned.
     */
    public DataModel readFolder(DataModel dataModelExt)
    {
        DataModel dataModel= dataModelExt;
        File signFolder = new File(ConstantLoader.getProperty(
                "tipo.s050.constant.system.SignatureFolder"));
        File[] files = signFolder.listFiles(); //抓到簽章匣所有檔案
        //利用正規表示法來判斷案件是否為s050簽章匣的附屬檔
        String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]";
        // _iFileCount is overwritten, while _iCounted is not reset here, so repeated calls keep
        // adding to it.
        _iFileCount = files == null ? 0 : files.length;
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (Pattern.matches(patternStr, files[i].getName())) { //利用java.util.regex來比對檔名
                try {
                    ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);
                    if (applyCase.deletedFromMark != null &&
                            !applyCase.deletedFromMark.trim().equals(""))
                    {
                        throw new S050Exception("S050.OperationWarning.All.HasDelteMark",
                                files[i].getName());
                    }
                    else if (applyCase.receiveNo != null && !applyCase.receiveNo.trim().equals("") &&
                            (applyCase.failReason == null || (applyCase.failReason != null && applyCase.failReason.trim().equals("")))) {
                        throw new S050Exception("S050.OperationWarning.All.HasDeliverMark",
                                files[i].getName());
                    }
                    else if (applyCase.checkSignedOK())
                    {
                        throw new S050Exception("S050.OperationWarning.Sign.AllDone",
                                files[i].getName());
                    }
                    //供查詢功能使用的案件狀態
                    applyCase.caseStatus = "簽章匣";
                    dataModel.addRow(applyCase); //會將案件加入簽章匣(grid)
                    // Sets this panel's own grid as the row header even though the rows go into
                    // the model passed in.
                    gridPane.setRowHeaderView(grid);
                    ++_iCounted;
                }
                catch (S050Exception e)
                {
                    _logger.error(e.getMessage(), e);
                }
            }
        }
        return dataModel;
    }

  /****
   * showMessage
   * 說明:   showMessage
   ****/
  private void showMessage(String s) {
    UIUtility.showMsg(this, s);
  }

  private static boolean isInsideFolder(String folder, String path) {
    try {
      // Canonical paths resolve ".." steps and links before the prefix test.
      String basePath = new File(folder).getCanonicalPath();
      String targetPath = new File(path).getCanonicalPath();
      // The trailing separator stops a sibling folder from passing, e.g. base "C:\Sign" must not
      // accept "C:\Sign2\x.ZIP".
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      return targetPath.startsWith(basePath);
    }
    catch (IOException e) {
      // When a path cannot be resolved, false is returned, so callers treat it as outside.
      return false;
    }
  }

  /****
   * getInfoMsg
   * 說明:   getInfoMsg
   ****/
  private String getInfoMsg(int index, ApplyCase applyCase) {
    // index is zero-based, so 0 is shown as "第1筆"; signApplyCase passes the position within the
    // selection, not the grid row.
    return "(第" + (index + 1) + "筆, 案件名稱為" + applyCase.caseName + ")";
  }



}
