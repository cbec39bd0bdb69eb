/*
 * Tree node for a connection resource. It wraps the inherited connection lookup so that a null
 * result becomes an empty ConnectionInfo. It also reports the keyboard shortcut registered for the
 * resource's id.
 */
package app.explorer.tree;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import t3.resources.explorer.ResourceEntry;
import t3.utils.actions.ActionId;
import t3.utils.connman.ConnectionInfo;

public class ConnectionNode extends AbstractConnectionNode {

    public ConnectionNode(ResourceEntry connection, ResourceNode parent) {
        super(connection, parent);
    }

    public ConnectionNode(String accountId, ResourceNode parent) {
        super(accountId, parent);
    }

    @Override
    public CompletableFuture getConnectionFuture() {
        // A null value from the parent future is replaced by a new ConnectionInfo. An exceptional
        // completion passes through unchanged, because thenApply does not run on failure.
        return super.getConnectionFuture().thenApply(connection -> Objects.requireNonNullElseGet(connection, ConnectionInfo::new));
    }

    @Override
    public String getKeyCombination() {
        ActionId keyCombination = ConnectionInfo.getShortcut(getResourceId());

        // Empty string when no shortcut is registered for this resource id.
        return (keyCombination == null) ? "" : keyCombination.formatFirstKeyCombination();
    }
}
