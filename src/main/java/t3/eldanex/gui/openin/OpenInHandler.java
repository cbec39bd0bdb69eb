package t3.eldanex.gui.openin;

import t3.utils.query.model.QueryDefinition;

/**
 * Gives an open-in toolbar the query to open: the one selected in its view, or null.
 */
public interface OpenInHandler {

    /**
     * Asked again at each button update; null disables the query buttons.
     */
    QueryDefinition getOpenInQuery();
}
