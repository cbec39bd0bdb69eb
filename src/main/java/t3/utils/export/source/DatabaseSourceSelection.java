package t3.utils.export.source;

import java.util.UUID;

/**
 * One database of a saved connection as the source of a job.
 */
public class DatabaseSourceSelection extends AbstractSourceSelection {

    public DatabaseSourceSelection(UUID connectionId, String database) {
        // An empty name still gives type DATABASE, though its label looks like a whole
        // connection's.
        super(connectionId, database);
    }

    @Override
    public SourceType getType() {
        return SourceType.DATABASE;
    }
}
