package eldanex.gui.mapping;

import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.preview.PreviewColumn;

/**
 * The editing state of one migration window: the mapping being edited (its settings), the
 * results preview and the preview column that is highlighted.
 */
class MappingSession {
    final MappingEditor editor;
    final SchemaMapping settings;
    ResultView resultView;
    /** The preview column painted with the highlight colour (null: none). */
    PreviewColumn highlightedColumn;

    MappingSession(MappingEditor editor, SchemaMapping settings) {
        this.editor = editor;
        this.settings = settings;
    }

    /** The mapping changed: the tree and the preview show it again. */
    void refresh() {
        // The tree always refreshes; the preview only while it exists and is not disposed.
        editor.getTree().getViewer().refresh();
        if (resultView != null && !resultView.isDisposed()) {
            resultView.refreshResults();
        }
    }

    /** The collection of the migration and the default path of its SQL script file. */
    NamedValue getInfo() {
        // Default script path: the user's home folder and the collection name, e.g. collection
        // "orders" gives home/orders.sql.
        return new NamedValue(editor.getItem().toString(), new java.io.File(System.getProperty("user.home"),
                editor.getItem().getCollection() + ".sql").getPath());
    }

    /** Highlights the preview column (a second click on it removes the highlight). */
    void activate(PreviewColumn column) {
        // A click outside any column gives null and keeps the current highlight.
        if (column == null) {
            return;
        }
        // Compared by identity: a second click on the same column turns the highlight off.
        highlightedColumn = highlightedColumn == column ? null : column;
        if (resultView != null && !resultView.isDisposed()) {
            resultView.viewer.refresh();
        }
    }
}
