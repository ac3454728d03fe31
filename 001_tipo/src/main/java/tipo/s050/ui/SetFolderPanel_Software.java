/*
 * Shows a Swing panel that lists software certificates read from two XML files, whose paths come
 * from ConstantLoader properties, and lets the user add or delete entries. jbInit builds the text,
 * grid and buttons, wires the buttons, then calls readXMLData, which fills the grid from parallel
 * lists and keeps both parsed maps in pfxInfoMap and pfxInfoMatchMap. Deleting rebuilds both maps
 * without the selected rows, writes them back as UTF-8 XML, then calls reload, which closes this
 * dialog and opens a fresh panel that rereads the files. Adding hands both shared maps to
 * PfxInfoPanelAdd and reloads only when that dialog reports OK.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import m.q.common.util.XMLUtils;

import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;
import org.dom4j.Document;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.util.XMLBox;
import tipo.s050.common.vo.SoftwareVO;

public class SetFolderPanel_Software extends JPanel {

	private static final long serialVersionUID = 1L;
	private DataModelExt dataModel = null;
    JTextArea jTextArea = new JTextArea();
    private Grid grid = null;
    private GridPane gridPane = null;
    private JPanel contentPane = null;
    JButton jbOk = new JButton();
    JButton jbCancel = new JButton();
    private JButton jbDelete = new JButton("刪除");
    private JButton jbAdd = new JButton("新增");
    private JButton jbReturn = new JButton("返回");
    JLabel space1 = new JLabel("   ");
    JLabel space2 = new JLabel("               ");
    JLabel space3 = new JLabel("   ");
    MainFrame targetFrame = null;
    
    /**
     * Holds parallel lists keyed by field name, so index i in every list describes one
     * certificate; delete reads the keys file_name, name, certId, certTypeName, validDate,
     * issueDate, issueUnit, isPerson and addDate.
     */
    public HashMap pfxInfoMap = new HashMap();
    
  	//存放匯入檔案於Match.XML
    public HashMap pfxInfoMatchMap = new HashMap();

    /**
     * contentPane is the parent for dialogs and messages; any exception from jbInit is only
     * printed, so the caller may get a partly built panel.
     */
    public SetFolderPanel_Software(JPanel contentPane) {
        this.contentPane = contentPane;
		try {
		    jbInit();
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
    }
    
    /**
     * Order matters here: initTable must create dataModel, grid and gridPane before gridPane is
     * added and before readXMLData adds rows and sets the row header.
     */
    public void jbInit() throws Exception {
    	this.setLayout(new BorderLayout());
        setSize(700,275);
		this.setBackground(new Color(0xe5f3ff));
		jTextArea.setBackground(new Color(0xe5f3ff));	
        jTextArea.setFont(new java.awt.Font("新細明體", 0, 14));
        jTextArea.setText("  將您的軟體憑證匯入「軟體憑證快捷區」，系統會記憶您的憑證資訊，並建立相關的憑證列表。\r\n" + 
        		"  當您執行「簽章」、「顯示憑證資訊」、「信件下載」作業時，系統會自動帶入相關設定，\r\n" + 
        		"  提供您便捷的操作方式。");
        jTextArea.setLineWrap(true);
        jTextArea.setBounds(new Rectangle(10, 0, 690, 70));
        jTextArea.setEditable(false);
        add(jTextArea, BorderLayout.NORTH);	
        
        //設定列表
        initTable();
        add(gridPane, BorderLayout.CENTER);
       
        /* 按鈕編排 */
        Box box = Box.createHorizontalBox();
        box.add(space1);
        box.add(jbDelete);
        box.add(Box.createHorizontalGlue());
        box.add(jbAdd);
        box.add(space2);
        box.add(jbReturn);
        box.add(space3);
        add(box, BorderLayout.SOUTH);

        initEvent();
        readXMLData();
    }
    
    public void initEvent() {
    	
        jbDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// This selection check only guards against an empty delete; delete reads the
            	// selection again itself.
            	int[] deleteSelectedRows = grid.getSelectedRows();
            	if(deleteSelectedRows.length > 0){
            		delete();
            		
            	} else {
            		UIUtility.showMsg(contentPane, "請選擇一個憑證列!!");
            	}
            }
        });
        
        jbAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The add dialog receives this panel's own map objects, not copies made here.
                PfxInfoPanelAdd pfxPanelAdd = new PfxInfoPanelAdd(pfxInfoMap, pfxInfoMatchMap);
                UIUtility.showDialog(contentPane, pfxPanelAdd, "請新增軟體憑證位置及密碼");
                // The grid is rebuilt only when the add dialog reports OK; cancelling leaves this
                // panel as it is.
                if(pfxPanelAdd.isClickOK()) {
                	reload();
                }
            }
        });
        
    	/** 回上頁 */
        jbReturn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
    }
    
    private void initTable() {
        // Keys are the column headers, and values match the SoftwareVO fields that readXMLData
        // fills; the insertion order of the OrderedMap gives the column order.
        OrderedMap fieldMap = new OrderedMap();
        fieldMap.put("姓名/名稱", "name");        
        fieldMap.put("ID", "certId");
        fieldMap.put("憑證類型", "certTypeName");
        fieldMap.put("有效期限", "validDate");
        fieldMap.put("發卡日期", "issueDate");
        fieldMap.put("簽發單位", "issueUnit");
        
        dataModel = new DataModelExt(fieldMap, 0);
        // Column widths are looked up by the same header strings used as keys above, so renaming a
        // header means changing both places.
        dataModel.setColumnWidth("姓名/名稱", 140);
        dataModel.setColumnWidth("ID", 110);
        dataModel.setColumnWidth("憑證類型", 120);
        dataModel.setColumnWidth("有效期限", 100);
        dataModel.setColumnWidth("發卡日期", 100);
        dataModel.setColumnWidth("簽發單位", 110);
        dataModel.setSelectedBackground(new Color(0,0, 0xcc));
        grid = new Grid(dataModel);
        grid.getTableHeader().setBackground(new Color(0xcde7ff));
        grid.headerRenderer.setForeground(new Color(0x445881));
        grid.headerRenderer.setFont(new java.awt.Font("新細明體", 0, 11));
        gridPane = new GridPane(grid);
        gridPane.getViewport().setBackground(new Color(0xeff7ff));
        gridPane.getViewport().setBounds(new Rectangle(0, 90, 700, 300));
    }
    
    public void close() {
    	UIUtility.closeDialog(this);
    }
    
  //事件:更新列表
	public void reload() {
		// The current dialog is closed and a new panel instance is opened; its jbInit rereads both
		// XML files, so only what was written to disk carries over, not this instance's maps.
		this.close();
		UIUtility.showDialog(contentPane, new SetFolderPanel_Software(contentPane), "軟體憑證快捷設定");
    }
    
    
    //讀取pfxInfo.xml和pfxInfoMatch.xml資訊
    public void readXMLData() {
    	
		// Both paths come from configuration; when a file does not exist, its map stays empty and
		// the grid gets no rows from it.
		String pfxInfoPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoFolder");
		String pfxInfoMatchPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchFolder");
		
		XMLBox xmlBox = new XMLBox();
		
		HashMap pfxInfo = new HashMap();		
		HashMap pfxInfoMatch = new HashMap();
		
		File pfxInfoFile = new File(pfxInfoPath);
		File pfxInfoMatchFile = new File(pfxInfoMatchPath);
		
		// A parse failure shows a message but does not stop the method, so the panel continues
		// with an empty map for that file.
		if(pfxInfoFile.exists()){
			try{
				Document doc = XMLUtils.createDocument(pfxInfoPath);
		    	//取得XML資訊
		    	pfxInfo = xmlBox.readPfxInfo2(doc);
			}catch(Exception e){
				e.printStackTrace();
				UIUtility.showWrong(this, "讀取 pfxInfo.xml檔失敗: "+e.getMessage());
			}
		}
		
		if(pfxInfoMatchFile.exists()){
			try{			
				Document doc = XMLUtils.createDocument(pfxInfoMatchPath);
		    	//取得XML資訊
		    	pfxInfoMatch = xmlBox.readPfxInfoMatch(doc);
			}catch(Exception e){
				e.printStackTrace();
				UIUtility.showWrong(this, "讀取 pfxInfoMatch.xml檔失敗: "+e.getMessage());
			}
		}
		
		//讀取XML檔資訊
    	int name_size = 0;
    	List name=new ArrayList();
        List certId=new ArrayList();
        List certTypeName=new ArrayList();
        List validDate=new ArrayList();
        List issueDate=new ArrayList();
        List issueUnit=new ArrayList();
        
        
    	// Each of the six lists must be at least as long as name; for example, with 3 names and 2
    	// validDate entries, rows 0 and 1 are added and row 2 throws inside the try below, which
    	// shows the error after those rows.
    	if(!pfxInfo.isEmpty()){
    		name=(List) pfxInfo.get("name");
    		certId=(List) pfxInfo.get("certId");
    		certTypeName=(List) pfxInfo.get("certTypeName");
    	    validDate=(List) pfxInfo.get("validDate");
    	    issueDate=(List) pfxInfo.get("issueDate");
    	    issueUnit=(List) pfxInfo.get("issueUnit");
    	
    	    // The row count comes only from the name list.
    	    name_size=name.size();
    	}
    	
        try{
	        for (int i = 0; i < name_size; i++) {
	            SoftwareVO tempVO = new SoftwareVO();
	            tempVO.setName(name.get(i).toString());
	            tempVO.setCertId(certId.get(i).toString());
	            tempVO.setCertTypeName(certTypeName.get(i).toString());
	            tempVO.setValidDate(validDate.get(i).toString());
	            tempVO.setIssueDate(issueDate.get(i).toString());
	            tempVO.setIssueUnit(issueUnit.get(i).toString());
	            dataModel.addRow(tempVO);
	        }
        }catch(Exception e){
        	e.printStackTrace();
        	UIUtility.showWrong(this, "讀取已存資訊失敗!!");
        }
        
        // Both fields are replaced even after a read failure, with empty maps in that case, so
        // delete works on the same data the grid was filled from.
        pfxInfoMap = pfxInfo;
	    pfxInfoMatchMap = pfxInfoMatch;
        
        //添加List
        gridPane.setRowHeaderView(grid);
    }
        
    /**
     * Check if the row index is one of the selected rows
     */
    
    public boolean checkSelectedRow(int rowIndex,  int[] selectedRows){
    	// Scans every selected index without stopping early; the result is true if any entry
    	// equals rowIndex, and false for an empty array.
    	boolean isSelectedRow = false;
    	for(int selectedIndex=0;selectedIndex<selectedRows.length;selectedIndex++){
    		if(rowIndex == selectedRows[selectedIndex]){
    			isSelectedRow = true;
    		}
    	}
    	return isSelectedRow;
    }
    
    /**
     * Check if the match code is in the list of deleted addDate values
     */
    
    public boolean checkSelectedAddDate(String matchCode, List addDateList){
    	// Compares matchCode against toString of each list element; a null matchCode would throw
    	// NullPointerException on equals.
    	boolean isSelectedAddDate = false;
    	for(int addDateIndex=0;addDateIndex<addDateList.size();addDateIndex++){
    		if( matchCode.equals(addDateList.get(addDateIndex).toString() )){
    			isSelectedAddDate = true;
    		}
    	}
    	return isSelectedAddDate;
    }
    
    /**
     * Delete selected content
     */
    public void delete(){
    	
    	String pfxInfoPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoFolder");
		String pfxInfoMatchPath = ConstantLoader.getProperty("tipo.s050.constant.system.PfxInfoMatchFolder");
		
		//取得Table List的指定位置
		int[] deleteSelectedRows = grid.getSelectedRows();
		
		HashMap deletePfxInfoMap = new HashMap();
		HashMap deletePfxInfoMatchMap = new HashMap();
		List deletedAddDate = new ArrayList();
		
		boolean isStep1Success = false;
		//刪除pfxInfo.xml此刪除片段
		try{
			File oldPfxInfoFile = new File(pfxInfoPath);
	        // The path is deleted only when it is a directory; a regular file is simply
	        // overwritten by the FileOutputStream below.
	        if(oldPfxInfoFile.isDirectory()){
	        	oldPfxInfoFile.delete();
	        }
	        
	        List fileName=new ArrayList();
	    	List name=new ArrayList();
	        List certId=new ArrayList();
	        List certTypeName=new ArrayList();
	        List validDate=new ArrayList();
	        List issueDate=new ArrayList();
	        List issueUnit=new ArrayList();
	        List isPerson=new ArrayList();
	        List addDate=new ArrayList();
	        
	        int name_size = 0;    
	        
	        List deleteFileNameList=new ArrayList();
	    	List deleteNameList=new ArrayList();
	        List deleteCertIdList=new ArrayList();
	        List deleteCertTypeNameList=new ArrayList();
	        List deleteValidDateList=new ArrayList();
	        List deleteIssueDateList=new ArrayList();
	        List deleteIssueUnitList=new ArrayList();
	        List deleteIsPersonList=new ArrayList();
	        List deleteAddDateList=new ArrayList();
	        
	    	if(!pfxInfoMap.isEmpty()){
	    		fileName = (List) pfxInfoMap.get("file_name");
	    		name=(List) pfxInfoMap.get("name");
	    		certId=(List) pfxInfoMap.get("certId");
	    		certTypeName=(List) pfxInfoMap.get("certTypeName");
	    	    validDate=(List) pfxInfoMap.get("validDate");
	    	    issueDate=(List) pfxInfoMap.get("issueDate");
	    	    issueUnit=(List) pfxInfoMap.get("issueUnit");
	    	    isPerson=(List) pfxInfoMap.get("isPerson");
	    	    addDate=(List) pfxInfoMap.get("addDate");
	    	
	    	    name_size=name.size();
	        
		    	// Selected rows collect their addDate; each unselected row is kept only if its
		    	// addDate is not already kept or deleted. For example, with addDate A, A, B and
		    	// row 0 selected, deletedAddDate becomes [A], row 1 is dropped as a duplicate of
		    	// A, and only row 2 is kept.
		    	for(int i=0;i<name_size;i++){
		        	if(checkSelectedRow(i, deleteSelectedRows)){
		        		deletedAddDate.add(addDate.get(i));
		        	}else{
		        		// 有在addDate清單內者均無須新增
		        		if(!deleteAddDateList.contains(addDate.get(i)) && !deletedAddDate.contains(addDate.get(i))){
		        			deleteFileNameList.add(fileName.get(i));
		        			deleteNameList.add(name.get(i));
		    		        deleteCertIdList.add(certId.get(i));
		    		        deleteCertTypeNameList.add(certTypeName.get(i));
		    		        deleteValidDateList.add(validDate.get(i));
		    		        deleteIssueDateList.add(issueDate.get(i));
		    		        deleteIssueUnitList.add(issueUnit.get(i));
		    		        deleteIsPersonList.add(isPerson.get(i));
		    		        deleteAddDateList.add(addDate.get(i));
		        		}
		        	}
		        }
		    	// When pfxInfoMap is empty these puts are skipped, and an empty deletePfxInfoMap
		    	// is still handed to pfxInfoXml and written.
		    	deletePfxInfoMap.put("file_name", deleteFileNameList);
		    	deletePfxInfoMap.put("name", deleteNameList);
		    	deletePfxInfoMap.put("certId", deleteCertIdList);
		    	deletePfxInfoMap.put("certTypeName", deleteCertTypeNameList);
		    	deletePfxInfoMap.put("validDate", deleteValidDateList);
		    	deletePfxInfoMap.put("issueDate", deleteIssueDateList);
		    	deletePfxInfoMap.put("issueUnit", deleteIssueUnitList);
		    	deletePfxInfoMap.put("isPerson", deleteIsPersonList);
		    	deletePfxInfoMap.put("addDate", deleteAddDateList);
	    	}
	    	
	    	//建立於XML File
			String str = new XMLBox().pfxInfoXml(deletePfxInfoMap, pfxInfoPath, null, null);	
	    	// The whole file is rewritten from the kept lists, and the writer is closed in
	    	// finally; isStep1Success is set only after the write returns without an exception.
	    	BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pfxInfoPath), "utf-8"));
	    	try {
	    	fw.write(str, 0, str.length());
			fw.flush();
	    	} finally {
			fw.close(); 
	    	}
			
			isStep1Success = true;
	    	
		}catch(Exception e){
			e.printStackTrace();
			UIUtility.showError(this, "刪除pfxInfo.xml失敗:"+e.getMessage());
		}
		
		// Step 2 runs even when step 1 failed, using whatever deletedAddDate collected before the
		// failure.
		boolean isStep2Success = false;
		//刪除pfxInfoMatch.xml之對應資訊
		try{    
			
			File oldPfxInfoMatchFile = new File(pfxInfoMatchPath);
	        if(oldPfxInfoMatchFile.isDirectory()){
	        	oldPfxInfoMatchFile.delete();
	        }
			
			List matchCode=new ArrayList();
	    	List matchShift=new ArrayList();
	        List matchValue1=new ArrayList();
	        List matchValue2=new ArrayList();
	        List matchValue3=new ArrayList();
	        
	        int matchCodeSize = 0;      
	        
	        List deleteMatchCodeList=new ArrayList();
	    	List deleteMatchShiftList=new ArrayList();
	        List deleteMatchValue1List=new ArrayList();
	        List deleteMatchValue2List=new ArrayList();
	        List deleteMatchValue3List=new ArrayList();
	    	
	    	if(!pfxInfoMatchMap.isEmpty()){
		    	matchCode=(List) pfxInfoMatchMap.get("matchCode");
		    	matchShift=(List) pfxInfoMatchMap.get("matchShift");
		        matchValue1=(List) pfxInfoMatchMap.get("matchValue1");
		        matchValue2=(List) pfxInfoMatchMap.get("matchValue2");
		        matchValue3=(List) pfxInfoMatchMap.get("matchValue3");
		    	
		    	matchCodeSize=matchCode.size();
	        
		    	for(int i=0;i<matchCodeSize;i++){
		        	// An entry is kept only when its matchCode equals none of the deleted addDate
		        	// values, which links the two files; for example, with deletedAddDate [A] and
		        	// matchCode A, B, only B's entry is kept.
		        	if(!checkSelectedAddDate(matchCode.get(i).toString(), deletedAddDate)){
		        		deleteMatchCodeList.add(matchCode.get(i));
	    		        deleteMatchShiftList.add(matchShift.get(i));
	    		        deleteMatchValue1List.add(matchValue1.get(i));
	    		        deleteMatchValue2List.add(matchValue2.get(i));
	    		        deleteMatchValue3List.add(matchValue3.get(i));
		        	}
		        }
		    	// When nothing remains, the map stays empty and an empty map is written to
		    	// pfxInfoMatch.xml.
		    	if(deleteMatchCodeList.size() > 0){
			    	deletePfxInfoMatchMap.put("matchCode", deleteMatchCodeList);
			    	deletePfxInfoMatchMap.put("matchShift", deleteMatchShiftList);
			    	deletePfxInfoMatchMap.put("matchValue1", deleteMatchValue1List);
			    	deletePfxInfoMatchMap.put("matchValue2", deleteMatchValue2List);			    	
			    	deletePfxInfoMatchMap.put("matchValue3", deleteMatchValue3List);
		    	}
	    	}       
	        
	        //建立於XML File
			String str = new XMLBox().pfxInfoMatchXml(deletePfxInfoMatchMap, null, null);	
	        BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pfxInfoMatchPath), "utf-8"));
	    	try {
	    	fw.write(str, 0, str.length());
			fw.flush();
	    	} finally {
			fw.close(); 
	    	}
			
			isStep2Success = true;
	    	
		}catch(Exception e){
			e.printStackTrace();
			UIUtility.showError(this, "刪除pfxInfoMatch.xml失敗:"+e.getMessage());
		}
		
		//交換值
		pfxInfoMap = deletePfxInfoMap;
		pfxInfoMatchMap = deletePfxInfoMatchMap;
		
		// The success message needs both writes to have succeeded; each failed step has already
		// shown its own error. Both in-memory maps were replaced above whatever the outcome, and
		// reload then rereads the files.
		if(isStep1Success && isStep2Success)
		{
			UIUtility.showMsg(this, "刪除成功!!");
		}

		//Update panel
		reload();
    }

    
    public static void main(String[] args) {
    	// Each constructor already runs jbInit, which reads both files, before these explicit
    	// calls; with a null contentPane, dialogs and messages get no parent panel.
    	new SetFolderPanel_Software(null).readXMLData();
    	new SetFolderPanel_Software(null).delete();
    }
}
