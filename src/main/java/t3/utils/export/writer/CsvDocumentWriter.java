/*
 * Turns documents into CSV lines through ExportWriter. The columns are the ticked paths of the
 * field tree, or every path found in the documents when no tree is set; then come an optional
 * header and one row per document. Each value is read by dotted path and rendered as text by
 * FieldValues. A cell is quoted only when it holds the delimiter, the quote character or a line
 * break.
 */
package t3.utils.export.writer;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.Document;

import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.ExportWriter;

/**
 * Writes documents as CSV: the selected fields in their order (all fields when none are chosen),
 * the options' delimiter and quote character, a header line when asked.
 */
public final class CsvDocumentWriter {
    private CsvDocumentWriter() {
    }

    public static long write(List<Document> docs, CsvOptions options, ExportWriter out) throws IOException {
        List<String> paths = FieldValues.selectedPaths(options.fields);
        // selectedPaths returns null only when no tree is given. A tree with nothing ticked yields
        // an empty list and reaches the error below.
        if (paths == null) {
            paths = FieldValues.allPaths(docs);
        }
        if (paths.isEmpty()) {
            throw new IllegalArgumentException("No field is selected for the export.");
        }
        if (options.isAddColHeaders) {
            writeRow(paths.toArray(), options, out);
        }
        for (Document doc : docs) {
            final Object[] row = new Object[paths.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = FieldValues.text(FieldValues.valueAt(doc, paths.get(i)));
            }
            writeRow(row, options, out);
        }
        return docs.size();
    }

    private static void writeRow(Object[] cells, CsvOptions options, ExportWriter out) throws IOException {
        final StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) {
                line.append(options.delimiter);
            }
            // The cast holds because header paths and row values, from FieldValues.text, are both
            // Strings or null.
            line.append(cell((String) cells[i], options));
        }
        out.write(line.toString());
        out.newLine();
    }

    private static String cell(String value, CsvOptions options) {
        if (value == null) {
            // This also covers a path missing from the document, because valueAt returns null for
            // it.
            return options.exportNullFieldsAsEmptyStrings ? "" : "null";
        }
        if (options.isEscapeControlChars) {
            value = escapeControlChars(value);
        }
        final Character q = options.encapsulator;
        if (q == null) {
            return value;
        }
        // With delimiter ',' and quote '"', the value a"b is written as "a""b" and abc stays
        // unquoted. After control characters are escaped, a newline has become the two characters
        // backslash and n, so only the delimiter or the quote can then cause quoting.
        final boolean quote = value.indexOf(options.delimiter) >= 0 || value.indexOf(q) >= 0 || value.indexOf('\n') >= 0
                || value.indexOf('\r') >= 0;
        return quote ? q + value.replace(q.toString(), q.toString() + q) + q : value;
    }

    private static String escapeControlChars(String value) {
        final StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (Character.isISOControl(c)) {
                // escapeJava writes a control character as an escape sequence, for example a tab
                // as backslash-t.
                sb.append(StringEscapeUtils.escapeJava(String.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
