package eldanex.gui.mapping;

/**
 * Something of the migration window that reacts to the selection of a widget (e.g. the preview's
 * Reset button).
 */
interface ActionHandler {

    /** Called when the widget the handler is attached to is selected. */
    void handleSelection();
}
