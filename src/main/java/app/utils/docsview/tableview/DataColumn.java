package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.FieldPath;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;

/**
 * Column of one field of the rows (kind Data), or of the top-level "_id" (kind DocumentId).
 */
class DataColumn extends AbstractColumn {

    /**
     * DocumentId for the top-level _id, Data for every other field.
     */
    private final SortColumn kind;

    DataColumn(TableSettings settings, FieldPath path, FieldPath childPath, SortColumn kind) {
        super(settings, path, childPath);
        this.kind = kind;
    }

    @Override
    public SortColumn columnKind() {
        return kind;
    }

    /** The array the cell's field is in, when it is an array element. */
    @Override
    public Optional<DocumentNode> findDocument(TableElement element) {
        // Empty when the cell has no field or its parent is not an array node.
        return findField(element).map(DocumentField::getParent)
            .filter(DocumentNode.class::isInstance).map(DocumentNode.class::cast);
    }
}
