package app.utils.docsview.tableview;

/**
 * A row of the documents table as seen by a {@link CellStyleProvider}; no provider exists yet, so
 * it carries nothing.
 */
public class TableRow {
}
