package t3.utils.connman;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of named connection entries shown in a table, where entries can be renamed and removed.
 */
class ConnectionGroup {

    /** The entries in table order; the list is live. */
    final List<ConnectionEntry> entries = new ArrayList<>();
}
