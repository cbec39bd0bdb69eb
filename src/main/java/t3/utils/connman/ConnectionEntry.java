package t3.utils.connman;

/**
 * A named row of a {@link ConnectionGroup}; its name can be edited in place.
 */
class ConnectionEntry {

    /**
     * Not final, because renaming in place sets it.
     */
    String name;

    ConnectionEntry(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The table shows the entry by this text.
        return name;
    }
}
