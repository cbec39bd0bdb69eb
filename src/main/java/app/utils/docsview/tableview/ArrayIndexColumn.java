/*
 * Describes a table column that shows an array element's index. Its label is the element field's
 * own name, it reports the ArrayIndex sort kind, it is never filterable, and it offers no child
 * path.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.FieldPath;
import app.utils.document.DocumentNode;

class ArrayIndexColumn extends AbstractColumn {



    ArrayIndexColumn(ColumnSource owner, TableSettings settings, FieldPath path,
        FieldPath childPath) {
        super(settings, path, childPath);
        this.owner = owner;
    }


    final ColumnSource owner;


    @Override
    public String fieldName(TableElement element) {
        return element.getField().getName();
    }


    @Override
    public FieldPath childPath() {
        // Returns null whatever child path was passed to the constructor.
        return null;
    }


    // Sort /////////////////


    @Override
    public SortColumn columnKind() {
        return SortColumn.ArrayIndex;
    }



    // Filterable /////////////////


    @Override
    public boolean isFilterable() {
        return false;
    }



    // Document /////////////////


    @Override
    public Optional<DocumentNode> findDocument(TableElement element) {
        // Ignores the element and yields the settings' root node only when that node is a
        // DocumentNode, otherwise empty.
        return Optional.ofNullable(sortState().rootNode()).filter(DocumentNode.class::isInstance).map(DocumentNode.class::cast);
    }


}
