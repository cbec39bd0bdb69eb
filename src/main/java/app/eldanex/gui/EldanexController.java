package app.eldanex.gui;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.model.Database;
import t3.utils.model.Index;

/**
 * Controller of the connection tree: knows the databases loaded in it, selects their items and
 * runs the tree's jobs on the selected item.
 */
public class EldanexController {

    final AppWindow appWindow;

    /** The loaded databases by name, in tree order. */
    private final Map<String, Database> databases = new LinkedHashMap<>();

    public EldanexController(final AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    /** Replaces the databases known to the tree. */
    public void setDatabases(final Collection<Database> loaded) {
        // Clearing first drops every database that is absent from the new collection. An empty
        // collection leaves none.
        databases.clear();
        // A later database with the same name replaces the earlier one. It keeps the first one's
        // place, because LinkedHashMap does not reorder a re-put key.
        loaded.forEach(database -> databases.put(database.getName(), database));
    }

    /** Returns the loaded database of that name, or null. */
    public Database findDatabase(final String name) {
        return databases.get(name);
    }

    /** Selects the index in the tree. */
    public void selectIndex(final Index index) {
        appWindow.selectNode(index);
    }

    /** Opens the view of the selected tree item. */
    public void openView() {
        appWindow.openSelection();
    }

    /** Copies the selected GridFS bucket so it can be pasted elsewhere. */
    public void copyBucket() {
        appWindow.getConnectionTree().copyBucket();
    }
}
