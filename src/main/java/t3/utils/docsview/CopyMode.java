package t3.utils.docsview;

/**
 * What a copy command of the documents view puts on the clipboard for the selected field.
 */
public enum CopyMode {
    /**
     * FIELD_PATH copies the field's path, VALUE_AS_TEXT its value as text.
     */
    FIELD_PATH, VALUE_AS_TEXT
}
