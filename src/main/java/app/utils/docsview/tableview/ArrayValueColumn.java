/*
 * Describes a table column that shows the values of array elements. Each row's data field is the
 * element's own field, and the child path is one level below the column path. Filterability comes
 * from the current sort state, and the document comes from the owner's table settings.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import t3.utils.docsview.FieldPath;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;

class ArrayValueColumn extends AbstractColumn {



    ArrayValueColumn(ColumnSource owner, TableSettings Settings, FieldPath path,
        FieldPath childPath) {
        super(Settings, path, childPath);
        this.owner = owner;
    }


    final ColumnSource owner;



    // Data /////////////////


    @Override
    public Optional<DocumentField> findField(TableElement element) {
        // A null element, or an element without a field, gives empty instead of failing.
        if (element == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(element.getField());
    }



    // Path /////////////////


    @Override
    public FieldPath childPath() {
        // Derives the child path from this column's own path rather than from the childPath
        // argument given to the constructor.
        return path().child();
    }



    // DocsColumn columnSort /////////////////


    @Override
    public SortColumn columnKind() {
        return SortColumn.ArrayValue;
    }



    // Filterable /////////////////


    @Override
    public boolean isFilterable() {
        // Delegates to the sort state, which decides per settings and column.
        return sortState().sort().state().isFilterable(sortState(), this);
    }



    // Document /////////////////


    @Override
    public Optional<DocumentNode> findDocument(TableElement element) {
        // Reads the root node through the owner's table rather than this column's own settings; a
        // root that is not a DocumentNode gives empty.
        return Optional.ofNullable(owner.table.sortState().rootNode()).filter(DocumentNode.class::isInstance).map(DocumentNode.class::cast);
    }


}
