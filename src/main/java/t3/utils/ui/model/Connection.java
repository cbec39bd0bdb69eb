package t3.utils.ui.model;

/**
 * What a window's menus act on: the model item (server, database or collection) that the active
 * part of the window is connected to.
 */
public interface Connection {

    /** The model item the active part works on, or null when there is none. */
    Object getTarget();
}
