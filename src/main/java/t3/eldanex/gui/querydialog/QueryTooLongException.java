package t3.eldanex.gui.querydialog;

import t3.eldanex.gui.query.QueryRegistry;

/** Thrown when a field of a query to save is longer than {@link QueryRegistry#MAX_NAME_LENGTH} characters. */
public class QueryTooLongException extends Exception {

    public QueryTooLongException(final String fieldLabel) {
        // The message names the field and the registry's length limit.
        super(fieldLabel + " must not be longer than " + QueryRegistry.MAX_NAME_LENGTH + " characters.");
    }
}
