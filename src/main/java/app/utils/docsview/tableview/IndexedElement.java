/*
 * A table element that also carries an integer index, fixed once at construction.
 */
package app.utils.docsview.tableview;

import app.utils.document.DocumentField;

public class IndexedElement extends TableElement {

    public IndexedElement(DocumentField field, int index) {
        super(field);
        this.index = index;
    }

    private final int index;

    public int getIndex() {
        return index;
    }

}
