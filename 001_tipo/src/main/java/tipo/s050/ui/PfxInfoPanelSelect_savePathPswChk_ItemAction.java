/*
 * Keeps chk_path and chk_path_psw in PfxInfoPanelSelect in step with rb2: selection sets both
 * true, and deselection clears chk_path_psw but leaves chk_path true.
 */
package tipo.s050.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * 對話窗 記住檔案位置及密碼 checkBox
 *
 */
class PfxInfoPanelSelect_savePathPswChk_ItemAction implements ItemListener {
    private PfxInfoPanelSelect pfxInfoPanelSelect;
    
    PfxInfoPanelSelect_savePathPswChk_ItemAction(PfxInfoPanelSelect adaptee) {
        this.pfxInfoPanelSelect = adaptee;
    }
    
    public void itemStateChanged(ItemEvent e){
        // Switching from rb2 to rb1 fires this DESELECTED event before rb1's SELECTED event, so in
        // either case chk_path ends true.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            System.out.println("path & password disselected");
            this.pfxInfoPanelSelect.chk_path = true;
            this.pfxInfoPanelSelect.chk_path_psw = false;
        }    
        if (e.getStateChange() == ItemEvent.SELECTED){
            System.out.println("path & password selected");
            this.pfxInfoPanelSelect.chk_path = true;
            this.pfxInfoPanelSelect.chk_path_psw = true;
        }
    }
}
