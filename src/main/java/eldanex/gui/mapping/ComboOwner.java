package eldanex.gui.mapping;

import org.eclipse.swt.widgets.Composite;

/**
 * A panel that steps through the sampled documents: it shows either all of them (documents mode)
 * or the one at selectedIndex.
 */
abstract class ComboOwner extends Composite {
    /** The index of the document shown when not in documents mode. */
    int selectedIndex;

    /**
     * Subclasses keep selectedIndex within the documents; it matters only outside documents mode.
     */
    ComboOwner(Composite parent, int style) {
        super(parent, style);
    }

    /** Shows the document at the index (kept within the documents, wrapping past the last). */
    abstract void setIndex(int index);

    /** True shows all the documents, false the selected one. */
    abstract void setDocumentsMode(boolean documents);
}
