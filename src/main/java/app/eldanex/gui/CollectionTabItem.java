package app.eldanex.gui;

import t3.utils.tabs.NamedArguments;
import t3.utils.tabs.Tab;

/**
 * The tab that shows one collection, made by a {@link CollectionTab}.
 */
public class CollectionTabItem implements Tab {

    public CollectionTabItem(final CollectionTab factory, final NamedArguments args) {
        throw new UnsupportedOperationException("The collection tab comes with the collection tab part.");
    }

    public void addView() {
        throw new UnsupportedOperationException("Add View comes with the database and collection operations part.");
    }

    public void exportCollection() {
        throw new UnsupportedOperationException("Export comes with the export part.");
    }

    public void copyCollection() {
        throw new UnsupportedOperationException("Copy Collection comes with the database and collection operations part.");
    }

    public void copyIndex() {
        throw new UnsupportedOperationException("Copy Index comes with the database and collection operations part.");
    }
}
