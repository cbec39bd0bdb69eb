/*
 * Writes exported documents one after another to an ExportWriter, adding an opening bracket before
 * the first, separators between items and a closing bracket in finish, as the Json options ask.
 */
package app.utils.export.formatoptions;

import java.io.IOException;

import app.utils.ScriptBundle;

public class ItemWriter {
    private final ExportWriter out;
    private boolean first;
    final JsonExportOptions options;

    public ItemWriter(JsonExportOptions options, ExportWriter out) {
        this.options = options;
        this.first = true;
        this.out = out;
    }

    /**
     * With exportAsArray and two items the output is "[", newline, item one, ",", newline, item
     * two; with neither option the items are only split by newlines.
     */
    public void writeItem(ScriptBundle script) throws IOException {
        if (first) {
            this.first = false;
            if (options.exportAsArray) {
                out.write("[");
                out.newLine();
            }
        } else {
            if (options.commaBetweenDocuments || options.exportAsArray) {
                out.write(",");
            }
            out.newLine();
        }
        String document = script.text;
        out.write(document);
    }

    /**
     * Called after the last item; with no items nothing is written, not even an empty array.
     */
    public void finish() throws IOException {
        if (this.first) return; // no items to render so nothing to finish
        if (options.exportAsArray) {
            out.newLine();
            out.write("]");
        }
        out.newLine();
    }
}
