package app.eldanex.gui;

import app.utils.Refreshable;

/**
 * Something a refresh button reloads through {@link RefreshSelectionAdapter2}.
 */
interface RefreshTarget extends Refreshable {
}
