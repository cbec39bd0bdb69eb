/*
 * A connection chooser that keeps its own list of connections parallel to the combo's items, so
 * that combo index i is connections.get(i). The widgets exist only after buildLayout; before that,
 * refresh and choose update just the list and the chosen connection. The combo, setConnection,
 * selectConnection and openConnection all end in choose, which records the connection, selects its
 * combo item and calls every listener. The two buttons act through ConnectionPickerListener.
 */
package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.export.widgets.PickerCallback;

/**
 * The connection row of a target selection: a label and a combo of the open connections.
 * Listeners get the chosen connection (null when it is cleared).
 */
public class ConnectionPicker {

    private final DbType dbType;
    private final List<Consumer<ConnectionConfig>> listeners = new ArrayList<>();
    /**
     * Kept in the same order as the combo's items, which lets a selection index be turned back
     * into a connection.
     */
    private final List<ConnectionConfig> connections = new ArrayList<>();
    private Label label;
    private Combo combo;
    private ConnectionConfig connection;

    public ConnectionPicker(DbType dbType) {
        this.dbType = dbType;
    }

    /** Adds the label and the combo (two columns) to the parent. */
    public void buildLayout(Composite parent) {
        label = new Label(parent, SWT.NONE);
        label.setText(dbType.string + " connection:");
        final Composite row = new Composite(parent, SWT.NONE);
        final GridLayout rowLayout = new GridLayout(3, false);
        // Zero margins keep the nested row flush with its grid cell.
        rowLayout.marginWidth = rowLayout.marginHeight = 0;
        row.setLayout(rowLayout);
        row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        combo = new Combo(row, SWT.READ_ONLY | SWT.DROP_DOWN);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final PickerCallback callback = new ConnectionPickerListener(this);
        button(row, "From tree", "Use the connection selected in the connection tree", callback::onSelected);
        button(row, "Clear", "Choose no connection", callback::onCleared);
        // A selection index below zero means no item is selected, and listeners get null.
        combo.addListener(SWT.Selection, e -> choose(combo.getSelectionIndex() < 0 ? null : connections.get(combo.getSelectionIndex())));
        // Fills the combo now, because any earlier refresh skipped the widget update while combo
        // was still null.
        refresh();
    }

    /** Lists the open connections again, keeping the chosen one when it is still open. */
    public void refresh() {
        connections.clear();
        connections.addAll(MongoConnectionManager.getInstance().getOpenConnections());
        // A chosen connection that is no longer among the open ones is appended at the end, so it
        // stays listed and selectable.
        if (connection != null && !connections.contains(connection)) {
            connections.add(connection);
        }
        if (combo == null || combo.isDisposed()) {
            return;
        }
        combo.removeAll();
        connections.forEach(c -> combo.add(c.getConnectionInfo().getName()));
        // When connection is null or not listed, indexOf returns -1. Combo.select ignores that, so
        // no item is shown as selected after removeAll.
        combo.select(connections.indexOf(connection));
    }

    private static void button(Composite row, String text, String tip, Runnable action) {
        final Button button = new Button(row, SWT.PUSH);
        button.setText(text);
        button.setToolTipText(tip);
        button.addListener(SWT.Selection, e -> action.run());
    }

    /** As {@link #setConnection}. */
    public void applyConnection(ConnectionConfig connection) {
        setConnection(connection);
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    /** Chooses the connection (null clears) and tells the listeners. */
    public void setConnection(ConnectionConfig connection) {
        this.connection = connection;
        // refresh runs first so that a connection not yet in the list is appended before choose
        // looks up its combo index.
        refresh();
        choose(connection);
    }

    /** Chooses the open connection of that id; tells the user when it is not open. */
    public void selectConnection(UUID id, Shell shell) {
        final ConnectionConfig found = ConnectionManager.getInstance().findConnection(id);
        if (found == null) {
            MessageDialog.openWarning(shell, "Connection", "The connection is not open.");
        } else {
            setConnection(found);
        }
    }

    /** Opens the saved connection of that id (when not open yet) and chooses it. */
    public void openConnection(UUID id, Shell shell) {
        try {
            // Unlike selectConnection, this uses the two-argument lookup. A RuntimeException it
            // throws is shown in an error dialog instead of propagating.
            final ConnectionConfig opened = ConnectionManager.getInstance().findConnection(id, true);
            if (opened == null) {
                MessageDialog.openWarning(shell, "Connection", "There is no such connection.");
            } else {
                setConnection(opened);
            }
        } catch (RuntimeException e) {
            MessageDialog.openError(shell, "Connection", "The connection could not be opened: " + e.getMessage());
        }
    }

    public void addListener(Consumer<ConnectionConfig> listener) {
        listeners.add(listener);
    }

    public void setBackground(Color color) {
        if (label != null && !label.isDisposed()) {
            label.setBackground(color);
        }
    }

    private void choose(ConnectionConfig chosen) {
        this.connection = chosen;
        if (combo != null && !combo.isDisposed()) {
            combo.select(connections.indexOf(chosen));
        }
        // Listeners are called over a copy of the list, so a listener that adds another listener
        // during the call does not break the iteration; the added listener is not called this
        // time.
        new ArrayList<>(listeners).forEach(l -> l.accept(chosen));
    }
}
