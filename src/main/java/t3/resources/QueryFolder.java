package t3.resources;

import org.bson.types.ObjectId;

import t3.tree.QueryItem;

/**
 * A folder of saved queries: the user's own top level (no id) or a team-shared folder, known on
 * the team sharing service by its id.
 */
public class QueryFolder {

    private final ObjectId id;
    private final String name;

    public QueryFolder(final ObjectId id, final String name) {
        this.id = id;
        this.name = name;
    }

    public ObjectId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The folder as a location of the save dialog: null for the top level, else the shared folder. */
    public QueryItem getItem() {
        // The id goes to QueryItem as a 24-digit hex string; the top level, with no id, has no
        // item.
        return id == null ? null : new QueryItem(id.toHexString(), true, false, new QueryItem.Ownership(name));
    }
}
