package t3.utils.export.query.ui;

/** Pastes the clipboard's aggregation into the aggregation pane. */
class PasteListener extends PasteFromClipboardListener {

    PasteListener(AggregateQueryPane owner) {
        // The pane is both the owner and the control whose disposal stops the paste.
        super(owner, owner);
    }
}
