/*
 * Forwards Cancel button action events to PfxInfoPanel.jbCancel_actionPerformed, passing the event
 * through unchanged.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 對話窗的取消按鈕
 *
 */
class PfxInfoPanel_jbCancel_actionAdapter implements ActionListener {
    private PfxInfoPanel adaptee;
    
    PfxInfoPanel_jbCancel_actionAdapter(PfxInfoPanel adaptee) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.jbCancel_actionPerformed(e);
    }
}
