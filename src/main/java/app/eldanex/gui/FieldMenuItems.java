/*
 * Groups the four field-level items of the Document menu in one holder built once, so code that
 * builds the menu can pass them on together and each item can later be fetched by its getter to
 * enable or change it.
 */
package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The field items of the Document menu: edit value, remove, rename and add field.
 */
class FieldMenuItems {
    private final TextMenuItem editValueItem;
    private final TextMenuItem removeFieldItem;
    private final TextMenuItem renameFieldItem;
    private final TextMenuItem addFieldItem;

    /**
     * The items are stored as given, with no check for null.
     */
    FieldMenuItems(TextMenuItem editValueItem, TextMenuItem removeFieldItem, TextMenuItem renameFieldItem,
            TextMenuItem addFieldItem) {
        this.editValueItem = editValueItem;
        this.removeFieldItem = removeFieldItem;
        this.renameFieldItem = renameFieldItem;
        this.addFieldItem = addFieldItem;
    }

    TextMenuItem getEditValueItem() {
        return editValueItem;
    }

    TextMenuItem getRemoveFieldItem() {
        return removeFieldItem;
    }

    TextMenuItem getRenameFieldItem() {
        return renameFieldItem;
    }

    TextMenuItem getAddFieldItem() {
        return addFieldItem;
    }
}
