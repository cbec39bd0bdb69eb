package app.utils.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * A list view that a {@link TaskToolbar} serves: search, find, flags and the context menu.
 */
public interface ToolbarHost {

    /** Shows or hides the toolbar's add and save items. */
    void setFlags(boolean showAdd, boolean showSave);

    /** Searches the items' names; returns the number of matches. */
    int search(String text, boolean caseSensitive, boolean wholeWord);

    /**
     * Whether this view can serve files of the given type.
     */
    void refreshToolbar();

    boolean canHandle(int fileType);

    void clearSelection();

    /**
     * Tells whether findNext and findPrevious are offered for this view, so the toolbar can ask
     * before calling them.
     */
    boolean supportsFindNext();

    void findNext();

    void findPrevious();

    boolean isSearchActive();

    String getSelectedText();

    void fillContextMenu(Menu menu);

    int getItemCount();

    void refreshDisplay(boolean force);

    boolean isSearchFocused();

    boolean isViewDisposed();
}
