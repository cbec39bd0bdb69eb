package t3.utils.json.text.format;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;

/**
 * Formats a document as indented JSON text; {@code format(document).text} is the text.
 */
public class ActionOwner {

    /** The text of the last formatted document. */
    public String text;

    /**
     * Returns itself so the text can be read in one expression; each call replaces text.
     */
    public ActionOwner format(Document document) {
        text = document.toJson(JsonWriterSettings.builder().indent(true).build());
        return this;
    }
}
