/*
 * Builds a read-only summary of one ApplyCase inside a scroll pane: a two-column block of case
 * fields, then collapsible applicant, attorney and file sections separated by drawn lines, with a
 * close button below. The constructor lays out the skeleton in jbInit first and then fills each
 * section, so the init methods rely on the panels and check boxes already being placed and wired.
 * Each section's check box drives its panel's visibility through one shared listener, and a
 * section with no data gets a disabled check box instead. The addField and addLine helpers take
 * 1-based column and row numbers and convert them to GridBagLayout's 0-based cells.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;
import tipo.s050.common.vo.Signer;

 /*****************************************************************
  *  案件資訊瀏覽面板
 ****************************************************************/
public class ViewInfoPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  JPanel contentPane;
  JPanel mainPanel = new JPanel();
  JPanel mainInfoPanel = new JPanel();
  /**
   * Each check box both labels its section and toggles it; the init methods set its starting
   * state, or disable it when the case has no entries for that section.
   */
  JCheckBox applicantCB = new JCheckBox("申請人");
  JCheckBox attorneyCB = new JCheckBox("代理人");
  JCheckBox filesCB = new JCheckBox("檔案");      
  JPanel applicantPanel = new JPanel();
  JPanel attorneyPanel = new JPanel();  
  JPanel filesPanel = new JPanel();
  /**
   * Scrolls mainPanel, which holds every section; it sits in the CENTER of this panel's
   * BorderLayout with the close button's panel to the SOUTH.
   */
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton jbClose = new JButton("關閉視窗");

  /**
   * Builds the layout, then fills it from applyCase, which must be non-null because every init
   * method dereferences it directly; any exception is printed and the panel keeps whatever was
   * built up to that point, so a failure in one init method leaves the later sections empty.
   */
  public ViewInfoPanel(MainFrame inMainFrame,ApplyCase applyCase) {
    try {
      jbInit();
      initMainInfo(applyCase);
      initApplicant(applyCase);
      initAttorney(applyCase);
      initFiles(applyCase);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // The scroll pane is pinned at 250x330 through all four size properties, inside a 250x350
    // panel.
    this.setSize(250,350);
    Dimension size = new Dimension(250,330);
    jScrollPane1.setSize(size);
    jScrollPane1.setPreferredSize(size);
    jScrollPane1.setMaximumSize(size);
    jScrollPane1.setMinimumSize(size);
    // Each section panel is shown only while its check box is selected
    ChangeListener cl = new ChangeListener(){
      // Recomputes all three panels at once, so a state change on any one check box also re-syncs
      // the other two sections.
      public void stateChanged(ChangeEvent e) {
        applicantPanel.setVisible(applicantCB.isSelected());
        attorneyPanel.setVisible(attorneyCB.isSelected());
        filesPanel.setVisible(filesCB.isSelected());
      }
    };
    
    jbClose.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
             // Hands this panel to UIUtility.closeDialog when the close button is pressed.
             UIUtility.closeDialog(ViewInfoPanel.this);
         }
    });
    
    // The listener is registered before the init methods run, so their setSelected calls that
    // change a box's state already trigger visibility updates.
    applicantCB.addChangeListener(cl);
    attorneyCB.addChangeListener(cl);
    filesCB.addChangeListener(cl);
    GridBagLayout gridbaglayout = new GridBagLayout();
    GridBagConstraints contraints = null;
    
    // line counts rows from 1, and each line++ hands out the next row, giving row 0 for the case
    // block, 1 a divider, 2-3 the applicant box and panel, 4 a divider, 5-6 attorneys, 7 a divider
    // and 8-9 files.
    int line=1;
    mainPanel.setLayout(gridbaglayout);
    // The case block fills its row horizontally with weightx 1.0, whereas addField places
    // components at their preferred width.
    contraints =new GridBagConstraints(0,(line++)-1,1,1,1.0,0.0,GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2),0,0);
    
    mainPanel.add(mainInfoPanel,contraints);
    
    addLine(mainPanel,1,line++,1,Color.DARK_GRAY);
                                                  
    addField(mainPanel,applicantCB,1,line++);    
    addField(mainPanel,applicantPanel,1,line++);       
    addLine(mainPanel,1,line++,1,Color.DARK_GRAY);
    addField(mainPanel,attorneyCB,1,line++);
    addField(mainPanel,attorneyPanel,1,line++);
    addLine(mainPanel,1,line++,1,Color.DARK_GRAY);
    addField(mainPanel,filesCB,1,line++);
    addField(mainPanel,filesPanel,1,line++);    
    
    this.setLayout(borderLayout1);
    jScrollPane1.getViewport().add(mainPanel);
    this.add(jScrollPane1,BorderLayout.CENTER);        
    this.add(jPanel1,BorderLayout.SOUTH);
    jPanel1.add(jbClose);
    this.setBackground(Color.white);
  }
  
  /**
   * Lays out label/value pairs in columns 0 and 1, one row per field (rows 0 to 12), with dividers
   * spanning both columns (longer = 2) between groups; values go straight into JLabel, so a null
   * field shows as an empty label.
   */
  public void initMainInfo(ApplyCase applyCase)
  {
    mainInfoPanel.setLayout(new GridBagLayout());
    int line = 1;
    addField(mainInfoPanel,"使用者案件編號",applyCase.userVersion,1,line++);
    addField(mainInfoPanel,"編輯器版本",applyCase.editorVersion,1,line++);
    addField(mainInfoPanel,"dtd版本",applyCase.dtdVersion,1,line++);
    addLine(mainInfoPanel,1,line++,2,Color.DARK_GRAY);
    addField(mainInfoPanel,"規費計算版本",applyCase.feeVersion,1,line++);
    addField(mainInfoPanel,"規費金額",applyCase.feePrice,1,line++);
    addLine(mainInfoPanel,1,line++,2,Color.DARK_GRAY);
    addField(mainInfoPanel,"表單版本",applyCase.formVersion,1,line++);
    addField(mainInfoPanel,"表單類別",applyCase.formType,1,line++);
    addField(mainInfoPanel,"表單編號",applyCase.formID,1,line++);
    addLine(mainInfoPanel,1,line++,2,Color.DARK_GRAY);
    addField(mainInfoPanel,"編碼方式",applyCase.formEncoding,1,line++);
    addField(mainInfoPanel,"案件名稱",applyCase.caseName,1,line++);
  }
  
  /**
   * Row 0 is a header (an indented empty cell in column 0, then name, ID and signature in columns
   * 1-3) and row i+1 holds applicant i, because addField's x of 2-4 maps to columns 1-3; each
   * element of applicantVOs must be a Signer or the cast throws.
   */
  public void initApplicant(ApplyCase applyCase)
  {    
    if(applyCase.applicantVOs!=null&&applyCase.applicantVOs.size()>0)
    {
      applicantCB.setSelected(true);
      applicantPanel.setLayout(new GridBagLayout());
      applicantPanel.add(new JLabel(""),
                         new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,new Insets(2,10,2,2),0,0));
    
      applicantPanel.add(new JLabel("姓名"),
                         new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
    
      applicantPanel.add(new JLabel("ID"),
                         new GridBagConstraints(2,0,1,1,1.0,0.0,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));
      applicantPanel.add(new JLabel("簽章"),
                         new GridBagConstraints(3,0,1,1,1.0,0.0,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));

      for(int i=0;i<applyCase.applicantVOs.size();i++)
      {
        Signer as = (Signer)applyCase.applicantVOs.get(i);
        String dispId = as.id;
        // Mask the ID, keeping only its first and last four characters
        if(dispId!=null&&dispId.length()>4)
        {
          // For example an ID of A123456789 is shown as A*****6789; IDs of four characters or
          // fewer are shown unchanged, and a null ID gives a blank label.
          dispId = as.id.substring(0,1)+"*****"+as.id.substring(dispId.length()-4);

        }
        JCheckBox jcb = new JCheckBox();
        // Disabled so it only displays state; it is ticked when the signature is non-null and not
        // blank after trimming, so a signature made only of spaces counts as unsigned.
        jcb.setEnabled(false);

        jcb.setSelected((as.signature!=null && !as.signature.trim().equals(""))?true:false);
        addField(applicantPanel,as.name,2,i+2);
        addField(applicantPanel,dispId,3,i+2);
        addField(applicantPanel,jcb,4,i+2);
      }
         
    } 
    else
    {      
      // With no applicants the section cannot be opened: the box is disabled, cleared, and its
      // text gets a parenthesised suffix meaning none.
      applicantCB.setEnabled(false);
      applicantCB.setSelected(false);
      applicantCB.setText(applicantCB.getText()+"("+"無"+")");
    }
  }  
  
  /**
   * Shows attorneys in a read-only JTable rather than a grid, since isCellEditable returns false
   * for every cell; each row holds the name, the ID masked as in initApplicant, and a Boolean that
   * is true when the signature is non-blank.
   */
  public void initAttorney(ApplyCase applyCase)
  {
    if(applyCase.attorneyVOs!=null&&applyCase.attorneyVOs.size()>0)
    {
      attorneyCB.setSelected(true);
      
      DefaultTableModel model = new DefaultTableModel();
      JTable table = new JTable();
      JScrollPane jScrollPane2 = new JScrollPane();
      jScrollPane2.getViewport().add(table);
      attorneyPanel.setLayout(new BorderLayout());
      attorneyPanel.add(jScrollPane2,BorderLayout.CENTER);
      model = new DefaultTableModel(new Object[][]{},new String[]{"姓名","ID","簽章"}){
        private static final long serialVersionUID=1l;
        public boolean isCellEditable(int row,int column){
          return false;
        }
      };

      for(int i=0;i<applyCase.attorneyVOs.size();i++)
      {
        Signer as = (Signer)applyCase.attorneyVOs.get(i);
        String dispId = as.id;
        // Mask the ID, keeping only its first and last four characters
        if(dispId!=null&&dispId.length()>4)
        {
          dispId = as.id.substring(0,1)+"*****"+as.id.substring(dispId.length()-4);

        }
                JCheckBox jcb = new JCheckBox();
                jcb.setEnabled(false);

                jcb.setSelected((as.signature!=null && !as.signature.trim().equals(""))?true:false);


        
        
        model.addRow(new Object[]{as.name,dispId,new Boolean(as.signature!=null && !as.signature.trim().equals(""))});
      }              
      table.setModel(model);
      for(int i=0;i<table.getColumnCount();i++)
      {
        TableColumn theColumn = table.getColumnModel().getColumn(i);
        theColumn.setWidth(100);
      }
            
      // The table and its scroll pane get a fixed size of width 300 and height 15 plus 12 per
      // attorney, e.g. three attorneys give 300x51.
      Dimension size = new Dimension(300,15+applyCase.attorneyVOs.size()*12);
      
      table.setPreferredSize(size);
      table.setSize(size);
      table.setMaximumSize(size);
      table.setMinimumSize(size);
      table.setBackground(jScrollPane2.getBackground());

      jScrollPane2.setPreferredSize(size);
      jScrollPane2.setSize(size);
      jScrollPane2.setMaximumSize(size);
      jScrollPane2.setMinimumSize(size);
    }
    else
    {
      // Same empty-case handling as for applicants.
      attorneyCB.setEnabled(false);
      attorneyCB.setSelected(false);
      attorneyCB.setText(attorneyCB.getText()+"("+"無"+")");
    }
  }  
  
  /**
   * Lists each attachment's file name in column 1, row i+1, under an indented empty cell in row 0;
   * unlike the other two sections, its check box is left unselected when entries exist.
   */
  public void initFiles(ApplyCase applyCase)
  {
    if(applyCase.attachments!=null&&applyCase.attachments.size()>0)
    {
      String fileName;
      filesCB.setSelected(false);
      filesPanel.setLayout(new GridBagLayout());
      filesPanel.add(new JLabel(""),
                         new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,new Insets(2,10,2,2),0,0));      
      for(int i=0;i<applyCase.attachments.size();i++)
      {
        AttachmentVO av = (AttachmentVO)applyCase.attachments.get(i);        
        // Keeps the text after the last backslash, e.g. C:\docs\a.pdf gives a.pdf; a path with no
        // backslash has lastIndexOf -1 and is shown whole, while a null originalPath throws.
        fileName=av.originalPath.substring(av.originalPath.lastIndexOf("\\")+1);        
        addField(filesPanel,fileName,2,i+2);
      }
    }
    else
    {
      filesCB.setEnabled(false);
      filesCB.setSelected(false);
      filesCB.setText(filesCB.getText()+"("+"無"+")");
    }
  }  
  
  /**
   * Wraps the text in a JLabel and places it like any other component.
   */
  public void addField(JPanel targetPanel,String fieldName,int x,int y)
  {
    JLabel fieldLabel = new JLabel(fieldName);
    addField(targetPanel,fieldLabel,x,y);
  }
  
  /**
   * Converts the 1-based x and y to cell (x-1, y-1), anchors the component west at its preferred
   * size, and gives it weightx 1.0 so spare width is shared among these cells.
   */
  public void addField(JPanel targetPanel,JComponent fieldComp,int x,int y)
  {    
    targetPanel.add(fieldComp,
                    new GridBagConstraints(x-1,y-1,1,1,1.0,0.0,GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));    
  }
  
  /**
   * Puts the name label in column x-1 and the value label in column x of row y-1, both with zero
   * weight, so one pair occupies two adjacent columns.
   */
  public void addField(JPanel targetPanel,String fieldName,String fieldVal,int x,int y)
  {
    targetPanel.add(new JLabel(fieldName),
                    new GridBagConstraints(x-1,y-1,1,1,0.0,0.0,GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));   
    targetPanel.add(new JLabel(fieldVal),
                    new GridBagConstraints(x,y-1,1,1,0.0,0.0,GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,new Insets(2,2,2,2),0,0));    
  }
  
  /**
   * A divider is an empty JLabel with a one-pixel border in lineColor, stretched horizontally
   * across longer columns from column x-1; its insets come from this panel's own getInsets().
   */
  public void addLine(JPanel targetPanel,int x,int y,int longer,Color lineColor)
  {
    JLabel line = new JLabel();
    line.setBorder(BorderFactory.createLineBorder(lineColor,1));
    targetPanel.add(line,new GridBagConstraints(x-1,y-1,longer,1,0.0,0.0,GridBagConstraints.EAST,
                                                GridBagConstraints.HORIZONTAL,getInsets(),0,0));
  }
}
