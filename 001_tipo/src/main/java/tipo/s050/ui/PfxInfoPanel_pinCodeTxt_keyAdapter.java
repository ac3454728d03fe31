/*
 * Forwards each key typed in a field to PfxInfoPanel's pinCodeTxt_keyTyped handler, so the panel
 * holds the key logic.
 */
package tipo.s050.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PfxInfoPanel_pinCodeTxt_keyAdapter
    extends KeyAdapter {

  private PfxInfoPanel adaptee;
  PfxInfoPanel_pinCodeTxt_keyAdapter(PfxInfoPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    adaptee.pinCodeTxt_keyTyped(e);
  }
}
