/*
 * Lets the user pick the folder where send logs are kept. The text field starts with the
 * configured LogFolder property and can be changed by typing or through a directory chooser. OK
 * accepts only an existing directory; if its absolute path differs from the configured one, the
 * property is updated and the owning LogPanel is told to refresh. OK and Cancel both close the
 * dialog, and small adapter classes route each button's click to its handler here.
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

/**
 *	設定送件記錄目錄的對話盒
 */
public class SetFolderPanel_Log extends JPanel
{
	private static final long serialVersionUID = 1L;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton jbOk = new JButton();
	JButton jbCancel = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel jLabel1 = new JLabel();
	
	JTextField folderTxt = new JTextField();
	JButton jbBrowser = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JLabel jLabel = null;	//  @jve:decl-index=0:visual-constraint="546,16"

	/**
	 * LogPanel to refresh after a folder change; may be null, in which case only the property is
	 * updated.
	 */
	private LogPanel _logPanel = null;
	
	public SetFolderPanel_Log(LogPanel panel)
	{
		// jbInit runs before the LogPanel is stored, so if layout throws, _logPanel stays null and
		// OK skips the refresh.
		try
		{
			jbInit();
			this._logPanel = panel;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		this.setSize(500, 80);
		jbOk.setText("確定");
		jbOk.addActionListener(new SetFolderPanel_Log_jbOk_actionAdapter(this));
		jbCancel.setText("取消");
		jbCancel.addActionListener(new SetFolderPanel_Log_jbCancel_actionAdapter(this));
		
		jPanel2.setLayout(flowLayout1);
		
		// Constraints for the filler label at column 2, to the right of the text field.
		GridBagConstraints consGridBagConstraints3 = new GridBagConstraints();
		consGridBagConstraints3.gridy = 0;
		consGridBagConstraints3.gridx = 2;
		
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jPanel1.setLayout(gridBagLayout1);
		jLabel1.setText("送件記錄目錄：");
		jbBrowser.setText("瀏覽");
		jbBrowser.addActionListener(new SetFolderPanel_Log_jbBrowser_actionAdapter(this));
		this.add(jPanel1, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jbBrowser);
		//add two button
		jPanel2.add(jbOk);
		jPanel2.add(jbCancel);
	
		// Prefills the field with the currently configured log folder.
		String signFolderName =
		    ConstantLoader.getProperty("tipo.s050.constant.system.LogFolder");
		folderTxt.setText(signFolderName);

		jPanel1.add(jLabel1,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 0, 0));

		jPanel1.add(folderTxt,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 0, 0), 0, 0));
		jPanel1.add(getJLabel(), consGridBagConstraints3);
	}
	/**
	 * 瀏覽
	 */
	public void jbBrowser_actionPerformed(ActionEvent e)
	{
		// Only an approved selection is used; a path that is not an existing directory shows
		// DirNotFound and leaves the field unchanged.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		String fileName = chooser.getSelectedFile().getPath();
		File file = new File(fileName);
		if ((!file.exists()) || (!file.isDirectory()))
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.DirNotFound",null));
			return;
		}
		folderTxt.setText(fileName);
	}
	/**
	 * 確定
	 */
	public void jbOk_actionPerformed(ActionEvent e)
	{
		// A blank field shows DirNotInput and a missing or non-directory path shows DirNotFound;
		// in both cases the dialog stays open.
		if (folderTxt.getText().trim().equals(""))
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.DirNotInput",null));
			return;
		}	
		String fileName = folderTxt.getText();
		File file = new File(fileName);
		if ((!file.exists()) || (!file.isDirectory()))
		{
			UIUtility.showWrong(this,Message.getMsg("S050.OperationWarning.Common.DirNotFound",null));
			return;
		}
		// Paths are compared in absolute form, so "logs" and "/app/logs" with /app as working
		// directory count as the same folder and trigger no update or refresh.
		if (!(new File(ConstantLoader.getProperty(
				"tipo.s050.constant.system.LogFolder")).getAbsolutePath().equals(file.getAbsolutePath())))
		{
			ConstantLoader.updateProperty("tipo.s050.constant.system.LogFolder", file.getPath());
			
			if(this._logPanel != null)
			{
				this._logPanel.refreshLog();
			}
			
		}
		// Reached whether or not the folder changed, so an unchanged valid folder simply closes
		// the dialog.
		UIUtility.closeDialog(this);
	}
	/**
	 * 取消
	 */
	public void jbCancel_actionPerformed(ActionEvent e)
	{
		// Closes without touching the property or the log panel.
		UIUtility.closeDialog(this);
	}
	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel() {
		// Created once on first call and reused; the blank text makes it act as a spacer.
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText("   ");
		}
		return jLabel;
	}
}
