/*
 * Builds and runs the main window of a case signing and sending client. Six tabs hold the sign,
 * send, backup, recycle-bin, log and mail panels, with an eight-button toolbar above them, a menu
 * bar, and a user info column on the right. Toolbar buttons and menu items route to the selected
 * tab's panel, either by tab index or by the type string captured when the menus were built. A tab
 * change listener sets which toolbar buttons are enabled and starts a one-time background folder
 * load for tabs 2 to 5. When the tab type changes, it also stores new menu enable flags and
 * rebuilds the whole menu bar from them. The panels call back into the frame to move cases between
 * tabs, add log entries and update signer info, while main loads constants, builds the frame on
 * the event thread, runs two version checks and then shows it.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.grid.DataModel;
import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.log.LogBean;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.Signer;
import tipo.s050.connector.CheckVersion;

public class MainFrame extends JFrame{
	
	//是否使用TAI
	public boolean USE_TAI = false;
	
	//各頁籤是否已載入
	public boolean backup_loading = false;
	/**
	 * These flags, with backup_loading above, are set true by resetToolBar the first time tabs 2,
	 * 3, 4 and 5 are selected, so each of those tabs starts its folder load at most once; the flag
	 * is set as soon as the load thread starts, not when the load ends.
	 */
	public boolean del_loading = false;
	public boolean log_loading = false;
	public boolean mail_loading = false;
	
	//憑證類型
	public String certificate_type = "card";
	
	//需要控制的選單狀態
	private boolean is_browsePdf = true;
	/**
	 * These flags, starting with is_browsePdf above, are read only while buildFileMenu and
	 * buildEditMenu create their items, so a change shows up only at the next setFileMenu call;
	 * setItemDisplay writes them in the order browsePdf, viewSummary, refresh, exportExcel,
	 * saveMail, autoSelect, sendAll, clean, return.
	 */
	private boolean is_viewSummary = true;
	private boolean is_refresh = true;
	private boolean is_exportExcel = true;
	private boolean is_saveMail = true;
	private boolean is_autoSelect = true;
	private boolean is_sendAll = false;
	private boolean is_clean = false;
	private boolean is_return = false;
	/**
	 * Tab type of the menu bar now on screen; the tab listener rebuilds menus only when the new
	 * tab's type differs. It starts as "sign" to match the menus jbInit builds for tab 0.
	 */
	private String type = "sign";

	private static final long serialVersionUID = 1L;
	private static Logger _logger= Logger.getLogger(MainFrame.class);
	JPanel contentPane;
	/**
	 * buildToolBar fills and returns this same panel instance, and resetToolBar addresses its
	 * buttons by child index.
	 */
	JPanel toolBar = new JPanel();
	public SignPanel signPanel = null;
	public SendPanel sendPanel = null;
	public BackupPanel backupPanel = null;
	public SearchPanel searchPanel = null;
	DeletePanel deletePanel = null;
	LogPanel logPanel =null;
	MailPanel mailPanel =null;
	UserInfoPanel userInfoPanel = null; 
	JTabbedPane tabbedPane = new JTabbedPane();
	JLabel titleLabel =null;

	/**
	 * If jbInit throws, the error is only logged and construction still completes, so the caller
	 * gets a frame that may be partly built; EXIT_ON_CLOSE ends the JVM when this window closes.
	 */
	public MainFrame(){
		super();
		try {
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			jbInit();
		}catch(Exception e) {
			_logger.error("MainFrame init failed", e);
			
		}
	}
	
	// 進行初始化
	private void jbInit() throws Exception {
		// All seven panels are created first, each given this frame, because the info column built
		// below and the menu and toolbar handlers use them.
		signPanel = new SignPanel(this);
		userInfoPanel = new UserInfoPanel(this);
		sendPanel = new SendPanel(this);
		backupPanel = new BackupPanel(this);
		deletePanel = new DeletePanel(this);
		logPanel = new LogPanel(this);
		mailPanel = new MailPanel(this);
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		this.setSize(new Dimension(1000, 680));
		
		//Title Version
		String title = "050送件系統" ;
		// The version in the title comes from a class named cm_version through its static
		// no-argument getVersion, if that class is on the classpath; any failure, including the
		// class being absent, leaves the plain title and prints a warning.
		try {
			Class cmClass = Class.forName("cm_version");
			Method printMethod = cmClass.getMethod("getVersion",null);
			String version = (String)printMethod.invoke(null,null);
			title = title + " " + version;
		}catch(Exception e){
			System.out.println("WARN: cm_version.java not found !");
		}
		
		this.setTitle(title);
		setMenuColors();
		// These two calls make the start-up flags equal the sign tab's menu array in the listener
		// below (browse, summary, refresh and auto select on, the rest off), since the listener
		// does not fire for the initial selection. setFileMenu must come after them because the
		// menus read the flags when built.
		setExportExcel(false);
		setSaveMail(false);
		setFileMenu(type);
		// buildToolBar must run before resetToolBar, which enables buttons by their index in the
		// toolbar.
		toolBar = buildToolBar();
		toolBar.setBackground(new Color(0xEFF7FF));
		// The load argument 9 matches none of the lazy-load cases 2 to 5, so only the sign tab's
		// enable pattern is applied and no folder load starts.
		resetToolBar(new int[]{1,1,1,0,1,0,1,1},9);
		tabbedPane.setBackground(new Color(0xC6E4F1));
		tabbedPane.setForeground(new Color(0x484848));
		tabbedPane.setFont(new Font("新細明體", Font.PLAIN, 12));
		tabbedPane.add(signPanel, "簽章匣");
		tabbedPane.add(sendPanel, "送件匣");
		tabbedPane.add(backupPanel,"送件備份");
		tabbedPane.add(deletePanel, "資源回收筒");
		tabbedPane.add(logPanel,"日誌");
		tabbedPane.add(mailPanel,"通知信件匣");

		// Adding the first tab already selects it, and both that and this call happen before the
		// change listener is registered, so start-up state comes from the direct calls above.
		tabbedPane.setSelectedIndex(0);

		JPanel panelTwo = new JPanel();
		panelTwo.setLayout(new BorderLayout());
		titleLabel = new JLabel("簽章匣");
		titleLabel.setBorder(new LineBorder(Color.black));
		titleLabel.setBackground(new Color(0x679DE7));
		titleLabel.setForeground(new Color(0xFFFFFF));
		titleLabel.setFont(new Font("新細明體", Font.BOLD, 14));
		titleLabel.setOpaque(true);//不加會看不到
		panelTwo.add(titleLabel, BorderLayout.NORTH);
		panelTwo.add(tabbedPane, BorderLayout.CENTER);
		panelTwo.setBackground(new Color(0xA3D2E7));
		
		JPanel panelOne = new JPanel();
		panelOne.setLayout(new BorderLayout());
		panelOne.add(toolBar, BorderLayout.NORTH);
		panelOne.add(panelTwo, BorderLayout.CENTER);
		getContentPane().add(panelOne, BorderLayout.CENTER);
		getContentPane().add(buildInfoPanel(), BorderLayout.EAST);
		
		StatusBox statusBox = new StatusBox(this);
		
		CaseWorker.setUI(this, statusBox);
		
		//刪除送件暫存檔下所有檔案
	    File tempFolder = new File(ConstantLoader.getProperty("tipo.s050.constant.system.SendingFolder"));
	    // Only direct children are deleted: File.delete removes files and empty subfolders, and
	    // its false result on failure is ignored. If the folder does not exist or is not a
	    // directory, listFiles returns null and the loop condition stops at once.
	    if (tempFolder!=null){
	        File[] files=tempFolder.listFiles();
	        for(int i =0 ;files!=null&&i<files.length;i++){
	            files[i].delete();
	        }
	    }
	    //刪除欲匯入之案件暫存檔
	    tempFolder = new File(ConstantLoader.getProperty("tipo.s050.constant.system.TempFolder"));
	    // Same clearing as above, for the folder named by the TempFolder property.
	    if (tempFolder!=null){
	        File[] files=tempFolder.listFiles();
	        for(int i =0 ;files!=null&&i<files.length;i++){
	            files[i].delete();
	        }
	    }
	    
	    //Tab選擇監聽
		tabbedPane.addChangeListener(new ChangeListener(){
		
			public void stateChanged(ChangeEvent e){
				// This runs whenever the selected tab changes, whether by mouse, keyboard or code.
				// The toolbar is reset each time, but the menu bar is rebuilt only
				// when the tab type differs from the stored flag. Each case's toolbar array and
				// menu array follow the orders described at resetToolBar and setItemDisplay.
				int sel = tabbedPane.getSelectedIndex();
				// Index to type: 0 sign, 1 send, 2 backup, 3 delete, 4 log, 5 mail, the same
				// mapping setItemDisplay uses. For example, moving from tab 0 to tab 3 enables
				// toolbar buttons 0, 6 and 7, starts the recycle-bin load once, stores "delete"
				// and rebuilds menus with only browse, summary, clean and restore enabled.
				switch(sel){
					case 0://簽章匣
							titleLabel.setText("簽章匣");
							resetToolBar(new int[]{1,1,1,0,1,0,1,1}, sel);
							if(!"sign".equals(getFlag())){
								setFlag("sign");
								setItemDisplay(new boolean[]{true,true,true,false,false,true,false,false,false}, sel);
							}
							break;
					case 1://送件匣
							titleLabel.setText("送件匣");
							resetToolBar(new int[]{1,1,0,1,1,0,1,1}, sel);
							if(!"send".equals(getFlag())){
								setFlag("send");
								setItemDisplay(new boolean[]{true,true,false,false,false,false,true,false,false}, sel);
							}
							break;
					case 2://送件備份
							titleLabel.setText("送件備份");
							resetToolBar(new int[]{1,1,0,0,1,0,1,1}, sel);
							if(!"backup".equals(getFlag())){
								setFlag("backup");
								setItemDisplay(new boolean[]{true,true,false,true,false,false,false,false,false}, sel);
							}			
							break;
					case 3://資源回收筒
							titleLabel.setText("資源回收筒");
							resetToolBar(new int[]{1,0,0,0,0,0,1,1}, sel);
							if(!"delete".equals(getFlag())){
								setFlag("delete");
								setItemDisplay(new boolean[]{true,true,false,false,false,false,false,true,true}, sel);
							}
							break;
					case 4://日誌頁籤
							titleLabel.setText("日誌");
							resetToolBar(new int[]{1,0,0,0,0,0,1,1}, sel);
							if(!"log".equals(getFlag())){
								setFlag("log");
								setItemDisplay(new boolean[]{false,false,false,true,false,false,false,false,false}, sel);
							}							
							break;
					case 5://通知信件匣
							titleLabel.setText("通知信件匣");
							resetToolBar(new int[]{1,0,0,0,0,1,0,1}, sel);
							if(!"mail".equals(getFlag())){
								setFlag("mail");
								setItemDisplay(new boolean[]{true,false,false,true,true,false,false,false,false}, sel);
							}
							break;
				}
			}
		});
	}
	
	//檔案選單
	public JMenu buildFileMenu(final String type){
		// Every handler captures type, so a menu built for one tab keeps acting for that tab until
		// setFileMenu replaces it. Import, export, transfer import, sign, send, download, find,
		// print and quit are never disabled and act on the selected tab or switch tabs themselves;
		// the other items take their enabled state from the flag getters at build time and do
		// nothing for types they don't list.
		JMenu fileMenu =  new JMenu("檔案(F)");
		fileMenu.setMnemonic('F');
		JMenuItem importItem = new JMenuItem("匯入(I)");
		importItem.setMnemonic('I');
		importItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				importApplyCase();
			}
		});
		JMenuItem exportItem = new JMenuItem("匯出(E)");
		exportItem.setMnemonic('E');
		exportItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				exportApplyCase();
			}
		});
		JMenuItem import040Item = new JMenuItem("讀入移送案件(M)");
		import040Item.setMnemonic('M');
		import040Item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				import040ApplyCase();
			}
		});
		JMenuItem signItem = new JMenuItem("簽章(N)");
		signItem.setMnemonic('N');
		signItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signApplyCase();
			}
		});
		JMenuItem sendItem = new JMenuItem("送件(S)");
		sendItem.setMnemonic('S');
		sendItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sendApplyCase();
			}
		});
		JMenuItem sendAllItem = new JMenuItem("全部傳送(A)");
		sendAllItem.setMnemonic('A');
		// Only the send tab's menu array sets sendAll true, so this item is enabled only in the
		// send menu, the one type its handler acts on.
		if(getSendAll()){
			sendAllItem.setEnabled(true);
		}else{
			sendAllItem.setEnabled(false);
		}
		sendAllItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("send".equals(type)){
					sendPanel.sendAll();					
				}
			}
		});
		JMenuItem downloadItem = new JMenuItem("信件下載(D)");
		downloadItem.setMnemonic('D');
		downloadItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				downloadMailCase();
			}
		});		
		JMenuItem findItem = new JMenuItem("尋找(F)");
		findItem.setMnemonic('F');
		findItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				searchDataModel();
			}
		});		
		JMenuItem printItem = new JMenuItem("列印(P)");
		printItem.setMnemonic('P');
		printItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				printDataModel();
			}
		});	
		JMenuItem quitItem = new JMenuItem("離開(Q)");
		quitItem.setMnemonic('Q');
		quitItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.exit(0);
			}
		});
		JMenuItem browsePdf = new JMenuItem("瀏覽(V)");
		browsePdf.setMnemonic('V');
		if(getBrowsePdf()){
			browsePdf.setEnabled(true);
		}else{
			browsePdf.setEnabled(false);
		}
		browsePdf.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// In the mail menu this item opens the selected mail's content instead of a PDF;
				// the log menu builds it disabled, and the handler has no log branch.
				if("sign".equals(type)){
					signPanel.viewPdf();	
				}else if("send".equals(type)){
					sendPanel.viewPdf();
				}else if("backup".equals(type)){
					backupPanel.viewPdf();					
				}else if("delete".equals(type)){
					deletePanel.viewPdf();
				}else if("mail".equals(type)){
					mailPanel.readMailContent();
				}
			}
		});	
		JMenuItem viewSummary = new JMenuItem("摘要資訊(R)");
		viewSummary.setMnemonic('R');
		if(getViewSummary()){
			viewSummary.setEnabled(true);
		}else{
			viewSummary.setEnabled(false);
		}
		viewSummary.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The mail and log menu arrays set index 1 false, so this item is built disabled
				// for the two types the handler has no branch for.
				if("sign".equals(type)){
					signPanel.viewInfo();	
				}else if("send".equals(type)){
					sendPanel.viewInfo();
				}else if("backup".equals(type)){
					backupPanel.viewInfo();					
				}else if("delete".equals(type)){
					deletePanel.viewInfo();
				}
			}
		});	
		JMenuItem refresh = new JMenuItem("重新整理(O)");
		refresh.setMnemonic('O');
		if(getRefresh()){
			refresh.setEnabled(true);
		}else{
			refresh.setEnabled(false);
		}
		refresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Only the sign tab's array enables refresh, and only the sign panel is refreshed.
				if("sign".equals(type)){
					signPanel.refreshApplyCase();
				}
			}
		});	
		JMenuItem exportExcel = new JMenuItem("匯出Excel報表(X)");
		exportExcel.setMnemonic('X');
		if(getExportExcel()){
			exportExcel.setEnabled(true);
		}else{
			exportExcel.setEnabled(false);
		}
		exportExcel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Index 3 is true only in the backup, log and mail arrays, the three types
				// dispatched here.
				if("backup".equals(type)){
					backupPanel.exportExcelBackup();
				}else if("log".equals(type)){
					logPanel.exportExcelLog();
				}else if("mail".equals(type)){
					mailPanel.exportFile();
				}
			}
		});	
		JMenuItem saveMail = new JMenuItem("信件儲存(H)");
		saveMail.setMnemonic('H');
		if(getSaveMail()){
			saveMail.setEnabled(true);
		}else{
			saveMail.setEnabled(false);
		}
		saveMail.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Index 4 is true only in the mail array, so saving is enabled only where it can
				// act.
				if("mail".equals(type)){
					mailPanel.saveFile();
				}
			}
		});	
		fileMenu.add(importItem);
		fileMenu.add(exportItem);
		fileMenu.add(import040Item);
		fileMenu.addSeparator();
		fileMenu.add(signItem);
		fileMenu.add(sendItem);
		fileMenu.add(sendAllItem);
		fileMenu.addSeparator();
		fileMenu.add(downloadItem);
		fileMenu.addSeparator();
		fileMenu.add(findItem);
		fileMenu.add(printItem);		
		fileMenu.addSeparator();
		fileMenu.add(browsePdf);
		fileMenu.add(viewSummary);
		fileMenu.add(refresh);
		fileMenu.add(exportExcel);
		fileMenu.add(saveMail);
		fileMenu.addSeparator();
		fileMenu.add(quitItem);
		return fileMenu;
	}
	
	//編輯選單
	public JMenu buildEditMenu(final String type){
		// Select all, cancel selection and delete are never disabled and dispatch on the captured
		// type to the matching panel, with log and mail using their own method names; auto select,
		// clean and restore follow the flags at build time.
		JMenu editMenu =  new JMenu("編輯(E)");
		editMenu.setMnemonic('E');
		JMenuItem selectAllItem = new JMenuItem("全選(A)");
		selectAllItem.setMnemonic('A');
		selectAllItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("sign".equals(type)){
					signPanel.selectAll();
				}else if("send".equals(type)){
					sendPanel.selectAll();
				}else if("backup".equals(type)){
					backupPanel.selectAll();
				}else if("delete".equals(type)){
					deletePanel.selectAll();
				}else if("log".equals(type)){
					logPanel.selectAll();
				}else if("mail".equals(type)){
					mailPanel.selectAll();
				}
			}
		});
		JMenuItem autoSelectItem = new JMenuItem("自動選取(S)");
		autoSelectItem.setMnemonic('S');
		// Only the sign tab's array sets index 5 true, the one type this handler acts on.
		if(getAutoSelect()){
			autoSelectItem.setEnabled(true);
		}else{
			autoSelectItem.setEnabled(false);
		}
		autoSelectItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("sign".equals(type)){
					signPanel.selectAuto();					
				}
			}
		});
		JMenuItem cancelSelectItem = new JMenuItem("取消選擇(C)");
		cancelSelectItem.setMnemonic('C');
		cancelSelectItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("sign".equals(type)){
					signPanel.cancelSelect();
				}else if("send".equals(type)){
					sendPanel.cancelSel();
				}else if("backup".equals(type)){
					backupPanel.cancelSel();										
				}else if("delete".equals(type)){
					deletePanel.cancelSel();
				}else if("log".equals(type)){
					logPanel.cancelSel();
				}else if("mail".equals(type)){
					mailPanel.cancelSel();
				}
			}
		});
		JMenuItem deleteItem = new JMenuItem("刪除(D)");
		deleteItem.setMnemonic('D');
		deleteItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("sign".equals(type)){
					signPanel.deleteApplyCase();
				}else if("send".equals(type)){
					sendPanel.deleteApplyCase();
				}else if("backup".equals(type)){
					backupPanel.deleteApplyCase();
				}else if("delete".equals(type)){
					deletePanel.deleteApplyCase();
				}else if("log".equals(type)){
					logPanel.deleteLog();
				}else if("mail".equals(type)){
					mailPanel.deleteMailCase();
				}
			}
		});
		JMenuItem cleanItem = new JMenuItem("清空(N)");
		cleanItem.setMnemonic('N');
		// Clean and restore below are enabled only by the recycle-bin array, where indices 7 and 8
		// are true, matching their handlers' single delete branch.
		if(getClean()){
			cleanItem.setEnabled(true);
		}else{
			cleanItem.setEnabled(false);
		}
		cleanItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("delete".equals(type)){
					deletePanel.cancelAll();
				}
			}
		});
		JMenuItem returnItem = new JMenuItem("還原(R)");
		returnItem.setMnemonic('R');
		if(getReturn()){
			returnItem.setEnabled(true);
		}else{
			returnItem.setEnabled(false);
		}
		returnItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if("delete".equals(type)){
					deletePanel.restoreApplyCase();
				}
			}
		});
		editMenu.add(selectAllItem);	
		editMenu.add(autoSelectItem);
		editMenu.add(cancelSelectItem);
		editMenu.addSeparator();
		editMenu.add(deleteItem);
		editMenu.addSeparator();
		editMenu.add(cleanItem);
		editMenu.add(returnItem);
		return editMenu;
	}
	
	//設定選單
	public JMenu buildSettingMenu(){
		// This menu does not depend on tab type, though setFileMenu rebuilds it each time. Each
		// item opens a dialog over the content pane holding a new folder-settings panel, given the
		// sign panel, the log panel or the content pane respectively.
		JMenu settingMenu =  new JMenu("設定(S)");
		settingMenu.setMnemonic('S');
		final String s040SendFolder = "移送案件目錄設定";
		JMenuItem signFolderItem = new JMenuItem("移送案件目錄設定(S)");
		signFolderItem.setMnemonic('S');
	    signFolderItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){						
				//組成SetFolderPanel
	            UIUtility.showDialog(contentPane, new SetFolderPanel_Sign(signPanel), s040SendFolder);
			}					
		});
		JMenuItem sendFolderItem = new JMenuItem("送件記錄目錄設定(R)");
		sendFolderItem.setMnemonic('R');
		sendFolderItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
	            
	            UIUtility.showDialog(contentPane, new SetFolderPanel_Log(logPanel), "送件記錄目錄設定");
	            
			}					
		});
		JMenuItem softwareFolderItem = new JMenuItem("軟體憑證快捷設定(M)");
		softwareFolderItem.setMnemonic('M');
		softwareFolderItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
	            
	            UIUtility.showDialog(contentPane, new SetFolderPanel_Software(contentPane), "軟體憑證快捷設定");
	            
			}					
		});		
		settingMenu.add(signFolderItem);
		settingMenu.add(sendFolderItem);
		settingMenu.add(softwareFolderItem);
		return settingMenu;
	}
	
	//日誌選單
	public JMenu buildLogMenu(){
		// Each item asks the log panel to switch what it shows, 0 for all, 1 for signing, 2 for
		// sending, in menu order; they act on the log panel whichever tab is selected.
		JMenu logMenu =  new JMenu("日誌(L)");
		logMenu.setMnemonic('L');
		
		
		JMenuItem allItem = new JMenuItem("全部(A)");
		allItem.setMnemonic('A');
		allItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				logPanel.switchContext(0);				
			}					
		});
		
		JMenuItem signItem = new JMenuItem("簽章(N)");
		signItem.setMnemonic('N');
		signItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				logPanel.switchContext(1);				
			}					
		});
		
		JMenuItem sendItem = new JMenuItem("送件(S)");
		sendItem.setMnemonic('S');
		sendItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				logPanel.switchContext(2);				
			}					
		});
		
		logMenu.add(allItem);
		logMenu.add(signItem);
		logMenu.add(sendItem);
		
		return logMenu;
	}
	
	//協助選單
	public JMenu buildHelpMenu(){
		// The manual item opens S050Help.chm from the HtmlFolder property through openHelp; the
		// about item shows an InfoPanel dialog.
		JMenu helpMenu =  new JMenu("說明(H)");
		helpMenu.setMnemonic('H');
		
		
		JMenuItem allItem = new JMenuItem("操作說明(O)");
		allItem.setMnemonic('O');
		allItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				openHelp("S050Help.chm");				
			}					
		});
		
		JMenuItem signItem = new JMenuItem("關於(A)");
		signItem.setMnemonic('A');
		signItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			    
	            UIUtility.showDialog(contentPane, new InfoPanel(), "關於送件系統");
	            
			}					
		});
		
		helpMenu.add(allItem);
		helpMenu.add(signItem);
		
		return helpMenu;
	}
	
	//設定選單enable與disable
	public void resetToolBar(int[] enable,int load){
		// enable holds one entry per toolbar button in add order: 0 transfer import, 1 import, 2
		// sign, 3 send, 4 export, 5 mail download, 6 print, 7 search. A 1 enables and a 0
		// disables, any other value leaves the button as it is, and entries past the button count
		// are ignored. load is a tab index: 2 to 5 start that tab's loading window the first time
		// only, and any other value loads nothing.
		boolean markBackup = getMarkBackup();
		boolean markDel = getMarkDel();
		boolean markLog = getMarkLog();
		boolean markMail = getMarkMail();
		
		// The mark is set right after the load thread starts, not when it finishes, so leaving and
		// returning to the tab during a load does not start a second one.
		if(!markBackup && load==2){
			setBackupFrame();
			setMarkBackup(true);
		}
		if(!markDel && load==3){
			setDelFrame();
			setMarkDel(true);
		}
		if(!markLog && load==4){
			setLogFrame();
			setMarkLog(true);
		}
		if(!markMail && load==5){
			setMailFrame();
			setMarkMail(true);
		}		
		for(int i = 0; i < enable.length; i++){
			// The length check keeps getComponent from being asked for an index the toolbar does
			// not have.
			if(toolBar.getComponents().length>i){
				if(enable[i]==1){
					toolBar.getComponent(i).setEnabled(true);
				}else if(enable[i]==0){
					toolBar.getComponent(i).setEnabled(false);
				}
			}
		}
	}
	
	//重新設定選單及設定enable與disable
	public void setItemDisplay(boolean[] enable, int sel){
		// enable needs at least nine entries, in the order browse, summary, refresh, export Excel,
		// save mail, auto select, send all, clean, restore; with fewer,
		// ArrayIndexOutOfBoundsException is thrown before the menu bar is rebuilt. sel maps to a
		// type as in the tab listener, and any unknown index falls back to "sign". The new flags
		// show up only because setFileMenu at the end rebuilds every menu.
		String type = "";
		switch(sel){
			case 0	:	type = "sign";
						break;
			case 1	:	type = "send";
						break;
			case 2	:	type = "backup";
						break;
			case 3	:	type = "delete";
						break;
			case 4	:	type = "log";
						break;
			case 5	:	type = "mail";
						break;
			default	:	type = "sign";
						break;
		}
		setBrowsePdf(enable[0]);
		setViewSummary(enable[1]);
		setRefresh(enable[2]);
		setExportExcel(enable[3]);
		setSaveMail(enable[4]);
		setAutoSelect(enable[5]);
		setSendAll(enable[6]);
		setClean(enable[7]);
		setReturn(enable[8]);
		
		setFileMenu(type);
	}
		
	//工具列
	public JPanel buildToolBar(){
		// With the row count fixed at 1, GridLayout derives the column count from the number of
		// components, so the eight buttons lie in one row of eight. Each button calls the same
		// frame method as the matching file menu item, and the add order below fixes the indices
		// resetToolBar uses.
		toolBar.setLayout(new GridLayout(1,6));
		String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
		System.out.println("imgFolder::"+imageFolder);
		AbstractButton import040Item = getToolbarButton("讀入移送案件", imageFolder + "import040.JPG");
		import040Item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				import040ApplyCase();					
			}
		});
		AbstractButton importButton = getToolbarButton("匯入", imageFolder + "Import.gif");
		importButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				importApplyCase();					
			}
		});
		AbstractButton signButton = getToolbarButton("簽章", imageFolder + "Sign.gif");
		signButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				signApplyCase();
			}
		});
		AbstractButton sendButton = getToolbarButton("送件", imageFolder + "Send.gif");
		sendButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sendApplyCase();
			}
		});
		AbstractButton exportButton = getToolbarButton("匯出", imageFolder + "Export.gif");
		exportButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				exportApplyCase();
			}
		});
		AbstractButton downloadButton = getToolbarButton("信件下載", imageFolder + "downloadMail.gif");
		downloadButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				downloadMailCase();
			}
		});
		AbstractButton printButton = getToolbarButton("列印", imageFolder + "Print.gif");
		printButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				printDataModel();
			}
		});
		AbstractButton searchButton = getToolbarButton("尋找", imageFolder + "Search.gif");
		searchButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				searchDataModel();
			}
		});
		toolBar.add(import040Item);
		toolBar.add(importButton);
		toolBar.add(signButton);
		toolBar.add(sendButton);
		toolBar.add(exportButton);
		toolBar.add(downloadButton);
		toolBar.add(printButton);
		toolBar.add(searchButton);
		
		return toolBar;
	}
	
	//使用者資料資訊頁籤
	public Component buildInfoPanel(){
		// Places the logo above the user info panel; userInfoPanel must already exist, which
		// jbInit ensures by creating it before this is called.
		String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
		JLabel logoLabel = new JLabel(new ImageIcon(imageFolder+"Logo.gif"));
		logoLabel.setPreferredSize(new Dimension(200, 50));
		logoLabel.setBorder(new LineBorder(Color.black));
		logoLabel.setBackground(Color.white);
		logoLabel.setOpaque(true);// 不加會看不到
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());
		infoPanel.add(logoLabel, BorderLayout.NORTH);
		infoPanel.add(userInfoPanel, BorderLayout.CENTER);
		return infoPanel;
	}

	/**
	 * Text sits centered below the icon, and with the content area unfilled only the icon, text
	 * and black line border are painted. A missing image file gives an icon with no image rather
	 * than an exception.
	 */
	private AbstractButton getToolbarButton(String name, String iconPath){
		AbstractButton button = new JButton(name);
		button.setFont(new Font("新細明體", Font.PLAIN, 12));
		button.setIcon(new ImageIcon(iconPath));
		button.setHorizontalTextPosition(JLabel.CENTER);
		button.setVerticalTextPosition(JLabel.BOTTOM);
		button.setBorder(new LineBorder(Color.black));
		button.setContentAreaFilled(false);
		
		return button;
	}
	
	/**
	 * UIManager defaults apply to menu components created afterwards, so this runs before the
	 * first setFileMenu, and every later rebuild picks the colors up too.
	 */
	private void setMenuColors(){
		UIManager.put("Menu.background",new Color(0x99CCFF));
		UIManager.put("MenuItem.background",new Color(0x99CCFF));
		UIManager.put("MenuBar.background", new Color(0x99CCFF));
	}

	// 檢查送件匣是否已有相同案件
	public Object isDuplicate(String targetFolder, ApplyCase applyCase){
		// targetFolder is compared to the property key text itself, not to the folder path it
		// names. Only the send folder key is handled; any other key returns an S050Exception
		// instead of throwing it, so callers must check the type of the returned object.
		if(targetFolder.equals("tipo.s050.constant.system.SendFolder")){
			return sendPanel.isDuplicate(applyCase);
		}
	 	return new S050Exception("S050.Fatal.WrongParameter");
	}

	// 簽章後移到送件匣
	public Object moveToSendBySign(Object obj){
		// obj must be an ApplyCase or the cast throws ClassCastException; both booleans are passed
		// to the send panel's three-argument moveIn.
		return sendPanel.moveIn((ApplyCase)obj, true,false);
	}
	
	// 各個Panel間案件的搬移
	public Object moveToFolder(String targetFolder, Object obj){
		// As in isDuplicate, the argument is matched against property key strings: the signature,
		// send and backup keys go to that panel's two-argument moveIn, and any other key returns
		// an S050Exception object rather than throwing.
		if(targetFolder.equals("tipo.s050.constant.system.SignatureFolder")){
			return signPanel.moveIn((ApplyCase)obj, true);
		}
		else if(targetFolder.equals("tipo.s050.constant.system.SendFolder")){
			return sendPanel.moveIn((ApplyCase)obj, true);
		}else if(targetFolder.equals("tipo.s050.constant.system.BackupFolder")){
			return backupPanel.moveIn((ApplyCase)obj, true);
		}
		
		return new S050Exception("S050.Fatal.WrongParameter");
	}
	
	// 轉入資源回收筒
	public void toDeletePanel(ApplyCase applyCase, String fromFolder) throws S050Exception{
		// Unlike moveToFolder, this passes the source folder on and lets an S050Exception from the
		// recycle-bin panel reach the caller.
		deletePanel.moveIn(applyCase, fromFolder);
	}
	
	//轉入日誌頁面
	public void toLogPanel(LogBean logMsgObj) {
		logPanel.moveIn(logMsgObj);
	}
	
	// 匯入申請案件
	public void importApplyCase(){
		// Only tabs 0 to 2 import; on any other tab the call does nothing, which also covers the
		// file menu's import item.
		if (tabbedPane.getSelectedIndex()==0) {
			_logger.info("Main_Msg:準備匯入申請案件");
			signPanel.importApplyCase();
		}else if(tabbedPane.getSelectedIndex()==1){
			sendPanel.importApplyCase();
		}else if(tabbedPane.getSelectedIndex()==2){
			backupPanel.importApplyCase();
		}
	}
	
	// 匯入040申請案件
	public void import040ApplyCase(){
		// Always imports into the sign panel, whatever tab is selected, and does not switch tabs.
		signPanel.importApplyCaseFrom040();
	}
		
	// 匯出申請案件
	public void exportApplyCase(){
		// Same dispatch as importApplyCase: only tabs 0 to 2 export, and other tabs do nothing.
		if (tabbedPane.getSelectedIndex()==0) {
			signPanel.exportApplyCase();
		}else if(tabbedPane.getSelectedIndex()==1){
			sendPanel.exportApplyCase();
		}else if(tabbedPane.getSelectedIndex()==2){
			backupPanel.exportApplyCase();
		}
	}
	
	
	// 尋找
	public void searchDataModel(){
		// The log tab runs its own search and returns. Tabs 0 to 3 and 5 pass their data model to
		// a new SearchPanel, kept in searchPanel and shown as a dialog with this frame as the last
		// argument. With no tab selected (index -1) the method returns early.
		DataModel dataModel = null;
		if (tabbedPane.getSelectedIndex()==0) {
			dataModel = signPanel.getDataModel();
		}else if(tabbedPane.getSelectedIndex()==1){
			dataModel = sendPanel.getDataModel();
		}else if(tabbedPane.getSelectedIndex()==2){
			dataModel = backupPanel.getDataModel();
		}else if(tabbedPane.getSelectedIndex()==3){ 
			dataModel = deletePanel.getDataModel();
		}else if(tabbedPane.getSelectedIndex()==4){
			logPanel.searchDataModel();
			return;
		}else if(tabbedPane.getSelectedIndex()==5){
			dataModel = mailPanel.getDataModel();
		}else{			
			return;
		}
	    //執行尋找
		searchPanel=new SearchPanel(dataModel,this);
		UIUtility.showDialog(contentPane, searchPanel, "查詢", this);
	}


	// 列印DataModel
	public void printDataModel(){
		// The report name follows the tab: 0 Sign, 1 Send, 2 Backup, 3 Delete, 4 Log. The mail tab
		// and any other index return without printing, and an empty model shows a warning instead
		// of filling a report.
		DataModel dataModel = null;
		String reportName = null;
		if (tabbedPane.getSelectedIndex()==0) {
			dataModel = signPanel.getDataModel();
			reportName = "Sign";
		}else if(tabbedPane.getSelectedIndex()==1){
			dataModel = sendPanel.getDataModel();
			reportName = "Send";
		}else if(tabbedPane.getSelectedIndex()==2){
			dataModel = backupPanel.getDataModel();
			reportName = "Backup";
		}else if(tabbedPane.getSelectedIndex()==3){
			dataModel = deletePanel.getDataModel();
			reportName = "Delete";
		}else if(tabbedPane.getSelectedIndex()==4){
			dataModel = logPanel.getDataModel();
			reportName = "Log";
		}else{
			return;			
		}
		if (dataModel.getRowCount()<=0) {
			UIUtility.showWrong(
					this.getRootPane(),
					Message.getMsg("S050.OperationWarning.Common.NoDatetoPrint",null)
					);
			return;
		}
	    try {  
	        // On the send tab this becomes <ReportFolder>/Send.jasper, then an absolute path
	        // resolved against the working directory. The report is filled with no parameters and
	        // with a JRTableModelDataSource over the data model, so each model row becomes one
	        // report record.
	        reportName = ConstantLoader.getProperty("tipo.s050.constant.system.ReportFolder") + File.separator + reportName +".jasper";
	        reportName = new File(reportName).getAbsolutePath();
	        JasperPrint jp = JasperFillManager.fillReport(reportName, null, new JRTableModelDataSource(dataModel));  
	        // Passing true shows the print dialog first. Failures while filling or printing go
	        // to the stack trace and are shown to the user.
	        JasperPrintManager.printReport(jp, true);  
	    } catch (Exception e) {  
	    	e.printStackTrace();
	    	UIUtility.showWrong(this.getRootPane(), "無法列印：" + e.getMessage());
	    }  		
	}
	
	// 信件下載
	public void downloadMailCase(){
		_logger.info("Main_Msg:準備下載信件");
		// Selecting a tab in code fires the tab listener, which updates the title label, toolbar,
		// menu bar and starts the mail tab's first load.
		tabbedPane.setSelectedIndex(5);
		// The mail tab's first load runs on its own thread, so it may still be running when
		// downloadMail is called here.
		mailPanel.downloadMail();	
	}
	
	// 申請案件簽章
	public void signApplyCase(){
		_logger.info("Main_Msg:準備簽章");
		// As in downloadMailCase, this tab switch updates the title, toolbar and menus.
		tabbedPane.setSelectedIndex(0);
		signPanel.signApplyCase();
	}

	// 申請案件送件
	public void sendApplyCase(){
		_logger.info("Main_Msg:準備送件");
		// As in downloadMailCase, this tab switch updates the title, toolbar and menus.
		tabbedPane.setSelectedIndex(1);
		sendPanel.sendApplyCase(sendPanel.grid);
	}
	
	//更新簽章資訊
	public void updateSignInfo(final Signer signer){
		// The update is queued on the Swing event thread, so this can be called from a worker
		// thread and returns before the panel changes; signer is final so the runnable can capture
		// it.
		Runnable runer = new Runnable(){
			public void run(){
				userInfoPanel.updateSignInfo(signer);
			}
		};
		SwingUtilities.invokeLater(runer);		
	}
	
	// 檢查TempFolder之檔案筆數
	public void checkFileCount(){
		// Only the sign tab does any work; the branch for tabs 1 to 4 is empty, and tab 5 or no
		// selection does nothing either.
		if(tabbedPane.getSelectedIndex()==0){
			_logger.debug("MainFrame: checkFileCount begin");
			signPanel.checkFileCount();
			_logger.debug("MainFrame: checkFileCount end");
		}
		else if(tabbedPane.getSelectedIndex()==1 || tabbedPane.getSelectedIndex()==2 || tabbedPane.getSelectedIndex()==3 || tabbedPane.getSelectedIndex()==4){
			
		}
	}
	
	/**
	 * A missing file is turned into an IOException so it reaches the same error dialog as a failed
	 * launch. The command is hh with the full file path as its argument, and exec starts it
	 * without waiting for it to exit.
	 */
	private void openHelp(String filename){   
		try
		{
			String path = ConstantLoader.getProperty("tipo.s050.constant.system.HtmlFolder") + File.separator;
			File file = new File(path + filename);
			if(!file.exists()) throw new IOException();
			String[] cmd = {"hh", path + filename};
			Runtime.getRuntime().exec(cmd);
		}
		catch(IOException ex)
		{
			UIUtility.showWrong(contentPane, "無法開啟說明檔");  
		}
	}  
	
	//版本檢查
	public void checkVersion(){
		
		// The server-side object is built outside the try, so its failures reach the caller, while
		// reading version.xml from BaseFolder and comparing happen inside. A warning appears only
		// when both 050 versions are non-null and differ; if either is null no comparison is made,
		// and any exception is shown to the user as its toString text.
		CheckVersion verServer = new CheckVersion();  
		_logger.info("Server Version:"+verServer.toString());  
		// 取得檔案版本檢查
		String path = ConstantLoader.getProperty("tipo.s050.constant.system.BaseFolder") + File.separator + "version.xml";
		CheckVersion verClient;
		try {
			verClient = new CheckVersion(path);  
			_logger.info("Client Version:"+verClient.toString());
			if(verServer.get050Version()!=null && verClient.get050Version()!=null){
				if( !verServer.get050Version().equals(verClient.get050Version() ) ){
					System.out.println("Server端版本為：" + verServer.get050Version());
					System.out.println("Client端版本為：" + verClient.get050Version());
					
					UIUtility.showMsg(
							contentPane, 
							Message.getMsg("S050.OperationWarning.Common.VersionError",null)
							);
				}
			}	
		}catch (Exception e) {
			UIUtility.showMsg(contentPane,""+e);
			System.out.println("Error is :"+e);
		}
	}
	
	/**
	 * Builds all five menus anew and replaces the frame's menu bar, so each item's enabled state
	 * and dispatch type come from the flags and the given type at this moment. The settings, log
	 * and help menus are rebuilt too, though they do not depend on type.
	 */
	public void setFileMenu(String type){
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(buildFileMenu(type));
		menuBar.add(buildEditMenu(type));
		menuBar.add(buildSettingMenu());
		menuBar.add(buildLogMenu());
		menuBar.add(buildHelpMenu());
		this.setJMenuBar(menuBar);
	}
	
	// 檢查版本資料,有錯誤訊息時顯示並回傳1
	public int checkVersionData() {
		// Returns 1 after showing the message when CheckVersionData gives non-empty error text,
		// and 0 when it gives an empty string; main calls this but goes on either way.
		int iResult = 0;
		CheckVersion verServer = new CheckVersion();  
		
		String ErrMsg = verServer.CheckVersionData();
		System.out.println("ErrMsg="+ErrMsg);
		
		if(!(ErrMsg.equals("") )){
			UIUtility.showMsg(contentPane,ErrMsg);
			iResult = 1;			
		}
		return iResult ;
	}
	
	//備份匣loading畫面
	public void setBackupFrame(){
		// Shows an undecorated loading window with an animated image while
		// backupPanel.setReadFolder runs, then hides it. thread1 only starts thread2, so the
		// caller, usually the tab listener on the event thread, returns at once and the folder
		// read happens off that thread. The window itself is built and shown from thread2.
		final Thread thread2 = new Thread(new Runnable(){
			public void run() {
				//圖片路徑設定
				String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
				
				JFrame frame=new JFrame("Loading....");
				JLabel emptyLabel = new JLabel("",new ImageIcon(imageFolder+"ajax-loader1.gif"),JLabel.CENTER);
				
				frame.setUndecorated(true);
				
				//設定位置
    			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    		// A new frame is still 0 by 0 here because pack comes later, so neither clamp
	    		// applies and the location reduces to ((screenWidth - 300) / 2, (screenHeight -
	    		// 200) / 2). On a 1920 by 1080 screen that gives (810, 440) for the packed
	    		// window's top-left corner.
	    		Dimension frameSize = frame.getSize();
		    	if (frameSize.height > screenSize.height) {
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width) {
					frameSize.width = screenSize.width;
				}
			    frame.setLocation( (screenSize.width - frameSize.width-300)/2,(screenSize.height - frameSize.height-200)/2);
				
				frame.getContentPane().add(emptyLabel,BorderLayout.CENTER);
				frame.pack();
				frame.setVisible(true);
				backupPanel.setReadFolder();	
				frame.setVisible(false);
			}
		});
		
		Thread thread1 = new Thread(new Runnable(){
			public void run() {
				thread2.start();
			}
		});
		thread1.start();
	}
	
	//資源回收筒loading畫面
	public void setDelFrame(){
		// Same two-thread loading window as setBackupFrame, wrapped around
		// deletePanel.setReadFolder.
		final Thread thread2 = new Thread(new Runnable(){
			public void run() {
				//圖片路徑設定
				String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
				
				JFrame frame=new JFrame("Loading....");
				JLabel emptyLabel = new JLabel("",new ImageIcon(imageFolder+"ajax-loader1.gif"),JLabel.CENTER);
				
				frame.setUndecorated(true);
				
				//設定位置
    			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    		Dimension frameSize = frame.getSize();
		    	if (frameSize.height > screenSize.height) {
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width) {
					frameSize.width = screenSize.width;
				}
			    frame.setLocation( (screenSize.width - frameSize.width-300)/2,(screenSize.height - frameSize.height-200)/2);
				
				frame.getContentPane().add(emptyLabel,BorderLayout.CENTER);
				frame.pack();
				frame.setVisible(true);
				deletePanel.setReadFolder();

				frame.setVisible(false);
			}
		});
		
		Thread thread1 = new Thread(new Runnable(){
			public void run() {
				thread2.start();
			}
		});
		thread1.start();
	}	
	
	//日誌loading畫面
	public void setLogFrame(){
		// Same two-thread loading window as setBackupFrame, wrapped around logPanel.setReadFolder.
		final Thread thread2 = new Thread(new Runnable(){
			public void run() {
				//圖片路徑設定
				String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
				
				JFrame frame=new JFrame("Loading....");
				JLabel emptyLabel = new JLabel("",new ImageIcon(imageFolder+"ajax-loader1.gif"),JLabel.CENTER);
				
				frame.setUndecorated(true);
				
				//設定位置
    			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    		Dimension frameSize = frame.getSize();
		    	if (frameSize.height > screenSize.height) {
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width) {
					frameSize.width = screenSize.width;
				}
			    frame.setLocation( (screenSize.width - frameSize.width-300)/2,(screenSize.height - frameSize.height-200)/2);
				
				frame.getContentPane().add(emptyLabel,BorderLayout.CENTER);
				frame.pack();
				frame.setVisible(true);
				logPanel.setReadFolder();
				frame.setVisible(false);
			}
		});
		
		Thread thread1 = new Thread(new Runnable(){
			public void run() {
				thread2.start();
			}
		});
		thread1.start();
	}
	
	//通知匣loading畫面
	public void setMailFrame(){
		// Same two-thread loading window as setBackupFrame, wrapped around
		// mailPanel.setReadFolder.
		final Thread thread2 = new Thread(new Runnable(){
			public void run() {
				//圖片路徑設定
				String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
				
				JFrame frame=new JFrame("Loading....");
				JLabel emptyLabel = new JLabel("",new ImageIcon(imageFolder+"ajax-loader1.gif"),JLabel.CENTER);
				
				frame.setUndecorated(true);
				
				//設定位置
    			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    		Dimension frameSize = frame.getSize();
		    	if (frameSize.height > screenSize.height) {
					frameSize.height = screenSize.height;
				}
				if (frameSize.width > screenSize.width) {
					frameSize.width = screenSize.width;
				}
			    frame.setLocation( (screenSize.width - frameSize.width-300)/2,(screenSize.height - frameSize.height-200)/2);
				
				frame.getContentPane().add(emptyLabel,BorderLayout.CENTER);
				frame.pack();
				frame.setVisible(true);
				mailPanel.setReadFolder();

				frame.setVisible(false);
			}
		});
		
		Thread thread1 = new Thread(new Runnable(){
			public void run() {
				thread2.start();
			}
		});
		thread1.start();
	}	
	
	/**
	 * Mark accessors for the four lazily loaded tabs; resetToolBar reads all four on every call
	 * and sets one when its tab first loads.
	 */
	public void setMarkBackup(boolean mark){
		backup_loading = mark; 
	}
	
	public boolean getMarkBackup(){
		return backup_loading; 
	}

	public void setMarkDel(boolean mark){
		del_loading = mark; 
	}
	
	public boolean getMarkDel(){
		return del_loading; 
	}
	
	public void setMarkLog(boolean mark){
		log_loading = mark; 
	}
	
	public boolean getMarkLog(){
		return log_loading; 
	}

	public void setMarkMail(boolean mark){
		mail_loading = mark; 
	}
	
	public boolean getMarkMail(){
		return mail_loading; 
	}
	
	/**
	 * Menu flag accessors. Setters change only what the next setFileMenu builds, not the menu
	 * items already on screen.
	 */
	public void setBrowsePdf(boolean enable){
		is_browsePdf = enable;
	}
	
	public boolean getBrowsePdf(){
		return is_browsePdf;
	}
	
	public void setViewSummary(boolean enable){
		is_viewSummary = enable;
	}
	
	public boolean getViewSummary(){
		return is_viewSummary;
	}
	
	public void setRefresh(boolean enable){
		is_refresh = enable;
	}
	
	public boolean getRefresh(){
		return is_refresh;
	}
	
	public void setExportExcel(boolean enable){
		is_exportExcel = enable;
	}
	
	public boolean getExportExcel(){
		return is_exportExcel;
	}

	public void setSaveMail(boolean enable){
		is_saveMail = enable;
	}
	
	public boolean getSaveMail(){
		return is_saveMail;
	}	
	
	public void setAutoSelect(boolean enable){
		is_autoSelect = enable;
	}
	
	public boolean getAutoSelect(){
		return is_autoSelect;
	}	
	
	public void setSendAll(boolean enable){
		is_sendAll = enable;
	}
	
	public boolean getSendAll(){
		return is_sendAll;
	}
			
	public void setClean(boolean enable){
		is_clean = enable;
	}
	
	public boolean getClean(){
		return is_clean;
	}
	
	public void setReturn(boolean enable){
		is_return = enable;
	}
	
	public boolean getReturn(){
		return is_return;
	}
	
	/**
	 * Setting the flag alone rebuilds nothing; the tab listener pairs it with setItemDisplay.
	 */
	public void setFlag(String flag){
		type = flag;
	}
	
	public String getFlag(){
		return type;
	}	

	// 啟動送件系統: run from the install root, which holds ApplicationResources.properties
	public static void main(String[] args) throws Exception {
		// init runs before anything reads properties through ConstantLoader, including the frame
		// constructor. The one-element array lets the event-thread runnable hand the frame back,
		// and invokeAndWait blocks until the dialog is shown and the frame built. The two version
		// checks then run on the main thread while the start dialog's progress moves from 10 to 60
		// to 100. A second invokeAndWait centers the frame on screen, shows it and disposes the
		// dialog.
		ConstantLoader.init(ConstantLoader.USAGE_CLIENT);
		final S050StartDialog startDialog = new S050StartDialog();
		final MainFrame[] frame = new MainFrame[1];
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
				startDialog.setVisible(true);
				startDialog.updateStatus(10, "版本檢查中");
				frame[0] = new MainFrame();
			}
		});
		frame[0].checkVersionData();
		startDialog.updateStatus(60, null);
		frame[0].checkVersion();
		startDialog.updateStatus(100, null);
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
				frame[0].setLocationRelativeTo(null);
				frame[0].setVisible(true);
				startDialog.dispose();
			}
		});
	}
}
