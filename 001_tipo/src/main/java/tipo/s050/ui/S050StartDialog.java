/*
 * Shows a borderless, fixed-size startup dialog with an image above a progress bar, centred on the
 * screen. The constructor runs jbInit to build and place the components and then packs. Any
 * exception thrown there is only printed, so the dialog is still created. Callers then move the
 * bar and change its text through updateStatus.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import tipo.s050.common.util.ConstantLoader;

public class S050StartDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	JProgressBar jProgressBar1;
	
	public S050StartDialog(Frame frame, boolean modal) {
		super(frame, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public S050StartDialog() {
		this(null, false);
	}
	
	private void jbInit() throws Exception {
		
		jProgressBar1 = new JProgressBar();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setUndecorated(true);
		
		jPanel1.setLayout(borderLayout1);
		jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		// The image path is the configured image folder followed by the platform separator and
		// CheckVersion.jpg.
		String imageFolder = ConstantLoader.getProperty( "tipo.s050.constant.system.ImageFolder" ) + File.separator;
		jLabel1.setIcon(new ImageIcon( imageFolder + "CheckVersion.jpg"));
		jLabel1.setIconTextGap(0);
		jPanel1.add(jLabel1, BorderLayout.CENTER);
		
		jProgressBar1.setMinimumSize(new Dimension(10, 21));
		jProgressBar1.setPreferredSize(new Dimension(307, 21));
		jProgressBar1.setString("送件系統啟動中");
		// The bar starts full, with its label drawn on it.
		jProgressBar1.setValue(100);
		jProgressBar1.setStringPainted(true);
		jPanel1.add(jProgressBar1, BorderLayout.SOUTH);
		this.getContentPane().add(jPanel1, BorderLayout.NORTH);
		this.pack();
		
		// set to screen center
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Point p = new Point();
		// The pack just above fixes the width and height used here. Centring halves the free space
		// and clamps at 0, so a 1920-pixel screen and a 320-pixel dialog give x = 800, while a
		// dialog wider than the screen sits at the left edge.
		p.x = Math.max(0, (dim.width - this.getWidth())/2 );
		p.y = Math.max(0, (dim.height - this.getHeight())/2 );
		this.setLocation(p);
	}
	
	/**
	 * A null label keeps the current text; status goes straight to the bar, whose bounds are left
	 * at their default 0 to 100.
	 */
	public void updateStatus(int status, String label) {
		jProgressBar1.setValue(status);
		if(label!=null) {
			jProgressBar1.setString(label);
		}
	}
}
