package app.utils.gui;

/**
 * An input field that tells listeners when the user changes its content.
 */
public interface ActionOwner {

    /**
     * The listener gets no value; it reads the field itself.
     */
    void addChangeListener(Runnable fn);
}
