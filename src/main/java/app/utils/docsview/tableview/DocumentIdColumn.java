package app.utils.docsview.tableview;

import java.util.Optional;

import app.utils.document.Document2;
import app.utils.document.DocumentField;

/**
 * First column of a table opened on an array: the id of the document the array belongs to.
 */
class DocumentIdColumn extends AbstractColumn {

    DocumentIdColumn(TableSettings settings) {
        // No paths: the id comes from the row's owning document, not from the element.
        super(settings, null, null);
    }

    @Override
    public Optional<DocumentField> findField(TableElement element) {
        if (element == null) return Optional.empty();
        // Rows whose field has no owning document have no id cell.
        return Optional.ofNullable(element.getField().getReference()).map(Document2::getIdElement);
    }

    @Override
    public String getName() {
        return "{Document id}";
    }

    @Override
    public SortColumn columnKind() {
        return SortColumn.DocumentId;
    }
}
