/*
 * Keeps the nine GridFS menu items in one holder built with the menu; every field is final and its
 * getter returns the same item, so code that updates the menu when it opens can reach each item
 * through one reference.
 */
package app.eldanex.gui;

import t3.utils.gui.FeatureMenuItem;

/**
 * The items of the GridFS menu, kept so their state can be updated each time the menu opens.
 */
class GridFsMenuItems {
    /**
     * These are FeatureMenuItems, unlike the TextMenuItem holders of the Document menu.
     */
    private final FeatureMenuItem openItem;
    private final FeatureMenuItem viewFileItem;
    private final FeatureMenuItem renameFileItem;
    private final FeatureMenuItem editMetaDataItem;
    private final FeatureMenuItem saveFileItem;
    private final FeatureMenuItem removeFileItem;
    private final FeatureMenuItem addFileItem;
    private final FeatureMenuItem copyBucketItem;
    private final FeatureMenuItem dropBucketItem;

    /**
     * The arguments are stored in the order given: open, view, rename, edit metadata, save,
     * remove, add file, then copy and drop bucket; since all share one type, swapping two still
     * compiles but binds the items to the wrong getters.
     */
    GridFsMenuItems(FeatureMenuItem openItem, FeatureMenuItem viewFileItem, FeatureMenuItem renameFileItem,
            FeatureMenuItem editMetaDataItem, FeatureMenuItem saveFileItem, FeatureMenuItem removeFileItem,
            FeatureMenuItem addFileItem, FeatureMenuItem copyBucketItem, FeatureMenuItem dropBucketItem) {
        this.openItem = openItem;
        this.viewFileItem = viewFileItem;
        this.renameFileItem = renameFileItem;
        this.editMetaDataItem = editMetaDataItem;
        this.saveFileItem = saveFileItem;
        this.removeFileItem = removeFileItem;
        this.addFileItem = addFileItem;
        this.copyBucketItem = copyBucketItem;
        this.dropBucketItem = dropBucketItem;
    }

    FeatureMenuItem getOpenItem() {
        return openItem;
    }

    FeatureMenuItem getViewFileItem() {
        return viewFileItem;
    }

    FeatureMenuItem getRenameFileItem() {
        return renameFileItem;
    }

    FeatureMenuItem getEditMetaDataItem() {
        return editMetaDataItem;
    }

    FeatureMenuItem getSaveFileItem() {
        return saveFileItem;
    }

    FeatureMenuItem getRemoveFileItem() {
        return removeFileItem;
    }

    FeatureMenuItem getAddFileItem() {
        return addFileItem;
    }

    FeatureMenuItem getCopyBucketItem() {
        return copyBucketItem;
    }

    FeatureMenuItem getDropBucketItem() {
        return dropBucketItem;
    }
}
