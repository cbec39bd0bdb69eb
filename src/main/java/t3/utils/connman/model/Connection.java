package t3.utils.connman.model;

import t3.explorer.tree.ModelElement;

/**
 * A connection to one MongoDB server as the connection tree shows it; menus list it by its display
 * name.
 */
public interface Connection extends ConnectionInfo, ModelElement {
}
