/*
 * Runs as a Callable that walks a source's documents and merges each one, converted to the
 * document model, into one tree of fields. The loop ends at the end of the cursor or at the
 * settings' limit, where 0 means no limit. It throws CancellationException once cancel() has been
 * called or the thread is interrupted. The cursor is closed in every case, and read counts the
 * documents merged so far.
 */
package t3.utils.export.source;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import org.bson.Document;

import com.mongodb.client.MongoCursor;

import app.utils.document.DocumentObject;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import t3.eldanex.gui.fields.ScanSettings;
import t3.utils.conversion.DocumentConverter;

/**
 * Reads the documents of a source (the first ones, as the settings say) and gathers their fields
 * into one document model: each field once, in first-seen order, embedded objects opened.
 */
public class FieldScan implements Callable<Document2> {
    private final ExportSource source;
    private final ScanSettings settings;
    /**
     * Volatile so that a cancel() from another thread is seen by the loop in call().
     */
    private volatile boolean cancelled;
    private int read;

    public FieldScan(ExportSource source, ScanSettings settings) {
        this.source = source;
        this.settings = settings;
    }

    public ScanSettings getSettings() {
        return settings;
    }

    /** The number of documents read so far. */
    public int getRead() {
        return read;
    }

    /** Stops the scan at the next document. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public Document2 call() {
        final Document2 fields = new Document2("", "_id");
        try (MongoCursor<Document> cursor = source.documents().iterator()) {
            // With a limit of 100, the loop stops after the hundredth document with read at 100,
            // even if the cursor has more.
            while (cursor.hasNext() && (settings.getLimit() == 0 || read < settings.getLimit())) {
                // Checked before each document, so a cancel during a merge takes effect before the
                // next document is read.
                if (cancelled || Thread.currentThread().isInterrupted()) {
                    throw new CancellationException("The scan was stopped.");
                }
                merge(fields, DocumentConverter.convert(cursor.next()));
                read++;
            }
        }
        return fields;
    }

    private static void merge(DocumentObject into, DocumentObject from) {
        for (Object o : from.getChildren()) {
            final DocumentField field = (DocumentField) o;
            final DocumentField existing = into.getChild(field.getName());
            if (existing == null) {
                // For an object, an empty object with the same name is added, and the found
                // object's children are then merged into it; a plain field is added as it is.
                into.addChild(field instanceof DocumentObject ? new DocumentObject(field.getName()) : field);
                if (field instanceof DocumentObject) {
                    merge((DocumentObject) into.getChild(field.getName()), (DocumentObject) field);
                }
            } else if (existing instanceof DocumentObject && field instanceof DocumentObject) {
                merge((DocumentObject) existing, (DocumentObject) field);
            }
        }
    }
}
