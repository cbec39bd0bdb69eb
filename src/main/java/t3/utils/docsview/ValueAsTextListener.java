/*
 * On each selection, copies the value as text by calling the target's copy with
 * CopyMode.VALUE_AS_TEXT.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueAsTextListener extends SelectionAdapter {

    final CopyTarget target;

    ValueAsTextListener(CopyTarget target) {
        this.target = target;
    }

    public void widgetSelected(SelectionEvent e) {
        target.copy(CopyMode.VALUE_AS_TEXT);
    }
}
