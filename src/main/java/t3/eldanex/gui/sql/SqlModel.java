package t3.eldanex.gui.sql;

import java.time.Instant;

/** The text of a SQL query as an editor starts it, and when it was made. */
public class SqlModel {

    private final String text;
    private final Instant created;

    /**
     * Neither argument is checked, so either field may be null.
     */
    public SqlModel(final String text, final Instant created) {
        this.text = text;
        this.created = created;
    }

    public String getText() {
        return text;
    }

    public Instant getCreated() {
        return created;
    }
}
