/*
 * A Swing panel for viewing and changing the folder path stored under the property key
 * tipo.s050.constant.system.SendImportFolder. jbInit lays out the label, text field and buttons,
 * then fills the field from that property. Browse fills the field from a directory chooser. OK
 * checks the field and writes the property back only when the absolute path differs, then closes
 * the enclosing dialog; Cancel only closes it. Clicks reach these handlers through three small
 * adapter classes.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.UIUtility;

public class SetFolderPanel_Sign extends JPanel {

	private static final long serialVersionUID = 1L;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelCenter = new JPanel();
	JPanel jPanelSouth = new JPanel();
	JButton jbOk = new JButton();
	JButton jbCancel = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel jLabel1 = new JLabel();
	JTextField folderTxt = new JTextField();
	JButton jbBrowser = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	/**
	 * jbInit builds the whole panel; any exception from it is printed and not rethrown, so
	 * construction still completes.
	 */
	public SetFolderPanel_Sign(SignPanel panel) {
		super();
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * This method initializes this
	 */
	private void jbInit() throws Exception{
		this.setLayout(borderLayout1);
		this.setSize(500, 80);
		jbOk.setText("確定");
		jbCancel.setText("取消");
		jPanelSouth.setLayout(flowLayout1);
		// These constraints place the blank spacer label in column 2, spanning two columns to the
		// right of the text field.
		GridBagConstraints consGridBagConstraints2 = new GridBagConstraints();
		consGridBagConstraints2.gridy = 0;
		consGridBagConstraints2.gridx = 2;
		consGridBagConstraints2.gridwidth = 2;
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jPanelCenter.setLayout(gridBagLayout1);
		jLabel1.setText("040送件目錄：");
		jbBrowser.setText("瀏覽");
		jbBrowser.addActionListener(new SetFolderPanel_Sign_jbBrowser_actionAdapter(this));
		jbOk.addActionListener(new SetFolderPanel_Sign_jbOk_actionAdapter(this));
		jbCancel.addActionListener(new SetFolderPanel_Sign_jbCancel_actionAdapter(this));
		this.add(jPanelCenter, java.awt.BorderLayout.CENTER);
		this.add(jPanelSouth, java.awt.BorderLayout.SOUTH);
		jPanelSouth.add(jbBrowser, null);
		jPanelSouth.add(jbOk, null);
		jPanelSouth.add(jbCancel, null);
		
		// The field opens showing the currently stored folder, so pressing OK without edits
		// changes nothing.
		String signFolderName = ConstantLoader.getProperty("tipo.s050.constant.system.SendImportFolder");
		
		folderTxt.setText(signFolderName);
		
		jPanelCenter.add(jLabel1, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE
			, new Insets(10, 10, 0, 0), 0, 0));
		// A weightx of 1.0 with HORIZONTAL fill lets the text field take all extra width, while
		// the label in column 0 keeps its natural size.
		jPanelCenter.add(folderTxt, new GridBagConstraints(
			1, 0, 1, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(10, 10, 0, 0), 0, 0));
		jPanelCenter.add(getJLabel(), consGridBagConstraints2);
	}

	// 瀏覽
	public void jbBrowser_actionPerformed(ActionEvent e) {
		
		JFileChooser chooser = new JFileChooser();
		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		
		// Cancelling or closing the chooser leaves the field unchanged.
		if(returnVal != JFileChooser.APPROVE_OPTION){
			return;
		}
		
		String fileName = chooser.getSelectedFile().getPath();
		
		File file = new File(fileName);
		
		// Only an existing directory goes into the field; otherwise a not-found warning is shown
		// and the old text stays.
		if (file.exists() && file.isDirectory()) {
			
			folderTxt.setText(fileName);
			
		} else {
			
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DirNotFound",null));
		}
	}

	// 確定
	public void jbOk_actionPerformed(ActionEvent e) {
		// Blank or whitespace-only input is rejected first, but the path used below is the
		// untrimmed text.
		if (folderTxt.getText().trim().equals("")) {
			
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DirNotInput",null));
			
			return;
		}

		String fileName = folderTxt.getText();
		
		File newPath = new File(fileName);
		
		if (!newPath.exists() || !newPath.isDirectory()) {
			
			UIUtility.showWrong(this, Message.getMsg("S050.OperationWarning.Common.DirNotFound",null));
			
			return;
		}
		
		// Both sides are compared as absolute paths, so a stored relative value and the same
		// folder chosen as an absolute path count as equal and cause no rewrite.
		String oriPath = new File(ConstantLoader.getProperty("tipo.s050.constant.system.SendImportFolder"))
		                  .getAbsolutePath();
		
		if (!oriPath.equals(newPath.getAbsolutePath())) {
		  
		  // The stored value is the path as the field gives it, not the absolute form.
		  ConstantLoader.updateProperty("tipo.s050.constant.system.SendImportFolder", newPath.getPath());
		
		}
		
		// Reached only after validation passes, whether or not the property was rewritten.
		UIUtility.closeDialog(this);
	}

	// 取消
	public void jbCancel_actionPerformed(ActionEvent e) {
		
		UIUtility.closeDialog(this);
		
	}
	private JLabel jLabel = null;
	/**
	 * Creates the spacer label on first call and reuses it afterwards; its three spaces give
	 * column 2 some width.
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText("   ");
		}
		return jLabel;
	}
}
