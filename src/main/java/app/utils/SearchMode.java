package app.utils;

/**
 * What a value search compares the searched text with: field names, values, or both.
 */
public enum SearchMode {
    /**
     * VALUE_NAME compares both the field name and the value.
     */
    VALUE_NAME, VALUE, NAME
}
