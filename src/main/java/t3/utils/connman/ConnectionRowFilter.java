package t3.utils.connman;

/**
 * Picks rows of a {@link CheckableTableView}; the table underlines the rows it accepts.
 */
@FunctionalInterface
public interface ConnectionRowFilter {

    /**
     * True when the table should underline this row; the row may be any object.
     */
    boolean accepts(Object row);
}
