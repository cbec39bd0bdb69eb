package t3.gui.tasks;

/**
 * How a {@link TaskType} moves data.
 */
enum TaskOption {
    /** Neither imports nor exports. */
    DEFAULT,
    /** Writes data into a database. */
    IMPORTS_DATA,
    /** Reads data out of a database. */
    EXPORTS_DATA,
    /** Keeps working when the query projects out the _id field. */
    IGNORES_ID_PROJECTED_OUT
}
