package t3.utils.settings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A store of settings in named sections (each section a store itself), holding values as text.
 */
public class TableMenuBuilder {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, TableMenuBuilder> sections = new LinkedHashMap<>();

    /** The file that {@link #save()} writes to (null for a store kept in memory only). */
    private java.io.File file;

    /**
     * A store read from the file (empty when the file is missing, unreadable or larger than
     * maxBytes), which {@link #save()} writes back to it. Sections are not kept in the file.
     */
    public static TableMenuBuilder create(int maxBytes, java.io.File file) {
        final TableMenuBuilder store = new TableMenuBuilder();
        store.file = file;
        if (file.isFile() && file.length() <= maxBytes) {
            final java.util.Properties p = new java.util.Properties();
            try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file.toPath())) {
                p.load(in);
                p.stringPropertyNames().forEach(k -> store.values.put(k, p.getProperty(k)));
            } catch (java.io.IOException | IllegalArgumentException e) {
                store.values.clear();
            }
        }
        return store;
    }

    /** Writes the values to the store's file; a failure is logged and the values stay in memory. */
    public void save() {
        if (file == null) {
            return;
        }
        final java.util.Properties p = new java.util.Properties();
        p.putAll(values);
        try {
            java.nio.file.Files.createDirectories(file.toPath().toAbsolutePath().getParent());
            try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(file.toPath())) {
                p.store(out, null);
            }
        } catch (java.io.IOException e) {
            org.pmw.tinylog.Logger.error("Could not save " + file + ": " + e.getMessage());
        }
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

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
