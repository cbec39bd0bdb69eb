package t3.eldanex.gui.actions;

import java.util.UUID;

import app.utils.ScriptType;

/** Clipboard actions of a query pane: copy its query, paste one into it, and its script kind. */
public interface QueryPaneActions {

    void copyToClipboard();

    /**
     * clipboardText is the text the pane takes over as its query.
     */
    void pasteQuery(UUID sourceId, String clipboardText);

    ScriptType getViewMode();
}
