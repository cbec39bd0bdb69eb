/*
 * Hands the text field's current content to SWT Program.launch when the attached widget is
 * selected.
 */
package t3.utils.connman;

import com.google.common.base.Strings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Text;

/**
 * Opens the URL entered in the text field.
 */
class OpenUrlListener extends SelectionAdapter
{
    final Text             urlField;
    final ListenerHost     owner;

    OpenUrlListener( ListenerHost lh, Text tF )
    {
        this.owner = lh;
        this.urlField = tF;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        String txt = this.urlField.getText();
        // Only null or empty text is skipped; whitespace-only text is still passed to launch.
        if (!Strings.isNullOrEmpty(txt))
        {
            Program.launch( txt );
        }
    }

}
