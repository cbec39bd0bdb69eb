package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item that keeps its label apart from the shortcut text shown after it. Setting the label
 * keeps the shortcut, so menus can relabel items when they are shown; {@link #getText()} gives the
 * label alone.
 */
public class TextMenuItem extends MenuItem {

    private String label = "";
    private String shortcutText = "";

    public TextMenuItem(final Menu parent, final int style) {
        super(parent, style);
    }

    /** A negative index adds the item at the end of the menu. */
    public TextMenuItem(final Menu parent, final int style, final int index) {
        // A negative index becomes the item count, which appends. MenuItem rejects an index out of
        // range.
        super(parent, style, index < 0 ? parent.getItemCount() : index);
    }

    @Override
    public void setText(final String text) {
        label = text;
        // A tab separates the label and shortcut, e.g. "Save" and "Ctrl+S" give "Save\tCtrl+S".
        super.setText(shortcutText.isEmpty() ? text : text + '\t' + shortcutText);
    }

    @Override
    public String getText() {
        // checkWidget keeps MenuItem's disposed and thread checks.
        checkWidget();
        return label;
    }

    /** Sets the key combination shown after the label; empty for none. */
    public void setShortcutText(final String shortcutText) {
        this.shortcutText = shortcutText == null ? "" : shortcutText;
        setText(label);
    }

    /** Completes the item once its label, image and shortcut are set: shows the label with the shortcut after it. */
    public void finish() {
        setText(label);
    }

    public String getShortcutText() {
        return shortcutText;
    }

    /** Removing the accelerator also removes the shortcut text. */
    @Override
    public void setAccelerator(final int accelerator) {
        super.setAccelerator(accelerator);
        // Only a removed accelerator clears the shortcut text, and only when there is text to
        // clear.
        if (accelerator == 0 && !shortcutText.isEmpty()) {
            setShortcutText("");
        }
    }

    /**
     * Without this override SWT refuses to create a subclass of MenuItem.
     */
    @Override
    protected void checkSubclass() {
        // subclassing MenuItem is intended here
    }
}
