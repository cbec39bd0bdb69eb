package t3.utils.export.dialog;

import t3.utils.gui.ItemData;

/**
 * Takes the item that the user chose among several (see {@link ItemSelectionListener}).
 */
@FunctionalInterface
interface ItemChooser {
    /**
     * Receives the item the user picked.
     */
    void select(ItemData item);
}
