/*
 * Declares, on top of ManagerBase, the operations the views call for connections, collections,
 * queries and document edits. It holds no state or code of its own, so all behavior lives in
 * implementers. Many parameters and results use raw types (List, Collection, Function, Consumer,
 * Optional, ListenableFuture), so the compiler checks neither their element types nor their result
 * types, and callers must cast what they get back. Several operations come in pairs that differ
 * only in returning a ConnectionConfig directly versus a ListenableFuture, or in taking an extra
 * boolean node flag.
 */
package app.eldanex.gui;

import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.TimeSeriesOptions;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import t3.eldanex.gui.commands.Command;
import t3.eldanex.gui.query.options.QueryOptions;
import app.utils.View;
import t3.utils.actions.ActionId;
import t3.utils.base.ManagerBase;
import t3.utils.connman.ConnectionCallback;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionSettings;
import t3.utils.connman.auth.Credentials;
import t3.utils.document.Document;
import t3.utils.document.DocumentRef;
import t3.utils.editing.InsertOptions;
import t3.utils.editing.Mode;
import t3.utils.editing.Value;
import t3.utils.errors.ParseException;
import t3.utils.groups.ActionGroup;
import t3.utils.panels.Panel;
import t3.utils.session.Session;
import t3.utils.tree.CollectionSpec;
import t3.utils.tree.InputValidator;
import t3.utils.tree.Listener;
import t3.utils.tree.Options;

/// Connection handling plus the query, edit, and selection command
/// surface used by the views.
public interface ConnectionManager extends ManagerBase {

    ConnectionConfig newConnection(boolean connect);

    /**
     * This method and findConnectionByIdAsync take the same UUID and connect flag. One returns the
     * ConnectionConfig, and the other returns a raw ListenableFuture whose value type is not
     * declared here.
     */
    ConnectionConfig findConnectionById(UUID id, boolean connect);

    ListenableFuture findConnectionByIdAsync(UUID id, boolean connect);

    ConnectionConfig getConnectionById(UUID id);

    ConnectionConfig getConnectionByDescriptor(ConnectionInfo descriptor);

    /**
     * openConnectionFor and openConnectionAsync take the same descriptor and Credentials; only the
     * form of the result differs.
     */
    ConnectionConfig openConnectionFor(ConnectionInfo descriptor, Credentials credentials);

    ListenableFuture closeConnectionAsync(UUID id);

    ListenableFuture openConnectionAsync(ConnectionInfo descriptor, Credentials credentials);

    void applyConnectionSettings(ConnectionInfo descriptor, ConnectionSettings settings, Credentials credentials, ConnectionCallback callback);

    boolean isConnected(ConnectionConfig config);

    void setConnectionProperty(ConnectionConfig config, Object value);

    void refreshAll();

    /**
     * The three list operations take a raw List, so the item type they expect is set by
     * implementers, not by these signatures.
     */
    void removeConnections(List items);

    void closeConnections(List items);

    void reloadConnections(List items);

    void registerValidator(InputValidator validator);

    void addListener(Listener listener);

    /**
     * All thirteen parameters are positional, and several share a type: three longs, three Strings
     * and two booleans. Swapping maxSizeMB, maxDocs and lifetime, or the string options, still
     * compiles.
     */
    void createCollection(CollectionSpec spec, String option, boolean capped, long maxSizeMB, long maxDocs, String compressor, Command command, Optional wcOpt, boolean all, long lifetime, TimeSeriesOptions series, ClusteredIndexOptions clustered, String collation);

    void dropCollection(CollectionSpec spec);

    void applyOptions(Options options);

    void deleteItems(List items);

    void copyItems(List items);

    void setItemsEnabled(List items, boolean enable);

    /**
     * runQuery takes both a raw Function callback and a raw Consumer completion hook. The other
     * query methods take only one of the two: runFunction and fetchRows take a Function, and
     * executeCommand takes a Consumer.
     */
    void runQuery(ConnectionConfig connection, String schema, String table, QueryOptions options, boolean filter, String query, Function callback, Consumer onComplete);

    void runFunction(ConnectionConfig node, String options, String function, String params, Function callback);

    void fetchRows(ConnectionConfig connection, String schema, String table, Function callback);

    void executeCommand(ConnectionConfig connection, String schema, String table, Command command, Consumer callback);

    /// {@inheritDoc}
    @Override
    Document getDocument(String id) throws ParseException;

    Session getSession();

    ActionGroup getActionGroup();

    Panel getPanel();

    View createView(DocumentRef ref);

    /**
     * The four try variants share one parameter list, and the WithFlag forms add a boolean node
     * right after id. All four return a boolean and take a timeout in seconds as their last
     * argument.
     */
    boolean tryInsert(ConnectionConfig connection, String database, String collection, Mode mode, String id, int size, int pos, InsertOptions options, int timeoutSecs);

    boolean tryUpdate(ConnectionConfig connection, String database, String collection, Mode mode, String id, int size, int pos, InsertOptions options, int timeoutSecs);

    boolean tryInsertWithFlag(ConnectionConfig connection, String database, String collection, Mode mode, String id, boolean node, int size, int pos, InsertOptions options, int timeoutSecs);

    boolean tryUpdateWithFlag(ConnectionConfig connection, String database, String collection, Mode mode, String id, boolean node, int size, int pos, InsertOptions options, int timeoutSecs);

    void insertItems(ConnectionConfig connection, String database, String collection, Mode mode, List items, String id);

    void insertRows(ConnectionConfig connection, String database, String collection, Mode mode, List rows);

    void replaceRows(ConnectionConfig connection, String database, String collection, Mode mode, List items, boolean partial, boolean force);

    void setValue(ConnectionConfig connection, String database, String collection, Mode mode, Value value);

    /**
     * setValueWithComment and tryReplaceValue take setValue's parameters plus a String prompt.
     */
    void setValueWithComment(ConnectionConfig connection, String database, String collection, Mode mode, Value value, String prompt);

    void setMode(Mode mode);

    boolean tryReplaceValue(ConnectionConfig connection, String database, String collection, Mode mode, Value value, String prompt);

    void clear();

    /** Opens the manager of the SQL connections. */
    void openSqlConnections();

    Collection getItems();

    boolean isEnabled(ActionId id);

    List getItemsFor(ActionId id);
}
