/*
 * Filters the LogBean rows of a source DataModel into a second, displayed DataModel by a date-time
 * range, two event-type check boxes and optional case-name and user-version substrings. The
 * constructor keeps the source model and builds the form, and initTable creates the result model,
 * its Grid and the scroll pane around it. A click on the search button reaches
 * btnSearch_actionPerformed through its adapter. That method validates the inputs, empties the
 * results, and then copies each source row that passes all four check methods. The source model is
 * only read.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.grid.DataModel;
import org.apache.commons.grid.Grid;
import org.apache.commons.grid.GridPane;
import org.apache.commons.grid.OrderedMap;

import tipo.s050.common.log.LogBean;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;

public class SearchLogPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton btnSearch = new JButton("查詢");
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel("事件時間");
    JLabel jLabelType = new JLabel("事件種類");
    JCheckBox jcb1 = new JCheckBox("簽章", true);
    JCheckBox jcb2 = new JCheckBox("送件", true);
    private DateChooserPanel startDateButton = new DateChooserPanel("開始日期", DateChooserPanel.START_TIME);
    private DateChooserPanel endDateButton = new DateChooserPanel("結束日期", DateChooserPanel.END_TIME);
    JLabel jLabelCaseName = new JLabel("案件名稱");
    JLabel jLabelCaseNo = new JLabel("自訂案件編號");
    JTextField dateTxt = new JTextField();
    JTextField typeTxt = new JTextField();
    JTextField caseNameTxt = new JTextField();
    JTextField userVersionTxt = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /**
     * targetModel is the caller's full list of log rows; dataModel holds only the filtered subset
     * the grid displays.
     */
    DataModel targetModel = null;
    DataModel dataModel = null;
    Grid grid = null;
    GridPane gridPane = null;
    
    public SearchLogPanel(DataModel inDataModel) {
        
        this.targetModel = inDataModel;
        
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setSize(560, 420);
        jPanel1.setLayout(gridBagLayout1);
        btnSearch.addActionListener(new SearchLogPanel_jButton1_actionAdapter(this));
        jPanel1.add(new JLabel("開始日期"),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        jPanel1.add(new JLabel("結束日期"),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

        // initTable must run before the next line, because gridPane stays null until it creates
        // it.
        initTable();
        this.add(gridPane, BorderLayout.CENTER);
        this.add(jPanel1, BorderLayout.NORTH);

        jPanel1.add(jLabelType,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        jPanel1.add(jLabelCaseName,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        jPanel1.add(caseNameTxt,
            new GridBagConstraints(1, 3, 5, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        jPanel1.add(jLabelCaseNo,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        jPanel1.add(userVersionTxt,
            new GridBagConstraints(1, 4, 5, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        jPanel1.add(btnSearch,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        jPanel1.add(jcb1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jcb2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The date choosers occupy grid rows 0 and 1 from column 0, spanning five and four
        // columns, with 180 pixels of extra width.
        jPanel1.add(endDateButton, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 180, 0));
        jPanel1.add(startDateButton, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 180, 0));

    }
    
    public void initTable() {
        // Each entry maps a column title to a field name; these are the same LogBean fields the
        // search checks read.
        OrderedMap fieldMap = new OrderedMap();
        fieldMap.put("事件時間", "eventDate");
        fieldMap.put("事件種類", "eventTypeName");
        fieldMap.put("自訂案件編號", "userVersion");
        fieldMap.put("表單類別", "formType");
        fieldMap.put("案件名稱", "caseName");
        fieldMap.put("事件內容", "message");

        dataModel = new DataModel(fieldMap, 0);
        dataModel.setColumnWidth("事件內容", 140);

        grid = new Grid(dataModel);
        grid.getTableHeader().setBackground(new Color(0xCDE7FF));
        grid.headerRenderer.setForeground(new Color(0x445881));
        grid.headerRenderer.setFont(new Font("新細明體", Font.PLAIN , 11));

        gridPane = new GridPane(grid);
        gridPane.getViewport().setBackground(new Color(0xEFF7FF));
    }
    
    public void btnSearch_actionPerformed(ActionEvent e) {
        
        // The two date strings are compared as text, and a start after the end cancels the search
        // with a warning before any row is touched.
        if (startDateButton.getDateString().compareTo(endDateButton.getDateString()) > 0) {
            
            UIUtility.showWrong(this,
                Message.getMsg("S050.OperationWarning.Common.DateSelectError",
                new String[]{Message.getMsg("S050.OperationWarning.Common.StartEndError")}));
            return;
        }
        
        // With both type boxes cleared checkTypeTxt could never match, so the search is refused up
        // front.
        if (!jcb1.isSelected() && !jcb2.isSelected()) {
            UIUtility.showWrong(this,
                Message.getMsg("S050.OperationWarning.Common.EventTypeNotSelect",null));
            return;
        }
        
        // Earlier results are dropped so that a repeated search does not append to the previous
        // one.
        if (dataModel.getRowCount() > 0 ) {
            dataModel.clear();
        }

        for (int rowNumber = 0; rowNumber < targetModel.getRowCount(); rowNumber++) {
            
            LogBean logMessage = (LogBean) targetModel.get(rowNumber);
            boolean flag = false;
            
            // A row is kept only when all four checks pass; && stops at the first failure, so a
            // row outside the date range never reaches the text checks.
            if (checkDate(logMessage.eventDate)
                && checkTypeTxt(logMessage.eventTypeName)
                && checkUserVersionTxt(logMessage.userVersion)
                && checkCaseNameTxt(logMessage.caseName)) {
                flag = true;
            }

            if (flag) {
                dataModel.addRow(targetModel.get(rowNumber));
            }
        }
        
        gridPane.setRowHeaderView(grid);
        
        // By this point the grid already shows the empty result, and this warning is added on top.
        if (dataModel.getRowCount() <= 0) {
            // proc for no found data
            UIUtility.showWrong(this,
                Message.getMsg("S050.OperationWarning.Common.SearchNotFound",
                null));
            return;
        }
    }
    
    private boolean checkDate(String rowDate) {
       
        // Each bound is the chooser's date digits plus its time digits plus two seconds digits: 00
        // for the start and 60 for the end. This keeps every second of the end minute, 00 to 59,
        // inside the range.
        long startime = Long.parseLong(
            startDateButton.getDateString() + startDateButton.getTimeString()+"00"
        );
        long endtime = Long.parseLong(
            endDateButton.getDateString() + endDateButton.getTimeString()+"60"
        );

        // Only the row's digits are kept, so 12:34-56 becomes 123456, and the comparison is
        // numeric. A row whose digit count differs from the bounds' lands far outside them. A row
        // with no digits makes parseLong throw NumberFormatException, and a null row date throws
        // on trim.
        String tempDate = rowDate.trim();
        String DateString = "";
        
        for (int i = 0; i < tempDate.length(); i++) {
            if (tempDate.charAt(i) >= '0' && tempDate.charAt(i) <= '9') {
                DateString += tempDate.charAt(i);
            }
        }

        long lrowtime = Long.parseLong(DateString);
        if (lrowtime >= startime && lrowtime <= endtime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A row matches when its trimmed type name contains the label of any ticked box, so with both
     * boxes ticked either label passes.
     */
    private boolean checkTypeTxt(String rowType) {
        
        if (jcb1.isSelected()) {
            if (rowType.trim().indexOf(jcb1.getText()) >= 0) {
                return true;
            }
        }
        
        if (jcb2.isSelected()) {
            if (rowType.trim().indexOf(jcb2.getText()) >= 0) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * A blank user-version field matches every row; otherwise the row's trimmed value must contain
     * the trimmed field text, compared case-sensitively.
     */
    private boolean checkUserVersionTxt(String rowUserVersionTxt) {
        
        if (userVersionTxt.getText().trim().equals("")) {
            return true;
        }
        
        if (rowUserVersionTxt.trim().indexOf(userVersionTxt.getText().trim()) >= 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Applies the same rule as checkUserVersionTxt to the case-name field and the row's case name.
     */
    private boolean checkCaseNameTxt(String rowCaseNameTxt) {
        
        if (caseNameTxt.getText().trim().equals("")) {
            return true;
        }
        
        if (rowCaseNameTxt.trim().indexOf(caseNameTxt.getText().trim()) >= 0) {
            return true;
        }
        
        return false;
    }
}
