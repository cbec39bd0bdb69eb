package app.utils.docsview.tableview;

import java.util.Comparator;

import app.utils.document.DocumentField;

/**
 * Orders rows ascending by one column: index columns by element index; other columns by the
 * cell's field (rows without it first), numbers by value, values of one comparable class by
 * their natural order, and other values by type, then by text.
 */
class RowComparator implements Comparator<TableElement> {

    RowComparator(DocsColumn column, SortColumn kind) {
        this.column = column;
        this.kind = kind;
    }

    private final DocsColumn column;
    private final SortColumn kind;

    @Override
    public int compare(TableElement a, TableElement b) {
        if (kind.isArrayIndex())
            return Integer.compare(indexOf(a), indexOf(b));

        final DocumentField fa = column.findField(a).orElse(null);
        final DocumentField fb = column.findField(b).orElse(null);
        if (fa == null || fb == null)
            return fa == null ? (fb == null ? 0 : -1) : 1;

        final Object va = fa.getValue();
        final Object vb = fb.getValue();
        if (va instanceof Number na && vb instanceof Number nb)
            return Double.compare(na.doubleValue(), nb.doubleValue());
        if (va instanceof Comparable ca && vb != null && va.getClass() == vb.getClass())
            return ca.compareTo(vb);
        final int byType = fa.getFieldType().compareTo(fb.getFieldType());
        // Mixed types group by field type order, then by String.valueOf text; a null value
        // compares as "null".
        return byType != 0 ? byType : String.valueOf(va).compareTo(String.valueOf(vb));
    }

    private static int indexOf(TableElement element) {
        if (element instanceof IndexedElement indexed)
            return indexed.getIndex();
        try {
            return Integer.parseInt(element.getField().getName());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
