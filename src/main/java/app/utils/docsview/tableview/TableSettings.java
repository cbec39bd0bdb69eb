package app.utils.docsview.tableview;

import java.util.List;
import java.util.Optional;

import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;

/**
 * What a documents table shows: the root node (null for a list of documents, else the array
 * whose elements are the rows), the rows, and the sort.
 */
public class TableSettings {

    private final DocumentField rootNode;
    private final List<TableElement> elements;
    private final SortState sort;

    TableSettings(DocumentField rootNode, List<TableElement> elements, SortState sort) {
        this.rootNode = rootNode;
        this.elements = elements;
        this.sort = sort;
    }

    public DocumentField rootNode() {
        return rootNode;
    }

    public List<TableElement> elements() {
        return elements;
    }

    public SortState sort() {
        return sort;
    }

    /** Id of the document the shown array belongs to; empty for a list of documents. */
    public Optional<Object> documentId() {
        // Also empty when the root has no reference or the document's id value is null, since map
        // turns a null result into empty.
        return Optional.ofNullable(rootNode).map(DocumentField::getReference).map(Document2::getIdValue);
    }

    /** Whether the shown array belongs to a document and the table may be edited. */
    public boolean isEditableArray() {
        // Only an array node qualifies, not an object field; a read-only sort blocks editing even
        // of a document's array.
        return rootNode instanceof DocumentNode && rootNode.getReference() != null && !sort.isReadOnly();
    }
}
