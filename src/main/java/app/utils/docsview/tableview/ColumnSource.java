package app.utils.docsview.tableview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import t3.utils.docsview.FieldPath;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;
import app.utils.document.FieldType;

/**
 * Makes the columns of a documents table from its rows. For documents: "_id" first, then one
 * column per field in first-seen order, fields of embedded objects as dotted paths ("a.b"), arrays
 * as one column each. For an array: the owning document's id, the element index, the element
 * value (when some elements are not objects), and the fields of the object elements.
 */
class ColumnSource {

    ColumnSource(TableModel table) {
        this.table = table;
    }

    final TableModel table;

    List<DocsColumn> build(TableSettings settings) {
        final List<DocsColumn> columns = new ArrayList<>();
        // Keys are paths below the row (for cell lookup), values paths in the document; insertion
        // order gives the first-seen column order.
        final Map<FieldPath, FieldPath> fields = new LinkedHashMap<>();
        final DocumentField root = settings.rootNode();

        // Only an array node as root means the rows are array elements.
        if (root instanceof DocumentNode) {
            final FieldPath arrayPath = pathOf(root);
            columns.add(new DocumentIdColumn(settings));
            columns.add(new ArrayIndexColumn(this, settings, arrayPath, null));
            boolean scalars = false;
            for (final TableElement row : settings.elements()) {
                if (row.getField() instanceof DocumentObject object)
                    collect(object, null, arrayPath.child(), fields);
                else
                    scalars = true;
            }
            // A value column is added when any element is not an object, or when no field was
            // found, so the table is never id and index only.
            if (scalars || fields.isEmpty())
                columns.add(new ArrayValueColumn(this, settings, arrayPath, arrayPath.child()));
        } else {
            // Parent null: only a top-level _id is pulled out.
            final FieldPath id = FieldPath.of("_id", null);
            for (final TableElement row : settings.elements())
                if (row.getField() instanceof DocumentObject object)
                    collect(object, null, null, fields);
            // Removed from the map so _id comes first, wherever it appeared in the documents.
            if (fields.remove(id) != null)
                columns.add(new DataColumn(settings, id, id, SortColumn.DocumentId));
        }
        // For arrays these field columns follow the id, index and value columns.
        fields.forEach((child, path) -> columns.add(new DataColumn(settings, path, child, SortColumn.Data)));
        return columns;
    }

    /** Adds the paths (below the row, and in the document) of the leaves of the object. */
    private static void collect(DocumentObject object, FieldPath child, FieldPath path,
        Map<FieldPath, FieldPath> fields) {
        for (final Object o : object.getChildren()) {
            final DocumentField field = (DocumentField) o;
            final FieldPath fieldChild = FieldPath.of(field.getName(), child);
            final FieldPath fieldPath = FieldPath.of(field.getName(), path);
            // Objects with children and a type other than DOCUMENT are descended into; anything
            // else is one leaf column.
            if (field instanceof DocumentObject nested && field.getFieldType() != FieldType.DOCUMENT
                && nested.getChildCount() > 0)
                collect(nested, fieldChild, fieldPath, fields);
            else
                fields.putIfAbsent(fieldChild, fieldPath);
        }
    }

    private static FieldPath pathOf(DocumentField field) {
        // Names a, b give b with parent a; a field with no path names gives null.
        FieldPath path = null;
        for (final Object name : field.getPathNames())
            path = FieldPath.of((String) name, path);
        return path;
    }
}
