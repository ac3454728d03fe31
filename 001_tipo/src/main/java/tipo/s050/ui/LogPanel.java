/*
 * Shows log entries in three grids: one with every entry, and two filtered ones for entries whose
 * event type contains "Signature" or "SendCase". The user can select, delete, search and export
 * the entries. Entries reach the models in two ways: moveIn appends one entry to the log file and
 * then to the models on the event thread, and refreshLog clears all three models and rereads every
 * log file through readFolder. switchContext picks the shown grid and sets targetModel and
 * targetGrid, which searching, selecting and deleting then act on. Deleting keeps the three models
 * in step and rewrites the log file from what remains in All, while export writes the rows of All
 * through a FreeMarker template.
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
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.grid.DataModelExt;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;
import org.apache.commons.util.FileExtFilter;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.log.LogBean;
import tipo.s050.common.log.LogBox;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;

public class LogPanel extends JPanel {
  
    private static final long serialVersionUID = 1L;
    
    /**
     * Model of the grid currently shown, which searchDataModel, getDataModel and deleteLog act on.
     * It only ever points to one of the three models below and starts as All.
     */
    private DataModelExt targetModel = null;
    /**
     * Holds every entry, while Sign and Send hold a subset of the same bean objects, which lets
     * deleteLog remove an entry from another model by object rather than by row index.
     */
    private DataModelExt dataModelAll = null;
    private DataModelExt dataModelSign = null;
    private DataModelExt dataModelSend = null;
    
    /**
     * One grid per model, each wrapped by the matching pane below; only the pane chosen last is
     * inside the panel at a time.
     */
    private Grid gridAll = null;
    private Grid gridSign = null;
    private Grid gridSend = null;

    private GridPane gridPaneAll = null;
    private GridPane gridPaneSign = null;
    private GridPane gridPaneSend = null;
    
    /**
     * Grid currently shown, kept in step with targetModel by switchContext; selectAll, cancelSel
     * and deleteLog read it.
     */
    private Grid targetGrid = null;
    /**
     * The four buttons carry no text; jbInit gives them icons and tooltips and initEvent wires
     * them to selectAll, cancelSel, deleteLog and exportExcelLog.
     */
    private JButton jbSelectAll = new JButton("");
    private JButton jbCancel = new JButton("");
    private JButton jbDelete = new JButton("");
    private JButton jbExport = new JButton("");

    private MainFrame targetFrame = null;

    /**
     * Builds the whole panel with All shown; an exception during setup is only printed, so the
     * panel can be left partly built.
     */
    public LogPanel(MainFrame inTargetFrame) {
        this.targetFrame = inTargetFrame;

        try {
            jbInit();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the search dialog on the currently shown model, or warns and returns without a dialog
     * when that model has no rows.
     */
    public void searchDataModel() {
        if(targetModel.getRowCount() <= 0) {
            UIUtility.showWrong(this.getRootPane(), Message.getMsg("S050.OperationWarning.Common.NoDatetoSearch",
                    null));
            return;
        }

        SearchLogPanel searchLogPanel = new SearchLogPanel(targetModel);
        UIUtility.showDialog(this, searchLogPanel, "查詢");
    }

    public DataModelExt getDataModel() {
        return this.targetModel;
    }

    /**
     * Clears all three models and rereads every log file inside a worker, then disables the main
     * frame once the worker has started.
     */
    public void refreshLog() {
        CaseWorker caseWorker = new CaseWorker() {
            public Object construct() {
                statusBox.show();
                updateStatus("重新讀取日誌中....");
                try {
                    // Clearing and rereading are handed to the event thread with invokeAndWait, so
                    // construct waits until the reload ends. Clearing Sign and Send here matters
                    // because readFolder clears only All. Any failure is printed and the result is
                    // still Success.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            dataModelAll.clear();
                            dataModelSend.clear();
                            dataModelSign.clear();
                            readFolder();
                        }
                    });
                } catch(Exception ex) {
                    ex.printStackTrace();
                }

                return "Success";
            }
        };

        caseWorker.start();
        updateUI();
        targetFrame.setEnabled(false);

    }

    //放入一個單筆的log物件,寫入log檔案和log面板裡面
    public void moveIn(final LogBean logMsgObj) {
        // The entry is written to the log file right away on the caller's thread, while the model
        // updates are queued to the event thread, so the grids may show it after the file has it.
        new LogBox().writeToLogFile(logMsgObj);

        Runnable runer = new Runnable() {
            public void run() {
               
                // Every entry goes to All. An event type containing Signature also goes to Sign;
                // otherwise one containing SendCase goes to Send, and any other type appears only
                // in All. A type containing both words lands in Sign only.
                dataModelAll.addRow(logMsgObj);
                
                // 分區塊
                if(logMsgObj.eventType.indexOf("Signature") >= 0) {
                    dataModelSign.addRow(logMsgObj);
                }
                
                else if(logMsgObj.eventType.indexOf("SendCase") >= 0) {
                	dataModelSend.addRow(logMsgObj);
                }
                
                // Each pane's row header view is set again to its grid after the rows are added,
                // as readFolder also does after a reload.
                gridPaneAll.setRowHeaderView(gridAll);
                gridPaneSign.setRowHeaderView(gridSign);
                gridPaneSend.setRowHeaderView(gridSend);
                
            }
        };

        SwingUtilities.invokeLater(runer);

    }

    //切換動作
    public void switchContext(int index) {
        // removeAll also drops the button box, so it is rebuilt below. Index 0 shows All, 1 shows
        // Sign, and any other value, negatives included, shows Send.
        removeAll();

        if(index == 0) {
        	
            add(gridPaneAll, BorderLayout.CENTER);
            gridPaneAll.repaint();
            // targetModel and targetGrid must change together, since deleteLog takes row numbers
            // from targetGrid and removes them from targetModel.
            targetModel = dataModelAll;
            targetGrid = gridAll;
            
        } else if(index == 1) {
            add(gridPaneSign, BorderLayout.CENTER);
            gridPaneSign.repaint();
            targetModel = dataModelSign;
            targetGrid = gridSign;
        } 
        
        else {
            add(gridPaneSend, BorderLayout.CENTER);
            gridPaneSend.repaint();
            targetModel = dataModelSend;
            targetGrid = gridSend;
        }

        Box box = Box.createHorizontalBox();
        box.add(jbSelectAll);
        box.add(jbCancel);
        box.add(jbDelete);
        box.add(jbExport);

        add(box, BorderLayout.SOUTH);
        // validate lays out the newly added pane and button row so the swapped view appears now.
        validate();
    }
    
    
    //匯出excel事件
    public void exportExcelLog() {

        try {
            // The save dialog blocks at setVisible until closed, and a null directory means it was
            // cancelled and nothing is written. The suggested name is today's date followed by
            // -log.xls, in the form yyyy-MM-dd-log.xls.
            FileDialog fd = new FileDialog(targetFrame, "另存新檔", FileDialog.SAVE);

            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(currentTime);
            
            //產生日期+"-log.xls"檔名
            String file_name=dateString+"-log.xls"; 
        
            String getDir = "";
            fd.setFile(file_name);
            fd.setVisible(true);
            getDir = fd.getDirectory();

            if(getDir != null) {
                // The output path joins the dialog's directory, the platform separator and the
                // chosen file name in that order.
                StringBuffer sbPath = new StringBuffer(getDir);
                sbPath.append(File.separator);
                sbPath.append(fd.getFile());

                
                // Templates are loaded from the folder named by the TemplateFolder property and
                // read as UTF-8, and templete1.ftl renders the rows.
                Configuration freemarkerCfg = new Configuration();
            
                String templateFolder =ConstantLoader.getProperty("tipo.s050.constant.system.TemplateFolder")
                +File.separator;
                System.out.println("templates path::"+templateFolder);
                File templeteFile = new File(templateFolder); 
                freemarkerCfg.setDirectoryForTemplateLoading(templeteFile);

                freemarkerCfg.setDefaultEncoding("UTF-8");

                Template template = freemarkerCfg.getTemplate("templete1.ftl");
                template.setEncoding("UTF-8");
                template.setOutputEncoding("UTF-8");                

                HashMap root2 = new HashMap();
                ArrayList data = new ArrayList();
                // The export always reads the All model, whichever view is shown. Each template
                // key takes the column of its own name by position in the field map, so
                // reordering that map changes what each key receives.
                int data_total = dataModelAll.getAllMap().size();
                // Example of the mapping: event_number gets column 3 (userVersion) and
                // event_contain gets column 2 (message), following the order in which initTable
                // puts the fields.
                for(int i=0; i<data_total; i++){
                    
                     HashMap root = new HashMap();
                     root.put("event_time", dataModelAll.getValueAt(i, 0));
                     root.put("event_type", dataModelAll.getValueAt(i, 1));                
                     root.put("import_event_name", dataModelAll.getValueAt(i, 7));
                     root.put("event_file_name", dataModelAll.getValueAt(i, 6));
                     root.put("event_number", dataModelAll.getValueAt(i, 3));
                     root.put("form_type", dataModelAll.getValueAt(i, 5));
                     root.put("event_name", dataModelAll.getValueAt(i, 4));
                     root.put("event_contain", dataModelAll.getValueAt(i, 2));
                     
                     data.add(root);
                }
                
                // The file is written as UTF-8 and closed in the finally block even when template
                // processing fails.
                Writer out1 = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(sbPath.toString()), "UTF8"));
                
                root2.put("list", data);
                // The template gets the row list and, as a string, the row count plus three; with
                // 10 rows size is "13".
                root2.put("size", String.valueOf(data_total+3));
                try {
                    template.process(root2, out1);
                } finally {
                    out1.close();
                }
    
                UIUtility.showMsg(this, "日誌已匯出excel檔！");                                
            }
                             

        } catch(Exception e) {
            // A failure in the configuration, the template or the file gets the same generic error
            // message, so the user is not told which step failed.
            e.printStackTrace();
            UIUtility.showMsg(this, "日誌匯出excel檔錯誤！");
        }
    }    
    
    
    //删除事件
    public void deleteLog() { 
        // Asks for confirmation, removes the selected rows from the shown model and from All, then
        // in the background rewrites s050.extlog in the log folder from the rows left in All, each
        // with its own event time.
        final int [] rows = targetGrid.getSelectedRows();

        // Without a selection the user only gets a warning; with one, they must answer yes before
        // anything is removed.
        if((rows != null) && (rows.length > 0)) {

            int result = UIUtility.showConfirmDialog(this,
                    Message.getMsg("S050.OperationWarning.DeleteFolder.ConfirmDelete", null));

            if(result != JOptionPane.YES_OPTION) {
                return;
            }

            // When the selected indices are ascending, walking from the last one down means each
            // removal leaves the lower indices still pointing at their rows: with rows {2,5}, row
            // 5 goes first and row 2 is still row 2. The bean is removed from the other model
            // before the row leaves targetModel, because afterwards the index no longer finds it.
            for(int rowNumber = rows.length - 1; (rows != null) && (rowNumber >= 0); rowNumber--) {
                // From Sign or Send, the bean is also removed from All; from All, it is removed
                // from the one filtered model its event type selects, by the same rule moveIn
                // uses.
                if(targetModel != dataModelAll) {
                    dataModelAll.removeRow(targetModel.get(rows[rowNumber]));
                } else {
                    LogBean removed = (LogBean) targetModel.get(rows[rowNumber]);
                    if(removed.eventType.indexOf("Signature") >= 0) {
                        dataModelSign.removeRow(removed);
                    } else if(removed.eventType.indexOf("SendCase") >= 0) {
                        dataModelSend.removeRow(removed);
                    }
                }
                targetModel.removeRow(rows[rowNumber]);
            }

            // The rows left in All are copied before the worker starts, so the rewrite uses the
            // list as it stands right after this deletion.
            final ArrayList remaining = new ArrayList();
            for(int rowNumber = 0; rowNumber < dataModelAll.getRowCount(); rowNumber++) {
                remaining.add(dataModelAll.get(rowNumber));
            }

            CaseWorker caseWorker = new CaseWorker() {
                public Object construct() {
                    statusBox.show();
                    updateStatus("更新日誌中");

                    String fileName = ConstantLoader.getProperty("tipo.s050.constant.system.LogFolder")
                        + File.separator + "s050.extlog";
                    FileWriter out;

                    try {
                        // The old file is deleted first and then opened in append mode, so the
                        // writer starts from an empty file. A delete failure is returned as the
                        // worker's result and nothing is written.
                        FileBox.deleteFile(fileName);
                    } catch(S050Exception e) {
                        return e;
                    }

                    try {
                        out = new FileWriter(fileName, true);
                    } catch(Exception ex) {
                        return new S050Exception("S050.Error.Log.Write.Fail", ex);
                    }

                    try {
                        for(int rowNumber = 0; rowNumber < remaining.size(); rowNumber++) {
                            LogBean logMessage = (LogBean) remaining.get(rowNumber);

                            String msg = new LogBox().doRender(logMessage);
                            // Each rewritten line starts with the entry's own event time in
                            // yyyy-MM-dd HH:mm:ss,SSS format, followed by a space and the rendered bean.
                            Date eventDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(logMessage.eventDate);
                            // eventDate is read with seconds precision, so the milliseconds part
                            // is written as ,000. An eventDate not matching yyyyMMdd HH:mm:ss
                            // makes parse throw.
                            msg = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS")).format(eventDate) + " " + msg
                                + "\n";
                            out.write(msg);
                        }
                    } catch(Exception ex) {
                        // A parse or write failure stops the rewrite at that entry, leaving only
                        // the lines written before it, and is returned as the worker's result.
                        return new S050Exception("S050.Error.Log.Write.Fail", ex);
                    } finally {
                        try {
                            // Close errors are ignored, so the result depends only on the writes
                            // above.
                            out.close();
                        } catch(IOException ex) {
                        }
                    }

                    return "Success";
                }
            };

            // As in refreshLog, the main frame is disabled once the worker has started.
            caseWorker.start();
            updateUI();
            targetFrame.setEnabled(false);
        } else {
            UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
        }
    }

    /**
     * Lays out All with the button row at the bottom, then attaches the listeners. initTable must
     * run first, because the pane added here is created there.
     */
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());

        this.setBackground(new Color(0xE5F3FF));
        initTable();
        //預設為全部資料
        add(gridPaneAll, BorderLayout.CENTER);

        targetGrid = gridAll;

        // Button icons are GIF files read from the folder named by the ImageFolder property.
        String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
        jbSelectAll.setIcon(new ImageIcon(imageFolder + "SelectAll.gif"));
        jbSelectAll.setToolTipText("全選");
        jbCancel.setIcon(new ImageIcon(imageFolder + "Cancel.gif"));
        jbCancel.setToolTipText("取消");
        jbDelete.setIcon(new ImageIcon(imageFolder + "Delete.gif"));
        jbDelete.setToolTipText("刪除");
        jbExport.setIcon(new ImageIcon(imageFolder + "ExportExcel.gif"));
        jbExport.setToolTipText("匯出Excel報表");
        
        
        Box box = Box.createHorizontalBox();
        box.add(jbSelectAll);
        box.add(jbCancel);
        box.add(jbDelete);
        box.add(jbExport);

        add(box, BorderLayout.SOUTH);
          
        initEvent();
    }

    /**
     * All three models are built from one shared field map, so every grid has the same eight
     * columns in the same order. The map's insertion order sets the column indices that
     * exportExcelLog reads, from 0 for eventDate to 7 for zipFileName.
     */
    private void initTable() {
        OrderedMap fieldMap = new OrderedMap();
        fieldMap.put("事件時間", "eventDate");
        fieldMap.put("事件種類", "eventTypeName");
        fieldMap.put("事件內容", "message");
        
        fieldMap.put("自訂案件編號", "userVersion");
        fieldMap.put("案件名稱", "caseName");
        fieldMap.put("表單類別", "formType");
        fieldMap.put("自訂案件檔名", "userCaseName");
        fieldMap.put("匯入案件名稱", "zipFileName");     
        
        
        // 全部資料
        dataModelAll = new DataModelExt(fieldMap, 0);

        // 255 - 51 gives blue 204, and all three models use this selected-row colour, while only
        // All sets a width for the event time column.
        dataModelAll.setSelectedBackground(new Color(0, 0, 255 - 51));//被選中時所呈現的顏色
        
        dataModelAll.setColumnWidth("事件時間", 120);
        dataModelAll.setColumnWidth("案件名稱", 120);
        dataModelAll.setColumnWidth("事件內容", 150);

        
        // 簽名
        dataModelSign = new DataModelExt(fieldMap, 0);

        dataModelSign.setSelectedBackground(new Color(0, 0, 255 - 51));
        dataModelSign.setColumnWidth("案件名稱", 120);
        dataModelSign.setColumnWidth("事件內容", 150);  
        
        
        // 送件
        dataModelSend = new DataModelExt(fieldMap, 0);

        dataModelSend.setSelectedBackground(new Color(0, 0, 255 - 51));
        dataModelSend.setColumnWidth("案件名稱", 120);
        dataModelSend.setColumnWidth("事件內容", 150);         
       
        // All
        gridAll = new Grid(dataModelAll);
        // The packed integers give a header background of RGB(205,231,255) and header text of
        // RGB(68,88,129); all three grids share these styles.
        gridAll.getTableHeader().setBackground(new Color(205 * 256 * 256 + 231 * 256 + 255));
        gridAll.headerRenderer.setForeground(new Color(68 * 256 * 256 + 88 * 256 + 129));
        gridAll.headerRenderer.setFont(new Font("新細明體", Font.PLAIN, 11));
       

        // Sign
        gridSign = new Grid(dataModelSign);
        gridSign.getTableHeader().setBackground(new Color(205 * 256 * 256 + 231 * 256 + 255));
        gridSign.headerRenderer.setForeground(new Color(68 * 256 * 256 + 88 * 256 + 129));
        gridSign.headerRenderer.setFont(new Font("新細明體", Font.PLAIN, 11));
        
       
        // Send
        gridSend = new Grid(dataModelSend);
        gridSend.getTableHeader().setBackground(new Color(205 * 256 * 256 + 231 * 256 + 255));
        gridSend.headerRenderer.setForeground(new Color(68 * 256 * 256 + 88 * 256 + 129));
        gridSend.headerRenderer.setFont(new Font("新細明體", Font.PLAIN, 11));


        // All
        gridPaneAll = new GridPane(gridAll);
        // The viewport background is RGB(239,247,255), the same for all three panes.
        gridPaneAll.getViewport().setBackground(new Color(239 * 256 * 256 + 247 * 256 + 255));

        // Sign
        gridPaneSign = new GridPane(gridSign);
        gridPaneSign.getViewport().setBackground(new Color(239 * 256 * 256 + 247 * 256 + 255));

        // Send
        gridPaneSend = new GridPane(gridSend);
        gridPaneSend.getViewport().setBackground(new Color(239 * 256 * 256 + 247 * 256 + 255));



        // All is the initial target, matching the pane jbInit adds first.
        targetModel = dataModelAll;
    }

    /**
     * Each button calls the public action method of the same purpose, and those methods can also
     * be called directly.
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
            	
                deleteLog();
            }
        });

        jbExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportExcelLog();
            }
        });        
        
    }
    

    /**
     * Clears the selection in all three grids, then selects every row of the shown grid. Each
     * row-count check skips empty grids, so no interval ends at -1.
     */
    public void selectAll() {
    	        
        if(gridAll.getRowCount() > 0){
            gridAll.removeRowSelectionInterval(0, gridAll.getRowCount() - 1);
        }
        
        if(gridSign.getRowCount() > 0)
            gridSign.removeRowSelectionInterval(0, gridSign.getRowCount() - 1);

        if(gridSend.getRowCount() > 0)
        	gridSend.removeRowSelectionInterval(0, gridSend.getRowCount() - 1);        

        if(targetGrid.getRowCount() > 0)
            targetGrid.addRowSelectionInterval(0, targetGrid.getRowCount() - 1);
        
    }

    /**
     * Clears the row selection in every grid, with the same empty-grid checks as selectAll.
     */
    public void cancelSel() {
    	
        if(gridAll.getRowCount() > 0)
            gridAll.removeRowSelectionInterval(0, gridAll.getRowCount() - 1);
        
        if(gridSign.getRowCount() > 0)
            gridSign.removeRowSelectionInterval(0, gridSign.getRowCount() - 1);
        
        if(gridSend.getRowCount() > 0)
        	gridSend.removeRowSelectionInterval(0, gridSend.getRowCount() - 1);        
        
        if(targetGrid.getRowCount() > 0)
            targetGrid.removeRowSelectionInterval(0, targetGrid.getRowCount() - 1);
        
    }

    
   //事件列表的讀取動作
    private void readFolder() {
        // Only All is cleared here, so callers must clear Sign and Send first, as refreshLog does,
        // or those two models gain duplicates.
        System.out.println("讀取日誌function");
        dataModelAll.clear();

        String logFolderName = ConstantLoader.getProperty("tipo.s050.constant.system.LogFolder");

        File folderFile = new File(logFolderName);
        // listFiles returns null when the folder is missing or unreadable, and the loop guard
        // turns that into no entries.
        File[] files = folderFile.listFiles(new FileExtFilter("extlog"));

        for(int i = 0; (files != null) && (i < files.length); i++) {
            try {
                // Each line becomes one LogBean, sorted into the models by the same rule as
                // moveIn. A failure on any line silently drops the rest of that file and moves on
                // to the next file.
                BufferedReader in = new BufferedReader(new FileReader(files[i]));
                String strLine = null;
                try {

                while((strLine = in.readLine()) != null) {
                    LogBean logMsgObj = new LogBox().parseLogMsg(strLine);
                    dataModelAll.addRow(logMsgObj);

                    // 分區塊
                    if(logMsgObj.eventType.indexOf("Signature") >= 0) {
                        dataModelSign.addRow(logMsgObj);
                    } 
                    
                    else if(logMsgObj.eventType.indexOf("SendCase") >= 0) {
                    	dataModelSend.addRow(logMsgObj);
                    }                       

                }
                } finally {
                    in.close();
                }
            } catch(Exception ex) {
            }
        }

        // The row header views are set again once, after all files are read.
        gridPaneAll.setRowHeaderView(gridAll);
        gridPaneSign.setRowHeaderView(gridSign);
        gridPaneSend.setRowHeaderView(gridSend);
    }
    
    /**
     * Public entry to readFolder without refreshLog's worker or its clearing of Sign and Send; it
     * runs on the caller's thread.
     */
    public void setReadFolder(){
    	this.readFolder();
    }
    
}
