package t3.utils.json;

/** A JSON text as an editor starts it. */
public class JsonDocument {

    private final String text;

    /**
     * Kept as given; nothing parses it here.
     */
    public JsonDocument(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
