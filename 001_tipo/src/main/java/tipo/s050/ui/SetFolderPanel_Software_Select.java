/*
 * Shows the saved software certificates in a grid and lets the user choose one, returning its file
 * path, holder details and a PIN built from stored match data. Construction builds the grid, loads
 * two XML files into pfxInfoMap and pfxInfoMatchMap, then wires the buttons. Grid rows follow the
 * order of the parallel lists in pfxInfoMap, and OK() relies on that order to map a selected row
 * index back to list entries. Choosing another certificate is handed to PfxInfoPanelSelect
 * instead. Callers check isClickOK() and then read the getters once the dialog is done.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import m.q.common.util.XMLUtils;

import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;
import org.dom4j.Document;

import tipo.s050.common.util.Code;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.XMLBox;
import tipo.s050.common.vo.SoftwareVO;

public class SetFolderPanel_Software_Select extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private DataModelExt dataModel = null;
	private Grid grid = null;
	private GridPane gridPane = null;
	private JRootPane rootPane = null;
	
	JLabel space1 = new JLabel("   ");
	JLabel space2 = new JLabel("               ");
	JLabel space3 = new JLabel("   ");
	
	private JButton jbReturn = new JButton("返回");
	private JButton jbOK = new JButton("確定");
	private JButton jbSelect = new JButton("選擇其他憑證");
	
	MainFrame targetFrame = null; 
	
	/**
	 * Maps keys such as "name", "certId", "file_name" and "addDate" to parallel lists, one entry
	 * per saved certificate; filled by readXMLData and also passed to PfxInfoPanelSelect.
	 */
	public HashMap pfxInfoMap = new HashMap();
	/**
	 * Maps "matchCode", "matchShift" and "matchValue1" to "matchValue3" to parallel lists; an
	 * entry belongs to a certificate when its matchCode equals that certificate's addDate.
	 */
	public HashMap pfxInfoMatchMap = new HashMap();
	
	private String cardType = "";
	private String filePath = "";
	private String pinCode = "";
	private String name = "";
	private String certId = "";
	private String certTypeName = "";
	private String validDate = "";
	private String issueDate = "";
	private String issueUnit = "";
	private boolean isPerson = false;
	/**
	 * Set to true only after a certificate is chosen through OK() or the other-certificate dialog;
	 * it stays false when the user returns.
	 */
	public boolean clickOK = false;
	
	/**
	 * Exceptions from building the panel are only printed, so a failure can leave a partly built
	 * panel.
	 */
	public SetFolderPanel_Software_Select(JRootPane rootPane) {
		this.rootPane = rootPane;
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		this.setSize(700,220);
		this.setBackground(new Color(0xe5f3ff));
        
		// initTable must run before readXMLData, which adds rows to dataModel and uses gridPane,
		// and before initEvent, which attaches a listener to grid.
		initTable();
		
		this.add(gridPane, BorderLayout.CENTER);
		
		Box box = Box.createHorizontalBox();
		box.add(space1);
		box.add(jbSelect);
		box.add(Box.createHorizontalGlue());
		box.add(jbOK);
		box.add(space2);
		box.add(jbReturn);
		box.add(space3);
		this.add(box, BorderLayout.SOUTH);
		
		readXMLData();
		
		initEvent();
	}
	
	
	public void initEvent() {		
		jbSelect.addActionListener(new ActionListener() { // 開啟其他憑證
			@Override
			public void actionPerformed(ActionEvent e) {
				// 進入選擇其他PFX的Panel
				PfxInfoPanelSelect pfxPanelSelect = new PfxInfoPanelSelect(pfxInfoMap, pfxInfoMatchMap);
				UIUtility.showDialog(rootPane, pfxPanelSelect, "請輸入其他軟體憑證位置及密碼");
				// Values are copied only if the sub-panel reports OK; the PIN is taken as entered
				// there, not decoded from the match map.
				if (pfxPanelSelect.isClickOK()) {
					filePath = pfxPanelSelect.getFilePath();
					pinCode = pfxPanelSelect.getPinCode();
					name = pfxPanelSelect.getName();
					certId = pfxPanelSelect.getCertId();
					certTypeName = pfxPanelSelect.getCertTypeName();
					validDate = pfxPanelSelect.getValidDate();
					issueDate = pfxPanelSelect.getIssueDate();
					issueUnit = pfxPanelSelect.getIssueUnit();
					isPerson = pfxPanelSelect.getIsPerson();
					cardType = pfxPanelSelect.getCardType();
					clickOK = true;
					close();
				}
			}
		});
		
		jbOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 決定被選取的憑證
				int[] selectedRows = grid.getSelectedRows();
				// A warning is shown for zero or several selected rows; only exactly one selected
				// row reaches OK().
				if( selectedRows.length == 0 )
					UIUtility.showMsg(rootPane, "請選擇一個憑證列!!");
				if( selectedRows.length > 1 )
					UIUtility.showMsg(rootPane, "一次只能選擇一個憑證列!!");

				if( selectedRows.length == 1 )
					OK();
			}    		
		});
		
		jbReturn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}    		
		});
	    
		grid.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
			    // A double-click calls OK() without the single-row check; OK() itself then goes on
			    // only when exactly one row's addDate was collected.
			    if(e.getClickCount() == 2) { // 連按兩下
			    	OK();
			    }
			}    	
		});
	}
	
	private void initTable() {
		OrderedMap fieldMap = new OrderedMap();
		// Keys are the column headers and values are SoftwareVO property names, matching the
		// setters used in readXMLData.
		fieldMap.put("姓名/名稱", "name");
		fieldMap.put("ID", "certId");
		fieldMap.put("憑證類型", "certTypeName");
		fieldMap.put("有效期限", "validDate");
		fieldMap.put("發卡日期", "issueDate");
		fieldMap.put("簽發單位", "issueUnit");
		
		dataModel = new DataModelExt(fieldMap, 0);
		
        dataModel.setColumnWidth("姓名/名稱", 140);
        dataModel.setColumnWidth("ID", 110);
        dataModel.setColumnWidth("憑證類型", 120);
        dataModel.setColumnWidth("有效期限", 100);
        dataModel.setColumnWidth("發卡日期", 100);
        dataModel.setColumnWidth("簽發單位", 110);
        
        dataModel.setSelectedBackground(new Color(0x0000cc));
        
		grid = new Grid(dataModel);
		grid.getTableHeader().setBackground( new Color(0xcde7ff) );
		grid.headerRenderer.setForeground(new Color(0x445881));
		grid.headerRenderer.setFont( new Font("新細明體", Font.PLAIN, 11));
		
		gridPane = new GridPane(grid);
		gridPane.getViewport().setBackground(new Color(0xeff7ff));
	}
	
	public void close() {
		UIUtility.closeDialog(this);
	}
	
	/**
	 * Opens a fresh instance that rereads both XML files; nothing chosen in this instance carries
	 * over.
	 */
	public void reload() {
		close();
		UIUtility.showDialog(rootPane, new SetFolderPanel_Software_Select(rootPane), "請選擇憑證");
	}
	
	
	/**
	 * A missing file leaves its map empty; a parse failure is reported and also leaves the empty
	 * map, so the grid then shows no rows.
	 */
	public void readXMLData() {
		String pfxInfoPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoFolder");
		String pfxInfoMatchPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchFolder");
		
		XMLBox xmlBox = new XMLBox();
		HashMap pfxInfo = new HashMap();
		HashMap pfxInfoMatch = new HashMap();
		
		File pfxInfoFile = new File(pfxInfoPath);
		File pfxInfoMatchFile = new File(pfxInfoMatchPath);
		
		if( pfxInfoFile.exists() ) {
			try {
				Document doc = XMLUtils.createDocument(pfxInfoPath);
				pfxInfo = xmlBox.readPfxInfo2(doc);
			} catch(Exception e) {
				e.printStackTrace();
				UIUtility.showWrong(this, "讀取 pfxInfo.xml檔失敗: " + e.getMessage());
			}
		}

		if( pfxInfoMatchFile.exists() ) {
			try {
				Document doc2 = XMLUtils.createDocument(pfxInfoMatchPath);
				pfxInfoMatch = xmlBox.readPfxInfoMatch(doc2);
				
			} catch(Exception e) {
				e.printStackTrace();
				UIUtility.showWrong(this, "讀取 pfxInfoMatch.xml檔失敗: " + e.getMessage());
			}
		}

		// 將已存資訊載入表格
		int name_size = 0;
		List name = new ArrayList();
		List certId = new ArrayList();
		List certTypeName = new ArrayList();
		List validDate = new ArrayList();
		List issueDate = new ArrayList();
		List issueUnit = new ArrayList();
				
		// Only the name list's size sets the row count, and the other lists are read at the same
		// index, so a shorter list throws, which the catch below reports after the earlier rows
		// were already added.
		if( ! pfxInfo.isEmpty() ) {
			name = (List) pfxInfo.get("name");
			certId = (List) pfxInfo.get("certId");
			certTypeName = (List) pfxInfo.get("certTypeName");
			validDate = (List) pfxInfo.get("validDate");
			issueDate = (List) pfxInfo.get("issueDate");
			issueUnit = (List) pfxInfo.get("issueUnit");
			name_size = name.size();
		}
			
		try {
			SoftwareVO tempVO;
			for( int i=0; i<name_size; i++ ) {
				tempVO = new SoftwareVO();
				tempVO.setName( name.get(i).toString() );
				tempVO.setCertId( certId.get(i).toString() );
				tempVO.setCertTypeName( certTypeName.get(i).toString() );
				tempVO.setValidDate( validDate.get(i).toString() );
				tempVO.setIssueDate( issueDate.get(i).toString() );
				tempVO.setIssueUnit( issueUnit.get(i).toString() );

				dataModel.addRow(tempVO);
			}
		} catch(Exception e) {
			e.printStackTrace();
			UIUtility.showWrong(this, "讀取已存資訊失敗!!");
		}

		// Assigned after the loop, so both maps are set even if building rows failed; OK() and the
		// other-certificate dialog read them.
		pfxInfoMap = pfxInfo;
		pfxInfoMatchMap = pfxInfoMatch;
		gridPane.setRowHeaderView(grid);
	}
	
	/**
	 * Linear scan that returns true if x appears anywhere; an empty selection gives false.
	 * Example: x = 2 with selectedRows {0, 2} gives true.
	 */
	public boolean checkSelectedRow(int x, int[] selectedRows) {
		boolean isSelectedRow = false;
		
		for( int r=0; r<selectedRows.length; r++ ) {
			if( x == selectedRows[r] ) {
				isSelectedRow = true;
			}
		}
		
		return isSelectedRow;
	}
	
	/**
	 * Compares matchCode with each entry's toString and returns true if any entry is equal.
	 */
	public boolean checkSelectedAddDate(String matchCode, List addDateList) {
		boolean isSelectedAddDate = false;
		
		for( int a=0; a<addDateList.size(); a++ ) {
			if( matchCode.equals(addDateList.get(a).toString()) ) {
				isSelectedAddDate = true;
			}
		}
		
		return isSelectedAddDate;
	}
	
	/**
	 * Works by row index: grid row i is entry i of every list in pfxInfoMap, because readXMLData
	 * added the rows in that order.
	 */
	public void OK() {
		int[] deleteSelectedRows = grid.getSelectedRows();
		
		// 被選取憑證之新增日期
		List OKAddDate = new ArrayList();
		
		// 讀取憑證資料 var
		List fileNameList = new ArrayList();
		List nameList = new ArrayList();
		List certIdList = new ArrayList();
		List certTypeNameList = new ArrayList();
		List validDateList = new ArrayList();
		List issueDateList = new ArrayList();
		List issueUnitList = new ArrayList();
		List isPersonList = new ArrayList();
		List addDateList = new ArrayList();
		
		int addDate_size = 0;
		
		if( ! pfxInfoMap.isEmpty() ) {
			fileNameList = (List) pfxInfoMap.get("file_name");
			nameList = (List) pfxInfoMap.get("name");
			certIdList = (List) pfxInfoMap.get("certId");
			certTypeNameList = (List) pfxInfoMap.get("certTypeName");
			validDateList = (List) pfxInfoMap.get("validDate");
			issueDateList = (List) pfxInfoMap.get("issueDate");
			issueUnitList = (List) pfxInfoMap.get("issueUnit");
			isPersonList = (List) pfxInfoMap.get("isPerson");
			addDateList = (List) pfxInfoMap.get("addDate");
			
			addDate_size = addDateList.size();
			
			// Each selected row overwrites the detail fields, so with several selections the last
			// one wins, while every selected addDate is collected into OKAddDate.
			for( int i=0; i<addDate_size; i++ ) {
				if( this.checkSelectedRow(i, deleteSelectedRows) ) {
					filePath = fileNameList.get(i).toString();
					name = nameList.get(i).toString();
					certId = certIdList.get(i).toString();
					certTypeName = certTypeNameList.get(i).toString();
					validDate = validDateList.get(i).toString();
					issueDate = issueDateList.get(i).toString();
					issueUnit = issueUnitList.get(i).toString();
					// Compared as text, so the stored flag must be exactly "true" to count as a
					// person card.
					if( isPersonList.get(i).toString().equals("true") ) {
						isPerson = true;
						cardType = "person";
					} else {
						cardType = "company";
					}
					
					OKAddDate.add( 0, addDateList.get(i).toString() );
				}
			}
		}
		
		// 取得選取憑證密碼之match並解碼
		List matchCode = new ArrayList();
		List matchShift = new ArrayList();
		List matchValue1 = new ArrayList();
		List matchValue2 = new ArrayList();
		List matchValue3 = new ArrayList();
		int matchCodeSize = 0;
		HashMap makeCodeMap = new HashMap();
		
		// Goes on only when exactly one addDate was collected. Example: with row 2 selected,
		// OKAddDate is [addDate[2]], and each match entry whose matchCode equals it fills
		// makeCodeMap, a later equal entry replacing an earlier one. Otherwise nothing is set and
		// the dialog stays open.
		if( ! pfxInfoMatchMap.isEmpty() && OKAddDate.size() == 1 ) {
			matchCode = (List) pfxInfoMatchMap.get("matchCode");
			matchShift = (List) pfxInfoMatchMap.get("matchShift");
			matchValue1 = (List) pfxInfoMatchMap.get("matchValue1");
			matchValue2 = (List) pfxInfoMatchMap.get("matchValue2");
			matchValue3 = (List) pfxInfoMatchMap.get("matchValue3");
			matchCodeSize = matchCode.size();
			
			for( int i=0; i<matchCodeSize; i++ ) {
				if( this.checkSelectedAddDate(matchCode.get(i).toString(), OKAddDate) ) {
					makeCodeMap.put("matchShift", matchShift.get(i));
					makeCodeMap.put("matchValue1", matchValue1.get(i));
					makeCodeMap.put("matchValue2", matchValue2.get(i));
					makeCodeMap.put("matchValue3", matchValue3.get(i));
				}
			}

			// makeCodeMap stays empty when no matchCode equals the addDate, and it is still passed
			// to decode.
			Code code = new Code();
			String resultCode = code.decode(makeCodeMap);
			pinCode = resultCode;
			
			// 完成，關閉視窗
			clickOK = true;
			close();
		} 
	}
	
	/**
	 * Getters return values set by OK() or the other-certificate dialog; before that they are
	 * empty strings and false.
	 */
	public String getCardType() {
		return cardType;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getPinCode() {
		return pinCode;
	}
	
	/**
	 * Overrides Component.getName, so it returns the certificate holder's name rather than a
	 * component name.
	 */
	@Override
	public String getName() {
		return name;
	}
	
	public String getCertId() {
		return certId;
	}
	
	public String getCertTypeName() {
		return certTypeName;
	}
	
	public String getValidDate() {
		return validDate;
	}
	
	public String getIssueDate() {
		return issueDate;
	}
	
	public String getIssueUnit() {
		return issueUnit;
	}
	
	public boolean getIsPerson() {
		return isPerson;
	}
	
	public boolean isClickOK() {
		return clickOK;
	}
	
	/**
	 * Builds two panels with no root pane; each constructor already loads the XML, so readXMLData
	 * runs twice on the first panel, and OK() on the second finds no selected row.
	 */
	public static void main(String[] args) {
		new SetFolderPanel_Software_Select(null).readXMLData();
		new SetFolderPanel_Software_Select(null).OK();
	}
}
