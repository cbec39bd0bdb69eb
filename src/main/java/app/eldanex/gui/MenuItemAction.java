/*
 * Describes one menu entry as a label, an enabled flag, a shortcut and an action, and builds it on
 * demand: each populate call adds a new text item to the given menu, whose clicks go to a
 * MenuItemActionListener holding this object.
 */
package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class MenuItemAction implements MenuPopulator
{
    private final String label;
    private final boolean enabled;
    private final int accelerator;
    final Runnable action;

    public MenuItemAction(String label, boolean enabled, int accelerator, Runnable action)
    {
        this.label = label;
        this.enabled = enabled;
        this.accelerator = accelerator;
        this.action = action;
    }

    @Override
    public void populate(Menu menu)
    {
        MenuItem menuItem = new TextMenuItem(menu, SWT.NONE);
        menuItem.setText(label);
        menuItem.setEnabled(enabled);
        // SWT.NONE means no shortcut, so setAccelerator is skipped.
        if (accelerator != SWT.NONE)
            menuItem.setAccelerator(accelerator);
        menuItem.addSelectionListener(new MenuItemActionListener(this));
    }
}
