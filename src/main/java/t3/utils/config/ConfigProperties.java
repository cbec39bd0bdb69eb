/*
 * Keeps settings as text in the Properties table and reads them back as typed values, falling back
 * to the caller's default when a key is missing. The overridden setProperty turns a null value
 * into removal, and setEnumProperty relies on that.
 */
package t3.utils.config;

import java.util.Properties;

/** Text properties with typed getters and setters; setting null removes the key. */
public class ConfigProperties extends Properties {

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        final String v = getProperty(key);
        // Only "true" in any case reads as true, so a present "yes" gives false rather than the
        // default.
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int getIntProperty(String key, int defaultValue) {
        final String v = getProperty(key);
        try {
            // The value is trimmed first, so " 42 " gives 42, while "4x2" throws and falls back to
            // the default.
            return v == null ? defaultValue : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void removeProperty(String key) {
        remove(key);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        // Hashtable rejects null values, so null goes to remove instead.
        return value == null ? remove(key) : super.setProperty(key, value);
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    public void setEnumProperty(String key, Enum<?> value) {
        setProperty(key, value == null ? null : value.name());
    }
}
