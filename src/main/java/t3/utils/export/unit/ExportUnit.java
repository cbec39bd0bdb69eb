/*
 * Holds one export's settings and performs it. run validates, then either copies the source
 * documents to a collection, starts mongodump against the source's servers, or loads all documents
 * into memory and writes them as Excel, JSON, CSV or SQL to the output target's stream. The format
 * decides which options class formatOptions must be and whether target is used, and getTargetInfo
 * follows the same split to describe the destination. Source, options, target and scan settings
 * can be changed between runs; the format cannot.
 */
package t3.utils.export.unit;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import java.util.stream.Collectors;

import org.bson.Document;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.export.formatoptions.ArgumentList;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.ExcelOptions;
import app.utils.export.formatoptions.ExportWriter;
import app.utils.export.formatoptions.JsonExportOptions;
import app.utils.export.formatoptions.NamespacePair;
import app.utils.export.formatoptions.SqlExportOptions;
import t3.eldanex.gui.fields.ScanSettings;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.OutputTarget;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.source.ExportSource;
import t3.utils.export.writer.CollectionDocumentWriter;
import t3.utils.export.writer.CsvDocumentWriter;
import t3.utils.export.writer.ExcelDocumentWriter;
import t3.utils.export.writer.JsonDocumentWriter;
import t3.utils.export.writer.MongodumpRunner;
import t3.utils.export.writer.SqlDocumentWriter;

/**
 * One export: a source, a format with its options (JsonExportOptions, CsvOptions, ExcelOptions,
 * SqlExportOptions, NamespacePair or ArgumentList) and an output target (not for a collection or
 * mongodump). {@link #run()} checks the licence and writes it.
 */
public class ExportUnit {
    private ExportSource source;
    private final ExportFormat format;
    /**
     * Its class must match the format: NamespacePair for COLLECTION, ArgumentList for MONGODUMP,
     * ExcelOptions, JsonExportOptions, CsvOptions or SqlExportOptions for the file formats.
     */
    private Object formatOptions;
    private OutputTarget target;
    /**
     * Null means the collection export writes through the source's own connection.
     */
    private ConnectionConfig targetConnection;
    /**
     * Starts as default settings, so getScanSetting never returns null unless applyScanSetting is
     * given null.
     */
    private ScanSettings scanSetting = new ScanSettings();

    public ExportUnit(ExportSource source, ExportFormat format, Object formatOptions, OutputTarget target) {
        this.source = source;
        this.format = format;
        this.formatOptions = formatOptions;
        this.target = target;
    }

    public ExportSource getSource() {
        return source;
    }

    public void setSource(ExportSource source) {
        this.source = source;
    }

    public ExportFormat getFormat() {
        return format;
    }

    public Object getFormatOptions() {
        return formatOptions;
    }

    public void setFormatOptions(Object formatOptions) {
        this.formatOptions = formatOptions;
    }

    public OutputTarget getOutputTarget() {
        return target;
    }

    public void setOutputTarget(OutputTarget target) {
        this.target = target;
    }

    /** The connection an export to a collection writes to (by default the source's). */
    public void setTargetConnection(ConnectionConfig targetConnection) {
        this.targetConnection = targetConnection;
    }

    /** Where the export goes: the target collection (for an export to a collection) and the text naming it. */
    public TargetInfo getTargetInfo() {
        switch (format) {
        case COLLECTION:
            final NamespacePair pair = (NamespacePair) formatOptions;
            // Without a NamespacePair there is no target collection yet, so the info has no target
            // and empty text.
            if (pair == null) {
                return new TargetInfo(null, "");
            }
            final ConnectionConfig to = targetConnection != null ? targetConnection : source.getTarget();
            // The id is null when neither a target connection nor a source connection is set. For
            // database shop and collection orders the text reads shop.orders.
            return new TargetInfo(new t3.utils.export.target.ExportTarget(to == null ? null : to.getId(), pair.getTargetDatabase(),
                    pair.getTargetCollection()), pair.getTargetDatabase() + "." + pair.getTargetCollection());
        case MONGODUMP:
            return new TargetInfo(null, "mongodump");
        default:
            return new TargetInfo(null, target == null ? "" : target.describe());
        }
    }

    /** How the source's fields are scanned. */
    public ScanSettings getScanSetting() {
        return scanSetting;
    }

    public void applyScanSetting(ScanSettings scanSetting) {
        this.scanSetting = scanSetting;
    }

    /** The licence feature the format needs. */
    public static Feature featureOf(ExportFormat format) {
        // A format without its own feature falls back to the mongodump feature.
        return format.getAppFeature() != null ? format.getAppFeature() : Feature.EXPORT_WITH_MONGODUMP;
    }

    /** A message for what is missing before the export can run, or null when it can run. */
    public String validate() {
        // Checks run in order, so only the first problem found is reported.
        if (source == null) {
            return "No source is chosen.";
        }
        if (!LicenseState.hasFeature(featureOf(format))) {
            return "Export to " + format.getDescriptionTitle() + " is not available in " + LicenseState.getProductName() + ".";
        }
        // COLLECTION and MONGODUMP write elsewhere, so only the file formats need an output
        // target.
        if (format != ExportFormat.COLLECTION && format != ExportFormat.MONGODUMP && target == null) {
            return "No output file is chosen.";
        }
        return null;
    }

    /** The connection's servers as a connection string for the command line tools (no credentials). */
    static String uriOf(ConnectionConfig connection) {
        return "mongodb://" + connection.getSettings().getHosts().stream().map(h -> h.getHost() + ":" + h.getPort())
                .collect(Collectors.joining(","));
    }

    /** Runs the export; returns the number of documents written (0 for mongodump). */
    public long run() throws IOException, InterruptedException {
        final String problem = validate();
        if (problem != null) {
            // Turning the validate message into an exception keeps run from starting any export
            // that validate would reject.
            throw new IllegalStateException(problem);
        }
        switch (format) {
        case COLLECTION:
            // The documents are read through the source's connection and written through the
            // target connection, or through the same connection when none is set.
            return CollectionDocumentWriter.write(source.documents(), source.getTarget(),
                    targetConnection != null ? targetConnection : source.getTarget(), (NamespacePair) formatOptions);
        case MONGODUMP:
            // With no options, mongodump gets an empty argument list.
            final ArgumentList args = formatOptions != null ? (ArgumentList) formatOptions : new ArgumentList();
            MongodumpRunner.run(uriOf(source.getTarget()), args);
            return 0;
        default:
            break;
        }
        // Every document is loaded into memory before the file is opened, so the writers get a
        // list, not a cursor.
        final List<Document> docs = source.documents().into(new ArrayList<>());
        final long count;
        try (OutputStream stream = target.open()) {
            if (format == ExportFormat.EXCEL) {
                // Excel writes bytes straight to the stream; only the text formats go through the
                // UTF-8 writer.
                count = ExcelDocumentWriter.write(docs, (ExcelOptions) formatOptions, stream);
            } else {
                // Unix line ends for every text format except CSV options with isUnixLF false.
                final boolean unix = !(formatOptions instanceof CsvOptions) || ((CsvOptions) formatOptions).isUnixLF;
                final ExportWriter out = new ExportWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8), unix);
                switch (format) {
                case JSON:
                    count = JsonDocumentWriter.write(docs, (JsonExportOptions) formatOptions, out);
                    break;
                case CSV:
                    count = CsvDocumentWriter.write(docs, (CsvOptions) formatOptions, out);
                    break;
                default:
                    // Every format not handled above reaches this branch and is written with
                    // SqlDocumentWriter.
                    count = SqlDocumentWriter.write(docs, (SqlExportOptions) formatOptions, out);
                }
                // Closing the writer inside the try lets text still held in it reach the stream
                // before the stream itself closes.
                out.close();
            }
        }
        // Called only after the stream is closed and every document written; a failure while
        // writing skips it.
        target.finished();
        return count;
    }
}
