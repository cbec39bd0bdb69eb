package t3.resources;

/** A resource of the user's (a saved query, a connection) that can be shared with others. */
public interface ShareableResource {

    /**
     * The resource's name, the only thing this interface asks of it.
     */
    String getName();
}
