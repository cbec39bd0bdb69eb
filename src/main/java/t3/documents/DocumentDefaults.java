package t3.documents;

import org.bson.Document;
import org.bson.types.ObjectId;

import app.utils.document.Document2;
import app.utils.document.DocumentField;
import t3.utils.conversion.DocumentConverter;

/**
 * Gives a document the values the server gives on insert: an ObjectId _id first when it has none.
 */
public final class DocumentDefaults {

    private DocumentDefaults() {
    }

    @SuppressWarnings("unchecked")
    public static void applyDefaults(Document2 document) {
        // Only a document without _id gets one; an existing _id is left where it is.
        if (document.getChild("_id") == null) {
            // The field comes from converting a BSON document, so it has the same form as the
            // fields of any converted document.
            final DocumentField id = DocumentConverter.fromBson(new Document("_id", new ObjectId())).getChild("_id");
            document.addField(id);
            // Removing and re-inserting at index 0 puts _id first, wherever addField placed it.
            document.getChildren().remove(id);
            document.getChildren().add(0, id);
        }
    }
}
