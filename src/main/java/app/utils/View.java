package app.utils;

/**
 * A view the window can open, such as the one built for a document.
 */
@FunctionalInterface
public interface View {

    /**
     * A lambda or method reference can serve as a View.
     */
    void open();
}
