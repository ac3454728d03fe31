/*
 * Routes the Browse button's action event to PfxInfoPanelSelect.viewFile_actionPerformed, which
 * fills the path field from the file chooser.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 對話窗瀏覽按鈕  
 *
 */
class PfxInfoPanelSelect_viewFile_actionAdapter implements ActionListener {
    private PfxInfoPanelSelect adaptee;
    
    PfxInfoPanelSelect_viewFile_actionAdapter(PfxInfoPanelSelect adaptee) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.viewFile_actionPerformed(e);
    }
}
