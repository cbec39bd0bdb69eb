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

    /** Whole-number flags of the program (0 when unset), kept in the same store. */
    public IntValues getPreferences() {
        return new IntValues();
    }

    /** The whole-number view of the settings store that {@link #getPreferences()} returns. */
    public final class IntValues {
        public int getInt(final String key) {
            return preferences.getInt(key, 0);
        }

        public void setInt(final String key, final int value) {
            preferences.putInt(key, value);
        }
    }

    /** The AI helper's model name; "" when unset. */
    public String getModel() {
        return preferences.get("ai.model", "");
    }

    /** The AI helper's system prompt; "" when unset. */
    public String getPrompt() {
        return preferences.get("ai.prompt", "");
    }

    /** How JSON text is laid out when formatted: indented, in the shell's forms (as the document views show it). */
    public org.bson.json.JsonWriterSettings getJsonFormatOptions() {
        return org.bson.json.JsonWriterSettings.builder().outputMode(org.bson.json.JsonMode.SHELL).indent(true).build();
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

    /** Whether the visual query builder's parts start expanded; on unless switched off. */
    public boolean isExpandedByDefault() {
        return preferences.getBoolean("queryBuilder.expanded", true);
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

    /** The same as {@link #getInstance()}. */
    public static AiSettingsAccess getSettings() {
        return getInstance();
    }

    /** Whether the open tabs are saved for the next start; null when the user never chose. */
    public Boolean isSaveSession() {
        final String value = preferences.get("session.save", null);
        return value == null ? null : Boolean.valueOf(value);
    }

    // ---- the AI helper's settings (the keys are kept encrypted, see AiKeySettings)

    public AiKeySettings getOpenAiSettings() {
        return new AiKeySettings(preferences.node("ai/" + t3.utils.connman.aihelper.AiProvider.OPENAI.name()));
    }

    public AiKeySettings getAzureSettings() {
        return new AiKeySettings(preferences.node("ai/" + t3.utils.connman.aihelper.AiProvider.AZUREAI.name()));
    }

    public boolean isAiHelperEnabled() {
        return preferences.getBoolean("ai.enabled", false);
    }

    public void setAiHelperEnabled(final boolean enabled) {
        preferences.putBoolean("ai.enabled", enabled);
    }

    /** The provider that the AI helper asks; the first one unless the user chose another. */
    public t3.utils.connman.aihelper.AiProvider getProvider() {
        final String name = preferences.get("ai.provider", "");
        return java.util.Arrays.stream(t3.utils.connman.aihelper.AiProvider.values()).filter(p -> p.name().equals(name))
                .findFirst().orElse(t3.utils.connman.aihelper.AiProvider.OPENAI);
    }

    public void setProvider(final t3.utils.connman.aihelper.AiProvider provider) {
        preferences.put("ai.provider", provider.name());
    }

    /** The temperature of the AI helper's answers; MEDIUM unless the user chose another. */
    public t3.utils.connman.aihelper.TemperatureLevel getTemperature() {
        final String name = preferences.get("ai.temperature", "");
        return java.util.Arrays.stream(t3.utils.connman.aihelper.TemperatureLevel.values()).filter(t -> t.name().equals(name))
                .findFirst().orElse(t3.utils.connman.aihelper.TemperatureLevel.MEDIUM);
    }

    public void setTemperature(final t3.utils.connman.aihelper.TemperatureLevel temperature) {
        preferences.put("ai.temperature", temperature.name());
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
