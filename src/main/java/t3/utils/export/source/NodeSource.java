package t3.utils.export.source;

import java.util.UUID;

/** A source that is a node of the connection tree: a server, a database or a collection. */
public interface NodeSource {

    /** The id of the node's connection. */
    UUID getId();

    /** The node's path: "database.collection", "database" or "" for the server. */
    String getPath();
}
