package t3.utils.docsview;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * A table viewer over an existing table, for lists of rows such as connections or types.
 */
public class ConnectionsViewer extends TableViewer {

    public ConnectionsViewer(Table table) {
        // Wraps the given table; the viewer creates no table of its own.
        super(table);
    }
}
