/*
 * Routes OK button clicks to PfxInfoPanelSelect.jbOk_actionPerformed, dropping the event, which
 * starts validation and certificate loading.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 對話窗的確定按鈕
 *
 */
class PfxInfoPanelSelect_jbOk_actionAdapter implements ActionListener {
    private PfxInfoPanelSelect adaptee;
    
    PfxInfoPanelSelect_jbOk_actionAdapter(PfxInfoPanelSelect adaptee) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.jbOk_actionPerformed();
    }
}
