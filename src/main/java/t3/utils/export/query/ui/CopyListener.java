package t3.utils.export.query.ui;

/** Copies the aggregation pane's statement to the clipboard. */
class CopyListener extends CopyToClipboardListener {

    CopyListener(AggregateQueryPane owner) {
        // Behaviour is inherited; the pane's copyToClipboard decides what is copied.
        super(owner);
    }
}
