package t3.utils.connman;

import java.util.List;

/**
 * A connection source without connections.
 */
class EmptyConnectionSource implements ConnectionSource {

    @Override
    public List getConnections() {
        // List.of() is immutable, so callers cannot add connections to it.
        return List.of();
    }
}
