/*
 * Shows the details of one signing certificate in a bordered panel, and lets the user load them
 * from a smart card or from a software certificate file. The constructor builds a fixed grid of
 * read-only fields. Two radio buttons write a type string into the owning MainFrame's
 * certificate_type field. The show button passes that shared string back into readCertificateInfo,
 * which gets a Signer from PKCS11Box through a PIN dialog or a file dialog. updateSignInfo fills
 * the same fields from a Signer the caller supplies, and removeIcCard empties them.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.PKCS11Box;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.Signer;

public class UserInfoPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These widgets are package-private, so other classes in this package can reach them directly;
	 * readCertificateInfo itself reaches cardImage through targetFrame.userInfoPanel.
	 */
	JTextArea signerTxt = new MyTextArea();
	JTextField idTxt = new MyTextField();
	JTextField certTxt = new MyTextField();
	JTextField issueDateTxt = new MyTextField();
	JTextField validDateTxt = new MyTextField();
	JTextArea issueUnitTxt = new MyTextArea();
	JLabel cardImage = new JLabel();
	JLabel userNameLabel = new JLabel();
	JTextArea userNameTextArea = new MyTextArea();
	JRadioButton radio1 = new JRadioButton("卡片憑證");
	JRadioButton radio2 = new JRadioButton("軟體憑證");
	ButtonGroup radioGroup = new ButtonGroup();
	JButton pluginButton = new JButton("顯示憑證資訊");
	JButton removeButton = new JButton("清除憑證資訊");
	/**
	 * Must not be null: both radio listeners, the show button and readCertificateInfo dereference
	 * it without checking.
	 */
	MainFrame targetFrame=null;
	/**
	 * Set to true when a loaded Signer has isTai false; no code here ever sets it back to false,
	 * not even removeIcCard.
	 */
	boolean isShowCardSeq = false;
	SetFolderPanel_Software_Select softwareSelect; 
	/**
	 * Exceptions from jbInit are only printed, not rethrown, so the caller can still receive a
	 * partly built panel.
	 */
	public UserInfoPanel(MainFrame inTargetFrame) {
		targetFrame=inTargetFrame;
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		
		setBorder(new LineBorder(Color.black));
		// 設定文字顏色與背景顏色
		Color nameBackground = new Color(0xA3D2E7);		
		Color nameForeground = Color.WHITE;
		
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.setBackground(new Color(0xC4E9FA));
		JLabel tab = new JLabel();
		tab.setPreferredSize(new Dimension(200,17));
		labelPanel.add(tab,BorderLayout.NORTH);
		
		labelPanel.add(userNameTextArea,BorderLayout.CENTER);
		add(labelPanel,BorderLayout.NORTH);

		userNameTextArea.setBorder(new LineBorder(Color.black));
		userNameTextArea.setPreferredSize(new Dimension(200,50));
		userNameTextArea.setBackground(nameBackground);
		userNameTextArea.setForeground(nameForeground);
		userNameTextArea.setFont(new Font("標楷體", Font.BOLD, 18));
		userNameTextArea.setAlignmentX(0.0F);
		userNameTextArea.setAlignmentY(0.0F);
		userNameTextArea.setEditable(false);
		userNameTextArea.setLineWrap(true); // 自動換行
		
		// 自動換行
		signerTxt.setLineWrap(true);
		issueUnitTxt.setLineWrap(true);
		
		// Borrowing the text area's border makes the single-line fields look the same as the
		// multi-line ones.
		idTxt.setBorder(signerTxt.getBorder());
		certTxt.setBorder(signerTxt.getBorder());
		issueDateTxt.setBorder(signerTxt.getBorder());
		validDateTxt.setBorder(signerTxt.getBorder());
		
		radio1.setActionCommand("gpki");
		radio2.setActionCommand("tai");
		
		radio1.setBackground(new Color(0xC4E9FA));
		radio2.setBackground(new Color(0xC4E9FA));
		radio1.setForeground(Color.BLUE);
		radio2.setForeground(Color.BLUE);
		// Selecting a button in code fires no ActionEvent, so certificate_type keeps whatever
		// value MainFrame holds until the user clicks a radio button.
		radio1.setSelected(true);
		radioGroup.add(radio1);
		radioGroup.add(radio2);
		
		// Writes "card", the only value readCertificateInfo tests for; the action command "gpki"
		// set above is not read by this class.
		radio1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				targetFrame.certificate_type = "card";
			}
        });
		
		// Any value other than "card", including "pfx", sends readCertificateInfo down the
		// file-selection path.
		radio2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				targetFrame.certificate_type = "pfx";
			}
        });
		
		JPanel jPanelInfo = new JPanel();
		jPanelInfo.setLayout(new GridBagLayout());
		jPanelInfo.setBackground(new Color(0xC4E9FA));
		jPanelInfo.setAlignmentY(0.5F);
		jPanelInfo.setOpaque(true);
		add(jPanelInfo,BorderLayout.CENTER);
		
		// Each label row places its label at the current line and its value at line++, so the next
		// row starts one line lower. cardImage and the two buttons use line++ alone and span both
		// columns.
		int line = 0;
		jPanelInfo.add(new JLabel("憑證種類："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(radio1, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 10), 0, 0));
		
		// The blank label fills column 0 so that radio2 lines up under radio1.
		jPanelInfo.add(new JLabel("        "), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5,10, 0, 0), 0, 0));
		jPanelInfo.add(radio2, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5,0, 0, 10), 0, 0));
		
		jPanelInfo.add(cardImage, 
				new GridBagConstraints(0,line++,2,1, 0,0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(10,10, 10, 10), 0, 0));
		
		jPanelInfo.add(new JLabel("簽章人："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(signerTxt, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 20), 0, 0));
		
		jPanelInfo.add(new JLabel("ID："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(idTxt, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 10), 0, 0));
		
		jPanelInfo.add(new JLabel("憑證類型："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(certTxt, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 10), 0, 0));
		
		jPanelInfo.add(new JLabel("發卡日期："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(issueDateTxt, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 10), 0, 0));
		
		jPanelInfo.add(new JLabel("有效期限："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(validDateTxt, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 10), 0, 0));
		
		jPanelInfo.add(new JLabel("發卡單位："), 
				new GridBagConstraints(0,line,1,1, 0,0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10,10, 0, 0), 0, 0));
		jPanelInfo.add(issueUnitTxt, 
				new GridBagConstraints(1,line++,1,1, 1,0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 20), 0, 0));
		
		jPanelInfo.add(pluginButton, 
				new GridBagConstraints(0,line++,2,1, 0,0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(20,20, 0, 10), 0, 0));
		jPanelInfo.add(removeButton, 
				new GridBagConstraints(0,line++,2,1, 0,0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(5,20, 20, 10), 0, 0));
		
		// The type is read from the frame at click time, so it reflects the last radio button
		// clicked.
		pluginButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readCertificateInfo(targetFrame.certificate_type);
			}
        });
		
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeIcCard();
			}
        });
		
		// 設定顯示區域大小
		Dimension size = new Dimension(200, 200);
		// Size, preferred size and minimum size are all fixed at 200x200, so the enclosing layout
		// cannot shrink the panel below that.
		setSize(size);
		setPreferredSize(size);
		setMinimumSize(size);
		
		// 將所有TextField設為不可編輯
		signerTxt.setEditable(false);
		idTxt.setEditable(false);
		certTxt.setEditable(false);
		issueDateTxt.setEditable(false);
		validDateTxt.setEditable(false);
		issueUnitTxt.setEditable(false);
	}
	
	/**
	 * Gets a Signer through a card or file dialog, then fills every display field and the issuer
	 * icon. If no Signer is produced (card check fails, or a dialog is cancelled), the fields keep
	 * whatever they showed before.
	 */
	public void readCertificateInfo(String certificate_type) {
				
		try {
			Signer signer = null;
			String pinCode = "";
			PKCS11Box cert_info = new PKCS11Box();
			boolean chkCardStatus = false;
			if("card".equals(certificate_type) ){
				// If the card check returns false, no PIN is requested, signer stays null, and
				// nothing below runs.
				chkCardStatus = cert_info.chkCardStatus(this);
				if(chkCardStatus){
					PinCodePanel pinCodePanel = new PinCodePanel();
					UIUtility.showDialog(getRootPane(),pinCodePanel,"請輸入密碼");
					if(pinCodePanel.isClickOK()) {
						pinCode = pinCodePanel.getPinCode();
						signer = cert_info.readCardInfo(this,pinCode);
					} 
					else {
						signer = null;
					}
				}
			}
			else {
				// A new selection dialog is created for each read and stored in the field,
				// replacing the previous one.
				softwareSelect = new SetFolderPanel_Software_Select(getRootPane());
				UIUtility.showDialog(getRootPane(),softwareSelect,"請選擇憑證");
				if(softwareSelect.isClickOK()) {
					signer = new PKCS11Box().readPfxInfo(this, softwareSelect.getPinCode(), softwareSelect.getFilePath());
				} 
				else {
					signer = null;
				}
			}
			
			if(signer!=null){
				
				pinCode = signer.pinCode;
				
				// Names of eight characters or fewer are left-padded to a width of ten. For
				// example, a three-character name gets 10-3=7 spaces, and an eight-character name
				// gets 2.
				if(signer.name.length() > 8) {
					userNameTextArea.setText(signer.name);
				} 
				else {
					StringBuffer space = new StringBuffer();
					for(int i=0; i<10-signer.name.length(); i++) {
						space.append(" ");
					}
					userNameTextArea.setText(space.toString()+signer.name);
				}
				
				// 設定簽章人		
				signerTxt.setText(signer.name);
				
				// 此類憑證僅顯示身分證號末四碼
				if(signer.hiCertType.equals("2.16.886.1.100.3.1.1")) {
					// Needs certId to be at least four characters long; otherwise substring throws
					// StringIndexOutOfBoundsException, which the catch below reports. For example,
					// "ABCDEFGHIJ" is shown as "******GHIJ".
					String id = signer.certId;
					idTxt.setText("******"+id.substring(id.length()-4));					
				} 
				else if((signer.hiCertType.equals("2.16.886.1.100.3.2.2.1.1"))
						|| (signer.hiCertType.equals("2.16.886.1.100.3.2.3.3.1"))
						|| (signer.hiCertType.equals("2.16.886.1.100.3.2.3.1")))
				{
					idTxt.setText(signer.certId);
				} 
				else {
					idTxt.setText(signer.certId);
				}					
			
								
				// 設定憑證類型
				certTxt.setText(signer.certTypeName);
				// 設定發卡日期
				issueDateTxt.setText(signer.issueDate);
				// 設定有效期限
				validDateTxt.setText(signer.validDate);
				// 設定發卡單位
				issueUnitTxt.setText(signer.issueUnit);
				// Only signers with isTai false raise the flag.
				if(!(signer.isTai)) {
					System.out.println("設定正附卡資訊");
					isShowCardSeq = true;
				}
				
				// The checks run in order and the first issuer substring found wins. If none
				// matches, imageFileName stays null, and concatenation turns the path into the
				// folder followed by the text "null".
				String imageFileName = null;
				if (signer.issueUnit.indexOf("內政部憑證管理中心") >= 0) {
					imageFileName = "certMOICA.gif";
				} 
				else if (signer.issueUnit.indexOf("工商憑證管理中心") >= 0) {
					imageFileName = "certCOM.gif";
				} 
				else if (signer.issueUnit.indexOf("政府憑證管理中心") >= 0) {
					imageFileName = "certGCA.gif";
				} 
				else if (signer.issueUnit.indexOf("組織及團體憑證管理中心") >= 0) {
					imageFileName = "certXCA.gif";
				} 
				else if (signer.issueUnit.indexOf("智慧財產局") >= 0) {
					imageFileName = "certTIPO.gif";
				} 
				else if (signer.issueUnit.indexOf("測試") >= 0) {
					imageFileName = "certGtestCA.gif";
				} 

				// 設定圖示
				String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder")+File.separator;
				ImageIcon imageIcon = new ImageIcon(imageFolder+imageFileName);
				// getIconHeight is positive only if the image actually loaded. Otherwise the
				// previous icon, if any, stays on screen.
				if(imageIcon!=null && imageIcon.getIconHeight()>0) {
					// Updates the label of the panel stored in the frame's userInfoPanel field,
					// not this panel's own cardImage reference.
					targetFrame.userInfoPanel.cardImage.setIcon(imageIcon);	
					targetFrame.userInfoPanel.cardImage.setHorizontalAlignment(SwingConstants.CENTER);
				}
			
			} 
		} 
		catch(Exception e){
			e.printStackTrace();
			UIUtility.showError(this,"讀取卡片資訊失敗:"+e.getMessage());
		}
	}
	
	/**
	 * Empties every text field and the icon. It leaves the radio selection, the frame's
	 * certificate_type and isShowCardSeq unchanged.
	 */
	public void removeIcCard() {
		userNameTextArea.setText("");
		signerTxt.setText("");
		idTxt.setText("");
		certTxt.setText("");
		cardImage.setIcon(null);
		issueDateTxt.setText("");
		validDateTxt.setText("");
		issueUnitTxt.setText("");
	}
	/**
	 * Fills the display from a Signer that was already read, with no dialogs and no exception
	 * handling. A null signer, or a null name, issueUnit, hiCertType or certId, throws to the
	 * caller. The icon is set before any text, and isShowCardSeq is not touched.
	 */
	public void updateSignInfo(Signer signer){
		String imageFileName = null;
		new PKCS11Box();
		
		// Uses the same issuer-to-image mapping as readCertificateInfo, so both copies must be
		// changed together.
		if (signer.issueUnit.indexOf("內政部憑證管理中心") >= 0) {
			imageFileName = "certMOICA.gif";
		} 
		else if (signer.issueUnit.indexOf("工商憑證管理中心") >= 0) {
			imageFileName = "certCOM.gif";
		} 
		else if (signer.issueUnit.indexOf("政府憑證管理中心") >= 0) {
			imageFileName = "certGCA.gif";
		} 
		else if (signer.issueUnit.indexOf("組織及團體憑證管理中心") >= 0) {
			imageFileName = "certXCA.gif";
		} 
		else if (signer.issueUnit.indexOf("智慧財產局") >= 0) {
			imageFileName = "certTIPO.gif";
		} 
		else if (signer.issueUnit.indexOf("測試") >= 0) {
			imageFileName = "certGtestCA.gif";
		} 

		// 設定圖示
		String imageFolder = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder")+File.separator;
		ImageIcon imageIcon = new ImageIcon(imageFolder+imageFileName);
		if(imageIcon!=null && imageIcon.getIconHeight()>0) {
			cardImage.setIcon(imageIcon);	
			cardImage.setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		// Same padding rule as in readCertificateInfo: names of eight characters or fewer are
		// padded to a width of ten.
		if(signer.name.length() > 8) {
			userNameTextArea.setText(signer.name);
		} 
		else {
			StringBuffer space = new StringBuffer();
			for(int i=0; i<10-signer.name.length(); i++) {
				space.append(" ");
			}
			userNameTextArea.setText(space.toString()+signer.name);
		}
		
		// 設定簽章人		
		signerTxt.setText(signer.name);
		
		// 此類憑證僅顯示身分證號末四碼
		if(signer.hiCertType.equals("2.16.886.1.100.3.1.1")) {
			// The same four-character minimum applies here, but a shorter certId throws out of
			// this method because nothing catches it.
			String id = signer.certId;
			idTxt.setText("******"+id.substring(id.length()-4));					
		} 
		else if((signer.hiCertType.equals("2.16.886.1.100.3.2.2.1.1"))
				|| (signer.hiCertType.equals("2.16.886.1.100.3.2.3.3.1"))
				|| (signer.hiCertType.equals("2.16.886.1.100.3.2.3.1")))
		{
			idTxt.setText(signer.certId);
		} 
		else {
			idTxt.setText(signer.certId);
		}					
	
						
		// 設定憑證類型
		certTxt.setText(signer.certTypeName);
		// 設定發卡日期
		issueDateTxt.setText(signer.issueDate);
		// 設定有效期限
		validDateTxt.setText(signer.validDate);
		// 設定發卡單位
		issueUnitTxt.setText(signer.issueUnit);
		
	}
}
