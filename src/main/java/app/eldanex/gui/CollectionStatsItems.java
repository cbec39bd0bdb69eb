package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The statistics and analysis items of the Collection menu; the feature items are null when their
 * feature is not licensed.
 */
record CollectionStatsItems(TextMenuItem queryProfilerItem, TextMenuItem collectionStatsItem,
        TextMenuItem dataMaskingItem, TextMenuItem analyzeSchemaItem, TextMenuItem reschemaItem,
        TextMenuItem compareItem) {
}
