package t3.utils.model;

import java.util.List;

/**
 * A collection of a database, with its indexes.
 */
public class CollectionItem {

    private final String name;
    private final List<Index> indexes;

    public CollectionItem(final String name, final List<Index> indexes) {
        this.name = name;
        // List.copyOf keeps later changes to the caller's list out; a null list or element throws.
        this.indexes = List.copyOf(indexes);
    }

    public String getName() {
        return name;
    }

    /** The index of that name, or null. */
    public Index findIndex(final String indexName) {
        // The first match wins on repeated names; an index with a null name throws here.
        return indexes.stream().filter(i -> i.getName().equals(indexName)).findFirst().orElse(null);
    }
}
