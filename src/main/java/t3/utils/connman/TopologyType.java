package t3.utils.connman;

/**
 * How the servers of a MongoDB connection are deployed.
 */
public enum TopologyType {
    /** A single server. */
    STANDALONE
}
