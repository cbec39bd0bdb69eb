package t3.utils.connman;

import org.eclipse.swt.widgets.Shell;

import t3.h.ConnectionNode;

/**
 * A licence gate for connections: tells whether a connection uses something the licence does not
 * hold, why, and offers the user the way to get it.
 */
public abstract class FeatureGuard {

    /** Whether the connection may not be opened under the licence in force. */
    public abstract boolean isBlocked(ConnectionNode connection);

    /** Tells the user that the connection needs a feature the licence lacks. */
    public abstract void showUpgradePrompt(Shell shell, ConnectionNode connection);

    /** Why the connection is blocked, or null when it is not. */
    public abstract String getBlockReason(ConnectionNode connection);
}
