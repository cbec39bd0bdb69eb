package t3.utils.shell;

import org.bson.Document;

/**
 * What the shell reports about the queries that it would show in a collection tab instead of
 * printing them: the message to show when that is not possible.
 */
public class ColumnEditorHost {

    private final String message;

    public ColumnEditorHost(String message) {
        this.message = message;
    }

    /** From the shell's report {message: ...}. */
    public static ColumnEditorHost fromDocument(Document document) {
        // getString gives null when the report has no "message" key. It fails when the value is
        // not a string.
        return new ColumnEditorHost(document.getString("message"));
    }

    public String getMessage() {
        return message;
    }
}
