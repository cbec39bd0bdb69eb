package t3.utils.actions;

import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.TextMenuItem;
import t3.utils.shortcuts.KeyBinding;

/**
 * Gives menu items the keyboard shortcut of their action: the accelerator, and the key combination
 * shown after a tab at the end of the item's text. Items that are null or disposed are skipped, so
 * callers can pass items that feature gating left out.
 */
public final class ActionBinder {

    private ActionBinder() {
    }

    /** The key that submits (runs) a query from a field: Ctrl+Enter (Cmd+Enter on macOS). */
    /** The key that confirms an entry: Enter. */
    public static int defaultScheme() {
        return org.eclipse.swt.SWT.CR;
    }

    public static int submitKey() {
        return org.eclipse.swt.SWT.MOD1 | org.eclipse.swt.SWT.CR;
    }

    public static void bind(final MenuItem item, final ActionId id) {
        if (item == null || item.isDisposed()) {
            return;
        }
        // An accelerator of SWT.NONE (0) leaves the item with no accelerator.
        item.setAccelerator(id.getFirstAccelerator());
        final String shortcut = id.formatFirstKeyCombination();
        if (item instanceof TextMenuItem textItem) {
            textItem.setShortcutText(shortcut);
        } else {
            final String text = item.getText();
            // Text after an existing tab is replaced, so binding twice does not add the shortcut
            // twice. "Save\tCtrl+S" becomes "Save" plus the new text.
            final int tab = text.indexOf('\t');
            final String label = tab < 0 ? text : text.substring(0, tab);
            // With no shortcut, the bare label is left.
            item.setText(shortcut.isEmpty() ? label : label + '\t' + shortcut);
        }
    }

    /** Binds the item and records it under its action in the given shortcut table. */
    public static void bind(final MenuItem item, final ActionId id, final KeyBinding shortcutTable) {
        bind(item, id);
        // Checked again so that the table only ever gets live items.
        if (item != null && !item.isDisposed()) {
            shortcutTable.add(id, item);
        }
    }
}
