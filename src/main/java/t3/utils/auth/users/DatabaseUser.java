package t3.utils.auth.users;

/**
 * A MongoDB user: its name and the database that holds it.
 */
public class DatabaseUser {

    private final String name;
    private final String database;

    /**
     * ConnectionConfig.getUser passes the connection's auth source as the database.
     */
    public DatabaseUser(String name, String database) {
        this.name = name;
        this.database = database;
    }

    public String getName() {
        return name;
    }

    public String getDatabase() {
        return database;
    }
}
