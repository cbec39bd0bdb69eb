package t3.utils.export.importer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonParseException;

/**
 * Reads documents from JSON text: either a JSON array of documents, or one document per line
 * (blank lines are skipped). Extended JSON ($oid, $date, ...) is understood.
 */
public final class JsonDocumentReader {

    private JsonDocumentReader() {
    }

    /** The documents of the text; an IOException names the line (or the array) that does not parse. */
    public static List<Document> read(Reader in) throws IOException {
        final StringBuilder text = new StringBuilder();
        final char[] buf = new char[8192];
        // Reads the whole text before parsing, since an array or a line can only be told apart
        // from the start of the text.
        for (int n; (n = in.read(buf)) > 0;) {
            text.append(buf, 0, n);
        }
        // Trimmed so that whitespace before "[" still marks an array.
        final String all = text.toString().trim();
        final List<Document> docs = new ArrayList<>();
        if (all.startsWith("[")) {
            try {
                // Document.parse takes only a document, so the array is wrapped under the key "a"
                // and taken back out as a list.
                for (Object item : Document.parse("{\"a\": " + all + "}").getList("a", Object.class)) {
                    if (!(item instanceof Document)) {
                        throw new IOException("The JSON array holds a value that is not a document: " + item);
                    }
                    docs.add((Document) item);
                }
            } catch (JsonParseException | IllegalStateException e) {
                throw new IOException("The JSON array does not parse: " + e.getMessage(), e);
            }
            return docs;
        }
        final BufferedReader lines = new BufferedReader(new java.io.StringReader(all));
        int lineNo = 0;
        // Each line is parsed alone, so a document spread over several lines does not parse.
        for (String line; (line = lines.readLine()) != null;) {
            lineNo++;
            if (line.isBlank()) {
                continue;
            }
            try {
                docs.add(Document.parse(line));
            } catch (JsonParseException | IllegalStateException e) {
                throw new IOException("Line " + lineNo + " is not a JSON document: " + e.getMessage(), e);
            }
        }
        return docs;
    }
}
