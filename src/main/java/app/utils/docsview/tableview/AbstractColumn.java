package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.FieldPath;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;

/**
 * Base of the documents table's columns: path is the field's path in the document, childPath the
 * path of the cell's field below the row's field (null when the cell shows no field).
 */
abstract class AbstractColumn implements DocsColumn {

    private final TableSettings settings;
    private final FieldPath path;
    private final FieldPath childPath;

    AbstractColumn(TableSettings settings, FieldPath path, FieldPath childPath) {
        this.settings = settings;
        this.path = path;
        this.childPath = childPath;
    }

    @Override
    public Optional<DocumentField> findField(TableElement element) {
        // Without a childPath the cell shows no field; resolveIn may yield null, hence ofNullable.
        if (element == null || childPath() == null) return Optional.empty();
        return Optional.ofNullable(childPath().resolveIn(element.getField()));
    }

    /** "#" for index columns, the array's path for value columns, else the field's path in the row. */
    @Override
    public String getName() {
        // Data and DocumentId kinds need a non-null childPath here, or this throws
        // NullPointerException.
        switch (columnKind()) {
            case ArrayIndex:
                return "#";
            case ArrayValue:
                return path().toString();
            default:
                return childPath().toString();
        }
    }

    @Override
    public FieldPath path() {
        return path;
    }

    @Override
    public FieldPath childPath() {
        return childPath;
    }

    @Override
    public TableSettings sortState() {
        return settings;
    }

    @Override
    public boolean isFilterable() {
        // Whether filtering is offered is decided by the view's column state for these settings.
        return settings.sort().state().isFilterable(settings, this);
    }

    /** Columns of a table opened on an array show the array's items. */
    @Override
    public boolean isArrayItem() {
        // True only when the root is an array node; a documents table has a null root.
        return settings.rootNode() instanceof DocumentNode;
    }

    @Override
    public Optional<DocumentNode> findDocument(TableElement element) {
        // Base columns point into no array; DataColumn overrides this.
        return Optional.empty();
    }
}
