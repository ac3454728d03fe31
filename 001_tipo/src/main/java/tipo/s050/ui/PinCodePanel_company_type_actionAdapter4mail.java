/*
 * Handles clicks on the company type radio button. It records "company" in the panel's
 * select_card_type when the action command, which defaults to the button's label text, equals that
 * label.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinCodePanel_company_type_actionAdapter4mail
    implements ActionListener {
  private PinCodePanel4mail adaptee;
  PinCodePanel_company_type_actionAdapter4mail(PinCodePanel4mail
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    System.out.println("personaction:"+e.getActionCommand());
    String card_type = e.getActionCommand();
    if(card_type.equals("法人公司/組織機關")){
      System.out.println("click 法人公司/組織機關");
      adaptee.select_card_type = "company";
    }
  }
}
