package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The Database menu items that add a collection, a view or a GridFS bucket.
 */
record CollectionItems(TextMenuItem addCollectionItem, TextMenuItem addViewItem, TextMenuItem addBucketItem) {
}
