/*
 * Lists the signed application-case ZIP files waiting in the send folder in a grid, and lets the
 * user import, export, delete, view and send them. readFolder fills the shared dataModel at
 * start-up; every button leads to a method that reads the selected rows of that model. Import,
 * export, delete and send run their per-case loop in a CaseWorker's construct() and disable the
 * main frame until the worker is done. Sending checks versions, verifies and encrypts each case,
 * uploads it through I050_D04, then moves the case to the backup folder, drops its row and writes
 * a log entry. The send loop's string or exception result decides which message finished() shows.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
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
import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.log.LogBean;
import tipo.s050.common.log.LogBox;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.connector.CheckVersion;
import tipo.s050.connector.I050_D04;
import tipo.s050.connector.SendCaseClientAgent;
import tipo.s050.servlet.client.S020ServletClient;

/**
 * Swing panel that owns the send-folder table; the enclosing MainFrame is kept so that cases can
 * be moved to other folders, logged, and the frame disabled while a worker runs.
 */
public class SendPanel extends JPanel {

	private int DELAY = 0 ; //每案各步驟間的延遲毫秒數,由收件系統回傳的 delay 設定
	
	private static final long serialVersionUID = 1L;

	public static final boolean isEn060 = true ;
	
	public static final boolean isSend020 = true ;
	
	private static Logger _logger = Logger.getLogger(SendPanel.class);
	/**
	 * Model backing the grid; each row is an ApplyCase, and all row indexes from
	 * grid.getSelectedRows() are looked up here.
	 */
	List dataList = new ArrayList();
	DataModelExt dataModel = null;
	Grid grid = null;
	GridPane gridPane = null;
	JButton jbSelectAll = new JButton("");
	JButton jbCancel = new JButton("");
	JButton jbDelete = new JButton("");
	JButton jbBrowser = new JButton("");
	JButton jbInfo = new JButton("");
	JButton jbSendAll = new JButton("全部傳送");
	JButton jbSend = new JButton("傳送");
	JButton jbImport = new JButton("匯入");
	JButton jbExport = new JButton("匯出");
	ApplyCaseBox applyCaseBox = new ApplyCaseBox();
	/**
	 * Enclosing frame, used as dialog parent and for cross-panel moves (toDeletePanel,
	 * moveToFolder, toLogPanel).
	 */
	MainFrame targetFrame = null;

	/**
	 * Any exception from building the panel is only printed, so a failure part way leaves a partly
	 * built panel rather than failing the frame.
	 */
	public SendPanel(MainFrame inTargetFrame) {
		this.targetFrame = inTargetFrame;
		try {
			jbInit();
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Order matters: initTable must run before gridPane is added (it is null until then), and
	 * readFolder needs the dataModel that initTable creates.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		this.setBackground(new Color(15070207));

		//1.Init Table
		initTable();
		this.add(gridPane, BorderLayout.CENTER);

		//2.Init Buttons
		String imageFolder=ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder")+File.separator;
		jbSelectAll.setIcon(new ImageIcon(imageFolder+"SelectAll.gif"));
		jbSelectAll.setToolTipText("全選");
		jbCancel.setIcon(new ImageIcon(imageFolder+"Cancel.gif"));
		jbCancel.setToolTipText("取消");
		jbDelete.setIcon(new ImageIcon(imageFolder+"Delete.gif"));
		jbDelete.setToolTipText("刪除");
		jbBrowser.setIcon(new ImageIcon(imageFolder+"Browser.gif"));
		jbBrowser.setToolTipText("瀏覽");
		jbInfo.setIcon(new ImageIcon(imageFolder+"Info.gif"));
		jbInfo.setToolTipText("摘要資訊");
		// The horizontal glue pushes the four text buttons to the right-hand end, apart from the
		// icon buttons on the left.
		Box box = Box.createHorizontalBox();
		box.add(jbSelectAll);
		box.add(jbCancel);
		box.add(jbDelete);
		box.add(jbBrowser);
		box.add(jbInfo);
		box.add(Box.createHorizontalGlue());
		box.add(jbSendAll);
		box.add(jbSend);
		box.add(jbImport);
		box.add(jbExport);
		this.add(box, BorderLayout.SOUTH);

		//3.Init Event
		initEvent();

		//4.Read Folder
		readFolder();
	}

	//	初始化Table欄位
	public void initTable() {
		// Each key is a column header and each value the ApplyCase field name whose value the
		// column shows; the insertion order of this ordered map sets the column order.
		OrderedMap fieldMap = new OrderedMap();
		fieldMap.put("案件名稱","caseName");
		fieldMap.put("自訂案件編號","userVersion");
		fieldMap.put("表單類別","formType");
		fieldMap.put("檔案大小","fileSize");
		fieldMap.put("送件時間","sendDate");
		fieldMap.put("失敗原因","failReason");
		//欄位直接引用ApplyCase的變數名稱

		fieldMap.put("收據抬頭","titleName");
		fieldMap.put("自訂案件檔名","userCaseName");
		fieldMap.put("匯入案件名稱","fileName");

		// Columns not given a width below keep the model's default width.
		dataModel = new DataModelExt(fieldMap,0);
		//接著完成Table的外觀
		dataModel.setColumnWidth("匯入案件名稱",140);
		dataModel.setColumnWidth("檔案大小",55);		
		dataModel.setColumnWidth("案件名稱",120);
		dataModel.setColumnWidth("送件時間",100);
		dataModel.setColumnWidth("失敗原因",220);
		
		//正黑反白
		dataModel.setSelectedBackground(new Color(0, 0, 204));

		grid = new Grid(dataModel);
		grid.getTableHeader().setBackground(new Color(13494271));
		grid.headerRenderer.setForeground(new Color(4479105));
		grid.headerRenderer.setFont(new Font("新細明體", 0, 11));
		gridPane = new GridPane(grid);
		gridPane.getViewport().setBackground(new Color(15726591));

	}

	//	初始化事件
	public void initEvent() {
		// Every listener only forwards to a method of this panel; the image buttons and the text
		// buttons are wired the same way.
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

		// Selects every row first so that sendApplyCase sends the whole table; on an empty table
		// nothing is selected, and sendApplyCase then reports that no data is selected.
		jbSendAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (grid.getRowCount() > 0) {
					grid.addRowSelectionInterval(0, grid.getRowCount() - 1);
				}
				sendApplyCase(grid);
			}
		});

		jbSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendApplyCase(grid);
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

		jbDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteApplyCase();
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
	}

	//	-----功能區-----

	//	----選擇部份----
	//	全選
	public void selectAll() {
		UIUtility.selectAllRow(grid);
	}
	
	/**
	 * Same effect as the "send all" button, but it selects through UIUtility, for callers outside
	 * the button wiring.
	 */
	public void sendAll() {
		UIUtility.selectAllRow(grid);
		sendApplyCase(grid);
	}


	//	取消
	public void cancelSel() {
		UIUtility.cancelSelRow(grid);
	}

	/**
	 * Loads the cases already in the send folder into the panel's own model; a file that is
	 * rejected has its exception printed and is skipped, so start-up goes on past bad files.
	 */
	public void readFolder() {
		File folderFile = new File(ConstantLoader.getProperty("tipo.s050.constant.system.SendFolder"));
		File[] files = folderFile.listFiles();
		// Matches the whole file name: one capital letter, 18 to 21 digits, any one character,
		// then "zip" in any letter case, e.g. "A123456789012345678.ZIP".
		String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]";

		// A missing or unreadable folder makes listFiles return null, and the null check then
		// makes the loop add nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			if (Pattern.matches(patternStr, files[i].getName())) {
				try {
					ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);

					// Three rejections: a case that is not fully signed, a case carrying a delete
					// mark, and a case that has a receive number but no fail reason (it was
					// already delivered). A case with both a receive number and a fail reason is
					// kept, so a failed send can be tried again.
					if (!applyCase.checkSignedOK()) {
						throw new S050Exception("S050.OperationWarning.SendCase.NoEnoughSign", files[i].getName());
					}
					else if (applyCase.deletedFromMark != null && !applyCase.deletedFromMark.trim().equals("")) {
						throw new S050Exception("S050.OperationWarning.All.HasDelteMark", files[i].getName());
					}
					else if (applyCase.receiveNo != null && !applyCase.receiveNo.trim().equals(""))
							if (applyCase.failReason == null || applyCase.failReason != null && applyCase.failReason.trim().equals("")) {
							throw new S050Exception("S050.OperationWarning.All.HasDeliverMark", files[i].getName());
						}
					
					dataModel.addRow(applyCase); //將這個applyCase記錄在DataModel中
				}
				catch (S050Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Resets the row header view once all rows are added.
		gridPane.setRowHeaderView(grid);
	}

	/**
	 * Same scan and same rejection rules as readFolder(), but it fills the caller's model, marks
	 * each case's status as the send box, and returns that model; the grid row header is still
	 * reset.
	 */
	public DataModel readFolder(DataModel dataModel_ext) {
		DataModel dataModel = dataModel_ext;
		File folderFile = new File(ConstantLoader.getProperty("tipo.s050.constant.system.SendFolder"));
		File[] files = folderFile.listFiles();
		String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]";

		for (int i = 0; files != null && i < files.length; i++) {
			if (Pattern.matches(patternStr, files[i].getName())) {
				try {
					ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);

					if (!applyCase.checkSignedOK()) {
						throw new S050Exception("S050.OperationWarning.SendCase.NoEnoughSign", files[i].getName());
					}
					else if (applyCase.deletedFromMark != null && !applyCase.deletedFromMark.trim().equals("")) {
						throw new S050Exception("S050.OperationWarning.All.HasDelteMark", files[i].getName());
					}
					else if (applyCase.receiveNo != null && !applyCase.receiveNo.trim().equals(""))
							if (applyCase.failReason == null || applyCase.failReason != null && applyCase.failReason.trim().equals("")) {
							throw new S050Exception("S050.OperationWarning.All.HasDeliverMark", files[i].getName());
						}
					applyCase.caseStatus = "送件匣";
					dataModel.addRow(applyCase); //將這個applyCase記錄在DataModel中
				}
				catch (S050Exception e) {
					e.printStackTrace();
				}
			}
		}
		gridPane.setRowHeaderView(grid);
		return dataModel;
	}

	/**
	 * Returns "DuplicateSkip" only when the case is already in the model and the user does not
	 * answer yes; a new case or a confirmed overwrite gives "Success".
	 */
	public Object isDuplicate(ApplyCase applyCase) {
		if (dataModel.contains(applyCase) && CaseWorker.askForDuplicate(targetFrame, applyCase, "送件匣") != JOptionPane.YES_OPTION) {
			return "DuplicateSkip";
		} else {
			return "Success";
		}
	}

	/**
	 * Puts a case into this box: it updates the model row, then copies or moves the case file into
	 * the send folder and saves its info there. The result is "NoEnoughSign", "DuplicateSkip",
	 * "Success", or the S050Exception thrown by a file step.
	 */
	public Object moveIn(ApplyCase applyCase, boolean isDelOrg, boolean isCheckDuplicate) {
		System.out.println("moveIn::"+applyCase.checkSignedOK());
		if (!applyCase.checkSignedOK()) {
			
			return "NoEnoughSign";
		}
		//檢查是否有重複的案件編號
		if (dataModel.contains(applyCase)) {
			// With isCheckDuplicate false an existing case is overwritten without asking.
			if (isCheckDuplicate && CaseWorker.askForDuplicate(targetFrame, applyCase, "送件匣") != JOptionPane.YES_OPTION) {
				return "DuplicateSkip";
			}
			// The map is searched for the equal case; its key is taken as one above the row index
			// given to updateModel, e.g. key 3 gives index 2. If no equal entry turns up, index
			// stays 0.
			int index = 0;
			Map allMap = dataModel.getAllMap();//取出原本的dataModel做比較
			Iterator keySet = allMap.keySet().iterator();
			ApplyCase targetApplyCase = null;
			while (keySet.hasNext()) {
				Integer indexObj = (Integer) keySet.next();
				targetApplyCase = (ApplyCase) allMap.get(indexObj);
				if (applyCase.equals(targetApplyCase)) {
					index = indexObj.intValue() - 1;
					break;
				}
			}
			CaseWorker.updateModel(dataModel, index, applyCase);
		}
		//沒有重複,是新的資料
		else {
			// -1 tells updateModel that the case has no existing row.
			CaseWorker.updateModel(dataModel, -1, applyCase);
		}
		//存檔於送件資料夾裡面
		String newFileName = ConstantLoader.getProperty("tipo.s050.constant.system.SendFolder") + File.separator + applyCase.fileName;
		try {
			if (isDelOrg) {
				FileBox.moveFile(applyCase.savedPath, newFileName);
			} else {
				FileBox.copyFile(applyCase.savedPath, newFileName);
			}
			// savedPath is pointed at the new copy before the info is saved, so later exports,
			// deletes and sends use the file in the send folder.
			applyCase.savedPath = new File(newFileName).getPath();
			//清除刪除案件註記
			applyCase.deletedFromMark = "";
			applyCaseBox.updateS050Info(applyCase);
		}
		catch (S050Exception e) {
			// The exception is returned, not thrown, so callers can test the result with
			// instanceof.
			return e;
		}
		return "Success";
	}

	/**
	 * Asks the user about duplicates by default.
	 */
	public Object moveIn(ApplyCase applyCase, boolean isDelOrg) {
		return moveIn(applyCase, isDelOrg, true);
	}

	//	匯入案件
	public void importApplyCase() {
		// A null array means the chooser was cancelled, and then nothing is started.
		File fileArray[] = FileBox.getSelectFiles("tipo.s050.constant.system.SendImportFolder", this);

		if (fileArray == null) {
			return;
		}
		CaseWorker caseWorker = new CaseWorker() {
			public Object construct() {
				statusBox.show();
				// Each file is read, given a ZIP file name, checked, then copied in; the first
				// file that fails a check or a file step ends the whole import and later files are
				// not processed.
				for (int i = 0; i < fileArray.length; i++) {
					File file = fileArray[i];
					ApplyCase applyCase = null;
					try {
						updateStatus("讀取案件資料\n");
						applyCase = applyCaseBox.readApplyCaseFrom040(file);
						//由 xmlZipPath 取出檔名,改成 .ZIP
						int separator=0;
						// The ZIP name is taken from the first separator to the last dot of
						// xmlZipPath. For "dir\A1234.xml" the separator is at 3, becomes 4, and
						// fileName becomes "A1234.ZIP". With no separator, -1 becomes 0 and
						// fileName is left as read.
						separator=applyCase.xmlZipPath.indexOf('\\');
						if(separator<0) separator=applyCase.xmlZipPath.indexOf('/');
						separator++;
						if(separator>0){
							applyCase.fileName=applyCase.xmlZipPath.substring(separator,applyCase.xmlZipPath.lastIndexOf('.'))+".ZIP";
						}
						
						// The same three rejection rules as readFolder, here raised without a file
						// name argument.
						if (!applyCase.checkSignedOK()) {
							throw new S050Exception("S050.OperationWarning.SendCase.NoEnoughSign");
						} 
						else if (applyCase.deletedFromMark != null && !applyCase.deletedFromMark.trim().equals("")) {
							throw new S050Exception("S050.OperationWarning.All.HasDelteMark");
						}
						else if (applyCase.receiveNo != null	&& !applyCase.receiveNo.trim().equals(""))
												if (applyCase.failReason == null || applyCase.failReason != null && applyCase.failReason.trim().equals("")) {
							throw new S050Exception("S050.OperationWarning.All.HasDeliverMark");
						}
					}
					catch (S050Exception e) {
						return e;
					}
					// Copies rather than moves, so the imported file stays where it was. A file
					// error ends the import.
					Object moveResult = moveIn(applyCase, false);
					if (moveResult instanceof S050Exception) {
						return moveResult;
					}
				}
				return "Success";
			}

			// Only the "NoEnoughSign" string gets a message here; any other result is left to the
			// base class's finished().
			public void finished() {
				super.finished();
				Object resultObj = get();
				if (resultObj != null && resultObj.equals("NoEnoughSign")) {
					UIUtility.showWrong(mainFrame.getRootPane(), Message.getMsg("S050.OperationWarning.SendCase.NoEnoughSign", null));
				}
			}
		};
		caseWorker.start();
		updateUI();
		// The frame is disabled after the worker starts.
		targetFrame.setEnabled(false);
	}

	//	匯出案件
	public void exportApplyCase() {
		// An empty selection is reported and no dialog is opened.
		if (grid.getSelectedRowCount() == 0) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
			return;
		}
		String dir = ConstantLoader.getProperty("tipo.s050.constant.system.SendExportFolder");
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showSaveDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final String folderName = chooser.getSelectedFile().getPath();
		final File folder = new File(folderName);
		// Only a folder that exists is remembered as the next default export folder; anything else
		// stops the export with a "directory not found" message.
		if (folder.exists() && folder.isDirectory()) {
			ConstantLoader.updateProperty("tipo.s050.constant.system.SendExportFolder", folderName);
		} else {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DirNotFound", null));
			return;
		}
		// Rows are read once, before the worker starts, so later changes to the selection do not
		// affect this export.
		final int rows[] = grid.getSelectedRows();
		CaseWorker caseWorker = new CaseWorker() {
			public Object construct() {
				statusBox.show();
				int rowNumber = 0;
				// Cases are exported in selection order, each under its current file name in the
				// chosen folder.
				while (rows != null && rowNumber < rows.length) {
					//執行案件檔案匯出
					ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
					File file = new File(applyCase.savedPath);
					String newFileName = folder.getPath() + File.separator + file.getName();
					try {
						statusBox.updateStatus("正在匯出案件\n" + applyCase.getString());
						File efile = new File(newFileName);
						// A file not yet in the target folder is always exported; an existing one
						// is overwritten only if the user answers yes, otherwise it is skipped and
						// the loop still moves on.
						if (!efile.exists() || CaseWorker.askForDuplicate(targetFrame, applyCase, "") == JOptionPane.YES_OPTION) {
							applyCaseBox.exportEncrypt(file, newFileName);
						}
						rowNumber++;
					}
					catch (S050Exception e) {
						// The first failure ends the export; the exception carries the position
						// within the selection, not the model row.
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

	//	刪除案件
	public void deleteApplyCase() {
		// Snapshot of the selection taken before the worker runs.
		final int rows[] = grid.getSelectedRows();
		if (rows == null || rows.length <= 0) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
			return;
		}
		CaseWorker caseWorker = new CaseWorker() {
			public Object construct() {
				statusBox.show();

				// Rows are removed from the last selected to the first, so removing a row never
				// shifts the index of a selected row still to be handled (e.g. rows 2 and 5: 5
				// goes first, and 2 is still 2).
				int rowNumber = rows.length - 1;
				while (rows != null && rowNumber >= 0) {
					try {
						ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
						statusBox.updateStatus("正在刪除案件\n" + applyCase.getString() + "至資源回收筒");
						// The case goes to the delete panel before its row is removed here, so a
						// failure from toDeletePanel leaves the row in this table and stops the
						// loop.
						targetFrame.toDeletePanel(applyCase, "tipo.s050.constant.system.SendFolder");
						removeModel(dataModel, rows[rowNumber]);
						rowNumber--;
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
	
	
	//	傳送案件
	public void sendApplyCase(Grid grid) {
		System.out.println("***** 送件start *****");
		
		// The server's version is compared with the local version.xml; only a definite mismatch of
		// both non-null values blocks sending. If the local file cannot be read, the error is
		// shown and sending still goes on.
		CheckVersion verServer = new CheckVersion();
		_logger.info("Server Version:"+verServer.toString());
		System.out.println("version is ::" + verServer.toString());
		String path = ConstantLoader.getProperty("tipo.s050.constant.system.BaseFolder") + File.separator + "version.xml";
		try{
			CheckVersion verClient = new CheckVersion(path);
			_logger.info("Client Version:"+verClient.toString());
			if(verServer.get050Version()!=null && verClient.get050Version()!=null)
				if(!verServer.get050Version().equals(verClient.get050Version()))
				{
					_logger.info("SendPanel_Msg:送件系統版本不同，請至智慧局下載並更新送件系統！");
					UIUtility.showError(this, Message.getMsg("S050.Error.Send.CheckVersion.Fail", null));
					return;
				}
		} catch (Exception e) {
			UIUtility.showMsg(this, ""+e);
			System.out.println("Error is :"+e);
		}
		// Rows are captured before the confirm dialog and the worker.
		final int rows[] = grid.getSelectedRows();
		if (rows == null || rows.length <= 0) {
			_logger.info("SendPanel_Msg:沒有選取任何案件,或無法取得案件資料");
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
			return;
		}
		String msg = Message.getMsg("S050.OperationWarning.Send.Confirm", null);
		int result = UIUtility.showConfirmDialog(this, msg);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		_logger.info("SendPanel_Msg:檢查是否有連線");
		// Agent and status dialog are shared by every case in the loop.
		final SendCaseClientAgent sendCaseClientAgent = new SendCaseClientAgent();
		final StatusBox_Send sendStatusBox = new StatusBox_Send(targetFrame);
		CaseWorker caseWorker = new CaseWorker() {
			public Object construct() {
				int index = 0;
				// Walks the selection from the end, so the removal of a sent row does not shift
				// the rows still to be sent; index counts 1, 2, … for the progress display.
				int rowNumber = rows.length - 1;
				while (rows != null && rowNumber >= 0) {
					sendStatusBox.updateIconPhoto("clean", null);
					
					_logger.info("SendPanel_Msg:開始準備送件,Row筆數:"+rows.length);
					_logger.info("SendPanel_Msg:開始準備送件,案件筆數:"+rowNumber);
					
					sendStatusBox.setJbCancelEnabled();
					
					ApplyCase applyCase = (ApplyCase) dataModel.get(rows[rowNumber]);
					
					String errorMsg = "";
					// A non-empty result means some version field does not match or is missing;
					// the batch stops, and the message is stored as this case's fail reason.
					errorMsg = chkVersionData(applyCase); //檢查版本資料
					Exception ee = null;
					
					if(!errorMsg.equals("")) {
						ee = new S050Exception(errorMsg, ee);
						return new S050Exception(filterString(updateFailReason(rows[rowNumber], applyCase, ee)));
					}
				
					// sendDate is stamped before any check runs, in a fixed "yyyy/MM/dd HH:mm:ss"
					// layout that the send-time calculation further down parses by character
					// position.
					applyCase.sendDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
					index = rows.length - rowNumber;
					sendStatusBox.updateApplyCase(index, rows.length, applyCase.caseName, new File(applyCase.savedPath).length());
					sendStatusBox.show();
					_logger.info("SendPanel_Msg:送件前檢查條件:" + new Date().toString());
					try {
						_logger.info("SendPanel_Msg:檢查檔案合法性");

						sendStatusBox.updateIconPhoto("chkMember", "1");
						// The digest check runs first; its S050Exception is caught below and saved
						// as the case's fail reason.
						applyCaseBox.checkDigest(applyCase);
						
						//檢查規費額度是否為空值
						String feePrice = applyCase.feePrice;
						
						// A missing fee amount stores the reason on the case object, but this path
						// returns without saving the case info.
						if(feePrice == null || feePrice.equals("")){
							applyCase.failReason = "規費額度為空值,請與客服中心聯絡。";
							_logger.info("規費額度為空值,請與客服中心聯絡。");
							return new S050Exception("S050.Error.ApplyCase.FeePriceError.Fail");
						}
						
						//檢查FormTag是否存在
						boolean chkFormTagExist = applyCase.chkFormTag;
						// A case without its form tag flag set stops the batch; no fail reason is
						// stored for it.
						if(!chkFormTagExist){
							System.out.println("signPanel->totalPage dosen't exist.");
							return new S050Exception(Message.getMsg("S050.Error.ApplyCase.FormTag"));
						}

						// ---------------------每案延遲 DELAY/3 毫秒---------------------------------
						try {
							// DELAY is split into three equal sleeps per case with integer
							// division; at the start DELAY is 0, so there is no wait until the
							// server has sent a delay (e.g. 4000 ms gives 1333 ms each).
							Thread.sleep(DELAY/3);
						} catch (Exception exxx) {}
						//-------------------------------------------------------------------

						//中止就離開程式
						if (sendStatusBox.isCancel) {
							_logger.debug("SendPanel_Msg:使用者中斷");
							applyCase.failReason = "使用者中斷";
							applyCaseBox.updateS050Info(applyCase);
							return "S050.OperationWarning.Common.Abort";
						}
						sendStatusBox.updateIconPhoto("chkMember", "2");
						
						//確認代理人和申請人身份證字號
						_logger.info("SendPanel_Msg:確認代理人及申請人資格:" + new Date().toString());
						
						sendStatusBox.updateIconPhoto("chkSigner", "1");
						// The applicant XML is sent once more on any exception; if the second try
						// also throws an S050Exception, the case fails below.
						try {
							sendCaseClientAgent.sendApplyCaseXML(applyCase);                                             
						}catch(Exception eee){
							//再嘗試連接一次
							sendCaseClientAgent.sendApplyCaseXML(applyCase);
						}
						sendStatusBox.updateIconPhoto("chkSigner", "2");
						if (sendStatusBox.isCancel) { //中斷檢查 1
							_logger.info("SendPanel_Msg:使用者中斷");
							applyCase.failReason = "使用者中斷";
							applyCaseBox.updateS050Info(applyCase);
							return "S050.OperationWarning.Common.Abort";
						}

					}
					catch (S050Exception e){
						_logger.debug("SendPanel_Msg:意外中斷_"+e);
						return new S050Exception(filterString((updateFailReason(rows[rowNumber], applyCase, e))));
					}
					
					
					
					try {
							_logger.info("SendPanel_Msg:加密案件資料:"+ new Date().toString());
							
							sendStatusBox.updateIconPhoto("codeCase", "1");
							// Encrypts the case ZIP; any exception in this block ends the batch
							// wrapped with the model row, and no fail reason is saved.
							String path = applyCaseBox.encodeZipFile(applyCase);						
							_logger.debug("SendPanel_Msg:encode path:"+path);
							System.out.println("SendPanel_Msg:encode path:"+path);
							
							// ---------------------每案延遲 DELAY/3 毫秒---------------------------------
				        	try {
				        		System.out.println("DELAY info=>"+DELAY);
				        		Thread.sleep((DELAY/3));
				        	}catch(Exception exx) {
				        		System.out.println("DELAY info exception=>"); exx.printStackTrace();
				        	}
				        	//-------------------------------------------------------------------
							sendStatusBox.updateIconPhoto("codeCase", "2");
							
							//再次檢查中斷
							if (sendStatusBox.isCancel) {
								_logger.debug("SendPanel_Msg:使用者中斷");
								applyCase.failReason = "使用者中斷";
								applyCaseBox.updateS050Info(applyCase);
								return "S050.OperationWarning.Common.Abort";
							}
					}
					catch (Exception e) {
						return new S050Exception(filterString(new S050Exception(rows[rowNumber], e)));
					}
					
					
					
					try {
							//Transfer to 060
							_logger.debug("SendPanel_Msg:傳送到收件系統");

							sendStatusBox.updateIconPhoto("send060", "1");
							// ---------------------每案延遲 DELAY/3 毫秒---------------------------------
	
				        	try {
				        		Thread.sleep(DELAY/3);
				        	}catch(Exception exx) {}
				        	//-------------------------------------------------------------------
				            I050_D04 i050_d04 = new I050_D04();
				           	i050_d04.setApplyCase(applyCase);
				           	i050_d04.setStatusBox(sendStatusBox);
				           	i050_d04.setMainFrame(targetFrame);
				            // The upload runs on I050_D04 while this loop polls it every 50 ms
				            // until its progress is 100 (done) or -1 (ended without finishing).
				            i050_d04.start();
				            _logger.info("SendPanel_Msg:傳送到060收件系統:" + new Date().toString());
				            //顯示進度條
				            while (i050_d04.getProgress() != 100 && i050_d04.getProgress() != -1) {
				                try {
				                    // Cancelling during the upload only ends the batch if
				                    // stopSend() reports success; otherwise polling carries on.
				                    if (sendStatusBox.isCancel) {
				                        if (i050_d04.stopSend()) {
				                            _logger.debug("SendPanel_Msg:使用者中斷");
				                            applyCase.failReason = "使用者中斷";
				                            applyCaseBox.updateS050Info(applyCase);
				                            return "S050.OperationWarning.Common.Abort";
				                        }
				                    }
				                    Thread.sleep(50);
				                }
				                catch (Exception ex) {
				                    //意外中斷
				                	_logger.error("SendPanel_Msg:意外中斷_", ex);
				                }
				                // Shows progress + 1, so the display moves on to the next step.
				                sendStatusBox.updateStatus(i050_d04.getProgress() + 1); //更新進度
				                System.out.println("更新送件進度：" + (i050_d04.getProgress() + 1));
				            }
				            _logger.info("SendPanel_Msg:傳送完成:" + new Date().toString());
				            // The result map is read once polling ends, for both the finished and
				            // the -1 case.
				            Map map = i050_d04.getResult();
				            _logger.debug("SendPanel_Msg:060_Result:" + map.toString());
				              //傳送成功
				              sendStatusBox.updateIconPhoto("send060", "2");
				              //記錄回傳回來的資料
				              if (map.containsKey("ReceiveObjectNo")) {
				              applyCase.receiveNo = map.get("ReceiveObjectNo").toString();}
				              if (map.containsKey("ApplyCaseNo")) {
				              applyCase.applyCaseNo = map.get("ApplyCaseNo").toString();}
				              if (map.containsKey("DocNo")) {
				              applyCase.receiveDocNo = map.get("DocNo").toString();}
				              if (map.containsKey("ReceiveTime")) {
				              applyCase.deliverDate = map.get("ReceiveTime").toString();}
				              if (map.containsKey("delay")) {
				            	  _logger.debug("DELAY = "+map.get("delay").toString());
				            	  // The server gives the delay in seconds; it is stored in
				            	  // milliseconds and applies to later cases in this batch and to
				            	  // later sends from this panel (e.g. "3" becomes 3000, i.e. 1000
				            	  // ms per sleep).
				            	  DELAY = Integer.parseInt(map.get("delay").toString())*1000;
				              }
			
				              // A non-blank fail reason from the server is saved on the case and
				              // returned as a plain string, which finished() shows as an error;
				              // the case stays in this box.
				              if (map.containsKey("failReason") && !map.get("failReason").toString().trim().equals("")) { //有失敗原因，就不要移動到，成功資料匣
				              	_logger.info("SendPanel_Msg:記錄失敗原因");
				                  applyCase.failReason = map.get("failReason").toString();
				                  applyCaseBox.updateS050Info(applyCase);
				                  return applyCase.failReason;
				              }
				              else {
				                  applyCase.failReason = "";
				                  //成功要移動到成功資料匣完成交件動作
				                  _logger.info("SendPanel_Msg:更新送件記錄");
				                  applyCaseBox.updateS050Info(applyCase);
				              }

					} 
					catch (Exception e) {
						//無法傳送到收件系統
						_logger.info("SendPanel_Msg:記錄失敗原因");
						// Any exception in the upload block is reported as a server connection
						// failure, and its message becomes the case's fail reason.
						e = new S050Exception("S050.Error.Server.Connect.Fail", e);
						return new S050Exception(filterString((updateFailReason(rows[rowNumber], applyCase, e))));
					}
					//先移到SendBackup

					//移動到送件備份
					_logger.info("SendPanel_Msg:將案件移至送件備份");
					sendStatusBox.updateIconPhoto("sendBackup", "1");
					// The case moves to backup only if it has no fail reason; the success branch
					// above has just cleared it, so every case reaching this point is moved.
					if (applyCase.failReason == null || applyCase.failReason.trim().equals("")) { //沒有失敗原因
										
						//計算送件時間
						Calendar cal = Calendar.getInstance();						
						// Fields are cut from sendDate by position, e.g. "2020/03/04 05:06:07"
						// gives year 0–4, month 5–7, day 8–10, hour 11–13, minute 14–16, second
						// 17–19.
						cal.set(Integer.parseInt(applyCase.sendDate.substring(0,4)),Integer.parseInt(applyCase.sendDate.substring(5,7)),Integer.parseInt(applyCase.sendDate.substring(8,10)),
								Integer.parseInt(applyCase.sendDate.substring(11,13)),Integer.parseInt(applyCase.sendDate.substring(14,16)),Integer.parseInt(applyCase.sendDate.substring(17,19)));
						Date d1 = cal.getTime();
						
						applyCase.sendDateEnd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
						if (applyCase.sendDateEnd != null && !applyCase.sendDateEnd.equals("")) {
							 // The same Calendar is set again for the end time; its millisecond
							 // field is left as it was, so both times carry the same milliseconds
							 // and the difference is in whole seconds.
							 cal.set(Integer.parseInt(applyCase.sendDateEnd.substring(0,4)),Integer.parseInt(applyCase.sendDateEnd.substring(5,7)),Integer.parseInt(applyCase.sendDateEnd.substring(8,10)),
								Integer.parseInt(applyCase.sendDateEnd.substring(11,13)),Integer.parseInt(applyCase.sendDateEnd.substring(14,16)),Integer.parseInt(applyCase.sendDateEnd.substring(17,19)));
						Date d2 = cal.getTime();
						long daterange = d2.getTime() - d1.getTime();
						System.out.println("daterange=" + daterange);
						// Everything except the last three digits is seconds, and the next digit
						// is tenths. 12000 ms gives "12.0秒"; at least four digits, so that a send
						// within one second gives "0.0秒".
						String range = String.format("%04d", daterange);
						applyCase.totalSendTime = ""+range.substring(0,range.length() -3  )
						+ "." +range.substring( range.length()-3, range.length()-2)
						+ "秒";
						//送件時間存至送件記錄裡
						}
						
						// The backup move returns null, "DuplicateSkip", "Success" or some other
						// result, which is handed straight to finished().
						Object resultObj = targetFrame.moveToFolder("tipo.s050.constant.system.BackupFolder", applyCase);
						if (resultObj == null) {
							return new S050Exception("S050.Fatal.WrongParameter");
						}
						else if (resultObj.equals("DuplicateSkip")) {
							//跳過這筆資料的傳送
							rowNumber--;
							continue;
						}
						else if (resultObj.equals("Success")) {
							// Removing the row here is safe because the remaining rows are all at
							// lower indexes.
							removeModel(dataModel, rows[rowNumber]);
						}
						else {
							return resultObj;
						}
					}
					sendStatusBox.updateIconPhoto("sendBackup", "2");

					//以下把資料記錄在日誌檔裡
					_logger.info("SendPanel_Msg:記錄送件結果於日誌");
					sendStatusBox.updateIconPhoto("recordResult", "1");
					// The log text holds the success message, the receive number and the delivery
					// time from the server result.
					StringBuffer sbuf = new StringBuffer();
					sendStatusBox.updateIconPhoto("recordResult", "2");
					sbuf.append(Message.getMsg("S050.OperationSuccess.SendCase", null));
					sbuf.append(" 收件編號=" + applyCase.receiveNo);
					sbuf.append(",收件成功時間=" + applyCase.deliverDate);
					LogBean logMsgObj = new LogBox().logOperation("S050.OperationSuccess.SendCase", "NoRecord", applyCase, sbuf.toString());//將訊息丟到log bean中
					// The log entry is handed to the frame's log panel.
					targetFrame.toLogPanel(logMsgObj);
					
					rowNumber--;
				} //end while
				return "Success";
			}

			// Runs after construct() ends: it re-enables the frame, closes the status dialog, and
			// picks the message from the kind of result.
			public void finished() {
				mainFrame.setEnabled(true);
				sendStatusBox.dispose();
				Object resultObj = get();
				//成功顯示
				if (resultObj != null && resultObj.toString().equals("Success")) {
					// The table is refreshed after success and after an exception, since rows may
					// have been removed or fail reasons changed.
					dataModel.fireTableDataChanged();
					UIUtility.showMsg(mainFrame.getRootPane(), Message.getMsg("S050.OperationSuccess.SendCase", null));
					}
				//中止顯示
				else if (resultObj != null && resultObj.toString().equals("S050.OperationWarning.Common.Abort")) {
					UIUtility.showMsg(mainFrame.getRootPane(),Message.getMsg("S050.OperationWarning.Common.Abort", null));
				}
				//失敗顯示
				else if (resultObj != null && resultObj instanceof Exception) {
					dataModel.fireTableDataChanged();
					UIUtility.showError(mainFrame.getRootPane(),((Exception) resultObj).getMessage());
				}
				else {
					//意外錯誤，是程式寫錯了
					if (resultObj == null) {
						resultObj = Message.getMsg("S050.Fatal.WrongParameter");
					}
					UIUtility.showError(mainFrame.getRootPane(),resultObj.toString());
				}
			}

			// Writes the exception message into the case and saves it; a save failure is ignored
			// so that the original error is still reported, wrapped with the row index.
			public S050Exception updateFailReason(int index, ApplyCase applyCase, Exception e) {
				applyCase.failReason = e.getMessage();
				try {
					applyCaseBox.updateS050Info(applyCase);
				}
				catch (S050Exception e1) {
				}
				return new S050Exception(index, e);
			}
			
		};
		caseWorker.start();
		updateUI();
		targetFrame.setEnabled(false);
	}

	/**
	 * Another send loop over the same steps, but it reads cases from the search panel's model and
	 * removes sent rows there. It has no version, fee or form-tag checks, no status icons and no
	 * send-time calculation.
	 */
	public void sendApplyCase1(Grid grid) {
		final int rows[] = grid.getSelectedRows();
		if (rows == null || rows.length <= 0) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
			return;
		}
		String msg = Message.getMsg("S050.OperationWarning.Send.Confirm", null);
		int result = UIUtility.showConfirmDialog(this, msg);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		SendCaseClientAgent sendCaseClientAgent = new SendCaseClientAgent();
		final StatusBox_Send sendStatusBox = new StatusBox_Send(targetFrame);
		CaseWorker caseWorker = new CaseWorker() {
			public Object construct() {
				int index = 0;
				int rowNumber = rows.length - 1;
				while (rows != null && rowNumber >= 0) {
					sendStatusBox.setJbCancelEnabled();
					// Row indexes from this panel's grid are looked up in the search panel's
					// model.
					ApplyCase applyCase = (ApplyCase) targetFrame.searchPanel.dataModel.get(rows[rowNumber]);
					applyCase.sendDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
					index = rows.length - rowNumber;
					sendStatusBox.updateApplyCase(index, rows.length, applyCase.caseName, new File(applyCase.savedPath).length());
					sendStatusBox.show();
					_logger.info("送件前檢查條件:" + new Date().toString());
					try {
						applyCaseBox.checkDigest(applyCase);

						// ---------------------每案延遲 DELAY/3 毫秒---------------------------------
						try {
							Thread.sleep(DELAY/3);
						} catch (Exception exxx) {}
						//-------------------------------------------------------------------

						//中止就離開程式
						if (sendStatusBox.isCancel) {
							applyCase.failReason = "使用者中斷";
							applyCaseBox.updateS050Info(applyCase);
							return "S050.OperationWarning.Common.Abort";
						}
						//確認代理人和申請人身份證字號
						_logger.info("確認代理人及申請人資格:" + new Date().toString());
						
						try {
							sendCaseClientAgent.sendApplyCaseXML(applyCase);                                             
						}catch(Exception eee){
							//再嘗試連接一次
							try {
								// Waits five seconds before the single retry of the applicant XML.
								Thread.sleep(5000);//單位1/1000秒
							} catch (InterruptedException e) {
							}
							sendCaseClientAgent.sendApplyCaseXML(applyCase);
						}
						
						if (sendStatusBox.isCancel) { //中斷檢查 1
							applyCase.failReason = "使用者中斷";
							applyCaseBox.updateS050Info(applyCase);
							return "S050.OperationWarning.Common.Abort";
						}

					}
					catch (S050Exception e) {
						return new S050Exception(filterString((updateFailReason(rows[rowNumber], applyCase, e))));
					}
					try {
						_logger.info("加密案件資料:" + new Date().toString());
						String path = applyCaseBox.encodeZipFile(applyCase);
						_logger.debug("encode path:" + path);
						// ---------------------每案延遲 DELAY/3 毫秒---------------------------------
						try {
							Thread.sleep(DELAY/3);
						} catch (Exception exxx) {}
						//-------------------------------------------------------------------

						//再次檢查中斷
						if (sendStatusBox.isCancel) {
							applyCase.failReason = "使用者中斷";
							applyCaseBox.updateS050Info(applyCase);
							return "S050.OperationWarning.Common.Abort";
						}
					}
					catch (Exception e) {
						return new S050Exception(filterString(new S050Exception(rows[rowNumber], e)));
					}

					try {
					//Transfer to 060
										// ---------------------每案延遲 DELAY/3 毫秒---------------------------------
			        	try {
			        		Thread.sleep(DELAY/3);
			        	}catch(Exception exx) {}
			        	//-------------------------------------------------------------------
			          I050_D04 i050_d04 = new I050_D04();
			          i050_d04.setApplyCase(applyCase);
			          i050_d04.setStatusBox(sendStatusBox);
			          i050_d04.setMainFrame(targetFrame);
			          i050_d04.start();
			          _logger.info("傳送到060收件系統:" + new Date().toString());
			//顯示進度條
			          while (i050_d04.getProgress() != 100 && i050_d04.getProgress() != -1) {
			                  try {
			                          if (sendStatusBox.isCancel) {
			                                  if (i050_d04.stopSend()) {
			                                          applyCase.failReason = "使用者中斷";
			                                          applyCaseBox.updateS050Info(applyCase);
			                                          return "S050.OperationWarning.Common.Abort";
			                                  }
			                          }
			                          Thread.sleep(50);
			                  }
			                  catch (Exception ex) {
			                          //意外中斷
			                          _logger.error("", ex);
			                  }
			                  sendStatusBox.updateStatus(i050_d04.getProgress() + 1); //更新進度
			          }
			_logger.info("傳送完成:" + new Date().toString());
			          Map map = i050_d04.getResult();
			          _logger.debug("060_Result:" + map.toString());
			          //記錄回傳回來的資料
			          if (map.containsKey("ReceiveObjectNo")) {
			                  applyCase.receiveNo = map.get("ReceiveObjectNo").toString();}
			          if (map.containsKey("ApplyCaseNo")) {
			                  applyCase.applyCaseNo = map.get("ApplyCaseNo").toString();}
			          if (map.containsKey("DocNo")) {
			                  applyCase.receiveDocNo = map.get("DocNo").toString();}
			          if (map.containsKey("ReceiveTime")) {
			                  applyCase.deliverDate = map.get("ReceiveTime").toString();}
			          if (map.containsKey("delay")) {
			                  _logger.debug("DELAY = "+map.get("delay").toString());
			                  DELAY = Integer.parseInt(map.get("delay").toString())*1000;
			          }
			
			          if (map.containsKey("failReason") && !map.get("failReason").toString().trim().equals("")) { //有失敗原因，就不要移動到，成功資料匣
			                  applyCase.failReason = map.get("failReason").toString();
			                  applyCaseBox.updateS050Info(applyCase);
			                  return applyCase.failReason;
			          }
			          else {
			                  applyCase.failReason = "";
			                  //成功要移動到成功資料匣完成交件動作
			                  applyCaseBox.updateS050Info(applyCase);
			          }
			 
					} catch (Exception e) {
						e = new S050Exception("S050.Error.Server.Connect.Fail", e);
						return new S050Exception(filterString((updateFailReason(rows[rowNumber], applyCase, e))));
					}
						
					//先移到SendBackup
					if (applyCase.failReason == null || applyCase.failReason.trim().equals("")) {
					//移動到送件備份
						Object resultObj = targetFrame.moveToFolder("tipo.s050.constant.system.BackupFolder", applyCase);
						if (resultObj == null) {
							return new S050Exception("S050.Fatal.WrongParameter");
						}
						else if (resultObj.equals("DuplicateSkip")) {
                    		//跳過這筆資料的傳送
							rowNumber--;
							continue;
						}
						else if (resultObj.equals("Success")) {
							// The sent row is removed from the search panel's model, not from this
							// panel's.
							removeModel(targetFrame.searchPanel.dataModel, rows[rowNumber]);
						}
						else {
							return resultObj;
						}
					}
					//以下把資料記錄在日誌檔裡
					StringBuffer sbuf = new StringBuffer();
					sbuf.append(Message.getMsg("S050.OperationSuccess.SendCase", null));
					sbuf.append(" 收件編號=" + applyCase.receiveNo);
					sbuf.append(",收件成功時間=" + applyCase.deliverDate);
					LogBean logMsgObj = new LogBox().logOperation("S050.OperationSuccess.SendCase", "NoRecord", applyCase, sbuf.toString());//將訊息丟到log bean中
					targetFrame.toLogPanel(logMsgObj);
					rowNumber--;
				} //end while
				return "Success";
			}

			public void finished() {
				mainFrame.setEnabled(true);
				sendStatusBox.dispose();
				Object resultObj = get();
				//成功顯示
				if (resultObj != null && resultObj.toString().equals("Success")) {
					// The refresh in finished() acts on this panel's model.
					dataModel.fireTableDataChanged();
					UIUtility.showMsg(mainFrame.getRootPane(), Message.getMsg("S050.OperationSuccess.SendCase", null));
				}
				//中止顯示
				else if (resultObj != null && resultObj.toString().equals("S050.OperationWarning.Common.Abort")) {
					UIUtility.showMsg(mainFrame.getRootPane(),Message.getMsg("S050.OperationWarning.Common.Abort", null));
				}
				//失敗顯示
				else if (resultObj != null && resultObj instanceof Exception) {
					dataModel.fireTableDataChanged();
					UIUtility.showError(mainFrame.getRootPane(),((Exception) resultObj).getMessage());
				}
				else {
					//意外錯誤，是程式寫錯了
					if (resultObj == null) {
						resultObj = Message.getMsg("S050.Fatal.WrongParameter");
					}
					UIUtility.showError(mainFrame.getRootPane(),resultObj.toString());
				}
			}

			// Same fail-reason handling as in sendApplyCase: save the message, ignore a save
			// failure, return it wrapped with the row index.
			public S050Exception updateFailReason(int index, ApplyCase applyCase, Exception e) {
				applyCase.failReason = e.getMessage();
				try {
					applyCaseBox.updateS050Info(applyCase);
				}
				catch (S050Exception e1) {
				}
				return new S050Exception(index, e);
			}
		};
		caseWorker.start();
		updateUI();
		targetFrame.setEnabled(false);
	}
	//	-----檢視部份-----
	//	檢視案件
	public void viewPdf() {
		// Needs exactly one selected row; none or several get a warning and no dialog.
		final int rows[] = grid.getSelectedRows();
		if (rows == null || rows.length == 0) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
		} else if (rows.length > 1) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
		} else {
			ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]);
			ViewPdfPanel viewPdfPanel = new ViewPdfPanel(targetFrame, applyCase);
			UIUtility.showDialog(this, viewPdfPanel, "查看案件中的PDF");
		}
	}

	//	檢視摘要資訊
	public void viewInfo() {
		// Same single-row rule as viewPdf, showing the case summary instead of its PDFs.
		final int rows[] = grid.getSelectedRows();
		if (rows == null || rows.length == 0) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
		} else if (rows.length > 1) {
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
		} else {
			ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]);
			ViewDetailPanel viewDetailPanel = new ViewDetailPanel(applyCase);
			UIUtility.showDialog(this, viewDetailPanel, "查看案件的摘要資訊");
		}
	}

	public DataModelExt getDataModel() {
		return dataModel;
	}

	/**
	 * Builds a new five-column model for printing and adds every row of the table to it in table
	 * order.
	 */
	public DataModelExt getPrintModel() {
		OrderedMap printMap = new OrderedMap();
		printMap.put("自訂案件編號","userVersion");
		printMap.put("表單類別","formType");
		printMap.put("案件名稱","caseName");
		printMap.put("傳送時間","sendDate");
		printMap.put("失敗原因","failReason");
		DataModelExt printModel = new DataModelExt(printMap,0);
		//接著完成Table的外觀
		printModel.setColumnWidth("案件名稱",120);
		printModel.setColumnWidth("傳送時間",100);
		printModel.setColumnWidth("失敗原因",220);
		for (int i = 0; i < dataModel.getRowCount(); i++) {
			printModel.addRow(dataModel.get(i));
		}
		return printModel;
	}

	//過濾字串 (拿掉第一個冒號之前的字串)
	public String filterString(S050Exception e) {
		String tmp = e.getMessage();
		if (tmp.indexOf(":") > 0)
			tmp = tmp.substring(tmp.indexOf(":") + 1);
		return tmp;
		
	}

	//向020查詢申請人ID資料,取回 NationalAddrCHCountry 欄位
	private String check020Data(String id) {
		String result_Data = "";
		try {
			S020ServletClient servletClient = new S020ServletClient();
			_logger.info("SendPanel_Msg:Prepare to get in check Data");
			_logger.info("SendPanel_Msg:此申請人ID為" + id);
			String result = servletClient.validateIdData(id);
			try {
				Hashtable thData = parseServletResult(result);
				result_Data = (String) thData.get("NationalAddrCHCountry");
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("Now Get Data From 020 :" + result);
		} catch (Exception exxx) {
			_logger.info("Error :" + exxx);
			exxx.printStackTrace();
			exxx.getStackTrace();
		}
		return result_Data;
	}

	//將 "key=value|key=value" 格式的回傳結果轉成 Hashtable
	private Hashtable parseServletResult(String result) throws Exception {
		Hashtable table = null;
		try {
			ArrayList lstResult = parseString(result, "|+");
			table = new Hashtable();
			for (int i = 0; i < lstResult.size(); i++) {
				String tmp = (String) lstResult.get(i);
				ArrayList lstTmp = parseString(tmp, "=");
				if (lstTmp.size() == 1) {
					table.put(lstTmp.get(0), "");
				} else if (lstTmp.size() == 2) {
					table.put(lstTmp.get(0), lstTmp.get(1));
				}
			}
			return table;
		} catch (Exception ex) {
			// Any parsing failure is rethrown as one Exception with a fixed message and the cause
			// attached.
			throw new Exception("Error_Server_Authenticate_ResultParser", ex);
		}
	}

	private ArrayList parseString(String s, String delim) throws Exception {
		ArrayList lst = new ArrayList();
		// Empty tokens are never returned, so repeated delimiters act as one.
		StringTokenizer token = new StringTokenizer(s, delim);
		while (token.hasMoreTokens()) {
			String tmp = token.nextToken();
			lst.add(tmp);
		}
		return lst;
	}
	
	//檢查version資料
	private String chkVersionData (ApplyCase applyCase ) {
	   String chkResult = "";
	   CheckVersion verServer = new CheckVersion();
	   try{
	       System.out.println("verServer.get050Version():"+verServer.get050Version());
	       
	       // A missing version on either side counts as a failure with its own message, not as a
	       // match.
	       if(verServer.getEditorVersion()!=null && applyCase.editorVersion!=null){
               if(!verServer.getEditorVersion().equals(applyCase.editorVersion)) {
                 _logger.info("SendPanel_Msg:編輯器版本錯誤,請至智慧局下載並更新離線編輯器版本111");
                 chkResult = Message.getMsg("S050.Error.Server.CheckVersion.Editor.Fail",null);

               }
           }else{
                 chkResult = "取得編輯器版本資訊有誤，請確認是否連上網路，或重新包裏案件。";
           }
	       
	       //Begin 產品名稱欄位判斷
	       if (applyCase.formID.equals("T0101") || applyCase.formID.equals("T0102") ||
	    	    applyCase.formID.equals("T0103") || applyCase.formID.equals("T0104") || 
	    	    applyCase.formID.equals("T0105") || applyCase.formID.equals("T0106") ||
	    	    applyCase.formID.equals("T0107") || applyCase.formID.equals("T0108") ){
	       
		       if(applyCase.dateProduced == null || !applyCase.dateProduced.equals(verServer.getProduct())){
		    	   chkResult = "請更新申請案件編輯器之商品名稱代碼或重新安裝申請案件編輯器，並重新執行包裏送件。";
		       }
	       }       
	       //End 產品名稱欄位判斷
	       
	       if(verServer.getFeeVersion()!=null && applyCase.feeVersion!=null){
	           if(!verServer.getFeeVersion().equals(applyCase.feeVersion)) {
	        	   _logger.info("SendPanel_Msg:規費版本錯誤,請至智慧局下載並更新離線編輯器版本");
	               chkResult = Message.getMsg("S050.Error.Server.CheckVersion.Fee.Fail",null);

	           }
	       }else{
               chkResult = "取得規費版本資訊有誤，請確認是否連上網路，或重新包裏案件。";

           }
	       
	       if(verServer.getFormVersion()!=null && applyCase.formVersion!=null){
               if(!verServer.getFormVersion().equals(applyCase.formVersion)) {
            	   _logger.info("SendPanel_Msg:表單版本錯誤,請至智慧局下載並更新離線編輯器版本");
               chkResult = Message.getMsg("S050.Error.Server.CheckVersion.Form.Fail",null);

               }
           }else{
               chkResult = "取得表單版本資訊有誤，請確認是否連上網路，或重新包裏案件。";

           }
	       
	       // A DTD mismatch uses the same message key as a form mismatch.
	       if(verServer.getDTDVersion()!=null && applyCase.dtdVersion!=null){
               if(!verServer.getDTDVersion().equals(applyCase.dtdVersion)) {
            	   _logger.info("SendPanel_Msg:");
                   chkResult = Message.getMsg("S050.Error.Server.CheckVersion.Form.Fail",null);

               }
           }else{
               chkResult = "取得DTD版本資訊有誤，請確認是否連上網路，或重新包裏案件。";

           }
	       
	   }catch (Exception e) {
	           UIUtility.showMsg(this, ""+e);
	           System.out.println("Error is :"+e);
	      }finally{
	       return chkResult;
	      }
	}
}
