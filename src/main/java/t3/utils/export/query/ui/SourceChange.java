package t3.utils.export.query.ui;

import t3.utils.connman.ConnectionConfig;

/**
 * An accepted change of an export unit's source: the connection of the new source, whether the old
 * source's connection had changed, whether the fields are to be scanned again and whether the units reload.
 */
public class SourceChange {

    public final ConnectionConfig connection;
    public final boolean sourceChanged;
    public final boolean rescan;
    public final boolean reloadUnits;

    /**
     * All fields are final; the flags are set independently and not checked against each other.
     */
    public SourceChange(ConnectionConfig connection, boolean sourceChanged, boolean rescan, boolean reloadUnits) {
        this.connection = connection;
        this.sourceChanged = sourceChanged;
        this.rescan = rescan;
        this.reloadUnits = reloadUnits;
    }
}
