package t3.utils.document;

import app.utils.document.Document2;

/**
 * The hidden root above one document; a node list headed by a root node shows just that document.
 */
public class RootNode extends NodeGroup {

    private final Document2 document;

    public RootNode(final Document2 document) {
        // Empty name, so getPath gives "".
        super("");
        this.document = document;
        // The document is the group's only child.
        add(document);
    }

    public Document2 getDocument() {
        return document;
    }
}
