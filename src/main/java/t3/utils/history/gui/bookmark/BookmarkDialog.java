/*
 * A modal list of saved queries, titled by the tab it was opened from. Each entry is shown by its
 * toString(), in the given order, so a list index is also an index into entries. OK or a
 * double-click passes the selected entry to the consumer and closes; with nothing selected it just
 * closes.
 */
package t3.utils.history.gui.bookmark;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.bookmark.QueryBarMode;
import t3.eldanex.gui.bookmark.StoredQuery;

/** Lists saved queries; OK or a double-click hands the chosen one to the consumer. */
public class BookmarkDialog extends Dialog {

    private final BookmarkTab tab;
    private final List<? extends StoredQuery> entries;
    private final BiConsumer<StoredQuery, Boolean> onAccept;
    /**
     * Created in createDialogArea, so okPressed relies on the dialog area having been built.
     */
    private org.eclipse.swt.widgets.List list;

    public BookmarkDialog(Shell shell, BookmarkTab tab, BookmarkKind kind, Optional<?> selected, List<? extends StoredQuery> entries,
            QueryBarMode mode, BiConsumer<StoredQuery, Boolean> onAccept, Runnable onDelete, Runnable onRename) {
        super(shell);
        this.tab = tab;
        this.entries = entries;
        this.onAccept = onAccept;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(tab.title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 500;
        data.heightHint = 250;
        list.setLayoutData(data);
        // Added in the entries' order, which lets okPressed map the selection index straight back
        // to an entry.
        entries.forEach(e -> list.add(e.toString()));
        // DefaultSelection is the double-click (or Enter) on an item, routed through the same
        // accept path as the OK button.
        list.addListener(SWT.DefaultSelection, e -> okPressed());
        return area;
    }

    @Override
    protected void okPressed() {
        // -1 when no row is selected; the dialog then closes without calling the consumer.
        final int i = list.getSelectionIndex();
        if (i >= 0) {
            // The second argument is always true on this path.
            onAccept.accept(entries.get(i), true);
        }
        super.okPressed();
    }
}
