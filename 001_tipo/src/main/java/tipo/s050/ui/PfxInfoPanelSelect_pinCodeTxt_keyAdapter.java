/*
 * Passes key-typed events from both the path field and the password field to pinCodeTxt_keyTyped,
 * where Enter submits the form.
 */
package tipo.s050.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * 對話窗密碼輸入欄事件 
 *
 */
class PfxInfoPanelSelect_pinCodeTxt_keyAdapter extends KeyAdapter {
    private PfxInfoPanelSelect adaptee;
    
    PfxInfoPanelSelect_pinCodeTxt_keyAdapter(PfxInfoPanelSelect adaptee) {
        this.adaptee = adaptee;
    }
    
    public void keyTyped(KeyEvent e) {
        adaptee.pinCodeTxt_keyTyped(e);
    }
}
