/*
 * Forwards each action event from the search button to SearchLogPanel.btnSearch_actionPerformed,
 * which runs the filter.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchLogPanel_jButton1_actionAdapter implements ActionListener {
    private SearchLogPanel adaptee;

    SearchLogPanel_jButton1_actionAdapter(SearchLogPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnSearch_actionPerformed(e);
    }
}
