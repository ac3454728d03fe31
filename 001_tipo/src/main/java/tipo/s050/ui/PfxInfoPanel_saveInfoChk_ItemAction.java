/*
 * Keeps PfxInfoPanel's chk_info flag in step with a checkbox: selecting sets it true, deselecting
 * sets it false, and each change is logged.
 */
package tipo.s050.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PfxInfoPanel_saveInfoChk_ItemAction
    implements ItemListener {

  private PfxInfoPanel adaptee;
  PfxInfoPanel_saveInfoChk_ItemAction(PfxInfoPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {

    // State change 2 is ItemEvent.DESELECTED and 1 is ItemEvent.SELECTED.
    if (e.getStateChange() == 2) {
      System.out.println("item disselected");
      adaptee.chk_info = false;
    }
    if (e.getStateChange() == 1) {
      System.out.println("item selected");
      adaptee.chk_info = true;
    }
  }
}
