package app.eldanex.gui;

/**
 * Something that reacts to a mouse button press forwarded by {@link MouseDownListener}.
 */
interface MouseTarget {

    /** Called when a mouse button is pressed on the watched control. */
    void handleMouseDown();
}
