package app.eldanex.gui;

import org.eclipse.swt.widgets.Menu;

/// Strategy that adds items to a menu.
interface MenuPopulator {

    /// Adds items to `menu`.
    ///
    /// @param menu target menu
    void populate(Menu menu);
}
