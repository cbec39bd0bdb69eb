package t3.utils.widgets;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A list previewing loaded results, one line a document; while loading it says so, and a failed
 * load shows its error.
 */
public class PreviewList extends Composite {
    private final org.eclipse.swt.widgets.List list;

    public PreviewList(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        list = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    /** Shows "Loading..." while busy. */
    public void setBusy(boolean busy) {
        // Turning busy off empties the list, so call it before setItems, not after.
        list.setItems(busy ? new String[] { "Loading..." } : new String[0]);
    }

    public void setItems(List<String> items) {
        list.setItems(items.toArray(new String[0]));
    }

    public void clear() {
        list.removeAll();
    }

    public void setErrorMessage(String message) {
        // Replaces all items with a single line, e.g. "Error: timeout".
        list.setItems(new String[] { "Error: " + message });
    }
}
