/*
 * Builds the case search screen: two text fields (case name and user-defined case number), a query
 * button, a grid of ApplyCase rows, and browse and info buttons. searchAction gathers cases
 * through the sign, send and backup sub-panels' readFolder calls and copies them into
 * dataModelSelect. It then refills dataModel, the grid's model, with only the rows whose fields
 * contain the typed text. viewPdf and viewInfo read the one selected grid row back out of
 * dataModel by index and open a dialog for it. The sub-panels are created in jbInit, so they exist
 * before initTable, initEvent or any search runs.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.commons.grid.DataModel;
import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;
import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;

/**
 * 查詢申請案件作業
 */

public class SearchPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel_Btn = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton jButton1= new JButton("查詢");
	private JButton jbBrowser = new JButton("");
	private JButton jbSend = new JButton("送件");
	private JButton jbSignature = new JButton("簽章");
	private JButton jbInfo = new JButton("");
	FlowLayout flowLayout1 = new FlowLayout();
	
	JLabel jLabel1 = new JLabel("案件名稱");
	JLabel jLabel2 = new JLabel("自訂案件編號");
	
	JTextField caseNameTxt = new JTextField();
	JTextField userVersionTxt = new JTextField();
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	
	DataModel targetModel = null;
	/**
	 * Model behind the grid and holder of the filtered search results; viewPdf and viewInfo index
	 * it with grid row numbers, so its row order must match what the grid shows.
	 */
	DataModel dataModel = null;
	/**
	 * Holds every case gathered by the last search; the filter loop reads from it and copies
	 * matches back into dataModel.
	 */
	DataModel dataModelSelect = null;

	SignPanel signPanel = null;
	SendPanel sendPanel = null;
	BackupPanel backupPanel = null;
	UserInfoPanel userInfoPanel = null;
	DeletePanel deletePanel = null;
	LogPanel logPanel = null;
	Grid grid = null;
	GridPane gridPane = null;
	/**
	 * Its children are enabled or disabled by position through resetToolBar.
	 */
	JPanel toolBar = new JPanel();
	JTabbedPane tabbedPane = new JTabbedPane();
	
	JRadioButton radio1 = new JRadioButton("GPKI憑證");
	JRadioButton radio2 = new JRadioButton("智慧財產憑證");
	
	ButtonGroup radioGroup = new ButtonGroup();
	
	/**
	 * Selectors for the filter switch in searchAction, picked by which search fields are
	 * non-blank.
	 */
	private static final int CASE_NAME	= 0;
	private static final int USER_VERSION	= 1;
	private static final int BOTH	= 2;
	
	private static Logger _logger = Logger.getLogger(SendPanel.class);
	
	public static final boolean isEn060 = true;
	public static final boolean isSend020 = true;
	
	ApplyCaseBox applyCaseBox = new ApplyCaseBox();

	/**
	 * Passed to the sub-panels and to the PDF dialog, so it must be set before jbInit runs.
	 */
	public MainFrame targetFrame = null;
	public boolean USE_TAI = false;
	private int DELAY = 0;
	/**
	 * constructor
	 */
	public SearchPanel(DataModel inDataModel, MainFrame inTargetFrame)
	{
		targetModel = inDataModel;
		targetFrame = inTargetFrame;
		// Errors thrown during layout are only printed, so a failure leaves the panel partly built
		// rather than stopping construction.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * init the panel
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		this.setSize(600, 400);
		// Icons are loaded from the configured image folder with a separator appended, for example
		// Browser.gif and Info.gif inside that folder.
		String imageFolder = ConstantLoader.getProperty(
			"tipo.s050.constant.system.ImageFolder") + File.separator;
		jbBrowser.setIcon(new ImageIcon(imageFolder + "Browser.gif"));
		jbBrowser.setToolTipText("瀏覽");
		jbInfo.setIcon(new ImageIcon(imageFolder + "Info.gif"));
		jbInfo.setToolTipText("摘要資訊");
		
		// These sub-panels are the data sources for searchAction, and initTable's non-1 branch
		// reads signPanel, so they must exist before those run.
		sendPanel = new SendPanel(targetFrame);
		signPanel = new SignPanel(targetFrame);
		backupPanel = new BackupPanel(targetFrame);
		
		jPanel1.setLayout(gridBagLayout1);

		jPanel2.setLayout(gridBagLayout2);

        //select button
        jPanel3.add(jButton1,
            new GridBagConstraints(0, 2, 0, 0, 0, 0, GridBagConstraints.EAST, 2,
            new Insets(10, 50, 10, 10), 0, 0));

        //query case name 
        jPanel1.add(jLabel1,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 0,
            new Insets(10, 10, 10, 10), 0, 0));
        jPanel1.add(caseNameTxt,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 2,
            new Insets(0, 0, 0, 10), 0, 0));

        //query user version
        jPanel1.add(jLabel2,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 0,
            new Insets(10, 10, 10, 10), 0, 0));
        jPanel1.add(userVersionTxt,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 2,
            new Insets(0, 0, 0, 10), 0, 0));
        // Places the query button's panel in row 2 of the form, under the text field column.
        jPanel1.add(jPanel3,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        
        // The 400-pixel left inset pushes the browse button to the right, and the info button sits
        // in the next column beside it.
        jPanel2.add(jbBrowser, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, 2, new Insets(0, 400, 0, 0), 0, 1));
        jPanel2.add(jbInfo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, 2, new Insets(0, 0, 0, 0), 0, 0));

		this.add(jPanel1, BorderLayout.NORTH);
		this.add(jPanel2, BorderLayout.SOUTH);
        
		// initTable creates gridPane, so it must run before gridPane is added to the centre;
		// listeners are attached last.
		initTable(1);
		this.add(gridPane, BorderLayout.CENTER);
		initEvent();
	}
	/**
	 * Reset tool bar 
	 * @param enable
	 */
	public void resetToolBar(int[] enable)
	{
		// Entry i controls toolbar component i: 1 enables it, 0 disables it, and any other value
		// leaves it unchanged. Entries past the component count are ignored, so {1,0,1} on a
		// two-component bar enables the first, disables the second and drops the third.
		for (int i = 0; i < enable.length; i++)
		{
			if (this.toolBar.getComponents().length > i)
			{
				if (enable[i] == 1)
				{
					this.toolBar.getComponent(i).setEnabled(true);
				}
				else if (enable[i] == 0)
				{
					this.toolBar.getComponent(i).setEnabled(false);
				}
			}
		}
	}
	public void importApplyCase()
	{
		// Forwards the import to the sub-panel for tab 0, 1 or 2; any other index, including -1
		// when no tab is selected, does nothing.
		if (this.tabbedPane.getSelectedIndex() == 0)
		{
			signPanel.importApplyCase();
		}
		else if (this.tabbedPane.getSelectedIndex() == 1)
		{
			sendPanel.importApplyCase();
		}
		else if (this.tabbedPane.getSelectedIndex() == 2)
		{
			backupPanel.importApplyCase();
		}
	}
	/**
	 * init data grid
	 * @param mode
	 */
	public void initTable(int mode)
	{
		// Maps each column header to the ApplyCase field whose value the column shows, in
		// insertion order.
		OrderedMap fieldMap = new OrderedMap();
		fieldMap.put("自訂案件編號", "userVersion");
		fieldMap.put("案件位置", "caseStatus");
		fieldMap.put("匯入案件名稱", "fileName");
		fieldMap.put("自訂案件名稱", "userCaseName");
		fieldMap.put("自訂案件編號", "userVersion");
		fieldMap.put("表單類別", "formType");
		fieldMap.put("案件名稱", "caseName");
		fieldMap.put("申請人", "applicants");
		fieldMap.put("代理人", "attorneys");

		if (mode == 1)
		{
			// Mode 1 creates two empty models with the same columns, one shown by the grid and one
			// as the unfiltered store for searches.
			dataModel = new DataModel(fieldMap, 0);
			dataModelSelect = new DataModel(fieldMap, 0);
			dataModel.setColumnWidth("案件名稱", 180);
		}
		else
		{
			// This branch adjusts widths and selection colour on signPanel's model through a local
			// variable; the grid below is still built on the dataModel field.
			DataModelExt dataModel = signPanel.getDataModel();
			dataModel.setColumnWidth("匯入案件名稱", 140);
			dataModel.setColumnWidth("案件名稱", 120);
			dataModel.setColumnWidth("申請人", 100);
			dataModel.setColumnWidth("代理人", 100);
			//加一個background
			dataModel.setSelectedBackground(new Color(0,0,204));
		}

		grid = new Grid(dataModel);
		grid.getTableHeader().setBackground(new Color(0xCDE7FF));
		grid.headerRenderer.setForeground(new Color(0x445881));
		grid.headerRenderer.setFont(new Font("新細明體", 0, 11));

		// A new GridPane wraps the new grid each call, so a caller must re-add gridPane for the
		// change to show.
		gridPane = new GridPane(grid);
		gridPane.getViewport().setBackground(new Color(0xEFF7FF));
	}
	/**
	 * Search the apply case 
	 */
	public void searchAction()
	{
		// At least one field must be non-blank after trimming; otherwise a warning is shown and
		// nothing is searched or cleared.
		if(this.caseNameTxt.getText().trim().equals("") && this.userVersionTxt.getText().trim().equals(""))
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.NoCondition",null));
			return;
		}
		
		//reinit datamodel;
		if (dataModel.getRowCount()>0) dataModel.clear();
		
		if (dataModelSelect.getRowCount()>0) dataModelSelect.clear();
		
		// The three readFolder calls are chained, each receiving the model returned by the one
		// before.
		dataModel = signPanel.readFolder(dataModel);
		dataModel = sendPanel.readFolder(dataModel);
		dataModel = backupPanel.readFolder(dataModel);
        
		// Copies every gathered row into the store, then empties dataModel so it can be refilled
		// with matching rows only.
		for(int i=0 ; i < dataModel.getRowCount();i++)
		{
			dataModelSelect.addRow(dataModel.get(i));
		}
	
		if (dataModel.getRowCount()>0) dataModel.clear();
        
		int index =-1;
		// The blank check at the top guarantees one of these branches is taken, so index is never
		// left at -1 in the loop.
		if(!this.caseNameTxt.getText().trim().equals("") && !this.userVersionTxt.getText().trim().equals(""))
		{
			index =BOTH ;
		}
		else if(!this.caseNameTxt.getText().trim().equals("") )
		{
			index = CASE_NAME;
		}
		else if(!this.userVersionTxt.getText().trim().equals(""))
		{
			index = USER_VERSION;
		}

		// Matching is a case-insensitive substring test on trimmed text. For example, caseName
		// "Patent A-01" with input " a-0 " becomes "patent a-01" and "a-0", which is found at
		// index 7, so the row is kept.
		for (int rowNumber = 0; rowNumber < dataModelSelect.getRowCount(); rowNumber++)
		{
			ApplyCase applyCase = (ApplyCase) dataModelSelect.get(rowNumber);
			switch (index)
			{
				case CASE_NAME:
				    if(applyCase.caseName.trim().toLowerCase().indexOf(this.caseNameTxt.getText().trim().toLowerCase()) >=0)
				    {
				        dataModel.addRow(dataModelSelect.get(rowNumber)); 
				    }
					break;
				case USER_VERSION:
				    if(applyCase.userVersion.trim().toLowerCase().indexOf(this.userVersionTxt.getText().trim().toLowerCase()) >=0)
				    {
				        dataModel.addRow(dataModelSelect.get(rowNumber)); 
				    }
					break;
				case BOTH:
				    if(applyCase.caseName.trim().toLowerCase().indexOf(this.caseNameTxt.getText().trim().toLowerCase()) >=0 &&
				       applyCase.userVersion.trim().toLowerCase().indexOf(this.userVersionTxt.getText().trim().toLowerCase()) >=0)
				    {
				        dataModel.addRow(dataModelSelect.get(rowNumber)); 
				    }
				    break;
					
			}
		}

		// After the grid is put back into the pane, an empty result shows a not-found warning.
		gridPane.setRowHeaderView(grid);
		if(dataModel.getRowCount()<=0)
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.SearchNotFound",null));
		}
	}
	/**
	 * send the picked apply case 
	 */
	public void sendApplyCase()
	{
		// Hands this panel's grid to the send panel, which performs the send.
		sendPanel.sendApplyCase1(grid);
	}
	/**
	 * view associate PDF folder
	 */
	private void viewPdf()
	{
		// Exactly one row must be selected: none gives DataNotSelect and more than one gives
		// OnlyOneSelect. The selected index is used directly as the dataModel row.
		int[] rows = grid.getSelectedRows();
		int i = 0;
		i = grid.getSelectedRowCount();
		if (rows == null || rows.length == 0)
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.DataNotSelect",null));
			return;
		}
		if (rows.length > 1)
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect",null));
			return;
		}
		
		ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]);
		ViewPdfPanel viewPdfPanel = new ViewPdfPanel(targetFrame, applyCase);
		UIUtility.showDialog(this,viewPdfPanel,"查看案件中的PDF");
	}
	/**
	 *  view associate summary info
	 */
	public void viewInfo()
	{
		// Same single-selection rule as viewPdf, but opens the summary dialog for the case.
		int[] rows = grid.getSelectedRows();
		
		if (rows == null || rows.length == 0)
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.DataNotSelect",null));
			return;
		}
		if (rows.length > 1)
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect",null));
			return;
		}
		ApplyCase applyCase = (ApplyCase) dataModel.get(rows[0]);
		ViewDetailPanel viewDetailPanel = new ViewDetailPanel(applyCase);
		UIUtility.showDialog(this,viewDetailPanel,"查看案件的摘要資訊");
	}
	private void initEvent()
	{
		// Connects the browse, send, query and info buttons to their actions.
		jbBrowser.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
				viewPdf();
			}
		});
        jbSend.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
			    int[] rows = grid.getSelectedRows();
			    sendApplyCase();
			}
		});
        jButton1.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
			    searchAction();
			}
		});
        jbInfo.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
                viewInfo();
			}
		});
	}
	/**
	 * Filter the message	<p/>
	 * strip technical info
	 * @param e exception
	 */
	public String filterString(S050Exception e)
	{
		// Returns the text after the first colon only when the colon is not the first character.
		// For example, "IOException: file missing" gives " file missing" with its leading space,
		// while text with no colon is returned whole.
		String tmp = e.getMessage();
		if(tmp.indexOf(":")>0)
		{
			tmp = tmp.substring(tmp.indexOf(":")+1);
		}
		return tmp;
	}
}
