package t3.h;

/**
 * A connection as the licence gates judge it: its details tell how it authenticates and, for an
 * SQL database connection, which kind of database it reaches.
 */
public interface ConnectionNode {

    /**
     * How the connection authenticates and, for SQL, which database it reaches.
     */
    Details getDetails();

    /** The settings of the connection that the gates read. */
    interface Details {

        /** The authentication mechanism name (see t3.utils.connman.AuthMechanism); "" for none. */
        String getAuthString();

        /** The database of an SQL connection. */
        DatabaseInfo getDatabaseInfo();
    }

    /** The database of an SQL connection. */
    interface DatabaseInfo {

        /** The kind of SQL database (see t3.sqlnosql.SqlFormat). */
        String getSpecificTypeString();
    }
}
