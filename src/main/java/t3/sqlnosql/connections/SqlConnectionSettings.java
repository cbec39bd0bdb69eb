package t3.sqlnosql.connections;

import java.util.UUID;

/**
 * A saved SQL (JDBC) connection: its id, name, JDBC URL and user name. The password is not kept
 * here; it is given when the connection is opened.
 */
public class SqlConnectionSettings {

    /**
     * Every new object gets a fresh random id; settings read back keep their identity only if
     * setId restores the saved id.
     */
    private UUID id = UUID.randomUUID();
    /**
     * The fields start as empty strings, not null, but the setters accept null.
     */
    private String name = "";
    private String url = "";
    private String username = "";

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

    /** The JDBC URL, for example "jdbc:postgresql://host:5432/db". */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
