package t3.utils.widgets.tabs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import t3.utils.swt.views.ViewPartBase;
import t3.utils.widgets.selection.Selection;

/**
 * The tab area of a window: a tab folder whose tabs each show a {@link ViewPartBase}. It knows
 * the active tab and its part, and is found again from its shell.
 */
public class TabContext implements Selection {

    /**
     * Keyed by shell, so a second tab area on the same shell replaces the first one here.
     */
    private static final Map<Shell, TabContext> CONTEXTS = new LinkedHashMap<>();

    private final CTabFolder folder;

    /** Creates the tab area in the parent and registers it for the parent's shell. */
    public TabContext(Composite parent) {
        folder = new CTabFolder(parent, SWT.BORDER | SWT.CLOSE);
        Shell shell = parent.getShell();
        CONTEXTS.put(shell, this);
        // The two-argument remove drops the entry only while it still maps to this context, so a
        // newer context of the same shell stays registered.
        folder.addDisposeListener(e -> CONTEXTS.remove(shell, this));
    }

    /** The tab area of the shell, or null when the shell has none. */
    public static TabContext getTabFor(Shell shell) {
        return CONTEXTS.get(shell);
    }

    /**
     * Whether all tabs of all windows may be closed: true when no part has unsaved changes,
     * else the user is asked.
     */
    public static boolean canCloseAll() {
        List<ViewPartBase> unsaved = new ArrayList<>();
        for (TabContext context : CONTEXTS.values()) {
            for (CTabItem item : context.folder.getItems()) {
                // Tabs whose control isn't a ViewPartBase are never counted.
                if (item.getControl() instanceof ViewPartBase part && part.hasUnsavedChanges()) {
                    unsaved.add(part);
                }
            }
        }
        if (unsaved.isEmpty()) {
            return true;
        }
        // The box is parented on the first unsaved part's shell, even when several windows have
        // unsaved tabs.
        MessageBox box = new MessageBox(unsaved.get(0).getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
        box.setText("Unsaved Changes");
        // Three unsaved tabs give "3 tab(s) have unsaved changes. Close anyway?".
        box.setMessage(unsaved.size() + " tab(s) have unsaved changes. Close anyway?");
        return box.open() == SWT.YES;
    }

    public Shell getShell() {
        return folder.getShell();
    }

    /** The tab folder, parent of the parts shown in new tabs. */
    public CTabFolder getContext() {
        return folder;
    }

    /** Whether this tab area is still shown (not disposed). */
    public boolean isActive() {
        return !folder.isDisposed();
    }

    /** The selected tab; never null, its part is null when no tab is selected. */
    public Tab getActiveTab() {
        // A disposed folder gives an empty Tab rather than throwing, so callers need no null
        // check.
        return new Tab(folder.isDisposed() ? null : folder.getSelection());
    }

    /**
     * Shows the part in a new tab and selects it; closing the tab disposes the part. The part must
     * have been created with {@link #getContext()} as its parent.
     */
    public CTabItem addTab(String title, ViewPartBase part) {
        CTabItem item = new CTabItem(folder, SWT.CLOSE);
        item.setText(title);
        item.setControl(part);
        // The part closes with its tab; the check skips a part that was already disposed
        // elsewhere, such as with the folder.
        item.addDisposeListener(e -> {
            if (!part.isDisposed()) {
                part.dispose();
            }
        });
        folder.setSelection(item);
        return item;
    }

    /** The parts of all tabs, in tab order. */
    public List<ViewPartBase> getParts() {
        List<ViewPartBase> parts = new ArrayList<>();
        for (CTabItem item : folder.getItems()) {
            if (item.getControl() instanceof ViewPartBase part) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** Selects the tab that shows the part. */
    public void select(ViewPartBase part) {
        for (CTabItem item : folder.getItems()) {
            // An identity match; with no match the selection stays as it was.
            if (item.getControl() == part) {
                folder.setSelection(item);
            }
        }
    }

    @Override
    public ViewPartBase getActivePart() {
        return getActiveTab().getActivePart();
    }

    /** One tab of the area, or no tab at all. */
    public static final class Tab {
        private final CTabItem item;

        Tab(CTabItem item) {
            this.item = item;
        }

        /** The part the tab shows, or null. */
        public ViewPartBase getActivePart() {
            return item != null && item.getControl() instanceof ViewPartBase part ? part : null;
        }
    }
}
