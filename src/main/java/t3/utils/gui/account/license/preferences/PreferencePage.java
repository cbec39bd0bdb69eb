/*
 * Enumerates the preferences categories, each acting as its own Category with a name used to
 * identify it and a string shown to the user. The one-argument constructor uses the same text for
 * both. APPEARANCE_AND_BEHAVIOR passes both explicitly, with identical values.
 */
package t3.utils.gui.account.license.preferences;

public enum PreferencePage implements Category {
    PROFILE_AND_LICENSE("Profile and license"),

    APPEARANCE_AND_BEHAVIOR("Appearance and behavior", "Appearance and behavior"),
    APPEARANCE("Appearance"),
    NOTIFICATIONS("Notifications"),

    COLORS("Colors"),

    JSON_VIEW_EDITORS("JSON view/Editors"),

    TABLE_VIEW("Table view"),
    TREE_VIEW("Tree view"),

    TOOLS("Tools"),
    INTELLISHELL("IntelliShell"),
    BEHAVIOR("Behavior"),
    AIHELPER("AI Helper"),
    EXPORT("Export"),
    VISUAL_QUERY_BUILDER("Visual query builder"),
    MIGRATION("Migration"),

    EXTERNAL_TOOLS("External tools"),
    MONGODB_TOOLS("MongoDB tools"),
    JDBC_DRIVERS("JDBC drivers"),
    TEAM_SHARING("Team Sharing"),
    COLLECTION_HISTORY("Collection History"),
    BACKGROUND_OPERATIONS("Background operations"),

    KEYMAP("Keymap"),
    ONLINE("Online"),

    ADVANCED_SETTINGS("Advanced settings"),
    NETWORK("Network"),
    SECURITY("Security"),
    LEGACY_UUID("Legacy UUID"),
    /**
     * The SSH name differs from its constant. When indexing runs, nodes are keyed by the
     * lowercased category name, so searching "prof" finds this page.
     */
    SSH("SSH Profiles");

    /**
     * Category names are also passed to the color editors and used as search keys, so renaming one
     * affects both.
     */
    private final String categoryName;
    private final String displayString;

    PreferencePage(String name) {
        this.categoryName = name;
        this.displayString = name;
    }

    PreferencePage(String name, String displayString) {
        this.categoryName = name;
        this.displayString = displayString;
    }

    @Override
    public String getCategoryName() {
        return this.categoryName;
    }

    @Override
    public String getDisplayString() {
        return this.displayString;
    }

}
