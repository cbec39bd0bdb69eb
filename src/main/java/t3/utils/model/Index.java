package t3.utils.model;

/**
 * An index of a collection, known by its name.
 */
public class Index {

    /**
     * CollectionItem.findIndex matches this name exactly, case included.
     */
    private final String name;

    public Index(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
