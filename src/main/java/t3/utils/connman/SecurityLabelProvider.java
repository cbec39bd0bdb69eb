/*
 * Gives each connection row of the table its security text, starting from the authentication
 * mechanism's display name and appending markers for TLS and an SSH tunnel.
 */
package t3.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Security column of a {@link CheckableTableView}:
 * the authentication, TLS and SSH tunnel of the connection.
 */
class SecurityLabelProvider extends ColumnLabelProvider {

    final CheckableTableView owner;

    SecurityLabelProvider(CheckableTableView owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        if (!(element instanceof ConnectionItem2)) {
            return "";
        }
        ConnectionItem2 item = (ConnectionItem2) element;
        ConnectionInfo c = item.getConnection();
        // Example: a connection with TLS on and SSH off reads as the mechanism's name followed by
        // ", TLS".
        StringBuilder text = new StringBuilder(c.getAuthMechanism().getDisplayName());
        if (c.isSsl()) {
            text.append(", TLS");
        }
        if (c.isSshEnabled()) {
            text.append(", SSH");
        }
        return text.toString();
    }
}
