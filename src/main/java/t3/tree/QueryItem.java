package t3.tree;

/**
 * An entry of the query tree: a saved query or a folder of them, with its id, whether it lies in a
 * team-shared folder, whether it is read-only, and who owns it.
 */
public class QueryItem {

    /** Who owns an item: a user name, or the path of the folder it belongs to. */
    public static final class Ownership {
        private final String ownerName;

        /**
         * The name is stored as given, without any check.
         */
        public Ownership(final String ownerName) {
            this.ownerName = ownerName;
        }

        public String getOwnerName() {
            return ownerName;
        }
    }

    private final String id;
    private final boolean shared;
    private final boolean readOnly;
    private final Ownership ownership;

    /**
     * No argument is checked; what is passed is stored as it is.
     */
    public QueryItem(final String id, final boolean shared, final boolean readOnly, final Ownership ownership) {
        this.id = id;
        this.shared = shared;
        this.readOnly = readOnly;
        this.ownership = ownership;
    }

    public String getId() {
        return id;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public Ownership getOwnership() {
        return ownership;
    }

    @Override
    public String toString() {
        // Gives the id alone; the shared, read-only and owner fields are left out.
        return id;
    }
}
