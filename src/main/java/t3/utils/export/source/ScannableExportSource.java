package t3.utils.export.source;

import t3.eldanex.gui.fields.ScanSettings;
import t3.utils.connman.ConnectionConfig;

/**
 * An export source whose fields can be found by reading its documents (the field selection
 * scans it).
 */
public interface ScannableExportSource {

    /**
     * The scan of this source's documents. The source reads through its own connection; the
     * connection given is the one the field selection is opened for.
     */
    FieldScan createScan(ConnectionConfig connection, ScanSettings settings);
}
