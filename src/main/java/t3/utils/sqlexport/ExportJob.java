/*
 * Moves the documents of MongoDB collections into SQL tables through each item's mapping. The
 * statements and rows go to a Target, which either writes a script file or runs them on a server
 * over JDBC. execute opens one target and hands each item to migrate, which runs in this order:
 * drop tables, create tables, map every document into rows, then add the foreign keys. Counters
 * and logs build up in the job's fields over every migrate call and are never reset. run wraps
 * execute and reports the outcome to the listeners.
 */
package t3.utils.sqlexport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.bson.Document;

import t3.sqlnosql.SqlFormat;
import t3.utils.connman.ConnectionConfig;
import t3.utils.conversion.DocumentConverter;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.mongomappings.SqlRecordSession$Log;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.TableSchema;

/**
 * A migration run: the documents of each item's collection go through its mapping into rows,
 * written as a SQL script (DROP/CREATE TABLE, INSERTs, then the foreign keys) or sent to a SQL
 * server over JDBC with parameters. Conversion problems go to the log and are counted.
 */
public class ExportJob implements Runnable {

    /** Where the statements and rows go. */
    private interface Target extends AutoCloseable {
        /**
         * One whole SQL statement, given without its closing semicolon.
         */
        void statement(String sql) throws Exception;

        /**
         * One row of the table; the position of each value in the list decides its place in the
         * INSERT.
         */
        void row(SqlFormat format, TableDescriptor table, List<FieldValue> values) throws Exception;

        void flush() throws Exception;

        @Override
        void close() throws Exception;
    }

    /**
     * The items hold database and collection names, which execute resolves against this
     * connection's client.
     */
    private final ConnectionConfig connection;
    private final List<ExportItem> items;
    private final ExportOption option;
    private final File scriptFile;
    private final String jdbcUrl;
    private final String jdbcUser;
    private final String jdbcPassword;
    private final List<ExportListener> listeners = new ArrayList<>();
    private File logFile;

    /**
     * Totals over every item and every execute call on this job, so running the job twice adds to
     * them.
     */
    private long documentCount;
    private long rowCount;
    private long warningCount;
    private long errorCount;
    private final List<SqlRecordSession$Log> logs = new ArrayList<>();

    private ExportJob(ConnectionConfig connection, List<ExportItem> items, ExportOption option, File scriptFile,
            String jdbcUrl, String jdbcUser, String jdbcPassword) {
        this.connection = connection;
        // Copied, so later changes to the caller's list leave the job's items as they are.
        this.items = new ArrayList<>(items);
        this.option = option;
        this.scriptFile = scriptFile;
        this.jdbcUrl = jdbcUrl;
        this.jdbcUser = jdbcUser;
        this.jdbcPassword = jdbcPassword;
    }

    /** A migration of the items into a SQL script file. */
    public static ExportJob toScript(ConnectionConfig connection, List<ExportItem> items, File scriptFile) {
        // A script job carries no JDBC settings, and a server job (below) has no file.
        return new ExportJob(connection, items, ExportOption.SQL_FILE, scriptFile, null, null, null);
    }

    /** A migration of the items into a SQL server (JDBC URL, user and password). */
    public static ExportJob toServer(ConnectionConfig connection, List<ExportItem> items, String jdbcUrl, String user,
            String password) {
        return new ExportJob(connection, items, ExportOption.SQL_SERVER, null, jdbcUrl, user, password);
    }

    public void addListener(ExportListener listener) {
        listeners.add(listener);
    }

    /** Messages are also written to this file (none when null). */
    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    public List<ExportItem> getItems() {
        return items;
    }

    public ExportOption getOption() {
        return option;
    }

    /** The mapping of the first item (null without items). */
    public SchemaMapping getRootMapping() {
        return items.isEmpty() ? null : items.get(0).getMapping();
    }

    public long getDocumentCount() {
        return documentCount;
    }

    public long getRowCount() {
        return rowCount;
    }

    public long getWarningCount() {
        return warningCount;
    }

    public long getErrorCount() {
        return errorCount;
    }

    /** The conversion logs, one per item. */
    public List<SqlRecordSession$Log> getLogs() {
        return logs;
    }

    /** Runs the job and tells the listeners how it ended. */
    @Override
    public void run() {
        // Any Throwable reaches onError, Errors included. If a listener throws from onSuccess, the
        // catch then also sends onError to the listeners.
        try {
            execute();
            String message = getSummary();
            listeners.forEach(l -> l.onSuccess(this, message));
        } catch (Throwable e) {
            listeners.forEach(l -> l.onError(this, e));
        }
    }

    /** "N documents migrated to T tables (R rows); W warnings, E errors." */
    public String getSummary() {
        return documentCount + " documents migrated (" + rowCount + " rows); " + warningCount + " warnings, "
                + errorCount + " errors.";
    }

    /** Migrates every item, reading its documents from the connection. */
    public void execute() throws Exception {
        // A single target serves every item, so one script file holds all the items in order, or a
        // single JDBC connection carries them all. Try-with-resources closes it even when an item
        // fails.
        try (Target target = openTarget()) {
            for (ExportItem item : items) {
                // find() with no filter reads every document of the collection.
                Iterable<Document> documents = connection.getClient().getDatabase(item.getDatabase())
                        .getCollection(item.getCollection()).find();
                migrate(item, documents, target);
            }
        }
    }

    /** Migrates the given documents of the item (used by execute and by callers with documents at hand). */
    public void execute(ExportItem item, Iterable<Document> documents) throws Exception {
        // A fresh target is opened for this call, so a script target truncates and rewrites its
        // file.
        try (Target target = openTarget()) {
            migrate(item, documents, target);
        }
    }

    private void migrate(ExportItem item, Iterable<Document> documents, Target target) throws Exception {
        SchemaMapping mapping = item.getMapping();
        // The format, the tables and every statement below are read from the mapping after this
        // refresh.
        mapping.refreshTables();
        TableSchema database = mapping.getDocumentField();
        SqlFormat format = database.getFormat();
        List<TableDescriptor> tables = database.getTables();

        // The log joins logs before any work starts, so getLogs also has the log of an item that
        // failed.
        SqlRecordSession session = new SqlRecordSession(item.toString(), logFile, new HashMap<>());
        logs.add(session.getLog());
        for (TableDescriptor table : tables) {
            for (String renamed : table.getRenamedColumns()) {
                // Renamed duplicate columns become warnings and are added to warningCount when the
                // session is closed.
                session.getLog().warning("Duplicate column name in table '" + table.getName() + "': " + renamed + ".");
            }
        }
        // Foreign keys come last, after every row, so the inserts can run in any order without the
        // constraints checking them.
        for (String sql : SqlStatements.dropTables(format, tables, mapping.getDropTableMethod())) {
            target.statement(sql);
        }
        for (String sql : SqlStatements.createTables(format, tables)) {
            target.statement(sql);
        }
        // A one-element array, because the lambda cannot assign a local. The first failure is kept
        // and later rows are dropped; rows with no values are skipped and not counted.
        Exception[] failure = new Exception[1];
        session.setRowSink((table, values) -> {
            if (failure[0] != null || values.isEmpty()) {
                return;
            }
            try {
                target.row(format, table, values);
                rowCount++;
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        try {
            for (Document document : documents) {
                // A row failure is only seen after mapValue returns, so the document is counted
                // first and its exception is then rethrown.
                mapping.mapValue(session, DocumentConverter.convert(document));
                documentCount++;
                if (failure[0] != null) {
                    throw failure[0];
                }
            }
            // Sends the remaining rows before the foreign keys. The last flush pushes the key
            // statements of a script out to the file.
            target.flush();
            for (String sql : SqlStatements.foreignKeys(format, tables)) {
                target.statement(sql);
            }
            target.flush();
        } finally {
            // Runs even on failure, so the counts always include the messages of a failed item.
            session.close();
            warningCount += session.getLog().getWarningCount();
            // Messages that are neither warnings nor info count as errors. For example, 10
            // messages with 3 warnings and 2 infos give 5 errors.
            errorCount += session.getLog().getCount() - session.getLog().getWarningCount() - infoCount(session);
        }
    }

    private static long infoCount(SqlRecordSession session) {
        return session.getLog().getMessages().stream()
                .filter(m -> ((t3.utils.sqlexport.mongomappings.SqlRecordSession$Log$Message) m).getType()
                        == t3.utils.sqlexport.mongomappings.SqlRecordSession$Log$Message$Type.INFO)
                .count();
    }

    /**
     * SQL_FILE writes a script, and every other option connects through DriverManager, which picks
     * the driver by the URL.
     */
    private Target openTarget() throws Exception {
        if (option == ExportOption.SQL_FILE) {
            return new ScriptTarget(scriptFile);
        }
        return new JdbcTarget(DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword));
    }

    /** Writes each statement to the script, ended by ";". */
    private static final class ScriptTarget implements Target {
        private final Writer out;

        ScriptTarget(File file) throws IOException {
            // Parent directories are created first so that a path in a new folder can be opened.
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            // The script is written in UTF-8 whatever the platform default is, and
            // Files.newOutputStream truncates an existing file.
            out = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8));
        }

        @Override
        public void statement(String sql) throws IOException {
            out.write(sql);
            out.write(";\n");
        }

        @Override
        public void row(SqlFormat format, TableDescriptor table, List<FieldValue> values) throws IOException {
            // In a script, each row becomes a literal INSERT statement.
            statement(SqlStatements.insert(format, table, values));
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public void close() throws IOException {
            out.close();
        }
    }

    /** Runs the statements on the server; rows go in batches through prepared statements. */
    private static final class JdbcTarget implements Target {
        /**
         * The number of rows queued for one INSERT template before the batch is executed.
         */
        private static final int BATCH = 500;
        private final Connection connection;
        /**
         * Keyed by the template text, so rows of one table with the same columns share a single
         * prepared statement; pending holds the number of rows queued for each template.
         */
        private final Map<String, PreparedStatement> inserts = new HashMap<>();
        private final Map<String, Integer> pending = new HashMap<>();
        /**
         * Timestamps are bound in UTC, whatever the JVM's time zone is.
         */
        private final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        JdbcTarget(Connection connection) throws SQLException {
            this.connection = connection;
            // With auto-commit off, work is committed only in statement and flush.
            connection.setAutoCommit(false);
        }

        @Override
        public void statement(String sql) throws SQLException {
            // Queued rows reach their tables before any DDL runs, for example before the foreign
            // keys are added. Each statement is then committed on its own.
            flush();
            try (Statement statement = connection.createStatement()) {
                statement.execute(sql);
            }
            connection.commit();
        }

        @Override
        public void row(SqlFormat format, TableDescriptor table, List<FieldValue> values) throws SQLException {
            // The template depends on the values given, so a row that lacks a column gets its own
            // statement.
            String sql = SqlStatements.insertTemplate(format, table, values);
            PreparedStatement insert = inserts.get(sql);
            if (insert == null) {
                insert = connection.prepareStatement(sql);
                inserts.put(sql, insert);
            }
            // JDBC parameters count from 1, hence i + 1.
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i).getHolder().getValue();
                if (value instanceof Timestamp) {
                    insert.setTimestamp(i + 1, (Timestamp) value, utc);
                } else if (value == null) {
                    // A null needs a SQL type. jdbcType takes it from the column and falls back to
                    // VARCHAR.
                    insert.setNull(i + 1, jdbcType(values.get(i).getColumn().getSqlType()));
                } else {
                    insert.setObject(i + 1, value);
                }
            }
            insert.addBatch();
            // For example, the 500th queued row of a template runs the batch and sets its count
            // back to 0. The rows run this way are committed at the next flush or statement; the
            // rest wait for flush.
            int count = pending.merge(sql, 1, Integer::sum);
            if (count >= BATCH) {
                insert.executeBatch();
                pending.put(sql, 0);
            }
        }

        private static int jdbcType(t3.sqlnosql.tosql.SqlType type) {
            switch (type) {
            case INTEGER:
                return java.sql.Types.INTEGER;
            case BIGINT:
                return java.sql.Types.BIGINT;
            case DOUBLE:
                return java.sql.Types.DOUBLE;
            case DECIMAL:
                return java.sql.Types.DECIMAL;
            case BOOLEAN:
                return java.sql.Types.BOOLEAN;
            case TIMESTAMP:
                return java.sql.Types.TIMESTAMP;
            default:
                return java.sql.Types.VARCHAR;
            }
        }

        @Override
        public void flush() throws SQLException {
            // Only templates with queued rows are executed, then all the work is committed at
            // once.
            for (Map.Entry<String, PreparedStatement> e : inserts.entrySet()) {
                if (pending.getOrDefault(e.getKey(), 0) > 0) {
                    e.getValue().executeBatch();
                    pending.put(e.getKey(), 0);
                }
            }
            connection.commit();
        }

        @Override
        public void close() throws SQLException {
            // The connection is closed even when closing a statement throws.
            try {
                for (PreparedStatement insert : inserts.values()) {
                    insert.close();
                }
            } finally {
                connection.close();
            }
        }
    }
}
