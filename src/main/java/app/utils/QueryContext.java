package app.utils;

import app.utils.document.DocumentField;

/**
 * The context a query runs in, which reads a document field's value the way the query needs it
 * (for example a referenced document's id).
 */
public interface QueryContext {

    /**
     * The result may differ from the value stored in the field.
     */
    Object readValue(DocumentField field);
}
