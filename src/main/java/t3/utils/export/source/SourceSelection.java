package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

/**
 * What a job runs on: a saved connection, or a database of it (such as the source of a script unit).
 */
public interface SourceSelection {

    /**
     * Only the id is kept; the connection is looked up again on each use.
     */
    UUID getConnectionId();

    /** The saved connection's name, or a placeholder when it is no longer saved. */
    String getConnectionName();

    /** The database, or null for a whole connection. */
    String getDatabase();

    /** The collection, or null when the selection is not a collection. */
    String getCollection();

    /** The colour registry key the database name is shown in. */
    String getDatabaseStyle();

    /** The colour registry key the collection name is shown in. */
    String getCollectionStyle();

    /** Whether the connection is still saved. */
    boolean isValid();

    /**
     * Decides which class fromMap builds.
     */
    SourceType getType();

    /** "connection > database", styled. */
    StyledString getStyledLabel();

    /** Plain values only, read back by {@link AbstractSourceSelection#fromMap}. */
    Map toMap();
}
