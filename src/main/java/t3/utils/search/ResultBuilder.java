package t3.utils.search;

import java.util.Date;

import app.utils.document.DocumentField;

/**
 * Builds the text of a document field that text searches run over: the value of a scalar field
 * as it is shown (dates in ISO-8601, UTC), and nothing for objects and arrays, whose content is
 * searched through their own fields.
 */
public class ResultBuilder {

    public String build(DocumentField field) {
        if (!field.isScalar())
            return "";
        if (field.getValue() instanceof Date)
            return ((Date) field.getValue()).toInstant().toString();
        return field.toString();
    }
}
