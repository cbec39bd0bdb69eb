package t3.utils.json.format;

import org.bson.json.JsonWriterSettings;

import t3.utils.conversion.json.parser.JsonParser2;
import t3.utils.errors.ParseException;
import t3.utils.mongo.ResultBuilder;

/** Lays out the JSON text of one document (shell forms allowed) anew with the given writer options. */
public final class JsonFormatter {

    private JsonFormatter() {
    }

    /** The document of the text written with the options; a text that is not one JSON document is returned as it is. */
    public static String format(final String text, final JsonWriterSettings options) {
        try {
            // Only a ParseException falls back to the input; any other exception reaches the
            // caller.
            return new ResultBuilder().toDocument(new JsonParser2().parse(text, true)).toJson(options);
        } catch (final ParseException e) {
            return text;
        }
    }
}
