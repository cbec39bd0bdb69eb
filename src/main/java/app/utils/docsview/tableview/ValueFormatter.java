package app.utils.docsview.tableview;

import java.util.Date;

import org.bson.types.ObjectId;

import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;

/**
 * Cell texts of the documents table: arrays as "[ n elements ]", objects as "{ n fields }", dates
 * in ISO-8601 (UTC), other values as their text; ObjectIds get their creation time as tooltip.
 */
class ValueFormatter {

    String format(DocumentField field) {
        // Containers get a label, never their contents; arrays supply their own text.
        if (field instanceof DocumentNode)
            return field.toString();
        if (field instanceof DocumentObject)
            return "{ " + field.getChildCount() + " fields }";
        final Object value = field.getValue();
        if (value instanceof Date date)
            return date.toInstant().toString();
        // A null value shows as the text "null".
        return String.valueOf(value);
    }

    String toolTip(Object value) {
        // Null for anything but an ObjectId; the time has whole-second precision.
        return value instanceof ObjectId id ? "Created " + id.getDate().toInstant() : null;
    }
}
