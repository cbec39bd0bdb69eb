package app.utils.docsview.tableview;

import app.utils.document.DocumentField;

/**
 * A row of the documents table: the field it shows, i.e. a whole document, or one element of the
 * array the table was opened on.
 */
public class TableElement {

    private final DocumentField field;

    public TableElement(DocumentField field) {
        // Stored as given; columns resolve cells below it, and its reference is the owning
        // document.
        this.field = field;
    }

    public DocumentField getField() {
        return field;
    }
}
