/*
 * Builds a fixed-layout information panel that shows version strings. The constructor makes a
 * CheckVersion from a version.xml path under the configured base folder. jbInit then places the
 * logo, captions, empty value labels, notice text and separator at absolute pixel positions. Only
 * after that does the constructor write each version string, prefixed with a full-width colon,
 * into its value label.
 */
package tipo.s050.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import tipo.s050.common.util.ConstantLoader;
import tipo.s050.connector.CheckVersion;

public class InfoPanel extends JPanel {

    /**
     * Source of every version string shown; it is built once in the constructor from the
     * version.xml path and read only there.
     */
    private CheckVersion version;

    public InfoPanel() {
        String path = ConstantLoader.getProperty("tipo.s050.constant.system.BaseFolder") + File.separator + "version.xml";
        version = new CheckVersion(path);
        // jbInit must run before the setText calls below, because jLabelS050 and jLabelSaveSign
        // are created only inside it and are null until then; any exception it throws is printed
        // to standard error and not rethrown.
        try {
            this.jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        jLabelFormVersion.setText("：" + version.getFormVersion());
        jLabelEditorVersion.setText("：" + version.getEditorVersion());
        jLabelDtdVersion.setText("：" + version.getDTDVersion());
        jLabelFeeVersion.setText("：" + version.getFeeVersion());
        jLabelS050.setText("：" + version.get050Version());
        // Keeps only the first nine characters, indexes 0 to 8; a fee time shorter than nine
        // characters makes substring throw StringIndexOutOfBoundsException, which nothing here
        // catches.
        jLabelFeeTime.setText("：" + version.getFeeTime().substring(0, 9));
        jLabelSaveSign.setText("："+version.getSafeSignVersion());
        // With a null layout nothing computes a size for the panel, so it is fixed here to hold
        // the children placed by jbInit.
        this.setSize(410, 450);
    }

    private void jbInit() throws Exception {
        String fullPath = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder") + File.separator;
        // Null layout: each component below is positioned only by its setBounds call, and children
        // of jPanel1 use coordinates relative to jPanel1, whose own origin is (7, 98).
        setLayout(null);
        // top logo
        JLabel certIcon = new JLabel(new ImageIcon(fullPath+"certTIPO.gif"));
        certIcon.setBackground(SystemColor.control);
        certIcon.setOpaque(true);
        certIcon.setBounds(20, 20, 50, 50);
        //top title
        jLabel1.setFont(new java.awt.Font("新細明體", 1, 16));
        jLabel1.setToolTipText("");
        jLabel1.setText("經濟部智慧財產局 申請案件送件系統");
        jLabel1.setBounds(new Rectangle(95, 19, 293, 30));
        //copy right

        jLabel2.setText("版權所有(c)經濟部智慧財產局");
        jLabel2.setBounds(new Rectangle(225, 61, 160, 17));
        jLabel3.setFont(new java.awt.Font("新細明體", 0, 12));
        jLabel3.setText("Copyright(c) IPO,MOEA,ROC");
        jLabel3.setBounds(new Rectangle(225, 77, 154, 17));
        //sub panel for version text layout

        jPanel1.setBackground(Color.white);
        jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel1.setBounds(7, 98, 399, 224);
        jPanel1.setLayout(null);
        //版本項目
        jLabel4.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel4.setText("表單版本");

        // Caption rows inside jPanel1 step down by 20 pixels from y = 10, with captions at x = 20
        // and their values at x = 90; for example, row y = 30 pairs the editor caption with
        // jLabelEditorVersion.
        jLabel4.setBounds(20, 10, 70, 20);
        jLabel5.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel5.setText("編輯器版本");
        jLabel5.setBounds(20, 30, 70, 20);
        jLabel6.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel6.setText("DTD版本");
        jLabel6.setBounds(20, 50, 70, 20);
        jLabel7.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel7.setText("規費版本");
        jLabel7.setBounds(20, 70, 70, 20);
        jLabel20.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel20.setText("建立時間");
        // The creation-time row sits at y = 110, which leaves y = 90 free for the system-version
        // row added later in jbInit.
        jLabel20.setBounds(20, 110, 70, 20);
        //版本內容
        jLabelFormVersion.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabelFormVersion.setText("");
        jLabelFormVersion.setBounds(90, 10, 60, 20);
        jLabelEditorVersion.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabelEditorVersion.setText("");
        jLabelEditorVersion.setBounds(90, 30, 60, 20);
        jLabelDtdVersion.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabelDtdVersion.setText("");
        jLabelDtdVersion.setBounds(90, 50, 60, 20);
        jLabelFeeVersion.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabelFeeVersion.setText("");
        jLabelFeeVersion.setBounds(90, 70, 60, 20);
        jLabelFeeTime.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabelFeeTime.setText("");
        // Wider than the other value labels (160 versus 60 pixels) so the nine-character fee time
        // fits.
        jLabelFeeTime.setBounds(90, 110, 160, 20);
        //相關資訊
        jLabel12.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel12.setText("版權所有：經濟部智慧財產局");
        // The contact block starts at y = 160, below the last version row at y = 130; names sit at
        // the left and their web addresses at x = 231 on the same rows, 20 pixels apart.
        jLabel12.setBounds(new Rectangle(6, 160, 192, 17));
        jLabel13.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel13.setText("承包廠商：範例廠商甲");
        jLabel13.setBounds(new Rectangle(6, 180, 220, 17));
        jLabel14.setFont(new java.awt.Font("新細明體", 0, 14));
        jLabel14.setText("範例廠商乙");
        jLabel14.setBounds(new Rectangle(77, 200, 152, 17));
        jLabelWebQuanoTra.setFont(new java.awt.Font("Arial", 0, 14));
        jLabelWebQuanoTra.setText("http://www.vendor-a.example");
        jLabelWebQuanoTra.setBounds(new Rectangle(231, 180, 159, 17));
        jLabelWebTIPO.setFont(new java.awt.Font("Arial", Font.PLAIN, 14));
        jLabelWebTIPO.setText("http://www.gardevia.gov.tw");
        jLabelWebTIPO.setBounds(new Rectangle(231, 160, 161, 17));
        jLabelWebEkera.setFont(new java.awt.Font("Arial", Font.PLAIN, 14));
        jLabelWebEkera.setText("http://www.vendor-b.example");
        jLabelWebEkera.setBounds(new Rectangle(231, 200, 159, 17));


        //下為警告訊息
        jTextArea1.setBackground(SystemColor.control);
        jTextArea1.setFont(new java.awt.Font("新細明體", 0, 12));
        jTextArea1.setText("警告：本電腦程式著作受著作權法及國際公約之保護。\r\n未經授權擅自複製或散佈本電腦程式著作之全部或部份，將導致嚴重的民事\r\n刑事處份。\r\n" +
                           "Warning: This computer program is protected by copyright law and international \r\ntreaties. Unauthorized reproduction or distribution of this program, or any portion of \r\nit, may result in severe civil and criminal penalties, and will be prosecuted to the \r\nmaximum extent possible under law");
        jTextArea1.setLineWrap(true);
        jTextArea1.setBounds(new Rectangle(10, 338, 402, 120));
        jTextArea1.setEditable(false);

        //inner panel separator
        jPanel2.setBackground(Color.black);
        // A 2-pixel-high black panel that serves as a rule between jPanel1, which ends at y = 322,
        // and the notice starting at y = 338.
        jPanel2.setBounds(new Rectangle(9, 325, 401, 2));
        //add Component
        add(certIcon); /////   logo
        add(jLabel2);
        jLabel2.setFont(new java.awt.Font("新細明體", 0, 11));
        add(jLabel3);
        add(jLabel1);
        add(jPanel1);
        ////////將子元件等加入邊框內
        jPanel1.add(jLabel5);
        jPanel1.add(jLabel6);
        jPanel1.add(jLabel7);
        jPanel1.add(jLabel20);
        jPanel1.add(jLabel4);
        jPanel1.add(jLabelFormVersion);
        jPanel1.add(jLabelEditorVersion);
        jPanel1.add(jLabelDtdVersion);
        jPanel1.add(jLabelFeeVersion);
        jPanel1.add(jLabelFeeTime);
        jPanel1.add(jLabel12);
        jPanel1.add(jLabel13);
        jPanel1.add(jLabel14);
        jPanel1.add(jLabelWebTIPO);
        jPanel1.add(jLabelWebQuanoTra);
        jPanel1.add(jLabelWebEkera);
        // jLabel15, jLabel8, jLabelS050 and jLabelSaveSign have no field initializer, so they are
        // created here, and the constructor's setText calls on jLabelS050 and jLabelSaveSign
        // depend on that.
        jLabel15 = new JLabel();
        jPanel1.add(jLabel15);
        jLabel15.setText("送件系統版本");
        // This caption is 90 pixels wide, so its value label jLabelS050 starts at x = 110 rather
        // than 90.
        jLabel15.setBounds(20, 90, 90, 20);
        jLabel15.setFont(new java.awt.Font("新細明體", 0, 14));

        jLabel8 = new JLabel();
        jPanel1.add(jLabel8);
        jLabel8.setText("內政部 Safesigncsp 元件版本");
        jLabel8.setFont(new Font("新細明體", 0, 14));
        // This caption is 180 pixels wide, so jLabelSaveSign begins at x = 200 on the same y = 130
        // row.
        jLabel8.setBounds(20, 130, 180, 20);

        jLabelS050 = new JLabel();
        jPanel1.add(jLabelS050);
        jLabelS050.setBounds(110, 90, 60, 20);
        jLabelS050.setText("");
        jLabelS050.setFont(new java.awt.Font("新細明體", 0, 14));

        jLabelSaveSign = new JLabel();
        jPanel1.add(jLabelSaveSign);
        jLabelSaveSign.setText("");
        jLabelSaveSign.setBounds(200, 130, 60, 20);
        jLabelSaveSign.setFont(new java.awt.Font("新細明體", 0, 14));


        add(jPanel2);
        add(jTextArea1);
    }

    /**
     * Field initializers run before the constructor body, so these labels already exist when
     * jbInit configures them.
     */
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel4 = new JLabel();
    private JLabel jLabel8;
    private JLabel jLabelSaveSign;
    private JLabel jLabelS050;
    private JLabel jLabel15;
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel20 = new JLabel();
    JLabel jLabelFormVersion = new JLabel();
    JLabel jLabelEditorVersion = new JLabel();
    JLabel jLabelDtdVersion = new JLabel();
    JLabel jLabelFeeVersion = new JLabel();
    JLabel jLabelFeeTime = new JLabel();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    JLabel jLabelWebQuanoTra = new JLabel();
    JLabel jLabelWebTIPO = new JLabel();
    JLabel jLabelWebEkera = new JLabel();
    JTextArea jTextArea1 = new JTextArea();
    JPanel jPanel2 = new JPanel();
}
