package app.eldanex.gui;

import t3.utils.widgets.selection.Selection;

/**
 * Holds the selection (usually the window's tab context) whose active part a refresh button
 * refreshes through {@link RefreshSelectionAdapter}.
 */
class PartContainer {
    final Selection selection;

    /**
     * The selection is fixed at construction; a container never switches to another one.
     */
    PartContainer(Selection selection) {
        this.selection = selection;
    }
}
