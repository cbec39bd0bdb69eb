package t3.utils.docsview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import app.utils.docsview.tableview.DocsColumn;
import app.utils.docsview.tableview.TableSettings;

/**
 * Per-view column state of the documents table, kept by column name across reloads: which columns
 * the user hid, the display position each column last had, and the fields the current query filter
 * uses.
 */
public class DocsTableViewState {

    /**
     * All state is keyed by column name, so a column rebuilt with the same name on reload keeps
     * it.
     */
    private final Set<String> hidden = new HashSet<>();
    private final Map<String, Integer> positions = new HashMap<>();
    private final Set<String> filterFields = new HashSet<>();

    public boolean isHidden(DocsColumn column) {
        return hidden.contains(column.getName());
    }

    public void setHidden(DocsColumn column, boolean hide) {
        if (hide) hidden.add(column.getName());
        else hidden.remove(column.getName());
    }

    /** Makes every column visible again. */
    public void showAll() {
        hidden.clear();
    }

    public void setPosition(DocsColumn column, int position) {
        // Replaces any earlier position of the column.
        positions.put(column.getName(), position);
    }

    /** The display position the column last had, empty when it was never shown. */
    public OptionalInt position(DocsColumn column) {
        Integer p = positions.get(column.getName());
        return p == null ? OptionalInt.empty() : OptionalInt.of(p);
    }

    /** Sets the dotted field paths the current query filter uses. */
    public void setFilterFields(Set<String> fields) {
        filterFields.clear();
        // Replaces the previous fields with a copy, so later changes to the caller's set do not
        // show here.
        filterFields.addAll(fields);
    }

    /** Whether the column shows a field that the query filter uses (such headers get a bullet). */
    public boolean isFilterable(TableSettings settings, DocsColumn column) {
        // False when there are no settings, for columns that are not data columns, and for columns
        // without a path; paths are compared in their string form.
        return settings != null && column.columnKind().isDataColumn() && column.path() != null
            && filterFields.contains(column.path().toString());
    }
}
