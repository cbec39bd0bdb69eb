/*
 * Drives a DocsTableView in a real SWT shell and checks that clicking a column header cycles its
 * sort: ascending, then descending, then back to the order the documents were loaded in. Rows are
 * identified by the _id of the Document2 that each table item carries. A click is simulated by
 * firing the column's Selection listeners and draining the display's event queue.
 */
package app.utils.docsview.tableview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.utils.document.Document2;
import t3.utils.conversion.DocumentConverter;

class DocsTableTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own shell, disposed
     * afterwards on the shared default display.
     */
    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void close() {
        shell.dispose();
    }

    /** The _id values of the rows in the order the table shows them. */
    private static List<Object> shownIds(final Table table) {
        final List<Object> ids = new ArrayList<>();
        for (int i = 0; i < table.getItemCount(); i++) {
            // Each item's data is a TableElement whose field is the row's Document2. The cast
            // chain throws ClassCastException if the view stores anything else.
            ids.add(((Document2) ((TableElement) table.getItem(i).getData()).getField()).getIdValue());
        }
        return ids;
    }

    private static void clickHeader(final Table table, final String name) {
        for (TableColumn column : table.getColumns()) {
            if (column.getText().equals(name)) {
                column.notifyListeners(SWT.Selection, new Event());
                // The sort runs later on the UI thread, so events are dispatched until none are
                // pending. Reading the rows before that would still show the old order.
                while (Display.getDefault().readAndDispatch()) {
                    // runs the deferred sort
                }
                return;
            }
        }
        // Fails the test outright when no header has that text.
        throw new AssertionError("no column " + name);
    }

    @Test
    void headerClicksSortAscendingThenDescendingThenBackToLoadOrder() {
        final DocsTableView view = new DocsTableView(shell);
        view.setDocuments(List.of(
                DocumentConverter.convert(new Document("_id", 1).append("n", 10).append("name", "b")),
                DocumentConverter.convert(new Document("_id", 2).append("n", 2.5).append("name", "a")),
                DocumentConverter.convert(new Document("_id", 3).append("name", "c")),
                DocumentConverter.convert(new Document("_id", 4).append("n", 7L).append("name", "B"))));
        final Table table = view.model.table.getTable();
        assertEquals(List.of(1, 2, 3, 4), shownIds(table));

        // numbers by value across int, long and double; a row without the field comes first
        clickHeader(table, "n");
        // Ascending on n puts id 3 first, since it has no n, then 2.5 (id 2), 7L (id 4) and 10 (id
        // 1). Int, long and double values are compared by value.
        assertEquals(List.of(3, 2, 4, 1), shownIds(table));
        clickHeader(table, "n");
        // The second click reverses that order (10, 7, 2.5), and the row without the field goes
        // last.
        assertEquals(List.of(1, 4, 2, 3), shownIds(table));
        clickHeader(table, "n");
        assertEquals(List.of(1, 2, 3, 4), shownIds(table));

        // another column starts again with ascending; strings in their natural order
        clickHeader(table, "name");
        // On name, "B" (id 4) sorts ahead of "a", "b" and "c", because natural String order puts
        // uppercase letters before lowercase.
        assertEquals(List.of(4, 2, 1, 3), shownIds(table));
    }
}
