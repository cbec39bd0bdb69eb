package t3.utils.connman;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * A saved MongoDB connection: its id and name plus the {@link ConnectionSettings} used to open it.
 */
public class ConnectionInfo extends ConnectionSettings {

    private UUID id = UUID.randomUUID();
    private String name = "";

    /** A new connection with a fresh id and no servers. */
    public ConnectionInfo() {
    }

    /**
     * Copies the settings; when they are a ConnectionInfo its id and name are kept, otherwise the
     * copy gets a fresh id.
     */
    public ConnectionInfo(ConnectionSettings settings) {
        super(settings);
        if (settings instanceof ConnectionInfo) {
            this.id = ((ConnectionInfo) settings).id;
            this.name = ((ConnectionInfo) settings).name;
        }
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, or the server list when the connection has no name. */
    public String getDisplayName() {
        return StringUtils.isBlank(name) ? getServerName() : name;
    }
}
