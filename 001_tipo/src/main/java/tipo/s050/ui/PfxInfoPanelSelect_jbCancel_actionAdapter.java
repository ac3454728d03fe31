/*
 * Routes the Cancel button's action event to PfxInfoPanelSelect.jbCancel_actionPerformed, which
 * closes the dialog without setting clickOK.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 對話窗的取消按鈕
 *
 */
class PfxInfoPanelSelect_jbCancel_actionAdapter implements ActionListener {
    private PfxInfoPanelSelect adaptee;
    
    PfxInfoPanelSelect_jbCancel_actionAdapter(PfxInfoPanelSelect adaptee) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.jbCancel_actionPerformed(e);
    }
}
