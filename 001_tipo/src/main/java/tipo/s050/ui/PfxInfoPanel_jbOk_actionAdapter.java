/*
 * Forwards OK button clicks to PfxInfoPanel.jbOk_actionPerformed, which takes no argument, so the
 * event itself is dropped.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 對話窗的確定按鈕
 *
 */
class PfxInfoPanel_jbOk_actionAdapter implements ActionListener {
    private PfxInfoPanel adaptee;
    
    PfxInfoPanel_jbOk_actionAdapter(PfxInfoPanel adaptee) {
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.jbOk_actionPerformed();
    }


}
