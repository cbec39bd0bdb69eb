/*
 * Serialises each document in the JSON mode the options name and passes the text to ItemWriter as
 * a ScriptBundle. finish must follow the last item, and the count returned is the number of items
 * written.
 */
package t3.utils.export.writer;

import java.io.IOException;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;

import app.utils.ScriptBundle;
import app.utils.export.formatoptions.ExportWriter;
import app.utils.export.formatoptions.ItemWriter;
import app.utils.export.formatoptions.JsonExportOptions;

/** Writes documents as JSON in the variant the options name, framed by {@link ItemWriter}. */
public final class JsonDocumentWriter {
    private JsonDocumentWriter() {
    }

    public static long write(Iterable<Document> docs, JsonExportOptions options, ExportWriter out) throws IOException {
        // The settings are built once and reused for every document.
        final JsonWriterSettings settings = JsonWriterSettings.builder().outputMode(options.getExportFormat().getJsonMode()).build();
        final ItemWriter items = new ItemWriter(options, out);
        long count = 0;
        for (Document doc : docs) {
            final ScriptBundle bundle = new ScriptBundle();
            bundle.text = doc.toJson(settings);
            items.writeItem(bundle);
            count++;
        }
        // This is reached only when every item was written; an IOException from writeItem skips
        // it.
        items.finish();
        return count;
    }
}
