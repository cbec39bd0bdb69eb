package app.eldanex.gui;

/**
 * Something that carries out an action when a widget is selected.
 */
@FunctionalInterface
interface ActionTarget {
    /**
     * Called on selection; gets no event, so the target must find its own state.
     */
    void execute();
}
