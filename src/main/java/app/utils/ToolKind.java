package app.utils;

/**
 * The kinds of tool on the main window's global toolbar, each with the label shown under its
 * button and the text of its tooltip.
 */
public enum ToolKind {
    /**
     * Constant order is the order in which values() lists the tools.
     */
    CONNECT("Connect", "Open the connection manager to connect to a server"),
    COLLECTION("Collection", "Open the selected collection in a new collection tab"),
    INTELLISHELL("IntelliShell", "Open an IntelliShell for the selected database"),
    SQL("SQL", "Query the selected collection with SQL"),
    AGGREGATE("Aggregate", "Build an aggregation pipeline for the selected collection"),
    QUERY_PROFILER("Profiler", "Find the slow queries of the selected server"),
    COMPARE("Compare", "Compare and synchronize the documents of two collections"),
    SCHEMA("Schema", "Analyze the schema of the selected collection"),
    RESCHEMA("Reschema", "Restructure the documents of a collection"),
    TASKS("Tasks", "Show the saved and scheduled tasks"),
    EXPORT("Export", "Export the selected collection, database or query results"),
    IMPORT("Import", "Import data into the selected collection or database"),
    DATAMASKING("Data Masking", "Mask sensitive fields of a collection"),
    SQLMIGRATION("SQL Migration", "Migrate data between SQL databases and MongoDB"),
    USERS("Users", "Manage the users of the selected database"),
    ROLES("Roles", "Manage the roles of the selected database"),
    FEEDBACK("Feedback", "Tell us what you think about Orbis Workbench");

    private final String name;
    private final String toolTipText;

    ToolKind(final String name, final String toolTipText) {
        this.name = name;
        this.toolTipText = toolTipText;
    }

    /** The label of the tool's button. */
    public String getName() {
        // This is the label, not Enum.name(): DATAMASKING gives "Data Masking" here, while name()
        // still gives "DATAMASKING".
        return name;
    }

    /** The tooltip of the tool's button, without a final full stop. */
    public String getToolTipText() {
        return toolTipText;
    }
}
