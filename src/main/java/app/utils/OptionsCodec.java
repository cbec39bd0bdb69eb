package app.utils;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

/** Stores a find query's extra options (skip, limit, ...) as JSON text and reads them back. */
public final class OptionsCodec {

    private OptionsCodec() {
    }

    public static String encode(Document options) {
        // Null and empty options both give "", which decode turns back into an empty Document.
        return options == null || options.isEmpty() ? "" : options.toJson();
    }

    public static Document decode(String text) {
        return StringUtils.isBlank(text) ? new Document() : Document.parse(text);
    }
}
