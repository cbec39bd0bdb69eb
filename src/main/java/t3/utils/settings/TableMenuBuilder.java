package t3.utils.settings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A store of settings in named sections (each section a store itself), holding values as text.
 */
public class TableMenuBuilder {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, TableMenuBuilder> sections = new LinkedHashMap<>();

    /** The section of the name, created empty when missing. */
    public TableMenuBuilder getSection(String name) {
        return sections.computeIfAbsent(name, n -> new TableMenuBuilder());
    }

    public String getProperty(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        final String v = values.get(key);
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        final String v = values.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    /** The stored character; an empty stored text gives null (no character). */
    public Character getChar(String key, Character defaultValue) {
        final String v = values.get(key);
        return v == null ? defaultValue : (v.isEmpty() ? null : v.charAt(0));
    }

    public void put(String key, int value) {
        values.put(key, Integer.toString(value));
    }

    public void put(String key, boolean value) {
        values.put(key, Boolean.toString(value));
    }

    public void put(String key, char value) {
        values.put(key, Character.toString(value));
    }

    public void put(String key, Character value) {
        values.put(key, value == null ? "" : value.toString());
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
