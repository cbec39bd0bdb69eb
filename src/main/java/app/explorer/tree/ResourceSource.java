package app.explorer.tree;

import java.util.Collection;

/**
 * Where the items of a resource folder come from, for example the saved connections of a
 * connection manager.
 */
public interface ResourceSource {

    /** The saved items. */
    Collection getItems();
}
