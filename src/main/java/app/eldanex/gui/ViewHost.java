package app.eldanex.gui;

/**
 * The part of the window that hosts a view set up from a {@link ViewContext}.
 */
interface ViewHost {
}
