package app.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;

import t3.eldanex.gui.query.QueryRegistry;
import t3.tree.QueryItem;

/**
 * A dialog that offers the query types it supports and the folders a query can be saved in: the
 * location combo lists the top level ("My Queries") and the folders of the saved queries, each
 * item's {@link QueryItem} kept in the combo's data.
 */
public interface TypeProvider {

    List getSupportedTypes();

    /** Fills the combo with the folders and selects the given one (the top level for null). */
    default void populateLocations(final Combo combo, final QueryItem selected) {
        final List<QueryItem> folders = new ArrayList<>();
        // null stands for the top level and stays at index 0, which is the selection when no
        // folder matches.
        folders.add(null);
        for (final String id : QueryRegistry.INSTANCE.getFolderIds()) {
            folders.add(new QueryItem(id, false, false, new QueryItem.Ownership(id)));
        }
        // A selected folder missing from the registry is appended, so it can still be shown and
        // selected.
        if (selected != null && folders.stream().noneMatch(f -> f != null && f.getId().equals(selected.getId()))) {
            folders.add(selected);
        }
        combo.removeAll();
        folders.forEach(f -> combo.add(f == null ? "My Queries" : f.getId()));
        // The list has the same indexes as the combo items, which selectedFolder relies on.
        combo.setData(folders);
        int index = 0;
        // Starts at 1 to skip the null top level; the last folder whose id matches wins.
        for (int i = 1; i < folders.size(); i++) {
            if (selected != null && folders.get(i).getId().equals(selected.getId())) {
                index = i;
            }
        }
        combo.select(index);
    }

    /** The folder chosen in the combo, or null for the top level. */
    default QueryItem selectedFolder(final Combo combo) {
        if (combo == null || combo.isDisposed() || !(combo.getData() instanceof List<?> folders) || combo.getSelectionIndex() < 0) {
            return null;
        }
        return (QueryItem) folders.get(combo.getSelectionIndex());
    }
}
