package t3.eldanex.gui.script;

import java.time.Instant;

/** The text of a shell script as an editor starts it, and when it was made. */
public class ScriptModel {

    private final String text;
    /**
     * Instant is immutable, so sharing it through the getter cannot change the model.
     */
    private final Instant created;

    public ScriptModel(final String text, final Instant created) {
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
