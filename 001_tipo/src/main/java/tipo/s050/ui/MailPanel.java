/*
 * Lists notification mails in a table built from XML files in a configured mail folder, and acts
 * on the selected rows. The toolbar buttons and a double-click each lead to one public method.
 * Delete, save-as-HTML and download run their work inside a CaseWorker and disable the main frame
 * while it runs. Each table row is a MailCase object, and the delete, view, save and download
 * steps read that row data back. Download reads a smart card or a pfx certificate, checks it
 * locally and then through SendCaseClientAgent, unzips the received mails into the mail folder,
 * and then clears the table and reloads it from that folder. The mailStatus string carries a
 * status from the download work to its finished step, which picks the message shown.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import m.q.common.util.XMLUtils;

import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;
import org.apache.log4j.Logger;
import org.dom4j.Document;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.PKCS11Box;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.XMLBox;
import tipo.s050.common.util.ZipBox;
import tipo.s050.common.vo.MailCase;
import tipo.s050.common.vo.Signer;
import tipo.s050.connector.SendCaseClientAgent;

/**
 * 通知信件(mail)面板
 * 
 */
public class MailPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1, and readFolder replaces it with the file count only when the folder holds at
	 * least one file, so an empty folder leaves the earlier value in place.
	 */
	private int _MailFileCount = -1;
	/**
	 * Counts every file readFolder has visited, including files that failed to parse, and is never
	 * reset between reads.
	 */
	private int _iCounted = 0;
	private static Logger _logger = Logger.getLogger(MailPanel.class);
	private DataModelExt dataModel = null;
	private Grid grid = null;
	private GridPane gridPane = null;
	private JButton jbSelectAll = new JButton("");
	private JButton jbCancel = new JButton("");
	private JButton jbDelete = new JButton("");
	private JButton jbBrowser = new JButton("");
	private JButton jbSave = new JButton("");
	private JButton jbExport = new JButton("");
	private JButton jbDownload = new JButton("下載");
	private MainFrame targetFrame = null;// 主框架
	
	/**
	 * Set during the download work and read in finished(), which shows one of two fixed messages
	 * when it matches and then resets it to "".
	 */
	private String mailStatus = "";
	/**
	 * Built once in jbInit and used by downloadMail to check a card and read signer data from a
	 * card or a pfx file.
	 */
	private PKCS11Box cert_info;
	
	/**
	 * 通知信件
	 * 
	 * @param inTargetFrame
	 */
	public MailPanel(MainFrame inTargetFrame) {
		// The frame must be stored before jbInit, because the event handlers and workers it
		// installs read targetFrame. Any exception from jbInit is only printed, so the panel can
		// end up partly built.
		this.targetFrame = inTargetFrame;
		try{
			jbInit();
		}catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The column order set here fixes the column indexes that exportFile reads: receive_date is 0,
	 * gist 1, apply_case_no 2, rdc_doc_id 3, receiver 4 and email_no 5.
	 */
	private void initTable() {
		OrderedMap fieldMap = new OrderedMap();
		fieldMap.put("日期", "receive_date");		
		fieldMap.put("主旨", "gist");
		fieldMap.put("申請案號", "apply_case_no");
		fieldMap.put("文號", "rdc_doc_id");
		fieldMap.put("收件人", "receiver");
		fieldMap.put("訊息編號", "email_no");
		dataModel = new DataModelExt(fieldMap, 0);
		dataModel.setColumnWidth("日期", 80);
		dataModel.setColumnWidth("訊息編號", 80);
		dataModel.setColumnWidth("文號", 80);
		dataModel.setColumnWidth("申請案號", 70);
		dataModel.setColumnWidth("主旨", 350);
		dataModel.setColumnWidth("收件人", 90);
		dataModel.setSelectedBackground(new Color(0, 0, 204));
		grid = new Grid(dataModel);
		grid.getTableHeader().setBackground(new Color(13494271));
		grid.headerRenderer.setForeground(new Color(4479105));
		grid.headerRenderer.setFont(new Font("新細明體", 0, 11));
		gridPane = new GridPane(grid);
		gridPane.getViewport().setBackground(new Color(15726591));
	}
	
	/**
	 * Public so that code elsewhere can also set the text that downloadMail's finished step
	 * compares against.
	 */
	public void setMailStatus(String mailStatus){
		this.mailStatus = mailStatus;
	}
	
	public String getMailStatus(){
		return this.mailStatus;
	}
	
	/**
	 * Returns -1 until readFolder has seen a non-empty folder, and otherwise the number of entries
	 * in the last non-empty listing.
	 */
	public int getFileCount(){
		return _MailFileCount;
	}
	
	public DataModelExt getDataModel(){
		return dataModel;
	}
	
	private void jbInit() throws Exception {
		// The certificate helper is created before the rest of the UI, so it exists before any
		// download can start.
		cert_info = new PKCS11Box();
		this.setLayout(new BorderLayout());
		this.setBackground(new Color(15070207));
		System.out.println("init");
		// initTable must run before the pane is added and before initEvent, because both use
		// gridPane and grid, which stay null until it runs.
		initTable();
		this.add(gridPane, BorderLayout.CENTER);
		// Every button icon is loaded from this configured image folder, so each button shows its
		// image only if its file exists there.
		String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
		// 全選
		jbSelectAll.setIcon(new ImageIcon(imageFolder + "SelectAll.gif"));
		jbSelectAll.setToolTipText("全選");
		// 取消
		jbCancel.setIcon(new ImageIcon(imageFolder + "Cancel.gif"));
		jbCancel.setToolTipText("取消");
		// 刪除
		jbDelete.setIcon(new ImageIcon(imageFolder + "Delete.gif"));
		jbDelete.setToolTipText("刪除");
		// 瀏覽
		jbBrowser.setIcon(new ImageIcon(imageFolder + "Browser.gif"));
		jbBrowser.setToolTipText("瀏覽");
		// 信件儲存
		jbSave.setIcon(new ImageIcon(imageFolder + "SaveMail.png"));
		jbSave.setToolTipText("信件儲存");
		// 匯出excel文件
		jbExport.setIcon(new ImageIcon(imageFolder + "ExportExcel.gif"));
		jbExport.setToolTipText("匯出excel報表");

		Box box = Box.createHorizontalBox();
		box.add(jbSelectAll);
		box.add(jbCancel);
		box.add(jbDelete);
		box.add(jbBrowser);
		box.add(jbSave);
		box.add(jbExport);
		box.add(Box.createHorizontalGlue());
		box.add(jbDownload);
		this.add(box, BorderLayout.SOUTH);
		// Listeners are attached last, once grid and all buttons exist.
		initEvent();
	}

	private void initEvent() {
		// 全選
		jbSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		// 取消
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guard skips the call on an empty table, where the interval would run from 0
				// to -1.
				if (grid.getRowCount() > 0) {
					grid.removeRowSelectionInterval(0, grid.getRowCount() - 1);
				}
			}
		});
		// 刪除
		jbDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				deleteMailCase();
			}
		});
		// 瀏覽
		jbBrowser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				readMailContent();
			}
		});
		// 下載
		jbDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				downloadMail();
			}
		});
		// 瀏覽
		grid.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click opens the same viewer as the browse button, so it is subject to
				// the same one-row rule.
				if (e.getClickCount() == 2) {
					readMailContent();
				}// end of if ()
			}
		});
		// 另存html
		jbSave.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				saveFile();
				
			}
			
		});
		
		//匯出excel文件 
		jbExport.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent ae) {
				exportFile();
				
			}			
			
		});
		


	}

	/**
	 * 全選所有 row
	 */
	public void selectAll() {
		UIUtility.selectAllRow(grid);
	}

	/**
	 * 取消所有選取的 row
	 */
	public void cancelSel() {
		UIUtility.cancelSelRow(grid);
	}

	/**
	 * 讀取硬碟 mail 目錄下的檔案，顯示在列表中。
	 */
	private void readFolder() {
		// The folder path comes from configuration and is created if it is missing. Rows are only
		// appended here, so the download path clears the model before it reloads.
		File mailFolder = new File(ConstantLoader
				.getProperty("tipo.s050.constant.system.MailFolder"));

		if (!mailFolder.exists()) {
			mailFolder.mkdir();
		}
		XMLBox xmlBox = new XMLBox();
		// Each listed entry is parsed as XML. A file that parses but yields a null MailCase is
		// skipped in the same way as one that throws.
		File[] files = mailFolder.listFiles();
		for (int i = 0; i < files.length; i++) {
			_MailFileCount = files.length;
		}
		System.out.println("MailPanel->readFolder->files.length->"+_MailFileCount);
		for (int i = 0; _MailFileCount != 0 && i < files.length; i++) {
			MailCase mailCase = null;
			try {
				Document doc = XMLUtils.createDocument(files[i]);
				String fileName = files[i].getName();			
				mailCase = xmlBox.readMailCase(doc, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A file that fails to parse adds no row.
			if (mailCase != null) {
				dataModel.addRow(mailCase);
			}
			// Runs once per file, not once per added row.
			gridPane.setRowHeaderView(grid);
			_iCounted++;
		}
		System.out.println("readFolder getRowCount=>"+dataModel.getRowCount()); 
		
	}
	
	/**
	 * 選取一個或多個資料另存成html格式檔案
	 */
	public void saveFile() {
		// The length is captured as a final value because the anonymous worker below reads it.
		int[] rows = grid.getSelectedRows();
		final int rowsLen = rows.length;
		
		// Nothing is saved and no worker starts unless at least one row is selected.
		if(rows == null || rows.length == 0){
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
			return;
		}// end of if ()
			
		// Two or more rows go to the multi-row path, whose result depends on the ConfirmPanel
		// flags. A single row goes straight to one save dialog.
		CaseWorker caseWorker = new CaseWorker(){
			JComponent parent = targetFrame.getRootPane();
			
			public Object construct() {
				try{
					MailCase mailCase = null;
					String fileName = "";
					ViewDetailPanel4Mail viewD4m = new ViewDetailPanel4Mail();
					String mailContent = "";
					String lineSeparator = System.getProperty("line.separator");
					//for多選
					String folderPath = "";
					String allFileName = "";
					//for單選
					String getFile = "";
					String getDir = "";
					String fileAllPaht = "";
					
					//多檔下載
					if( rowsLen > 1){ 	
						// 1.顯示確認訊息視窗						
						ConfirmPanel confirmPanel = new ConfirmPanel();
						// Two flags from the dialog choose the mode. With OK and close both set,
						// the mails go into one folder. With close set but not OK, each mail gets
						// its own save dialog. With close unset, the method returns "Success" and
						// writes nothing.
						UIUtility.showDialog(targetFrame.getRootPane(), confirmPanel, "確認");
						boolean chk_ok = confirmPanel.clickOK;
						boolean chk_close = confirmPanel.clickClose;
										
						// 2.如果有勾選另存資料夾，則進行另存資料夾
						if(chk_ok && chk_close)	{			
							// The status box is shown before the folder chooser, so a cancel
							// returns while the box is still open.
							statusBox.show();
							statusBox.updateStatus("正在另存檔案");
							
							JFileChooser chooser = new JFileChooser();
							chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
							
							// Cancelling the chooser, or choosing a path that is not an existing
							// directory, ends the work before any file is written.
							int returnVal = chooser.showSaveDialog(parent);
							if (returnVal != JFileChooser.APPROVE_OPTION) {
								return null;
							}// 使用者按下取消								
							folderPath = chooser.getSelectedFile().getPath();
							File folder = new File(folderPath);						
							if (!folder.exists() || !folder.isDirectory()) {//資料夾不存在或者選擇的路徑名不是目錄
								UIUtility.showWrong(parent, 
										Message.getMsg("S050.OperationWarning.Common.DirNotFound", null));
								return null;
							}																
							// Rows are written from the last selected row to the first. Each file
							// is named after the mail number, so a mail numbered 123 is saved as
							// 123.html in the chosen folder.
							for (int rowNumDefaultName = rows.length -1; rows != null && rowNumDefaultName >= 0; rowNumDefaultName --){
								//取出欲另存的資料
								mailCase = (MailCase)dataModel.get(rows[rowNumDefaultName]);
								fileName = mailCase.getemail_no() + ".html";
								//取得所需要之mail內容，並已進行html處理
								mailContent = viewD4m.processHtml(mailCase);
								//新檔完整檔名
								allFileName = folderPath + File.separator + fileName;
								// An existing file is overwritten only if the user answers YES.
								// Any other answer skips that mail, and the loop goes on to the
								// next row.
								File efile = new File(allFileName);
								//若有同名檔案，詢問是否取代
								if( !efile.exists()|| 
										CaseWorker.askDialog(targetFrame,	Message.getMsg(
										"S050.OperationWarning.Common.MailDuplicate", new String[] {fileName}))
										== JOptionPane.YES_OPTION ){
									
									// 將欲另存之檔案名稱予以顯示
									statusBox.updateStatus("正在另存檔案：" + lineSeparator
											+ fileName);
									// The finally block closes the writer even if the write
									// throws. That IOException then reaches the catch at the end
									// of construct.
									FileWriter fwriter = new FileWriter(allFileName);
									try {
										fwriter.write(mailContent);
									} finally {
										fwriter.close();
									}
									// 以儲存完成訊息予以增列顯示										
									statusBox.updateStatus("另存檔案：" + lineSeparator
											+ fileName + "完成。");										
								}
							}
							statusBox.updateStatus("" + lineSeparator + "");
							statusBox.dispose();
							
							UIUtility.showMsg(parent, "信件已另存完畢。");
							
							return "Success";
						}//end if 
						
						// 3.如果沒有勾選另存資料夾，則進行個別資料儲存
						else if(!chk_ok && chk_close){
							
							// One save dialog opens per selected row, last to first. Cancelling
							// any of them returns at once, so mails already written stay on disk
							// and the rest are skipped.
							for (int rowNumberWriteName = rows.length -1; rows != null && rowNumberWriteName >= 0; rowNumberWriteName --){							
								//取出欲另存之訊息資料
								mailCase = (MailCase)dataModel.get(rows[rowNumberWriteName]);
								//另存新檔的預設名稱
								fileName = mailCase.getemail_no() + ".html";
								//取得所需要之mail內容，並已進行html處理
								mailContent = viewD4m.processHtml(mailCase);
								
								
								// The dialog suggests <email_no>.html. The path is built from the
								// dialog's directory string and file name as returned, with
								// nothing added between them.
								FileDialog fd = new FileDialog(targetFrame, "儲存", FileDialog.SAVE);
								//帶入欲另存新檔的預設名稱
								fd.setFile(fileName); 								
								fd.setVisible(true);
								getDir = fd.getDirectory();
								//儲存mail時若點選取消，不要儲存任何信件
								if(getDir == null){ 	
									return null;													
								}
								StringBuffer sbPath = new StringBuffer(getDir);
								getFile = fd.getFile();
								sbPath.append(getFile);
								statusBox.show();
								// 將欲另存之檔案名稱予以顯示
								statusBox.updateStatus("正在另存檔案：" + lineSeparator
										+ getFile + ".html");
								//取出輸入完整檔案路徑與名稱
								fileAllPaht = sbPath.toString();
								// indexOf(".htm") also matches ".html"; only the chosen file
								// name is checked, not the folder path.
								int getCommonCase1 = getFile.indexOf(".html");
								int getCommonCase2 = getFile.indexOf(".htm");
								//若不是一般html檔，則補上.html副檔名
								if( getCommonCase1 == -1 && getCommonCase2 == -1){
									fileAllPaht += ".html";								
								}
								
								FileWriter fwriter = new FileWriter(fileAllPaht);
								try {
								
									fwriter.write(mailContent);
								} finally {
									fwriter.close();
								}
								// 以儲存完成訊息予以增列顯示										
								statusBox.updateStatus("另存檔案：" + lineSeparator
										+ getFile + ".html" + "完成。" );										
								
							}
							statusBox.updateStatus("" + lineSeparator + "");
							statusBox.dispose();
							
							UIUtility.showMsg(parent, "信件已另存完畢。");
							
							return "Success";
						}//end else if
						
						// Reached only when the confirm dialog closed without its close flag set,
						// and the method reports "Success" without saving anything.
						return "Success";		
						
					}//end 多檔下載if
					
					//單檔下載
					else{
						// In single-row mode the HTML is built before the dialog opens, so it is
						// prepared even if the user cancels.
						FileDialog fd = new FileDialog(targetFrame, "另存新檔", FileDialog.SAVE);
						//取出欲另存的資料
						mailCase = (MailCase)dataModel.get(rows[0]); 
						String mail_no = mailCase.email_no;
						//取得所需要之mail內容，並已進行html處理
						mailContent = viewD4m.processHtml(mailCase);
						//另存新檔的預設名稱
						fileName = mail_no + ".html";
						fd.setFile(fileName); 
						fd.setVisible(true);			
						// The status box opens before the cancel check, so a cancelled dialog
						// returns while the box is still showing.
						statusBox.show();
						// 將欲另存之檔案名稱予以顯示
						statusBox.updateStatus("正在另存檔案：" + lineSeparator
								+ fileName);
						//儲存mail時若點選取消，不要儲存任何信件
						getDir = fd.getDirectory();
						if (getDir == null) {
							
							return null;
						}

						StringBuffer sbPath = new StringBuffer(getDir);
						getFile = fd.getFile();
						sbPath.append(getFile);

						fileAllPaht = sbPath.toString();

						// A name without ".htm" gets ".html" appended, so "mail.txt" becomes
						// "mail.txt.html", while "mail.htm" and "mail.html" are kept as they are.
						int getCommonCase1 = getFile.indexOf(".html");
						int getCommonCase2 = getFile.indexOf(".htm");
						//若不是一般html檔，則補上.html副檔名
						if( getCommonCase1 == -1 && getCommonCase2 == -1){
							fileAllPaht += ".html";
						}

						FileWriter fwriter = new FileWriter(fileAllPaht);
						try {
							fwriter.write(mailContent);
						} finally {
							fwriter.close();
						}

						// 以儲存完成訊息予以增列顯示
						statusBox.updateStatus("另存檔案：" + lineSeparator
								+ fileName + "完成。");
						statusBox.updateStatus("" + lineSeparator + "");
						statusBox.dispose();
						
						UIUtility.showMsg(parent, "信件已另存完畢。");
						
						return "Success";
					}
					
				}catch(IOException e){
					// After an IOException the error dialog is shown, and the worker still returns
					// "Success".
					e.printStackTrace();
					UIUtility.showError(parent, "另存信件錯誤");
					return "Success";
				}
			}
			
		};
		
		// The frame is disabled right after the worker starts. This worker defines no finished
		// step in this class.
		caseWorker.start();
		
		
		this.updateUI();
		targetFrame.setEnabled(false);
	}
	
	/**
	 * 匯出excel文件 
	 */
	public void exportFile(){
		
		try{
			// The save dialog suggests today's date in yyyy-MM-dd form followed by "-mail.xls".
			// Cancelling, which leaves getDirectory null, skips the whole export.
			FileDialog fd = new FileDialog(targetFrame, "另存新檔", FileDialog.SAVE);
			Date currentTime = new Date();

			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");

			String dateString = formatter.format(currentTime);
			
			String file_name = dateString + "-mail.xls";
					
			String getDir = "";
			fd.setFile(file_name); 
			fd.setVisible(true);			
			getDir = fd.getDirectory();
			//儲存mail時若點選取消
			if(getDir != null){
				
				StringBuffer sbPath = new StringBuffer(getDir);
				
				// The chosen directory and file name are joined with the platform separator.
				sbPath.append(File.separator);
				sbPath.append(fd.getFile());
				
				//輸出成xls檔案
				Configuration freemarkerCfg = new Configuration();
				// The template "templete_mail.ftl" is loaded from the configured template folder
				// and is read and written as UTF-8. A missing template throws here, and the catch
				// below shows the export error.
				String templateFolder = ConstantLoader.getProperty("tipo.s050.constant.system.TemplateFolder") + File.separator; 
						
				System.out.println("folder path::"+templateFolder);
				
				File templeteFile = new File(templateFolder);					
				freemarkerCfg.setDirectoryForTemplateLoading(templeteFile);// 設置模板所在的路徑
				freemarkerCfg.setDefaultEncoding("UTF-8");// 設置加載模板所用的編碼 
				Template template = freemarkerCfg.getTemplate("templete_mail.ftl");
				template.setEncoding("UTF-8"); 
				template.setOutputEncoding("UTF-8");
				
				HashMap<String, Object> rootAll = new HashMap<String, Object>();
				ArrayList<Object> data = new ArrayList<Object>();	
				
				// Each row becomes a map with fixed keys, filled by column index from the table
				// layout set in initTable. For example, "event_msgNo" takes column 5, which is
				// email_no.
				int data_total = dataModel.getAllMap().size();				
								
				/*rootAll包含1.list(資料)、2.size(資料筆數+3)*/
				for(int i=0;i<data_total;i++){
					HashMap<String, Object>  rootContent = new HashMap<String, Object>();
					rootContent.put("event_date", dataModel.getValueAt(i, 0));
					rootContent.put("event_msgNo", dataModel.getValueAt(i, 5));
					rootContent.put("event_rdcDocId", dataModel.getValueAt(i, 3));
					rootContent.put("event_caseNo", dataModel.getValueAt(i, 2));
					rootContent.put("event_subject", dataModel.getValueAt(i, 1));
					rootContent.put("event_receiver", dataModel.getValueAt(i, 4));	
					data.add(rootContent);					
				}
								
				// The output file is opened only after the template and data are ready, so a
				// template error never creates an empty file.
				Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sbPath.toString()),"UTF8"));

				rootAll.put("list", data);
				// "size" is passed as a string equal to the row count plus 3, so 5 rows give "8".
				rootAll.put("size", String.valueOf(data_total+3));
				
				try {
					template.process(rootAll, out);
				} finally {
					out.close();
				}

				UIUtility.showMsg(this, "通知信件已匯出excel檔！");	
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			UIUtility.showError(this, "通知信件匣匯出excel錯誤！");
		}
	}
	
	/**
	 * 瀏覽選定之一個資料值
	 */
	public void readMailContent() {
		// Viewing needs exactly one selected row. No selection and more than one selection each
		// show their own warning and return.
		int[] rows = grid.getSelectedRows();
		if(rows == null || rows.length == 0){
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));// 無選資料，顯示錯誤
			return;
		}// end of if ()
		
		// 若超過1筆，則顯示錯誤訊息
		if(rows.length > 1){
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
			return;
		}// end of if ()
		
		// 取出欲瀏覽之資料
		MailCase mailCase = (MailCase)dataModel.get(rows[0]);
		// Row 0 always exists here, because a row is selected. It is read only for the debug print
		// below.
		MailCase mailCase1 = (MailCase)dataModel.get(0);
		System.out.println("mailCase1(receiver_code)===>"+mailCase1.receiver_code);
		System.out.println(" readMailContent=>"+dataModel.getRowCount() );
		System.out.println("MailPanel->readMailContent->mailCase->"+mailCase.apply_case_no);
		System.out.println("MailPanel->readMailContent->mailCase->"+mailCase.email_content);
		// 顯示瀏覽內容
		ViewDetailPanel4Mail viewDetailPanel4Mail = new ViewDetailPanel4Mail(mailCase, targetFrame);
		UIUtility.showDialog(this, viewDetailPanel4Mail, "查看信件內容");
	}

	/**
	 * 刪除 mail 檔案
	 */
	public void deleteMailCase() {
		// The selection is captured before the confirm dialog, so the rows deleted are those
		// selected when the button was pressed.
		final int[] rows = grid.getSelectedRows();
		final String mailFolder = ConstantLoader
				.getProperty("tipo.s050.constant.system.MailFolder");
		if (rows == null || rows.length <= 0) {// 無選資料，顯示錯誤
			UIUtility.showWrong(this, Message.getMsg(
					"S050.OperationWarning.Common.DataNotSelect", null));
			return;
		}// end of if ()

		// Deletion goes ahead only on a YES answer, and any other answer leaves both the files and
		// the rows untouched.
		int result = UIUtility
				.showConfirmDialog(this, Message.getMsg(
						"S050.OperationWarning.DeleteFolder.ConfirmDelete",
						null));
		if (result != JOptionPane.YES_OPTION) {
			return;
		}

		CaseWorker caseWorker = new CaseWorker() {

			public Object construct() {
				statusBox.show();

				// Rows are removed from the highest selected index down. With rows 1 and 3
				// selected, row 3 goes first, so row 1 keeps its index. Removing row 1 first would
				// move the old row 3 to index 2.
				int rowNumber = rows.length - 1;
				while (rows != null && rowNumber >= 0) {
					try {
						// 取出刪除的資料
						MailCase mailCase = (MailCase) dataModel
								.get(rows[rowNumber]);
						// The file on disk is <email_no>.xml in the configured mail folder, joined
						// with "/", so mail 123 maps to mailFolder/123.xml.
						String fileName = mailCase.getemail_no() + ".xml";
						// 將檔案名稱予以顯示
						statusBox.updateStatus("正在刪除信件." + fileName);
						mailCase.setemail_savedPath(mailFolder);
						FileBox.deleteFile(mailFolder + "/" + fileName);

						// 將刪除的資料自陣列中移除
						removeModel(dataModel, rows[rowNumber]);
						rowNumber--;
					} catch (S050Exception e) {
						// The first failure stops the loop, and the returned exception wraps the
						// index it failed at. Rows and files removed before that point stay
						// removed.
						return new S050Exception(rowNumber, e);
					}
				}

				return "Success";
			}

		};

		caseWorker.start();
		this.updateUI();
		targetFrame.setEnabled(false);
	}

	/**
	 * 下載入口
	 */
	public void downloadMail(){
		
		
		
		// "card" selects the smart-card path, and any other value, including null, selects the pfx
		// certificate-file path.
		String certificate_type = targetFrame.certificate_type;//憑證種類
		final StatusBox_Mail statusBox_Mail= new StatusBox_Mail(targetFrame);
		// construct() returns null for a silent stop, an Exception or an abort message for
		// finished() to show, or "Success". Whatever it returns, finished() re-enables the frame
		// and reloads the table.
		CaseWorker caseWorker = new CaseWorker() {
			JComponent parent = targetFrame.getRootPane();
						
			
			public Object construct() {
				
				// 讀取憑證資訊
				statusBox.show();
				_logger.info("MailPanel_Msg:讀取憑證資訊");	
				updateStatus("讀取憑證資訊");
				statusBox.dispose();

				
				// Nothing is read from the card or file unless the user confirms with YES.
				String msg = Message.getMsg("S050.OperationWarning.Mail.Confirm");
				if (UIUtility.showConfirmDialog(parent, msg) != JOptionPane.YES_OPTION) {
					return null;
				}
				
				
				
				HashMap input_info = new HashMap();
				
				String pin_code = "";
				String input_id = "";
				String input_name = "";
				String input_card_type = "";
				String input_file_path = "";
				Signer currentSigner = null;
				boolean chkCardStatus = false;
				boolean chkSigner = false;
				boolean chkCardSeqSign = true;
				
				try{
					
					if("card".equals(certificate_type)){//卡片
						//取得卡片資訊供檢核之用
						chkCardStatus = cert_info.chkCardStatus(parent);
						// If the card check fails, the download stops with a null result, so
						// finished() only reloads the table and shows nothing more.
						if(!chkCardStatus){
							currentSigner = null;
							return null;
						}
						// 顯示pincode dialog，並取得相關資料
						input_info = getPinCodeDialog4mail(targetFrame, true);
						
						// A null pincode means the PIN dialog was cancelled. Any other missing key
						// throws a NullPointerException, which is returned so that finished()
						// shows it as an error.
						if (input_info.get("pincode") == null) {
							return null;
						}
						
						try{
							pin_code = input_info.get("pincode").toString();
							input_id = input_info.get("input_id").toString();
							input_name = input_info.get("input_name").toString();
							input_card_type = input_info.get("input_card_type").toString();
						}catch(NullPointerException npex){
							npex.printStackTrace();
							return npex;
						}
						
						if (input_info.size() == 0) {
							_logger.info("SignPanel_Msg:輸入資訊錯誤");
							return null;
						}
						
						System.out.println("MailPanel->downloadMail->使用者輸入資訊("+certificate_type+")->input_info.size->"+input_info.size()+"↓");
						System.out.println("[input_id]="+input_id+",[input_name]="+input_name+",[input_card_type]="+input_card_type);
						


						// 讀取憑證資訊+檢核
						currentSigner = cert_info.readCardInfo(parent, pin_code);	
						
						if(currentSigner != null){
							
							// A card whose validateSign flag is false gets an authorization error,
							// which is returned and shown by finished().
							chkCardSeqSign = currentSigner.validateSign;
							
							if(!chkCardSeqSign){
								return new S050Exception(Message.getMsg("S050.Error.ChkAuthorized"));
							}
							
							chkSigner = true;
							
							//update本系統效期卡片資訊
							targetFrame.updateSignInfo(currentSigner);
							
							/*以輸入的 id 與 憑證上的 id 驗證*/
							currentSigner.id = input_id;//將欲驗證的id放入currentSigner.id
							// The id typed by the user is written into the signer before isIdMatch
							// compares it. A mismatch throws, and the outer catch shows the error
							// dialog itself and returns null.
							if(!currentSigner.isIdMatch(currentSigner, currentSigner.isTai)){
								//拋出'id驗證失敗'之例外
								_logger.warn("MailPanel_Msg:檢核卡片id 與 輸入id 失敗。");								
								throw new S050Exception(Message.getMsg("S050.Error.mail.input.id"));
							}
							_logger.info("MailPanel_Msg:檢核卡片id 與 輸入id 成功。");			
							
							/*以輸入的 name 與 憑證上的 name 驗證*/
							if(!currentSigner.isTai && !input_name.equals(currentSigner.name)){//國民身分證不能驗證姓名
								// The name is compared only when isTai is false. When isTai is
								// true, the typed name is never checked against the card.
								_logger.warn("MailPanel_Msg:檢核卡片name 與 輸入name 失敗。");								
								throw new S050Exception("輸入姓名與卡片姓名不符。");
							}
						}//end if(currentSigner);
					}//end 卡片if()
					else{//憑證檔(pfx)						
						
						// 顯示pincode dialog，並取得相關資料
						input_info = getPinCodeDialog4mail(targetFrame, false);
						
						// The pfx path asks for one more key, the certificate file path, which is
						// passed to readPfxInfo with the PIN.
						if (input_info.get("pincode") == null) {
							return null;
						}
						
						try{
							pin_code = input_info.get("pincode").toString();
							input_id = input_info.get("input_id").toString();
							input_name = input_info.get("input_name").toString();
							input_card_type = input_info.get("input_card_type").toString();
							input_file_path = input_info.get("input_file_path").toString();
						}catch(NullPointerException npex){
							npex.printStackTrace();
							return npex;
						}
						
						if (input_info.size() == 0) {
							_logger.info("SignPanel_Msg:輸入資訊錯誤");
							return null;
						}
						
						System.out.println("MailPanel->downloadMail->使用者輸入資訊("+certificate_type+")->input_info.size->"+input_info.size()+"↓");
						System.out.println("[input_id]="+input_id+",[input_name]="+input_name+",[input_card_type]="+input_card_type+",[input_card_file_path]="+input_file_path);
						
						
						
						
						try{
							currentSigner = cert_info.readPfxInfo(parent,pin_code,input_file_path);							
							if(currentSigner != null){
								chkSigner = true;
								
								//update本系統效期卡片資訊
								targetFrame.updateSignInfo(currentSigner);
								
								/*以輸入的 id 與 憑證上的 id 驗證*/
								currentSigner.id = input_id;//將欲驗證的id放入currentSigner.id
								if(!currentSigner.isIdMatch(currentSigner, currentSigner.isTai)){
									//拋出'id驗證失敗'之例外
									_logger.warn("MailPanel_Msg:檢核卡片id 與 輸入id 失敗。");								
									throw new S050Exception(Message.getMsg("S050.Error.mail.input.id"));
								}
								_logger.info("MailPanel_Msg:檢核卡片id 與 輸入id 成功。");	
							}//end if
						}catch(S050Exception e){
							e.printStackTrace();
							// In this path an S050Exception is returned rather than caught by the
							// outer block, so finished() shows it rather than construct.
							return e;
						}
					} //end 憑證檔
					
					
				}catch(Exception e){				
					// Any other exception during certificate reading, including the card path's id
					// and name mismatches, ends here with an error dialog and a null result.
					e.printStackTrace();
					UIUtility.showError(parent, "讀取卡片資訊失敗:"+e.getMessage());
					return null;
				}
				
				
				// Past this point the signer id is the id the user typed, and the name sent on is
				// the typed name, not one read from the certificate.
				if (chkSigner){
					            
					statusBox.show();
					
					updateStatus("正在進行下載mail動作");
					statusBox.dispose();
					statusBox_Mail.show();
					String user_Id = currentSigner.id;
					String user_Name = input_name;
					String user_SerialNumber = currentSigner.serialNumber;
					String user_Issuer = currentSigner.issuerDER;
					
					statusBox_Mail.updateMailInfo(user_Id, user_Name);
					// The status window can be cancelled between steps. Each check returns the
					// abort message, and finished() matches that string.
					if(statusBox_Mail.isCancel()){
						return Message.getMsg("S050.OperationWarning.Common.Abort");
					}
								

					System.out.println("與200檢核之參數：1.user_Id->"+user_Id+"/2.user_Name->"+user_Name+
							"/3.user_SerialNumber->"+user_SerialNumber+"/4.user_Issuer->"+user_Issuer);	
					
					//找出id符合者的最大mail number
					long mail_max = 0L;
					// Only rows whose receiver_code equals the user id count. The largest numeric
					// email_no among them is sent to the server, and it stays 0 when none match.
					int mail_count = dataModel.getAllMap().size();
					String receiver_code_xml = "";
					
					for(int i=0;i<mail_count;i++){
						MailCase mailCase = (MailCase)dataModel.get(i);
						receiver_code_xml = mailCase.receiver_code;
						if(user_Id.equals(receiver_code_xml)){
							
							/*找出mail號的最大值*/
							String mail_number_s = mailCase.email_no;
							System.out.println("符合卡片id的所有訊息編號："+mail_number_s);
							long mail_number_n = Long.parseLong(mail_number_s);
							if(mail_number_n > mail_max)
								mail_max = mail_number_n;	
						}//end if						
					}//end for
					System.out.println("取得與卡片相同id的訊息最大號："+mail_max);
					
					String mail_no = String.valueOf(mail_max);			
					
					String mail_no_first = "";
					// mail_no_first holds the first digit; a leading "9" gets a "0" prefix.
					mail_no_first = mail_no.substring(0, 1);
					// For example, a largest number of 912345 is sent as "0912345", while 812345
					// is sent unchanged.
					if( "9".equals(mail_no_first) ){
						mail_no = "0" + mail_no;
					}
					
					
					
					String validate_020 = "";
					String validate_020_name = "";
					System.out.println("** MailPanel->downloadMail->連接050web->user_id->"+user_Id);
					//把程式的進度更新一下
				    statusBox_Mail.updateText("member", "確認會員資格");	
				    statusBox_Mail.updateText("download","下載信件包裹檔");
				    statusBox_Mail.updateText("unzip","進行解壓縮作業");
					statusBox_Mail.updateIconPhoto("member","1");
				    
				    System.out.println("(to chk 020) user_Id->"+user_Id);
				    System.out.println("(to chk 020) user_Name->"+user_Name);
				    System.out.println("(to chk 020) user_Issuer->"+user_Issuer);
				    System.out.println("(to chk 020) user_SerialNumber->"+user_SerialNumber);
				    System.out.println("(to chk 020) input_card_type->"+input_card_type);
					
					// The reply map's "Type" code decides the next step. "100" lets the download
					// go on, while "101", "102" and "103" return a PKI error tagged "i" plus the
					// code.
					SendCaseClientAgent sendCaseClientAgent =  new SendCaseClientAgent();
					Hashtable ht = sendCaseClientAgent.validateId4Mail(
							user_Id, user_Issuer, user_SerialNumber, 
							input_card_type,mail_no);
					 
					// "999" returns a separate check error. Any other code returns no error but
					// leaves is020IdExist false, which ends at the "no mail to download" status.
					validate_020 = (String)ht.get("Type");
					_logger.info("MailPanel_Msg:至020檢核id=>"+user_Id);
					_logger.info("MailPanel_Msg:至020檢核姓名=>"+user_Name);
					_logger.info("MailPanel_Msg:至020檢核身份種類=>"+input_card_type);
					
					System.out.println("validate_020=>"+validate_020);
					System.out.println("validate_020_name=>"+validate_020_name);
					
					_logger.info("MailPanel_Msg:至020檢核id結果=>"+validate_020);
					_logger.info("MailPanel_Msg:至020檢核姓名結果=>"+validate_020_name);
					
					boolean is020Exist = false;
					boolean is020IdExist = false;
					if(statusBox_Mail.isCancel()){
						statusBox_Mail.dispose();
						return Message.getMsg("S050.OperationWarning.Common.Abort");
					}
					
					System.out.println("** MailPanel->downloadMail->連接050web->validate_no->"+validate_020);
					if(validate_020.equals("100")){
						System.out.println("** MailPanel->downloadMail->檢核020 Id 存在(憑證)->i" + validate_020);
						is020IdExist = true;
					}
					else if(validate_020.equals("101")){
						System.out.println("** MailPanel->downloadMail->檢核020 Id 不存在(憑證)->i" + validate_020);
						statusBox_Mail.dispose();
						//拋出找不到user錯誤
						return new S050Exception(Message.getMsg("S050.Error.Server.Authenticate.InvalidPKI.Mail"), ("i"+validate_020));
					}
					else if(validate_020.equals("102")){
						System.out.println("** MailPanel->downloadMail->檢核020 Id 傳入參數錯誤(憑證)->i" + validate_020);
						statusBox_Mail.dispose();
						return new S050Exception(Message.getMsg("S050.Error.Server.Authenticate.InvalidPKI.Mail"), ("i"+validate_020));
					}
					else if(validate_020.equals("103")){
						System.out.println("** MailPanel->downloadMail->檢核020 Id LDAP連結失敗 or 其他錯誤(憑證)->i" + validate_020);
						statusBox_Mail.dispose();
						return new S050Exception(Message.getMsg("S050.Error.Server.Authenticate.InvalidPKI.Mail"), ("i"+validate_020));
					}
					else if(validate_020.equals("999")){
						System.out.println("** MailPanel->downloadMail->檢核020 Id(檢核姓名)->i" + validate_020);
						statusBox_Mail.dispose();
						return new S050Exception(Message.getMsg("S050.Error.Check020"), ("i"+validate_020));
					}
					// The two flags are set only by the "100" reply, and the mail count and
					// download run only when they are set.
					if(is020IdExist){
						is020Exist = true;					
					    statusBox_Mail.updateIconPhoto("member","2");
					}//end if					
					
					boolean file_exist = false;
					String file_count = "";
		            if(is020Exist){
			            				
						try {
							// The count is only displayed, and the download uses the "param" value
							// from the validation reply, not mail_no.
							file_count = sendCaseClientAgent.getMailCount(user_Id,mail_no);							
						} catch (Exception e) {
							e.printStackTrace();
							return new S050Exception("取得信件數目失敗。");							
						}
						_logger.info("MailPanel_Msg:信件最大號："+mail_no);			
						
						statusBox_Mail.updateText("download", "下載信件包裹檔，共"+file_count+"封。");
					    statusBox_Mail.updateIconPhoto("download","1");		               
				       
						_logger.info("MailPanel_Msg:下載信件數目："+ file_count );
						try {
							System.out.println("call download param："+ht.get("param"));
							file_exist = sendCaseClientAgent.downloadZipMail(user_Id,((String)ht.get("param")));
						} catch (Exception e) {
							e.printStackTrace();
							return new S050Exception("取得信件失敗。");							
						}
						
						System.out.println("MailPanel->downloadMail->file_exist->"+file_exist);
						System.out.println("MailPanel->downloadMail->file_count->"+file_count);					
						
					}//end if 
					
					// A false download result, or a skipped download, sets the "no mail" status
					// and returns "Success", so finished() shows that status message, not the
					// success message.
					if( !file_exist ){
						statusBox_Mail.dispose();
						setMailStatus("目前無信件資料可提供下載");
						return "Success";
					}
					
										
					//if file download success, prepare to unzip
					statusBox_Mail.updateIconPhoto("download","2");					
			    	statusBox_Mail.updateIconPhoto("unzip","1");
		            
		            
		            // The zip is read from MailZIPFolder/<user id>.zip and unpacked into the same
		            // mail folder that readFolder lists, which is how new mails appear after the
		            // reload.
		            String putXmlPath = ConstantLoader.getProperty("tipo.s050.constant.system.MailZIPFolder") + "/"+user_Id+".zip";
					String putUnZipPath = ConstantLoader.getProperty("tipo.s050.constant.system.MailFolder");
									
		            File  targetZip   =  new File(putXmlPath);
				    File  extractDir  =  new File(putUnZipPath);
				    System.out.println("取得解壓縮位置:" + putUnZipPath);
					// 呼叫解壓縮程式集
					ZipBox zipObject = new ZipBox();
					zipObject.unzipFile(targetZip, extractDir);
					statusBox_Mail.updateIconPhoto("unzip","2");
					
					System.out.println("after unzip2");
					return "Success";
				}
				// Reached only when no signer was read, and it yields a silent null result.
				return null;
			}

			public void finished() {
				mainFrame.setEnabled(true);
				statusBox_Mail.dispose();
				// The model is cleared and reloaded from disk on every outcome, including errors
				// and cancels, because readFolder only appends rows.
				dataModel.clear();
				setReadFolder();
				
				Object resultObj = get();
				// Null results, such as a declined confirm, a cancelled PIN or a failed card
				// check, end here after the reload.
				if (resultObj == null) {
					return;
				}
				// Exceptions returned by construct are shown by their message alone.
				if (resultObj instanceof Exception) {
					UIUtility.showError(parent, ((Exception) resultObj).getMessage());
					
				} else if (resultObj != null && resultObj.toString().equals(
						Message.getMsg("S050.OperationWarning.Common.Abort"))) {
					UIUtility.showMsg(mainFrame.getRootPane(),
							Message.getMsg("S050.OperationWarning.Common.Abort", null));

				} else {
					// Each known status string shows its text and is reset to "", so it cannot
					// leak into the next download. Any other status counts as success.
					if( getMailStatus().equals("取消輸入pincode或pincode輸入錯誤")){
						UIUtility.showMsg(parent, getMailStatus());
						setMailStatus("");
					}else if( getMailStatus().equals("目前無信件資料可提供下載") ){
						
						UIUtility.showMsg(parent, getMailStatus());
						
						setMailStatus("");						
					}else{
						String otherMsg = "下載信件通知成功";
						UIUtility.showMsg(parent, otherMsg);	
						statusBox_Mail.dispose();
						
					}
					
				}
				
			}
		};
		
		caseWorker.start();
		this.updateUI();
		targetFrame.setEnabled(false);
		
	}
	
	/**
	 * 讀取 mail 目錄並加入列表
	 */
	public void setReadFolder() {
		// Public entry to the folder read. It appends rows, so callers that want a fresh list
		// clear the model first, as downloadMail's finished step does.
		readFolder();
	}
	
}
