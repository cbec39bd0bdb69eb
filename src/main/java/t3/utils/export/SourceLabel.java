package t3.utils.export;

import org.eclipse.jface.viewers.StyledString;

/**
 * The label of a job's source, "connection > database > collection", plain or styled.
 */
public interface SourceLabel {

    /**
     * The plain label; describeStyled is the styled form.
     */
    String describe();

    StyledString describeStyled();

    String getConnectionName();

    String getDatabaseName();

    String getCollectionName();

    /** The colour registry key of the database part. */
    String getDatabaseStyle();

    /** The colour registry key of the collection part. */
    String getCollectionStyle();
}
