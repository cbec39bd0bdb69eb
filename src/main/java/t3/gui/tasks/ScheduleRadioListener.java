/*
 * Selection listener for one of two radio buttons. When its own radio is selected, it clears the
 * other radio, disables the single date field and turns on the text, combo, and start and end time
 * inputs. It then disables the owner's OK button if the text is empty or no combo entry is chosen.
 * On every event it runs the onChanged callback and then asks the owner to validate.
 */
package t3.gui.tasks;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Text;

import t3.utils.swt.SwtUtils;

/**
 * Enables the recurring schedule inputs when its radio button is selected.
 */
class ScheduleRadioListener extends SelectionAdapter {
    final Button radio;
    final Button otherRadio;
    final DateTime dateField;
    final Text text;
    final Combo combo;
    final DateTime startTime,
                   endTime;
    final Runnable onChanged;
    final DialogHost owner;
    
    ScheduleRadioListener(final DialogHost owner,
                          final Button radio, 
                          final Button otherRadio, 
                          final DateTime dateField, 
                          final Text text, 
                          final Combo combo, 
                          final DateTime startTime, 
                          final DateTime endTime,
                          final Runnable onChanged) {
               
       super();
       this.owner = owner;
       this.radio = radio;
       this.otherRadio = otherRadio;
       this.dateField = dateField;
       this.text = text;
       this.combo = combo;
       this.startTime = startTime;
       this.endTime = endTime;
       this.onChanged = onChanged;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
       // SWT radios send selection events both when selected and when deselected; only the
       // selected case changes widgets, while onChanged and validate run in both cases.
       if (radio.getSelection()) {
           otherRadio.setSelection(false);
           dateField.setEnabled(false);
           // Both editable and enabled are set, because a field that was only re-enabled could
           // still be read-only.
           text.setEditable(true);
           text.setEnabled(true);
           combo.setEnabled(true);
           startTime.setEnabled(true);
           endTime.setEnabled(true);
           // The disposal check comes first because calling setEnabled on a disposed SWT widget
           // throws.
           if ((StringUtils.isEmpty(text.getText()) ||
               combo.getSelectionIndex() == -1) &&
                !SwtUtils.isDisposed(this.owner.okButton)) {
               this.owner.okButton.setEnabled(false);
           }
       }
       
       this.onChanged.run();
       this.owner.validate();
    }
 }
