/*
 * Records a card type on a PinCodePanel4mail: when an action's command string equals 自然人, it sets
 * the panel's select_card_type field to person.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * PinCodePanel_person_type_actionAdapter4mail
 *
 *
 **/
class PinCodePanel_person_type_actionAdapter4mail implements ActionListener {

    private PinCodePanel4mail adaptee;

    /**
     * @param adaptee PinCodePanel4mail
     */
    PinCodePanel_person_type_actionAdapter4mail(PinCodePanel4mail adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("personaction:"+e.getActionCommand());
        String card_type = e.getActionCommand() ;

        // Any other command leaves select_card_type as it was, and the command is printed to
        // standard output in every case.
        if( card_type.equals("自然人") ){
            System.out.println("click 自然人");
            adaptee.select_card_type = "person";
        }

    }

}
