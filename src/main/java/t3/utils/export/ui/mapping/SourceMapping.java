package t3.utils.export.ui.mapping;

import t3.eldanex.gui.fields.ScanSettings;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.options.ExportOrigin;
import t3.utils.export.source.ExportSource;

/**
 * A change of export source being chosen: the export's origin and format, the connection and path
 * it starts from and the scan settings; after OK the new connection, source and scan settings.
 */
public class SourceMapping {

    /**
     * Origin, format and path stay fixed; connection, scan settings and source change only through
     * apply.
     */
    private final ExportOrigin origin;
    private final ExportFormat format;
    private final String path;
    private ConnectionConfig connection;
    private ScanSettings scanSetting;
    /**
     * Null until apply; before it, connection and scan settings are those the mapping was made
     * with.
     */
    private ExportSource source;

    public SourceMapping(ExportOrigin origin, ExportFormat format, ConnectionConfig connection, String path, ScanSettings scanSetting) {
        this.origin = origin;
        this.format = format;
        this.connection = connection;
        this.path = path;
        this.scanSetting = scanSetting;
    }

    public ExportOrigin getOrigin() {
        return origin;
    }

    public ExportFormat getFormat() {
        return format;
    }

    public String getPath() {
        return path;
    }

    public ConnectionConfig getConnection() {
        return connection;
    }

    public ScanSettings getScanSetting() {
        return scanSetting;
    }

    public ExportSource getSource() {
        return source;
    }

    /** The choice made: the new source on its connection, scanned as the settings say. */
    public void apply(ConnectionConfig connection, ExportSource source, ScanSettings scanSetting) {
        this.connection = connection;
        this.source = source;
        this.scanSetting = scanSetting;
    }
}
