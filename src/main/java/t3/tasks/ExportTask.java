/*
 * Keeps an export job as plain map entries for the task store and builds a runnable ExportUnit
 * from them. buildUnit looks up the saved connection and sets default options for the format. It
 * then replaces those defaults with any options saved as XML through withFormatOptions, and aims
 * the unit at the output file. Collection copies split the output into target database and
 * collection, and mongodump takes its saved options whole. execute runs the unit, logs the count
 * or the failure and, when asked, reports it through the UI thread.
 */
package t3.tasks;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import app.eldanex.gui.AppWindow;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.ExcelOptions;
import app.utils.export.formatoptions.JsonExportOptions;
import app.utils.export.formatoptions.NamespacePair;
import app.utils.export.formatoptions.SqlExportOptions;
import t3.gui.tasks.TaskType;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.export.OutputTargets;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.source.CollectionSource;
import t3.utils.export.unit.ExportUnit;

/**
 * A saved export: a collection of a saved connection, written as JSON, CSV, Excel, SQL or a mongodump to a
 * file, or copied to another collection ("db.collection"), each time the task runs.
 */
public class ExportTask extends TaskFilter {

    private final UUID connectionId;
    private final String database;
    private final String collection;
    private final ExportFormat format;
    /**
     * Read by format: a file path, a "db.collection" target or a dump folder.
     */
    private final String output;
    /** The wizard's format options (fields, delimiter, sheet, table ...) as XML; null for the defaults. */
    private String formatOptions;

    /**
     * The allow rules limit which classes fromXML will build from saved text; an options class
     * outside these packages needs its own rule.
     */
    private static final XStream OPTIONS_XML = new XStream();
    static {
        OPTIONS_XML.allowTypesByWildcard(new String[] {"app.utils.export.**", "t3.utils.export.**"});
        OPTIONS_XML.allowTypes(new Class[] {app.utils.CommandLineArgument.class});
    }

    /** {@code output} is the file path, for {@link ExportFormat#COLLECTION} the target "db.collection", for mongodump its folder. */
    public ExportTask(String name, UUID connectionId, String database, String collection, ExportFormat format, String output) {
        super(name);
        this.connectionId = connectionId;
        this.database = database;
        this.collection = collection;
        this.format = format;
        this.output = output;
    }

    public ExportTask(Map<String, Object> data) {
        super(data);
        // A missing or unknown value throws here, so a damaged entry fails the whole constructor.
        connectionId = UUID.fromString((String) data.get("connectionId"));
        database = (String) data.get("database");
        collection = (String) data.get("collection");
        format = ExportFormat.valueOf((String) data.get("format"));
        output = (String) data.get("output");
        formatOptions = (String) data.get("formatOptions");
    }

    /** Keeps the format options that the export runs with. */
    public ExportTask withFormatOptions(Object options) {
        // Serialised at once, so later changes to the passed object do not reach the task.
        formatOptions = options == null ? null : OPTIONS_XML.toXML(options);
        return this;
    }

    @Override
    protected Map<String, Object> toMap() {
        final Map<String, Object> data = super.toMap();
        data.put("connectionId", connectionId.toString());
        data.put("database", database);
        data.put("collection", collection);
        data.put("format", format.name());
        data.put("output", output);
        // Written only for exports with saved options; a missing key reads back as null.
        if (formatOptions != null) {
            data.put("formatOptions", formatOptions);
        }
        return data;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public ExportFormat getFormat() {
        return format;
    }

    public String getOutput() {
        return output;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.EXPORT;
    }

    @Override
    public String getDescription() {
        return "Export " + database + "." + collection + " to " + format.getDescriptionTitle() + " (" + output + ")";
    }

    @Override
    public List<?> getAffectedItems() {
        return List.of(database + "." + collection);
    }

    @Override
    public boolean getStatus() {
        // Only checks that the connection is still saved; it does not open it.
        return MongoConnectionManager.getInstance().getSavedConnection(connectionId) != null;
    }

    /** The export unit of the task, on its connection (opened when needed). */
    public ExportUnit buildUnit() {
        final ConnectionConfig connection = MongoConnectionManager.getInstance().findConnectionById(connectionId, true);
        // Null means the connection was removed after the task was saved.
        if (connection == null) {
            throw new IllegalStateException("The connection of the task " + getName() + " is no longer saved.");
        }
        final CollectionSource source = new CollectionSource(connection, database, collection);
        final ExportUnit unit = new ExportUnit(source, format, null, null);
        // mongodump returns before the switch, with no default options or file target, and relies
        // on the saved arguments alone.
        if (format == ExportFormat.MONGODUMP) {
            // the saved mongodump arguments: database, collection, query and output folder
            unit.setFormatOptions(OPTIONS_XML.fromXML(formatOptions));
            return unit;
        }
        switch (format) {
        case JSON:
            final JsonExportOptions json = new JsonExportOptions();
            // Defaults for a task without saved options: JSON is written as a single array.
            json.exportAsArray = true;
            unit.setFormatOptions(json);
            break;
        case CSV:
            unit.setFormatOptions(new CsvOptions());
            break;
        case EXCEL:
            final ExcelOptions excel = new ExcelOptions();
            // The sheet and, below, the table are named after the source collection.
            excel.setSheetTitle(collection);
            unit.setFormatOptions(excel);
            break;
        case SQL:
            final SqlExportOptions sql = new SqlExportOptions();
            sql.tableName = collection;
            unit.setFormatOptions(sql);
            break;
        case COLLECTION:
            // Splits at the first dot, so "sales.orders.copy" gives database sales and collection
            // orders.copy; without a dot indexOf is -1 and substring throws.
            final int dot = output.indexOf('.');
            unit.setFormatOptions(new NamespacePair(database, collection, output.substring(0, dot), output.substring(dot + 1)));
            // Returns without saved options or a file target, since the copy writes to a
            // collection.
            return unit;
        default:
            throw new IllegalStateException(format.getDescriptionTitle() + " exports are not saved as tasks.");
        }
        // Saved options replace the defaults whole, so sheet title, table name and array mode come
        // from the saved object.
        if (formatOptions != null) {
            unit.setFormatOptions(OPTIONS_XML.fromXML(formatOptions));
        }
        // Paths.get resolves a relative output against the working directory.
        unit.setOutputTarget(OutputTargets.forFile(Paths.get(output)));
        return unit;
    }

    /** Runs the export and returns the number of documents written. */
    public long runNow() throws Exception {
        // A fresh unit on each run, so a changed connection and the saved options are read again.
        return buildUnit().run();
    }

    @Override
    public void execute(boolean withPrompt) {
        try {
            final long count = runNow();
            Logger.info("Task {} exported {} documents to {}", getName(), count, output);
            if (withPrompt) {
                tell(false, "The task " + getName() + " exported " + count + " documents to " + output + ".");
            }
        } catch (Exception e) {
            Logger.error(e, "The task {} failed", getName());
            if (withPrompt) {
                tell(true, "The task " + getName() + " failed: " + e.getMessage());
            }
        }
    }

    private static void tell(boolean error, String message) {
        final Display display = Display.getDefault();
        // asyncExec queues the dialog on the UI thread, whichever thread ran the task.
        display.asyncExec(() -> {
            // With no window, or a disposed shell, the message is dropped and only the log keeps
            // it.
            if (AppWindow.getInstance() != null && !AppWindow.getInstance().getShell().isDisposed()) {
                if (error) {
                    MessageDialog.openError(AppWindow.getInstance().getShell(), "Run task", message);
                } else {
                    MessageDialog.openInformation(AppWindow.getInstance().getShell(), "Run task", message);
                }
            }
        });
    }

    @Override
    public TaskFilter copy() {
        // The constructor gives the copy a new id; the options text and the schedule object are
        // reused as they are.
        final ExportTask copy = new ExportTask(getName(), connectionId, database, collection, format, output);
        copy.formatOptions = formatOptions;
        copy.setSchedule(getSchedule());
        return copy;
    }
}
