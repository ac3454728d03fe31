/*
 * Keeps PfxInfoPanelSelect.chk_path in step with the rb0 and rb1 radio buttons: deselection clears
 * it and selection sets it.
 */
package tipo.s050.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * 對話窗 記住檔案位置 checkBox
 *
 */
class PfxInfoPanelSelect_savePathChk_ItemAction implements ItemListener {
    private PfxInfoPanelSelect pfxInfoPanelSelect;
    
    PfxInfoPanelSelect_savePathChk_ItemAction(PfxInfoPanelSelect adaptee) {
        this.pfxInfoPanelSelect = adaptee;
    }
    
    public void itemStateChanged(ItemEvent e){
        // ButtonGroup deselects the old button first, so switching from rb0 to rb1 fires false and
        // then true, leaving chk_path true.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            System.out.println("path disselected");
            this.pfxInfoPanelSelect.chk_path = false;
        }    
        if (e.getStateChange() == ItemEvent.SELECTED){
            System.out.println("path selected");
            this.pfxInfoPanelSelect.chk_path = true;
        }
    }
}
