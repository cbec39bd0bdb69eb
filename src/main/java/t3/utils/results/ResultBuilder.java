package t3.utils.results;

import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import app.utils.document.Document2;
import t3.utils.conversion.DocumentConverter;

/** Builds the display texts of loaded documents (one relaxed JSON text a document). */
public class ResultBuilder {

    private final Formatter formatter = new Formatter();

    public Formatter getFormatter() {
        return formatter;
    }

    /** Formats one document as its JSON text. */
    public static class Formatter {
        private static final JsonWriterSettings SETTINGS = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

        public Formatted format(Document2 document) {
            return new Formatted(DocumentConverter.toDocument(document).toJson(SETTINGS));
        }
    }

    /** A formatted document. */
    public static class Formatted {
        public final String text;

        Formatted(String text) {
            this.text = text;
        }
    }
}
