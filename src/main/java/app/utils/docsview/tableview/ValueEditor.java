/*
 * Lets one column's cells be typed over in a text cell editor. An element's field is found through
 * the column, and editing is offered only for a visible, writable column whose field type is in
 * TYPES. setValue parses the typed text back into that type, stores it, marks the field modified
 * and tells the view. Text that does not parse, or that equals the current value, leaves the field
 * untouched.
 */
package app.utils.docsview.tableview;

import java.time.Instant;
import java.util.Date;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import t3.utils.tableviews.CellEditorFactory;

/**
 * In-place editing of one column's cells: text, numbers, booleans and dates (ISO-8601) of
 * editable columns are typed over; a value that does not parse as the field's type is dropped.
 */
class ValueEditor implements CellEditorFactory {

    private static final Set<FieldType> TYPES = EnumSet.of(FieldType.STRING, FieldType.NUMBER,
        FieldType.NUMBER_INT, FieldType.NUMBER_LONG, FieldType.BOOLEAN, FieldType.DATE);

    ValueEditor(DocsTableView view, DocsColumn column) {
        this.view = view;
        this.column = column;
    }

    private final DocsTableView view;
    private final DocsColumn column;

    private DocumentField field(Object element) {
        // A non-TableElement element, or a row without this column's field, gives null, which
        // makes canEdit false.
        return element instanceof TableElement e ? column.findField(e).orElse(null) : null;
    }

    @Override
    public boolean canEdit(Object element) {
        final DocumentField field = field(element);
        return field != null && !column.isReadOnly() && !view.model.state().isHidden(column)
            && TYPES.contains(field.getFieldType());
    }

    @Override
    public CellEditor createEditor(Object element, Composite composite) {
        return canEdit(element) ? new TextCellEditor(composite) : null;
    }

    @Override
    public Object getValue(Object element) {
        return view.formatter.format(field(element));
    }

    @Override
    public void setValue(Object element, Object value) {
        final DocumentField field = field(element);
        // The field is used without a null check, so this relies on the editor being created only
        // where canEdit held. A null value becomes the text "null", which only STRING accepts.
        final Object parsed = parse(field.getFieldType(), String.valueOf(value));
        // Skipping an equal value keeps an unchanged edit from marking the field modified.
        if (parsed == null || Objects.equals(parsed, field.getValue()))
            return;
        field.setValue(parsed);
        field.setModified(true);
        view.onFieldEdited(field);
    }

    /** The text as a value of the type, or null when it is not one. */
    static Object parse(FieldType type, String text) {
        try {
            switch (type) {
                case STRING:
                    return text;
                case NUMBER:
                    return Double.valueOf(text.trim());
                case NUMBER_INT:
                    return Integer.valueOf(text.trim());
                case NUMBER_LONG:
                    return Long.valueOf(text.trim());
                case BOOLEAN:
                    // Only the exact words true or false count after trimming: " true " gives
                    // TRUE, but "True" or "yes" gives null.
                    return text.trim().equals("true") ? Boolean.TRUE : text.trim().equals("false") ? Boolean.FALSE : null;
                case DATE:
                    // Instant.parse needs a full instant ending in Z or an offset, the form
                    // ValueFormatter writes. Text without one throws and becomes null.
                    return Date.from(Instant.parse(text.trim()));
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            // Failed number and date parses throw runtime exceptions, and each of them ends up as
            // null here.
            return null;
        }
    }
}
