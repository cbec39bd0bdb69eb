package t3.utils.mongo;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.document.ContainerNode;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;

/**
 * Turns fields of the document model back into values for the MongoDB driver: objects become
 * {@link Document}s, arrays become lists, scalars keep their driver value.
 */
public class ResultBuilder {

    public Object toBson(final DocumentField field) {
        // Keep this check first: were a DocumentNode also a ContainerNode, it would otherwise
        // become a Document.
        if (field instanceof DocumentNode) {
            final List<Object> list = new ArrayList<>();
            for (final Object child : field.getChildren()) {
                // Every child is cast to DocumentField; another type throws ClassCastException.
                list.add(toBson((DocumentField) child));
            }
            return list;
        }
        if (field instanceof ContainerNode) {
            return toDocument((ContainerNode) field);
        }
        // Scalars pass through as the value the field holds.
        return field.getValue();
    }

    /** The fields of the object or document, as a driver document. */
    public Document toDocument(final ContainerNode object) {
        final Document document = new Document();
        for (final Object child : object.getChildren()) {
            final DocumentField field = (DocumentField) child;
            // Field order is kept; a repeated name replaces the earlier value.
            document.append(field.getName(), toBson(field));
        }
        return document;
    }
}
