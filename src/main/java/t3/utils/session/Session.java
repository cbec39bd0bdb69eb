package t3.utils.session;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The connections open in this run, in the order they were opened; saved so the next start can
 * reopen them.
 */
public class Session {

    private final Set<UUID> openConnections = new LinkedHashSet<>();

    public void connectionOpened(UUID id) {
        openConnections.add(id);
    }

    public void connectionClosed(UUID id) {
        openConnections.remove(id);
    }

    /** The ids of the open connections (read-only). */
    public Set<UUID> getOpenConnections() {
        return Collections.unmodifiableSet(openConnections);
    }
}
