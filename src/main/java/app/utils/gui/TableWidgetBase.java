package app.utils.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

import t3.utils.keys.KeyBinding;
import t3.utils.keys.KeyBindingRegistry;

/**
 * Base of a table widget with check boxes: the subclass builds the table and its viewer in
 * {@link #createControl(Composite, boolean)}, called from the constructor.
 */
public abstract class TableWidgetBase {

    protected Table table;
    protected CheckboxTableViewer checkboxViewer;
    /** Check state listeners that the widget notifies itself, also for checks made in code. */
    protected final List<ICheckStateListener> checkStateListeners = new ArrayList<>();

    private final boolean includeInEnv;

    protected TableWidgetBase(Composite parent) {
        // Defaults: check boxes on, key bindings registered, table in the tab order.
        this(parent, true);
    }

    protected TableWidgetBase(Composite parent, boolean mvcEnabled) {
        this(parent, mvcEnabled, true, true);
    }

    /**
     * @param mvcEnabled        whether the table has check boxes bound to the viewer
     * @param includeInEnv      whether the widget's key bindings are registered (see {@link #getKeyContext()})
     * @param includeInTabGroup whether the table takes part in the parent's tab order
     */
    protected TableWidgetBase(Composite parent, boolean mvcEnabled, boolean includeInEnv, boolean includeInTabGroup) {
        this.includeInEnv = includeInEnv;
        // Runs before subclass field initialisers; it must set table, which the tab-order step
        // below and getKeyContext use.
        createControl(parent, mvcEnabled);
        if (!includeInTabGroup) {
            // getTabList gives an array; the copy allows removal, and removing a table that is not
            // listed changes nothing.
            List<Control> tabList = new ArrayList<>(List.of(parent.getTabList()));
            tabList.remove(table);
            // From here on the parent's tab order is explicit, so controls added later are not in
            // it.
            parent.setTabList(tabList.toArray(new Control[0]));
        }
    }

    /** Builds {@link #table} and {@link #checkboxViewer} in the parent. */
    protected abstract void createControl(Composite parent, boolean mvcEnabled);

    /** Binds select-all (Ctrl+A, or Command+A) to selecting every row. */
    protected void installSelectAllAction() {
        KeyBinding keyBinding = new KeyBinding();
        keyBinding.bind(t3.utils.actions.ActionId.GENERAL_SELECT_ALL).setHandler(table::selectAll);
        KeyBindingRegistry.register(getKeyContext(), keyBinding);
    }

    /** The control whose keys the widget's bindings handle; null when they are not registered. */
    protected Control getKeyContext() {
        // With includeInEnv false, installSelectAllAction registers its binding with a null
        // context.
        return includeInEnv ? table : null;
    }

    public boolean isDisposed() {
        // Also true before createControl has set the table.
        return table == null || table.isDisposed();
    }

    public Table getTable() {
        return table;
    }

    public CheckboxTableViewer getViewer() {
        return checkboxViewer;
    }
}
