package t3.eldanex.mongodb.editor;

import java.util.prefs.Preferences;

/** The builder's display preferences: whether value editors show their type's name. */
public final class TypeLabelPrefs implements t3.utils.state.Restorable {

    /**
     * A per-user preference node for this package, so the setting outlives the builder.
     */
    private static final Preferences PREFS = Preferences.userNodeForPackage(TypeLabelPrefs.class);
    private static final String KEY = "typeLabelShown";

    private TypeLabelPrefs() {
    }

    /** The preferences restored from a saved builder state (a QueryBuilder node). */
    TypeLabelPrefs(QueryBuilderNode node, t3.utils.tabs.NamedArguments args) {
        // A missing or non-Boolean saved value leaves the current preference unchanged.
        if (node.getValue(KEY) instanceof Boolean shown) {
            setTypeLabelShown(shown);
        }
    }

    @Override
    public t3.utils.state.RestorableState captureState() {
        QueryBuilderNode node = new QueryBuilderNode();
        node.setValue(KEY, isTypeLabelShown());
        return node;
    }

    public static boolean isTypeLabelShown() {
        // Hidden unless it has been set.
        return PREFS.getBoolean(KEY, false);
    }

    public static void setTypeLabelShown(boolean shown) {
        PREFS.putBoolean(KEY, shown);
    }

    /** The field name as a quoted JSON string, e.g. {@code "a.b"}. */
    public static String quoteFieldName(String fieldName) {
        // Backslashes are doubled before quotes are escaped; otherwise the backslash added for
        // each quote would be doubled too. a"b gives "a\"b", and null gives "".
        return "\"" + (fieldName == null ? "" : fieldName.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}
