package t3.utils.export.target;

import java.util.UUID;

/** The collection an export to a collection writes to: the connection id, the database (path) and the collection (part). */
public class ExportTarget {

    /**
     * Null when there is no connection to write to; path is the database name, part the collection
     * name.
     */
    private final UUID id;
    private final String path;
    private final String part;

    public ExportTarget(UUID id, String path, String part) {
        this.id = id;
        this.path = path;
        this.part = part;
    }

    public UUID getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPart() {
        return part;
    }
}
