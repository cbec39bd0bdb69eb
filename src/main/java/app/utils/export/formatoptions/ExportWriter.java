package app.utils.export.formatoptions;

import java.io.IOException;
import java.io.Writer;

/**
 * The text output of an export: text pieces and line ends (LF or CRLF) over a writer.
 */
public class ExportWriter implements AutoCloseable {
    private final Writer out;
    private final String lineEnd;

    public ExportWriter(Writer out, boolean unixLineEnds) {
        this.out = out;
        // Fixed at construction; write() passes text as is, so line breaks inside it are not
        // converted.
        this.lineEnd = unixLineEnds ? "\n" : "\r\n";
    }

    public void write(String text) throws IOException {
        out.write(text);
    }

    public void newLine() throws IOException {
        out.write(lineEnd);
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped writer too.
        out.close();
    }
}
