/*
 * Holds the view, edit and delete items of the Document menu in one object, so they can be handed
 * on together; each is fixed at construction and its getter returns that same item.
 */
package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The document items of the Document menu: view, edit and delete.
 */
class DocumentMenuItems {
    private final TextMenuItem viewItem;
    private final TextMenuItem editItem;
    private final TextMenuItem deleteItem;

    DocumentMenuItems(TextMenuItem viewItem, TextMenuItem editItem, TextMenuItem deleteItem) {
        this.viewItem = viewItem;
        this.editItem = editItem;
        this.deleteItem = deleteItem;
    }

    TextMenuItem getViewItem() {
        return viewItem;
    }

    TextMenuItem getEditItem() {
        return editItem;
    }

    TextMenuItem getDeleteItem() {
        return deleteItem;
    }
}
