package t3.eldanex.gui.script.dialog;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.ConnectionTreeView;
import t3.utils.connman.ConnectionConfig;

/**
 * A connection tree inside a dialog, for choosing a connection or a database: it lists the open
 * connections, tells the dialog about each selection change and starts with the given
 * connection selected.
 */
public class ConnectionSelectionTree extends ConnectionTreeView {

    private final Window dialog;
    private final Composite parent;
    private final ConnectionConfig initialConnection;

    /**
     * @param databasesOnly      show connections and databases only, not collections
     * @param iconSize           width and height of the node icons
     * @param onSelection        told when the selection changes
     * @param initialConnection  the connection to select at the start, or null
     */
    public ConnectionSelectionTree(Window dialog, Composite parent, boolean databasesOnly, int iconSize,
            Consumer<IStructuredSelection> onSelection, ConnectionConfig initialConnection) {
        // Only display options go to the superclass. The parent is kept because the tree is built
        // later, in initialize().
        super(databasesOnly, iconSize, onSelection);
        this.dialog = dialog;
        this.parent = parent;
        this.initialConnection = initialConnection;
    }

    public Window getDialog() {
        return dialog;
    }

    /** Builds the tree in the parent; the initial connection is selected once it is loaded. */
    @Override
    public void initialize() {
        // The tree exists only after create(parent), so its layout data is set afterwards.
        create(parent);
        getTree().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        if (initialConnection != null) {
            // The connection's node may not exist yet while the tree loads. Selection therefore
            // waits for loading.
            selectWhenLoaded(initialConnection);
        }
    }

    /** The dialog starts with nothing selected, unless an initial connection is given. */
    @Override
    protected boolean selectNewConnections() {
        // Connections that appear while the dialog is open are never selected on their own.
        return false;
    }
}
