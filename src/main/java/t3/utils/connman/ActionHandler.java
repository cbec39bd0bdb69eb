package t3.utils.connman;

/**
 * Something that reacts to the selection of a widget, e.g. a button of a connection dialog.
 */
interface ActionHandler {

    /** Called when the widget the handler is attached to is selected. */
    void handleSelection();
}
