package t3.core;

import app.utils.document.Document2;
import app.utils.document.DocumentField;

/** Puts a document in the form it is shown in: its id field first. */
public final class DocumentNormalizer {

    private DocumentNormalizer() {
    }

    /** Moves the document's id field (when it has one) to the front, in place. */
    @SuppressWarnings("unchecked")
    public static void normalize(Document2 document) {
        final DocumentField id = document.getIdElement();
        // When the id field is not among the children, remove returns false and nothing moves.
        // When it is already first, it ends up first again.
        if (id != null && document.getChildren().remove(id)) {
            document.getChildren().add(0, id);
        }
    }
}
