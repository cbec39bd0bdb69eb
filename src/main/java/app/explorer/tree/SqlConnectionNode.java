/*
 * Tree node for a SQL connection resource. It differs from its base only in replacing a null
 * connection result with a new SqlConnectionSettings.
 */
package app.explorer.tree;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import t3.resources.explorer.ResourceEntry;
import t3.sqlnosql.connections.SqlConnectionSettings;

public class SqlConnectionNode extends AbstractConnectionNode {

    public SqlConnectionNode(ResourceEntry connection, ResourceNode parent) {
        super(connection, parent);
    }

    public SqlConnectionNode(String accountId, ResourceNode parent) {
        super(accountId, parent);
    }

    @Override
    public CompletableFuture getConnectionFuture() {
        // Only a null value is replaced; an exceptional completion passes through thenApply
        // unchanged.
        return super.getConnectionFuture().thenApply(connection -> Objects.requireNonNullElseGet(connection, SqlConnectionSettings::new));
    }

}
