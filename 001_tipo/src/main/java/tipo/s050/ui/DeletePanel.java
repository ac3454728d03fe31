/*
 * Lists the cases held in the delete folder in a grid and lets the user restore, permanently
 * delete, preview or inspect them. moveIn is the way in: it records which folder a case came from,
 * moves the case file into the delete folder and queues a reload of the grid from disk. readFolder
 * rebuilds the grid from that folder, keeping only case files that carry an origin mark. Restore
 * and delete run in a CaseWorker over the selected rows, working from the last selected row back
 * to the first and removing each handled row from the data model.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Pattern;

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

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.FileBox;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;

public class DeletePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Backs the grid; its row indexes are the ones grid.getSelectedRows returns, so rows are read
     * and removed through it.
     */
    private DataModelExt dataModel = null;
    private Grid grid = null;
    private GridPane gridPane = null;
    private JButton jbSelectAll = new JButton("");
    private JButton jbCancel = new JButton("");
    private JButton jbDelete = new JButton("");
    private JButton jbBrowser = new JButton("");
    private JButton jbInfo = new JButton("");
    private JButton jbClearAll = new JButton("清空");
    private JButton jbRestore = new JButton("還原");
    private ApplyCaseBox applyCaseBox = new ApplyCaseBox();
    /**
     * Frame that performs the restore moves; it is disabled once a restore or delete worker has
     * been started.
     */
    private MainFrame targetFrame = null;

    public DeletePanel(MainFrame inTargetFrame) {
        targetFrame = inTargetFrame;
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void moveIn(ApplyCase applyCase, String fromFolder) throws S050Exception {
        String oldMark= applyCase.deletedFromMark;
        // The label comes from caseFromName, so a folder key it does not know is stored as "無記錄".
        applyCase.deletedFromMark= caseFromName(fromFolder);
        applyCaseBox.updateS050Info(applyCase);
        String newFileName= ConstantLoader.getProperty("tipo.s050.constant.system.DeleteFolder")+File.separator+applyCase.fileName;
        try {
            // The mark is stored before the move. If the move throws, the stored mark is put
            // back and savedPath keeps the old path.
            FileBox.moveFile(applyCase.savedPath, newFileName);
        } catch (S050Exception e) {
            applyCase.deletedFromMark= oldMark;
            applyCaseBox.updateS050Info(applyCase);
            throw e;
        }
        // savedPath changes only after the move has succeeded.
        applyCase.savedPath= new File(newFileName).getPath();
        Runnable runer = new  Runnable(){
            public void run() {
                dataModel.clear();
                readFolder();
              }
        };
       // The reload is queued on the Swing event thread, so the grid is rebuilt there even when
       // moveIn is called from another thread.
       SwingUtilities.invokeLater(runer);

    }

    public DataModelExt getDataModel() {
        return dataModel;
    }

    /**
     * 還原
     */
    public void restoreApplyCase(){
        int[] rows = grid.getSelectedRows();
        if (rows == null || rows.length <= 0) {
            UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
            return;
        }
        CaseWorker caseWorker = new CaseWorker() {
            public Object construct() {
                statusBox.show();
                // Rows are handled from the highest selected index downward, so removing one row
                // does not shift the indexes of the rows still to come. With rows 2 and 5
                // selected, row 5 goes first and row 2 keeps its index.
                int rowNumber = rows.length-1;
                while (rows != null && rowNumber >= 0) {
                    ApplyCase applyCase = (ApplyCase)dataModel.get(rows[rowNumber]);
                    Object resultObj= null;
                    String targetFolder= null;
                   // The stored label is turned back into the folder property key that
                   // caseFromName made it from. Any other label leaves targetFolder null when it
                   // is passed to moveToFolder.
                   if(applyCase.deletedFromMark.equals("簽章匣")){
                       targetFolder= "tipo.s050.constant.system.SignatureFolder";
                     }
                   if(applyCase.deletedFromMark.equals("送件匣")){
                       targetFolder= "tipo.s050.constant.system.SendFolder";
                     }
                   if(applyCase.deletedFromMark.equals("送件備份")){
                       targetFolder= "tipo.s050.constant.system.BackupFolder";
                     }
                   
                   statusBox.updateStatus("正在還原案件"+applyCase.getString()+"至"+applyCase.deletedFromMark);
                    resultObj= targetFrame.moveToFolder(targetFolder, applyCase);
                        
                    // A null result stops the loop and returns a WrongParameter exception object
                    // as the worker's result; rows restored so far stay removed.
                    if( resultObj == null ){
                        return new S050Exception("S050.Fatal.WrongParameter");
                      }else if(resultObj.equals("DuplicateSkip")){
                         //表示該檔案有重複的, 予以略過                          
                         rowNumber--;
                         // A duplicate leaves the row in the grid and moves on to the next
                         // selected row.
                         continue; 
                       }else if(resultObj.equals("Success")){                      
                         removeModel(dataModel, rows[rowNumber]);
                         rowNumber--;
                       }else if(resultObj.equals("NoEnoughSign")){
                           return  new S050Exception("S050.OperationWarning.SendCase.NoEnoughSign");
                       }else{
                           // Any other result stops the loop and becomes the worker's result
                           // unchanged.
                           return  resultObj;
                       }
                }
                return "Success";
            }
        };
        caseWorker.start();
        updateUI();
        // The frame is disabled only after the worker has been started.
        targetFrame.setEnabled(false);
    }

    public void deleteApplyCase(){
        int[] rows = grid.getSelectedRows();
        if (rows == null || rows.length <= 0) {
            UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.DataNotSelect",null));
            return;
        }
        int result=0;
        // Deleting removes files for good, so nothing happens unless the user confirms.
        result=UIUtility.showConfirmDialog(this, Message.getMsg("S050.OperationWarning.DeleteFolder.ConfirmDelete",null));
        if(result!=JOptionPane.OK_OPTION){
            return;
        }
        CaseWorker caseWorker = new CaseWorker() {
            public Object construct() {
                statusBox.show();
                // Uses the same last-to-first order as restore, so each removal keeps the
                // remaining selected indexes valid.
                int rowNumber = rows.length-1;
                while (rows != null && rowNumber >= 0) {
                    System.out.println(rows.length+";"+rowNumber);
                    try {
                        ApplyCase applyCase = (ApplyCase)dataModel.get(rows[rowNumber]);
                        statusBox.updateStatus("正在刪除案件"+applyCase.getString());
                        FileBox.deleteFile(((ApplyCase) dataModel.get(rows[rowNumber])).savedPath);
                        removeModel(dataModel, rows[rowNumber]);
                        rowNumber--;                        
                    } catch (S050Exception e) {
                        // The first failure ends the loop, and the returned exception carries the
                        // row position reached. Rows already deleted are gone from both disk and
                        // grid.
                        return new S050Exception(rowNumber,e);
                    }
                }
                return "Success";
            }
        };
        caseWorker.start();
        updateUI();
        targetFrame.setEnabled(false);
    }

    /**
     * Maps one of three folder property keys to the label stored as deletedFromMark and shown in
     * the first column; restoreApplyCase maps the labels back.
     */
    private String caseFromName(String formFolder){
        if(formFolder.equals("tipo.s050.constant.system.SignatureFolder")){
            return "簽章匣";
        }else if(formFolder.equals("tipo.s050.constant.system.SendFolder")){
            return "送件匣";
        }else if(formFolder.equals("tipo.s050.constant.system.BackupFolder")){
            return "送件備份";
        }
        return "無記錄";
    }

    public void viewPdf() {
        int[] rows = grid.getSelectedRows();
        if (rows == null || rows.length == 0) {
            UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
            return;
        }
        // Preview and summary both need exactly one selected row.
        if (rows.length > 1) {
            UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
            return;
        }
        ApplyCase applyCase = (ApplyCase)dataModel.get(rows[0]);
        ViewPdfPanel viewPdfPanel = new ViewPdfPanel(targetFrame, applyCase);
        UIUtility.showDialog(this, viewPdfPanel, "查看案件中的PDF");
    }

    public void viewInfo() {
        int[] rows = grid.getSelectedRows();
        if (rows == null || rows.length == 0) {
            UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));
            return;
        }
        if (rows.length > 1) {
            UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.OnlyOneSelect", null));
            return;
        }
        ApplyCase applyCase = (ApplyCase)dataModel.get(rows[0]);
        ViewDetailPanel viewDetailPanel = new ViewDetailPanel(applyCase);
        UIUtility.showDialog(this, viewDetailPanel, "查看案件的摘要資訊");
    }

    private void readFolder() {
        System.out.println("讀取資源回收筒function");
        dataModel.clear();
        File folderFile = new File(ConstantLoader.getProperty("tipo.s050.constant.system.DeleteFolder"));
        File[] files = folderFile.listFiles();
        // A file is listed only if its whole name is an upper-case letter, then 18 to 21 digits,
        // then any one character, then "zip" in any case. For example, "A" followed by 18 digits
        // and ".ZIP" matches.
        String patternStr = "[A-Z][0-9]{18,21}.[Zz][Ii][Pp]";
        for (int i = 0; files != null && i < files.length; i++) {
            if (!Pattern.matches(patternStr, files[i].getName())) {
                continue;
            }
            try {
                ApplyCase applyCase = applyCaseBox.readApplyCaseFromFile(files[i]);
                // A file with no origin mark is treated as unreadable and skipped like any other
                // read failure.
                if(applyCase.deletedFromMark==null || applyCase.deletedFromMark.trim().equals("")){
                    throw new S050Exception("S050.OperationWarning.SendCase.NoDelteMark",files[i].getName());
                }
                dataModel.addRow(applyCase);
                gridPane.setRowHeaderView(grid);
            } catch (S050Exception e) {
                // Failures are printed and the file is skipped, so one bad file does not stop the
                // rest from loading.
                e.printStackTrace();
                continue;
            }
        }
    }

    public void setReadFolder() {
        readFolder();
    }

    private void jbInit() throws Exception {
        setLayout(new BorderLayout());
        setBackground(new Color(229, 243, 255));
        initTable();
        add(gridPane, BorderLayout.CENTER);
        String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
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
        Box box = Box.createHorizontalBox();
        box.add(jbSelectAll);
        box.add(jbCancel);
        box.add(jbDelete);
        box.add(jbBrowser);
        box.add(jbInfo);
        box.add(Box.createHorizontalGlue());
        box.add(jbClearAll);
        box.add(jbRestore);
        add(box,BorderLayout.SOUTH);
        initEvent();

    }

    private void initTable() {
        OrderedMap fieldMap = new OrderedMap();
        // Each entry maps a column header to the ApplyCase field shown under it.
        fieldMap.put("原來路徑", "deletedFromMark");
        fieldMap.put("自訂案件編號", "userVersion");
        fieldMap.put("案件名稱", "caseName");
        fieldMap.put("表單類別", "formType");
        fieldMap.put("自訂案件檔名", "userCaseName");
        fieldMap.put("匯入案件名稱", "fileName");
        dataModel = new DataModelExt(fieldMap, 0);
        dataModel.setColumnWidth("匯入案件名稱", 140);
        dataModel.setColumnWidth("案件名稱", 120);
        dataModel.setColumnWidth("原來路徑", 100);
        dataModel.setSelectedBackground(new Color(0, 0, 204));
        grid = new Grid(dataModel);
        grid.getTableHeader().setBackground(new Color(205, 231, 255));
        grid.headerRenderer.setForeground(new Color(68, 88, 129));
        grid.headerRenderer.setFont(new Font("新細明體", Font.PLAIN, 11));
        gridPane = new GridPane(grid);
        gridPane.getViewport().setBackground( new Color(239, 247, 255));
    }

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
        jbClearAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Selects every row first so that deleteApplyCase treats the whole list as chosen.
                // The user is still asked to confirm, and an empty list gives the not-selected
                // warning.
                if(grid.getRowCount()>0){
                    grid.addRowSelectionInterval(0, grid.getRowCount()-1);
                }
                deleteApplyCase();
            }
        });
        jbRestore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreApplyCase();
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
    }

    /**
     * 全選
     */
    public void selectAll() {
        UIUtility.selectAllRow(grid);
    }

    /**
     * 取消
     */
    public void cancelSel() {
        UIUtility.cancelSelRow(grid);
    }

    /**
     * 清空
     */
    public void cancelAll() {
        // Works like the 清空 button: selects every row, then deletes after confirmation.
        selectAll();
        deleteApplyCase();
    }
}
