package t3.utils.docsview;

import java.util.Arrays;
import java.util.List;

/**
 * The state a documents view reports for its selection. A read-only view allows at most viewing
 * a document; {@code new DocumentOptions(true)} allows nothing.
 */
public class DocumentOptions extends DocumentState {

    public DocumentOptions(boolean readOnly, Action... allowed) {
        // A read-only state drops every action except VIEW_DOCUMENT, and keeps that one only when
        // it was passed.
        super(readOnly ? Arrays.stream(allowed).filter(a -> a == Action.VIEW_DOCUMENT).toList() : List.of(allowed));
    }
}
