/*
 * Lists the PDF attachments of one ApplyCase in a read-only table and opens the selected ones
 * through ApplyCaseBox. The constructor wires the button and double-click listeners in jbInit,
 * then fills the table with a document-type label and the normalized entry path of each attachment
 * ending in .pdf. The open button and a double click on the table both call openPDF, which reads
 * the paths from column 1 and opens them in a CaseWorker while the panel is disabled.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.CaseWorker;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;

 /*****************************************************************
  *  PDF檔案瀏覽面板
 ****************************************************************/

public class ViewPdfPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  DefaultTableModel tableModel = new DefaultTableModel();
  JTable jTable = new JTable();
  JButton jbOpen = new JButton("開啟");
  JScrollPane jScrollPane1 = new JScrollPane();
  ApplyCaseBox applycaseBox = new ApplyCaseBox();
  MainFrame targetFrame=null;
  ApplyCase applyCase=null;

  /**
   * The frame and case are stored before jbInit; an exception from jbInit is printed and the table
   * is still built.
   */
  public ViewPdfPanel(MainFrame inMainFrame,ApplyCase inApplyCase) {
    targetFrame=inMainFrame;
    applyCase=inApplyCase;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    tableModel = new DefaultTableModel(new Object[][]{},new String[]{"文件類別","系統檔名"}){
      private static final long serialVersionUID=1l;
        public boolean isCellEditable(int row,int column){
        return false;
      }
    };
    
    // The null check sits in the loop condition, so a null attachment list yields an empty table;
    // only paths ending in .pdf, in any letter case, get a row.
    for (int i=0; applyCase.attachments!=null && i<applyCase.attachments.size();
                         i++) {
      AttachmentVO attachment =
        (AttachmentVO)applyCase.attachments.get(i);
      String zipEntryPath = new String(attachment.originalPath).toString().trim();

      if (zipEntryPath.toUpperCase().endsWith(".PDF")) {
        // Backslashes become slashes and one leading slash is dropped, e.g. \sub\A0001.pdf becomes
        // sub/A0001.pdf; this path is what openPDF later passes to openPdf.
        zipEntryPath = zipEntryPath.replace('\\', '/');
        if (zipEntryPath.startsWith("/")) {
          zipEntryPath = zipEntryPath.substring(1, zipEntryPath.length());
        }
        
        // Classify the document by the case type prefix and the file name
        String docType=null;
        String fileName=zipEntryPath.substring(zipEntryPath.lastIndexOf("/")+1,zipEntryPath.length()).trim();
        // Classification needs a 9-character file name: in a case whose path starts with P, names
        // starting with P or A get the patent application or patent specification label, and in a
        // T case names starting with T get the trademark application label; anything else gets the
        // other-type label, so A0001.pdf in a P case is a specification.
        if(applyCase.xmlZipPath.startsWith("P"))
        {        	
        	if(fileName.length()==9&&fileName.startsWith("P")){
        		docType="專利申請書";
        	}
        	if(fileName.length()==9&&fileName.startsWith("A")){
        		docType="專利說明書";
        	}
        }
        if(applyCase.xmlZipPath.startsWith("T")&&fileName.length()==9&&fileName.startsWith("T")){ 
        	docType="商標申請書";       
        }
        
        if(docType==null)
        {
        	docType="其它類別";
        }        
        tableModel.addRow(new Object[]{docType,zipEntryPath});
      }
    }
    jTable.setModel(tableModel);
    TableColumnModel model = jTable.getColumnModel();
    model.getColumn(0).setMaxWidth(100);
    model.getColumn(1).setMaxWidth(250);
  }
  
  private void jbInit() throws Exception {
    jbOpen.addActionListener(new ViewPdfPanel_jbOpen_actionAdapter(this));
    jTable.addMouseListener(new ViewPdfPanel_jTable_mouseAdapter(this));
    jScrollPane1.getViewport().add(jTable);
    Box smallBox = Box.createHorizontalBox();
    smallBox.add(Box.createHorizontalGlue());
    smallBox.add(jbOpen);
    smallBox.add(Box.createHorizontalGlue());
    this.setLayout(new BorderLayout());
    
    this.add(smallBox,BorderLayout.SOUTH);
    this.add(jScrollPane1,BorderLayout.CENTER);
    
    // Height is 100 for up to five rows, otherwise 50 plus 3 per row, e.g. 20 rows give 110.
    int _dlgHeight = jTable.getModel().getRowCount()<=5?100:50+jTable.getModel().getRowCount()*3;
    this.setSize(300,_dlgHeight);
  }

  public void jbOpen_actionPerformed(ActionEvent ae) {
    openPDF();
  }

  /**
   * Any click count of two or more opens the current selection.
   */
  public void jTable_mouseClicked(MouseEvent e) {
    if (e.getClickCount() >= 2) {
      openPDF();
    }
  }

  public void openPDF() {
    // The selected row indexes are captured now, so the worker opens the rows chosen at the moment
    // of the call.
    final int[] rows = jTable.getSelectedRows();
    if(rows!=null&&rows.length>0)
    {
    // Open the selected PDF files in the background; the panel stays disabled until done
    CaseWorker cw = new CaseWorker() {
            // volatile carries the open error from construct to finished.
            private volatile S050Exception openError = null;
            // Opens the rows in selection order and stops at the first S050Exception, so later
            // rows are not opened; it returns that exception or the string Success.
            public Object construct() {
              int index = 0;
              while(rows!=null&&index<rows.length)
              {
                String _pdfName = jTable.getValueAt(rows[index], 1).toString();
                try {
                  applycaseBox.openPdf(applyCase.savedPath,_pdfName);
                  index++;
                } catch (S050Exception _e) {
                  openError = _e;
                  return _e;
                }
              }
              return "Success";
            }
            // Pauses briefly, ignoring any interruption, then re-enables the panel and shows the
            // error message if an open failed.
            public void finished() {
              try {
                Thread.sleep(10);
              } catch (Exception e) {
                ;
              }
              ViewPdfPanel.this.setEnabled(true);
              if (openError != null) {
                UIUtility.showWrong(ViewPdfPanel.this, openError.getMessage());
              }
            }
         };
         cw.start();
         updateUI();
         // The panel is disabled after the worker starts and stays disabled until finished
         // re-enables it.
         setEnabled(false);
        }
        else
        {          
          // With nothing selected, shows the common data-not-selected warning from Message
          // instead.
          UIUtility.showWrong(ViewPdfPanel.this,
                                   Message.getMsg("S050.OperationWarning.Common.DataNotSelect", null));          
        }
  }
}
