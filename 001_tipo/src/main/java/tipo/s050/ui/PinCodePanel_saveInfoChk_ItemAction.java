/*
 * Mirrors a selectable item's state into the chk_info flag of a PinCodePanel4mail: a deselect
 * event sets it to false, a select event sets it to true, and each change is also printed to
 * standard output.
 */
package tipo.s050.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * PinCodePanel_saveInfoChk_ItemAction
 *
 * 
 **/
class PinCodePanel_saveInfoChk_ItemAction implements ItemListener {

    private PinCodePanel4mail adaptee;

    /**
     * @param adaptee PinCodePanel4mail
     */
    PinCodePanel_saveInfoChk_ItemAction(PinCodePanel4mail adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * itemStateChanged
     *
     * @param e ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {

        // An item event reports a single state change, so at most one of these two branches runs.
        if( e.getStateChange() == ItemEvent.DESELECTED ){
            System.out.println("item disselected");
            adaptee.chk_info = false;
        } 
        
        if( e.getStateChange() == ItemEvent.SELECTED ){
            System.out.println("item selected");
            adaptee.chk_info = true;
        }  
        
    }
}
