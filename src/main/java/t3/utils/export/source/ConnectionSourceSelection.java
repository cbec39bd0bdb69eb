package t3.utils.export.source;

import java.util.UUID;

/**
 * A whole saved connection as the source of a job (the shell starts in its default database).
 */
public class ConnectionSourceSelection extends AbstractSourceSelection {

    public ConnectionSourceSelection(UUID connectionId) {
        // No database, so the map holds a null "database" and the label is the connection name
        // alone.
        super(connectionId, null);
    }

    @Override
    public SourceType getType() {
        return SourceType.CONNECTION;
    }
}
