package app.eldanex.gui;

import t3.utils.gui.TextMenuItem;

/**
 * The Database menu items for database statistics, the query profiler and collection statistics.
 */
record StatisticsItems(TextMenuItem databaseStatisticsItem, TextMenuItem profilerItem,
        TextMenuItem collectionStatisticsItem) {
}
