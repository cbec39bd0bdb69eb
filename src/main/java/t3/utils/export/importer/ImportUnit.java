package t3.utils.export.importer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import org.bson.Document;

import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.NameValidator;
import app.utils.export.formatoptions.CsvOptions;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRunner;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.InsertionMode;
import t3.utils.export.dialog.ImportFormat;
import t3.utils.export.sqlimport.SqlColumn;
import t3.utils.export.sqlimport.SqlTableReader;

/**
 * One import: a source (a JSON or CSV file, another collection, or a SQL table read over JDBC),
 * the target collection and the insertion mode; or the collections of a mongodump folder or
 * archive, each into the target database's collection of its name with its indexes.
 * {@link #run()} checks the licence and the target, reads the documents and writes them.
 */
public final class ImportUnit {

    /** Reads the documents of a source. */
    @FunctionalInterface
    public interface DocumentReader {
        List<Document> read() throws Exception;
    }

    /** Reads the collections of a mongodump folder or archive. */
    @FunctionalInterface
    public interface DumpReader {
        List<MongodumpReader.DumpedCollection> read() throws Exception;
    }

    private final ImportFormat format;
    private final String sourceName;
    private final DocumentReader reader;
    /** The dump's reader, for a mongodump import (which has no reader of one collection). */
    private DumpReader dump;
    private ConnectionConfig target;
    private String database;
    private String collection;
    private InsertionMode mode = InsertionMode.INSERT;
    private Map<String, List<MaskingRule>> masking = Map.of();

    public ImportUnit(ImportFormat format, String sourceName, DocumentReader reader) {
        this.format = format;
        this.sourceName = sourceName;
        this.reader = reader;
    }

    /** A JSON file: one document per line, or a JSON array. */
    public static ImportUnit json(Path file) {
        // The source opens only when the reader runs, not when the unit is made, and closes when
        // the reading ends.
        return new ImportUnit(ImportFormat.JSON, file.toString(), () -> {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return JsonDocumentReader.read(in);
            }
        });
    }

    /** A CSV file read with the options. */
    public static ImportUnit csv(Path file, CsvOptions options) {
        return new ImportUnit(ImportFormat.CSV, file.toString(), () -> {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return CsvDocumentReader.read(in, options);
            }
        });
    }

    /** All documents of another collection of an open connection. */
    public static ImportUnit collection(ConnectionConfig source, String database, String collection) {
        // The source name has the "database.collection" form of getTargetInfo, which is what lets
        // validateTarget catch an import into its own source.
        return new ImportUnit(ImportFormat.COLLECTION, database + "." + collection,
                () -> source.getDatabase(database).getCollection(collection).find().into(new ArrayList<>()));
    }

    /** A SQL table, with the given columns (null: all), read over JDBC from the URL. */
    public static ImportUnit sql(String jdbcUrl, String user, String password, String table, List<SqlColumn> columns) {
        return new ImportUnit(ImportFormat.SQL, table, () -> {
            try (java.sql.Connection sql = DriverManager.getConnection(jdbcUrl, user, password)) {
                return SqlTableReader.read(sql, table, columns);
            }
        });
    }

    /** The ticked collections of a mongodump folder. */
    public static ImportUnit mongodumpFolder(Path folder, List<String> collections) {
        return dump(ImportFormat.MONGODUMP_FOLDER, folder, () -> MongodumpReader.readFolder(folder, collections));
    }

    /** The ticked namespaces ("database.collection") of a mongodump archive. */
    public static ImportUnit mongodumpArchive(Path archive, List<String> namespaces) {
        return dump(ImportFormat.MONGODUMP_ARCHIVE, archive, () -> MongodumpReader.readArchive(archive, namespaces));
    }

    private static ImportUnit dump(ImportFormat format, Path source, DumpReader dump) {
        final ImportUnit unit = new ImportUnit(format, source.toString(), null);
        unit.dump = dump;
        return unit;
    }

    public ImportUnit target(ConnectionConfig connection, String database, String collection, InsertionMode mode) {
        this.target = connection;
        // Null names become empty, so validateTarget reports them as not given; names are trimmed
        // before any check.
        this.database = database == null ? "" : database.trim();
        this.collection = collection == null ? "" : collection.trim();
        // A null mode falls back to INSERT.
        this.mode = mode == null ? InsertionMode.INSERT : mode;
        return this;
    }

    /** Masks the fields by the unit's rules before the documents are written (a licence feature). */
    public ImportUnit mask(DataMaskingUnit unit) {
        this.masking = unit.getFieldRules();
        return this;
    }

    public ImportFormat getFormat() {
        return format;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTargetInfo() {
        // A dump targets a whole database, since the collection names come from the dump.
        return dump != null ? database : database + "." + collection;
    }

    public InsertionMode getInsertionMode() {
        return mode;
    }

    /** What keeps the import from running (licence, target), or empty when it can run. */
    public Optional<String> validate() {
        if (!LicenseState.hasFeature(format.getAppFeature())) {
            return Optional.of("Import from " + format.getDescriptionTitle() + " is not available in " + LicenseState.getProductName() + ".");
        }
        // Masking needs its own licence feature, and only when rules are set (there are none by
        // default).
        if (!masking.isEmpty() && !LicenseState.hasFeature(Feature.DATA_MASKING)) {
            return Optional.of("Data masking on import is not available in " + LicenseState.getProductName() + ".");
        }
        return validateTarget();
    }

    /** The target checks alone: a connection, valid names, a usable namespace. */
    public Optional<String> validateTarget() {
        final List<String> errors = new ArrayList<>();
        if (target == null) {
            errors.add("No target connection selected");
        }
        // A dump needs only a valid database name; a single-source import needs both names, and
        // also the namespace check when a connection is set.
        if (dump != null && (database == null || database.isEmpty())) {
            errors.add("No target database is given");
        } else if (dump != null) {
            errors.addAll(NameValidator.validateDatabaseNameWithLabel(database, "target"));
        } else if (database == null || database.isEmpty() || collection == null || collection.isEmpty()) {
            errors.add("No target collection is given");
        } else {
            errors.addAll(NameValidator.validateDatabaseNameWithLabel(database, "target"));
            errors.addAll(NameValidator.validateCollectionNameWithLabel(collection, "target"));
            if (target != null) {
                NameValidator.validateNamespace(target, database, collection).ifPresent(errors::add);
            }
        }
        // Checked only once the other checks pass, so the names compared are known to be given.
        if (errors.isEmpty() && format == ImportFormat.COLLECTION && sourceName.equals(getTargetInfo())) {
            errors.add("The target collection is the source collection");
        }
        return errors.isEmpty() ? Optional.empty() : Optional.of(String.join("\n", errors));
    }

    /** Runs the import behind the licence check; returns the number of documents written. */
    public long run() throws Exception {
        // The licence checks come before anything is read or written; a refused import throws and
        // writes nothing.
        final Optional<String> problem = validate();
        if (problem.isPresent()) {
            throw new IllegalStateException(problem.get());
        }
        final long count = importDocuments();
        // the tree shows a collection the import made at once, as after the other operations
        if (ConnectionManager.getInstance().getConnectionTree() != null) {
            ConnectionManager.getInstance().getConnectionTree().loadConnection(target);
        }
        return count;
    }

    /** Reads the source and writes its documents into the target (the part the licence check guards). */
    public long importDocuments() throws Exception {
        // Public, so the target checks are repeated here for callers that pass by run().
        final Optional<String> problem = validateTarget();
        if (problem.isPresent()) {
            throw new IllegalStateException(problem.get());
        }
        if (dump != null) {
            long count = 0;
            // Each dumped collection is written in turn into the collection of its name. Its
            // indexes follow its documents, so a DROP_COLLECTION_FIRST drop in write() does not
            // remove them.
            for (MongodumpReader.DumpedCollection dumped : dump.read()) {
                final List<Document> docs = dumped.documents();
                DataMaskingRunner.mask(docs, masking, new Random());
                // The count sums the documents written across all dumped collections.
                count += DocumentImporter.write(docs, target.getDatabase(database).getCollection(dumped.name()), mode);
                DocumentImporter.createIndexes(target.getDatabase(database), dumped.name(), dumped.indexes());
            }
            return count;
        }
        final List<Document> docs = reader.read();
        DataMaskingRunner.mask(docs, masking, new Random());
        return DocumentImporter.write(docs, target.getDatabase(database).getCollection(collection), mode);
    }
}
