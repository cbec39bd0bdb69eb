package t3.utils.model;

import java.util.List;

/**
 * A database of a connection, with its collections.
 */
public class Database {

    private final String name;
    private final List<CollectionItem> collections;

    public Database(final String name, final List<CollectionItem> collections) {
        this.name = name;
        // List.copyOf keeps later changes to the caller's list out; a null list or element throws.
        this.collections = List.copyOf(collections);
    }

    public String getName() {
        return name;
    }

    /** The collection of that name, or null. */
    public CollectionItem findCollection(final String collectionName) {
        // The first match wins on repeated names; a null collectionName matches nothing and gives
        // null.
        return collections.stream().filter(c -> c.getName().equals(collectionName)).findFirst()
                .orElse(null);
    }
}
