package t3.utils.settings;

import java.util.prefs.Preferences;

/**
 * The user's settings of the program, kept in the user's preferences.
 */
public final class AiSettingsAccess {

    private static final AiSettingsAccess INSTANCE = new AiSettingsAccess();

    private final Preferences preferences = Preferences.userRoot().node("/t3/eldanex/mongodb/app/settings");

    private static final String QUICKSTART_KEY = "quickstart.enabled";

    private AiSettingsAccess() {
    }

    public static AiSettingsAccess getInstance() {
        return INSTANCE;
    }

    public static AiSettingsAccess get() {
        return getInstance();
    }

    public static AiSettingsAccess instance() {
        return getInstance();
    }

    /** Text colours of values by field type in document views. */
    public TypeColors typeColors() {
        return new TypeColors(preferences);
    }

    /** The store that the settings are kept in. */
    public Preferences preferences() {
        return preferences;
    }

    /** Whether the user allows the online features (team sharing) at all; on unless switched off. */
    public boolean isEnabled() {
        return preferences.getBoolean("enabled", true);
    }

    public String getValue(final AiSetting setting) {
        return preferences.get(setting.name(), "");
    }

    /** The global toolbar's icon size in pixels. */
    public int iconSizeValue() {
        return preferences.getInt("toolbar.iconSize", 32);
    }

    public boolean isLabelsShown() {
        return preferences.getBoolean("toolbar.labelsShown", true);
    }

    public boolean isQuickstartEnabled() {
        return preferences.getBoolean(QUICKSTART_KEY, true);
    }

    /** The one Quickstart switch, also read and written through UserPreferences. */
    public void setQuickstartEnabled(final boolean enabled) {
        preferences.putBoolean(QUICKSTART_KEY, enabled);
    }

    /** The colour theme: "System" (the default), "Light" or "Dark"; applies from the next start. */
    public String getTheme() {
        return preferences.get("theme", "System");
    }

    public void setTheme(final String theme) {
        preferences.put("theme", theme);
    }

    /** The editor font chosen by the user: family ("" when none), size and SWT style (-1 when none). */
    public String getEditorFontFamily() {
        return preferences.get("editor.fontFamily", "");
    }

    public int getEditorFontSize() {
        return preferences.getInt("editor.fontSize", -1);
    }

    public int getEditorFontStyle() {
        return preferences.getInt("editor.fontStyle", -1);
    }

    /** How many children of a document the documents tree shows at a time; -1 shows them all. */
    public int getChildPageSize() {
        return preferences.getInt("documents.childPageSize", 100);
    }

    /** The MongoDB shell executable that shell tabs run: "mongosh" on the PATH unless the user chose another. */
    public String getMongoshPath() {
        return preferences.get("mongoshPath", "mongosh");
    }

    public boolean isConfirmOnExit() {
        return preferences.getBoolean("confirmOnExit", true);
    }

    /** How legacy UUIDs (binary subtype 0x03) are read; JUUID unless the user chose another. */
    public UuidEncoding getUuidEncoding() {
        final String name = preferences.get("uuidEncoding", UuidEncoding.JUUID.name());
        return java.util.Arrays.stream(UuidEncoding.values()).filter(e -> e.name().equals(name)).findFirst().orElse(UuidEncoding.JUUID);
    }

    // ---- setters and colour schemes of the preferences pages

    public void setIconSize(final int size) {
        preferences.putInt("toolbar.iconSize", size);
    }

    public void setLabelsShown(final boolean shown) {
        preferences.putBoolean("toolbar.labelsShown", shown);
    }

    public void setConfirmOnExit(final boolean confirm) {
        preferences.putBoolean("confirmOnExit", confirm);
    }

    public void setChildPageSize(final int size) {
        preferences.putInt("documents.childPageSize", size);
    }

    public void setMongoshPath(final String path) {
        preferences.put("mongoshPath", path);
    }

    public void setUuidEncoding(final UuidEncoding encoding) {
        preferences.put("uuidEncoding", encoding.name());
    }

    public void setEnabled(final boolean enabled) {
        preferences.putBoolean("enabled", enabled);
    }

    /** The table view's colours by field type: the "typeColor.TYPE" values that TypeColors reads. */
    public t3.utils.gui.account.license.panel.colors.AbstractNode getTableColors() {
        return readColors("typeColor.", t3.utils.gui.account.license.panel.colors.AbstractNode.defaultsForFields());
    }

    public void setTableColors(final t3.utils.gui.account.license.panel.colors.AbstractNode colors) {
        writeColors("typeColor.", colors);
    }

    public t3.utils.gui.account.license.panel.colors.AbstractNode getTreeColors() {
        return readColors("treeColor.", t3.utils.gui.account.license.panel.colors.AbstractNode.defaultsForFields());
    }

    public void setTreeColors(final t3.utils.gui.account.license.panel.colors.AbstractNode colors) {
        writeColors("treeColor.", colors);
    }

    public t3.utils.gui.account.license.panel.colors.AbstractNode getJsonColors() {
        return readColors("jsonColor.", t3.utils.gui.account.license.panel.colors.AbstractNode.defaultsForEditors());
    }

    public void setJsonColors(final t3.utils.gui.account.license.panel.colors.AbstractNode colors) {
        writeColors("jsonColor.", colors);
    }

    private t3.utils.gui.account.license.panel.colors.AbstractNode readColors(final String prefix,
            final t3.utils.gui.account.license.panel.colors.AbstractNode defaults) {
        for (String type : new java.util.ArrayList<>(defaults.getColors().keySet())) {
            final String hex = preferences.get(prefix + type, "");
            if (hex.matches("#[0-9a-fA-F]{6}")) {
                final int v = Integer.parseInt(hex.substring(1), 16);
                defaults.put(type, new org.eclipse.swt.graphics.RGB(v >> 16, (v >> 8) & 0xFF, v & 0xFF));
            }
        }
        return defaults;
    }

    private void writeColors(final String prefix, final t3.utils.gui.account.license.panel.colors.AbstractNode colors) {
        colors.getColors().forEach((type, rgb) ->
            preferences.put(prefix + type, String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue)));
    }
}
