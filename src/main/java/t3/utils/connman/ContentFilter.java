package t3.utils.connman;

/**
 * Decides which rows a {@link CheckableTableView} lists.
 */
@FunctionalInterface
public interface ContentFilter {

    /**
     * True to list the row; false leaves it out of the table.
     */
    boolean accepts(Object row);
}
