/*
 * Contract a view implements for copying, pasting, selection, key handling, context menus and
 * refreshing. Five methods have defaults: setCustomMode, insertText, showSourceLine and onClose do
 * nothing, and getIndent returns 0, so implementers need only supply the others.
 */
package app.utils.gui;

import org.eclipse.swt.widgets.Menu;

public interface ViewActions {
    public void copyToClipboard(boolean includeHeadingRow, boolean copyHiddenRows);
    public int appendCell(String data, boolean isheading, boolean lastColumn);
    public void performDefaultAction();
    public boolean handleKey(int key);
    public void refreshView();
    public default void setCustomMode(boolean custom) {};
    public boolean canCopy();
    public void copy();
    public void paste();
    public boolean canPaste();
    public default void insertText(int indent, String newText) {};
    public default void showSourceLine(String sourceLine) {};
    public String getSelectedText();
    public void fillContextMenu(Menu menu);
    public void setBulkStep(boolean isBulkStep);
    public boolean isEditable();
    public default  int getIndent() {return 0;};
    public boolean hasSelection();
    public default void onClose() {};
}
