/*
 * Cell editing support for the names of a group's connection entries. It reads an entry's name and
 * accepts a new one only when it is non-empty and not used by any entry in the owning group.
 */
package t3.utils.connman;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;

import t3.utils.editing.ValueEditingSupport;

class NameEditingSupport extends ValueEditingSupport {

    /* *
     * private fields
     * */

    private final ConnectionGroup owner;

    NameEditingSupport(ConnectionGroup owner, TableViewer viewer) {
        super(viewer);
        this.owner = owner;
    }

    protected Object getValue(Object element) {
        // Rows that are not entries edit as an empty string.
        return (!(element instanceof ConnectionEntry))
                ? ""
                : ((ConnectionEntry) element).name;
    }

    protected void setValue(Object element, Object value) {
        if (element instanceof ConnectionEntry) {
            String name = String.valueOf(value);
            // A rejected name is dropped without notice and the viewer keeps the old label.
            // Re-entering an entry's current name also counts as a duplicate, because the entry
            // itself is in the list.
            if (this.isValidName(name)) {
                ConnectionEntry entry = (ConnectionEntry) element;
                entry.name = name;
                this.getViewer().update(element, null);
            }
        }
    }

    private boolean isValidName(String name) {
        if (name.isEmpty()) {
            return false;
        }

        for (ConnectionEntry connectionEntry : (List<ConnectionEntry>) this.owner.entries) {
            if (connectionEntry.name.equals(name)) {
                return false;
            }
        }

        return true;
    }

}
