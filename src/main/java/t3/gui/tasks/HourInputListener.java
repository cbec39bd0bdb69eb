/*
 * Selection listener for an hour combo, a text field and a toggle button. When the second combo
 * entry is chosen, it clears text values above 23. It then revalidates the owner and disables the
 * OK button when the toggle is on but the text or the combo choice is missing.
 */
package t3.gui.tasks;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

import t3.utils.swt.SwtUtils;

class HourInputListener extends SelectionAdapter {
    final Combo combo;
    final Text text;
    final Button button;
    final DialogHost owner;
    HourInputListener(final DialogHost owner, final Combo combo, final Text text, final Button button) {
       super();
       this.owner = owner;
       this.combo = combo;
       this.text = text;
       this.button = button;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // With index 1 the text is capped at 23: "30" is cleared, "12" stays, and non-numeric text
        // is left as it is.
        if (combo.getSelectionIndex() == 1) {
            // values above 23 are cleared for this selection
            try {
               if (Integer.valueOf(text.getText()) > 23) {
                   text.setText("");
               }
            } catch (final NumberFormatException ex) {
            }
        }
        this.owner.validate();

       // Index -1 means no combo entry is chosen.
       if (button.getSelection() && (StringUtils.isEmpty(text.getText()) ||
           combo.getSelectionIndex() == -1) &&
           !SwtUtils.isDisposed(this.owner.okButton)) {
           this.owner.okButton.setEnabled(false);
       }
    }
 }
