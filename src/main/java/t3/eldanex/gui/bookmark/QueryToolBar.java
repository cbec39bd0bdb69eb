package t3.eldanex.gui.bookmark;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.query.QueryStore;

/**
 * The saved-query items of a query pane's toolbar: saved queries (dialog), the recent queries
 * of the bar's kind (a drop-down; the picked one goes to the consumer) and a check of the query.
 */
public class QueryToolBar {

    private final ToolItem[] items;

    /**
     * onPick is raw but always receives a StoredQuery from the drop-down.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public QueryToolBar(ToolBar bar, QueryBarMode mode, Runnable openBookmarks, Runnable validate, Consumer onPick) {
        final ToolItem saved = new ToolItem(bar, SWT.DROP_DOWN);
        saved.setText("Saved queries");
        saved.addListener(SWT.Selection, e -> {
            // Only the arrow opens the drop-down; a click on the button itself opens the
            // saved-queries dialog.
            if (e.detail != SWT.ARROW) {
                openBookmarks.run();
                return;
            }
            // The menu is rebuilt on every arrow click, so it lists the entries as they are now.
            // With no entries it opens empty.
            final org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(bar.getShell(), SWT.POP_UP);
            for (StoredQuery entry : QueryStore.getEntries(mode)) {
                final org.eclipse.swt.widgets.MenuItem item = new org.eclipse.swt.widgets.MenuItem(menu, SWT.PUSH);
                item.setText(entry.toString());
                item.addListener(SWT.Selection, ev -> onPick.accept(entry));
            }
            // e.x and e.y are relative to the toolbar; toDisplay turns them into screen
            // coordinates.
            menu.setLocation(bar.toDisplay(e.x, e.y));
            menu.setVisible(true);
        });
        final ToolItem check = new ToolItem(bar, SWT.PUSH);
        check.setText("Check");
        check.addListener(SWT.Selection, e -> validate.run());
        // Kept so setEnabled reaches both items.
        items = new ToolItem[] { saved, check };
    }

    public void setEnabled(boolean enabled) {
        for (ToolItem item : items) {
            item.setEnabled(enabled);
        }
    }
}
