/*
 * Runs the connection tree's menu commands for databases, users, roles, collections, views,
 * indexes and GridFS buckets against the selected tree nodes. Each command finds its node or nodes
 * through selected, selectedAll or selectedInDatabase. It then gathers input in InputDialog,
 * JsonEditDialog or option dialogs whose validators keep OK disabled until the text passes. Last,
 * it runs the server work inside serverCall or serverJob, so a busy cursor shows and any
 * RuntimeException becomes an error dialog instead of propagating. A null from serverCall or false
 * from serverJob ends the command, and success usually reloads each affected connection in the
 * tree. The only instance state is the AppWindow, through which the shell, tree and connection
 * manager are reached on every call.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.mongodb.MongoNamespace;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.GridFSBuckets;

import app.utils.NameValidator;
import app.utils.TextUtils;
import app.utils.document.DiffSide;
import t3.eldanex.gui.gridfs.GridFsBucketView;
import t3.utils.connman.ConnectionConfig;
import t3.utils.model.IndexLocator;
import t3.utils.tree.CollectionSpec;
import t3.utils.widgets.tabs.TabContext;

/**
 * The jobs of the Database, Collection, Index and GridFS menus on the items selected in the
 * connection tree: each asks what it needs in a plain dialog, checks names with
 * {@link NameValidator} (and refuses names in use), runs the server command and loads the
 * connection's tree again. A server error is shown as a message.
 */
class DatabaseOperations {

    /**
     * Passed to ServerOperations.schemaOf by analyzeSchema as the sample count; nothing else here
     * reads it.
     */
    private static final int SCHEMA_SAMPLE = 1000;

    /**
     * Read again on every call, so the shell, tree and connection manager are never cached in this
     * object.
     */
    private final AppWindow window;

    DatabaseOperations(AppWindow window) {
        this.window = window;
    }

    private Shell shell() {
        return window.getShell();
    }

    private ConnectionTreeView tree() {
        return window.getConnectionTree();
    }

    // ---- helpers shared with the tree's copy and paste

    /** Runs the server job with a busy cursor; a failure is shown and gives false. */
    boolean serverJob(String title, Runnable job) {
        // The Runnable is wrapped as a call returning TRUE, so a non-null result means the job ran
        // to its end and null means serverCall caught a failure and has already shown it.
        return serverCall(title, () -> {
            job.run();
            return Boolean.TRUE;
        }) != null;
    }

    /** Runs the server call with a busy cursor; a failure is shown and gives null. */
    <T> T serverCall(String title, Supplier<T> call) {
        // One-element arrays carry the result and the exception out of the lambda, because locals
        // it captures must be effectively final.
        final Object[] result = new Object[1];
        final RuntimeException[] error = new RuntimeException[1];
        // showWhile runs the lambda synchronously on the calling UI thread under a busy cursor, so
        // the checks below run only after the server call has returned.
        BusyIndicator.showWhile(shell().getDisplay(), () -> {
            try {
                result[0] = call.get();
            } catch (RuntimeException e) {
                // Only RuntimeException is caught here; any other throwable leaves showWhile and
                // this method unhandled.
                error[0] = e;
            }
        });
        if (error[0] != null) {
            // Falls back to toString when the exception has no message, so the dialog shows at
            // least the exception's class name.
            MessageDialog.openError(shell(), title, error[0].getMessage() != null ? error[0].getMessage() : error[0].toString());
            // Callers read null as failure, so a call that itself returns null is handled the same
            // way as one that threw.
            return null;
        }
        // The cast is unchecked but holds, because result[0] was set only from call.get(), which
        // returns T, or stayed null.
        @SuppressWarnings("unchecked")
        final T value = (T) result[0];
        return value;
    }

    /** Asks for a name; OK is refused while the check finds a problem. Null when cancelled. */
    String askName(String title, String message, String initial, Function<String, String> check) {
        // check::apply adapts the Function to JFace's input validator: null accepts the text,
        // while any other string is shown as the error and keeps OK disabled.
        final InputDialog dialog = new InputDialog(shell(), title, message, initial, check::apply);
        // getValue is read only after OK; Cancel or closing the window gives null, which every
        // caller treats as abandoning the command.
        return dialog.open() == Window.OK ? dialog.getValue() : null;
    }

    /** The check of a new collection name in the database: NameValidator's rules, namespace length and names in use. */
    Function<String, String> collectionNameCheck(ConnectionConfig connection, String database, Collection<String> inUse) {
        return name -> {
            // A fresh ArrayList, so more problems can be appended whatever list type
            // validateCollectionName returns.
            final List<String> errors = new ArrayList<>(NameValidator.validateCollectionName(name));
            if (errors.isEmpty()) {
                // The namespace length check runs only once the name itself passes, and it adds at
                // most one message.
                NameValidator.validateNamespace(connection, database, name).ifPresent(errors::add);
            }
            // The in-use check runs in every case, but only errors.get(0) is returned, so a
            // malformed name reports its NameValidator problem first; for example "orders" in a
            // database that already has orders passes both rules and gets this message.
            if (inUse.contains(name)) {
                errors.add("A collection or view named " + name + " already exists in the database " + database + ".");
            }
            return errors.isEmpty() ? null : errors.get(0);
        };
    }

    /** The check of a new database name: NameValidator's rules and names in use. */
    Function<String, String> databaseNameCheck(Collection<String> inUse) {
        return name -> {
            // As with collections, a copy so the in-use message can be appended.
            final List<String> errors = new ArrayList<>(NameValidator.validateDatabaseName(name));
            if (inUse.contains(name)) {
                errors.add("A database named " + name + " already exists.");
            }
            // Null means acceptable; otherwise only the first problem is shown.
            return errors.isEmpty() ? null : errors.get(0);
        };
    }

    /** Shows the document with a Close button and the extra buttons; gives 0 for Close, else 1 + the button's position. */
    int showDocument(String title, Document document, String... buttons) {
        // An anonymous ServerInfoDialog whose open() return code is rewritten so callers get a
        // small number for the button pressed.
        return new ServerInfoDialog(shell(), title, document) {
            @Override
            protected void createButtonsForButtonBar(Composite parent) {
                // Extra buttons get the ids CLIENT_ID + 0, CLIENT_ID + 1 and so on, in the order
                // given, ahead of the dialog's own buttons.
                for (int i = 0; i < buttons.length; i++) {
                    createButton(parent, IDialogConstants.CLIENT_ID + i, buttons[i], false);
                }
                // super adds the dialog's own buttons after the extra ones.
                super.createButtonsForButtonBar(parent);
            }

            @Override
            protected void buttonPressed(int buttonId) {
                // OK_ID maps to 0 and CLIENT_ID + i to i + 1. For example, with "Add User..." and
                // "Drop User...", Drop User has id CLIENT_ID + 1 and returns 2, which manageUsers
                // reads as a drop.
                setReturnCode(buttonId == IDialogConstants.OK_ID ? 0 : buttonId - IDialogConstants.CLIENT_ID + 1);
                close();
            }

            @Override
            protected void handleShellCloseEvent() {
                super.handleShellCloseEvent();
                // Set after super so that closing the window by its frame always counts as Close
                // (0).
                setReturnCode(0);
            }
        }.open();
    }

    private void reload(ConnectionConfig connection) {
        // Reloads that connection's whole tree, which is how created, renamed or dropped items
        // appear or vanish.
        tree().loadConnection(connection);
    }

    /** The first selected node of the kinds, or null after telling the user what to select. */
    private ConnectionTreeNode selected(String title, String what, ConnectionTreeNode.Kind... kinds) {
        // Nodes keep the order of getSelectedNodes, so with several matches the first one in that
        // list is used and the rest are ignored.
        final List<ConnectionTreeNode> nodes = selectedAll(kinds);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), title, "Select " + what + " in the connection tree first.");
            return null;
        }
        return nodes.get(0);
    }

    private List<ConnectionTreeNode> selectedAll(ConnectionTreeNode.Kind... kinds) {
        final List<ConnectionTreeNode.Kind> wanted = Arrays.asList(kinds);
        // Selected nodes of other kinds are dropped, so in a mixed selection the command sees only
        // the matching ones.
        return tree().getSelectedNodes().stream().filter(n -> wanted.contains(n.getKind())).collect(Collectors.toList());
    }

    /** The selected node that is in a database (a database or anything in it), or null after telling the user. */
    private ConnectionTreeNode selectedInDatabase(String title) {
        // Unlike selected, only the single selected node is read; any node with a non-null
        // database name qualifies, so a collection or index node stands for its database.
        final ConnectionTreeNode node = tree().getSelectedNode();
        if (node == null || node.getDatabaseName() == null) {
            MessageDialog.openInformation(shell(), title, "Select a database in the connection tree first.");
            return null;
        }
        return node;
    }

    /**
     * Kinds accepted where a view may stand in for a collection; clear, validator, compare and add
     * index take COLLECTION without VIEW.
     */
    private static final ConnectionTreeNode.Kind[] COLLECTIONS = {ConnectionTreeNode.Kind.COLLECTION, ConnectionTreeNode.Kind.VIEW};

    private static String names(List<ConnectionTreeNode> nodes) {
        // Builds the list for confirmation texts, for example "orders, users".
        return nodes.stream().map(ConnectionTreeNode::getName).collect(Collectors.joining(", "));
    }

    // ---- database

    void addDatabase() {
        // Any kind of node will do, since only its connection is read.
        final ConnectionTreeNode node = tree().getSelectedNode();
        if (node == null) {
            MessageDialog.openInformation(shell(), "Add Database", "Select a connection in the connection tree first.");
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        // The existing names are fetched first so databaseNameCheck can refuse them; null means
        // the listing failed and was already shown.
        final List<String> databases = serverCall("Add Database", () -> window.getConnectionManager().listDatabaseNames(connection));
        if (databases == null) {
            return;
        }
        final String database = askName("Add Database", "Database name:", "", databaseNameCheck(databases));
        if (database == null) {
            return;
        }
        // MongoDB keeps a database only once it holds something, so creating this first collection
        // is what creates the database. The in-use list is empty because the database is new, and
        // cancelling here creates nothing.
        final String collection = askName("Add Database", "A database holds collections: name of its first collection:", "",
                collectionNameCheck(connection, database, List.of()));
        // serverJob runs only when a name was given, and the tree reloads only when it succeeded.
        if (collection != null && serverJob("Add Database", () -> connection.getDatabase(database).createCollection(collection))) {
            reload(connection);
        }
    }

    void dropDatabase() {
        final List<ConnectionTreeNode> databases = selectedAll(ConnectionTreeNode.Kind.DATABASE);
        if (databases.isEmpty()) {
            MessageDialog.openInformation(shell(), "Drop Database", "Select a database in the connection tree first.");
            return;
        }
        // Singular or plural label by count, reused in the title and the message.
        final String label = TextUtils.pluralize("Database", databases.size());
        // All drops run one after another in a single job; if one throws, the forEach stops, the
        // drops already done stay, and no reload happens.
        if (MessageDialog.openConfirm(shell(), "Drop " + label, "Drop the " + label.toLowerCase() + " " + names(databases)
                + " with all " + (databases.size() == 1 ? "its" : "their") + " collections? This cannot be undone.")
                && serverJob("Drop " + label, () -> databases.forEach(d -> d.getConnection().getDatabase(d.getName()).drop()))) {
            // distinct() reloads each connection once even when several of its databases were
            // dropped.
            databases.stream().map(ConnectionTreeNode::getConnection).distinct().forEach(this::reload);
        }
    }

    void showDatabaseStatistics() {
        final ConnectionTreeNode node = selectedInDatabase("Database Statistics");
        if (node != null) {
            // dbStats runs on the node's database, whatever the node's kind inside it.
            showCommand("Database Statistics - " + node.getDatabaseName(), node.getConnection(), node.getDatabaseName(), new Document("dbStats", 1));
        }
    }

    private void showCommand(String title, ConnectionConfig connection, String database, Document command) {
        // Runs through the connection manager; the reply is shown read-only with only Close.
        final Document result = serverCall(title, () -> window.getConnectionManager().runCommand(connection, database, command));
        if (result != null) {
            showDocument(title, result);
        }
    }

    /** Opens the stored functions of the database of the target (a tree item's data), else of the tree's selection. */
    void editStoredFunctions(Object target) {
        // The target is used only when it is a TreeItemData holding a ConnectionTreeNode with a
        // database name; anything else, null included, falls back to the selection, which may show
        // the prompt and give null.
        final ConnectionTreeNode node = target instanceof t3.utils.tree.TreeItemData data && data.getNode() instanceof ConnectionTreeNode n
                && n.getDatabaseName() != null ? n : selectedInDatabase("Stored Functions");
        if (node != null) {
            // The dialog receives this object along with the MongoDatabase of the node's database.
            new StoredFunctionsDialog(shell(), this, node.getConnection().getDatabase(node.getDatabaseName())).open();
        }
    }

    void showCurrentOperations(Object connection) {
        // Only a ConnectionTreeNode argument is used; anything else falls back to the selection,
        // and any node kind works since only its connection is read.
        ConnectionTreeNode node = connection instanceof ConnectionTreeNode ? (ConnectionTreeNode) connection : tree().getSelectedNode();
        if (node == null) {
            MessageDialog.openInformation(shell(), "Current Operations", "Select a connection in the connection tree first.");
            return;
        }
        // currentOp is an admin command, so it runs on the admin database whichever database the
        // node belongs to.
        showCommand("Current Operations - " + node.getConnection().getProfile().getDisplayName(), node.getConnection(), "admin",
                new Document("currentOp", 1));
    }

    void manageUsers() {
        final ConnectionTreeNode node = selectedInDatabase("Manage Users");
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        // usersInfo is read again after every add or drop, so the dialog always lists the current
        // users. The loop ends when that read fails or the dialog returns anything but 1 or 2.
        while (true) {
            final Document users = serverCall("Manage Users", () -> connection.getDatabase(database).runCommand(new Document("usersInfo", 1)));
            if (users == null) {
                return;
            }
            // A reply without a users list yields an empty names list rather than an error.
            final List<String> names = users.getList("users", Document.class, List.of()).stream().map(u -> u.getString("user")).collect(Collectors.toList());
            final int choice = showDocument("Users of " + database, users, "Add User...", "Drop User...");
            if (choice == 1) {
                addUser(connection, database, names);
            } else if (choice == 2) {
                dropUser(connection, database, names);
            } else {
                return;
            }
        }
    }

    private void addUser(ConnectionConfig connection, String database, List<String> names) {
        // isBlank rejects whitespace-only names; duplicates are checked against the names read
        // when the users dialog opened.
        final String user = askName("Add User", "User name:", "", n -> n.isBlank() ? "The user name cannot be empty."
                : names.contains(n) ? "A user named " + n + " already exists in " + database + "." : null);
        if (user == null) {
            return;
        }
        // A subclass so getInputTextStyle can add SWT.PASSWORD and mask the typed text; the
        // validator rejects only empty text, so spaces are accepted.
        final InputDialog passwordDialog = new InputDialog(shell(), "Add User", "Password of " + user + ":", "",
                p -> p.isEmpty() ? "The password cannot be empty." : null) {
            @Override
            protected int getInputTextStyle() {
                return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
            }
        };
        // The dialog object is kept because its value is read later inside the server job.
        if (passwordDialog.open() != Window.OK) {
            return;
        }
        // The validator r -> null accepts any text, empty included.
        final String roles = askName("Add User", "Roles in " + database + " (comma separated):", "readWrite", r -> null);
        if (roles == null) {
            return;
        }
        // Splits on commas, trims and drops empty parts: "readWrite, dbAdmin," gives [readWrite,
        // dbAdmin], and an empty text gives an empty list.
        final List<String> roleList = Arrays.stream(roles.split(",")).map(String::trim).filter(r -> !r.isEmpty()).collect(Collectors.toList());
        // createUser runs on the chosen database, so plain role names refer to roles of that
        // database; the manageUsers loop then shows the new list.
        serverJob("Add User", () -> connection.getDatabase(database).runCommand(new Document("createUser", user)
                .append("pwd", passwordDialog.getValue()).append("roles", roleList)));
    }

    private void dropUser(ConnectionConfig connection, String database, List<String> names) {
        // Offers the first user as the default; the check accepts only existing names, so with no
        // users OK never enables.
        final String user = askName("Drop User", "User name:", names.isEmpty() ? "" : names.get(0),
                n -> names.contains(n) ? null : "There is no user named " + n + " in " + database + ".");
        // Choosing the name and confirming the drop are separate steps, so cancelling either
        // leaves the user in place.
        if (user != null && MessageDialog.openConfirm(shell(), "Drop User", "Drop the user " + user + " of " + database + "?")) {
            serverJob("Drop User", () -> connection.getDatabase(database).runCommand(new Document("dropUser", user)));
        }
    }

    void manageRoles() {
        final ConnectionTreeNode node = selectedInDatabase("Manage Roles");
        if (node != null) {
            // showPrivileges asks the server to include each role's privileges in the reply.
            showCommand("Roles of " + node.getDatabaseName(), node.getConnection(), node.getDatabaseName(),
                    new Document("rolesInfo", 1).append("showPrivileges", true));
        }
    }

    // ---- collection

    void addCollection() {
        final ConnectionTreeNode node = selectedInDatabase("Add Collection");
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        // Names of the collections and views already in the database, for the dialog's name check;
        // null means the listing failed.
        final List<String> inUse = serverCall("Add Collection", () -> ServerOperations.collectionNames(connection, database));
        if (inUse == null) {
            return;
        }
        // The options dialog uses the same name check, so OK stays disabled for an invalid or
        // taken name.
        final CollectionOptionsDialog dialog = new CollectionOptionsDialog(shell(), collectionNameCheck(connection, database, inUse));
        if (dialog.open() != Window.OK) {
            return;
        }
        // The connection manager's createCollection takes no ConnectionConfig, only a
        // CollectionSpec of database and name, so the node's connection is made active just before
        // it.
        window.getConnectionManager().setActiveConnection(connection);
        serverJob("Add Collection", () -> window.getConnectionManager().createCollection(new CollectionSpec(database, dialog.getCollectionName()),
                "", dialog.isCapped(), dialog.getSizeMB(), dialog.getMaxDocuments(), null, null, Optional.empty(), true,
                dialog.getExpireAfterSeconds(), dialog.getTimeSeries(), dialog.getClusteredIndex(), dialog.getCollation()));
    }

    void addView() {
        final ConnectionTreeNode node = selectedInDatabase("Add View");
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        final List<String> inUse = serverCall("Add View", () -> ServerOperations.collectionNames(connection, database));
        if (inUse == null) {
            return;
        }
        // Checked like a collection name, since views and collections share names in a database.
        final String name = askName("Add View", "View name:", "", collectionNameCheck(connection, database, inUse));
        if (name == null) {
            return;
        }
        // The source must be one of the names listed above; it defaults to the selected node's
        // collection when there is one.
        final String source = askName("Add View", "The collection or view that " + name + " reads:",
                node.getCollectionName() == null ? "" : node.getCollectionName(),
                s -> inUse.contains(s) ? null : "There is no collection or view named " + s + " in " + database + ".");
        if (source == null) {
            return;
        }
        // The validator is pipelineProblem, so OK stays disabled until the text parses as a JSON
        // array.
        final JsonEditDialog pipeline = new JsonEditDialog(shell(), "Add View", "The aggregation pipeline of the view (a JSON array of stages):",
                "[]", DatabaseOperations::pipelineProblem);
        // The pipeline text is parsed again inside the job; create with viewOn and pipeline makes
        // a view, and the tree reloads only on success.
        if (pipeline.open() == Window.OK && serverJob("Add View", () -> connection.getDatabase(database).runCommand(new Document("create", name)
                .append("viewOn", source).append("pipeline", parsePipeline(pipeline.getValue()))))) {
            reload(connection);
        }
    }

    private static List<?> parsePipeline(String json) {
        // Document.parse reads only a JSON document, so the text is wrapped as the value of key p
        // and taken back out. For example, [{"$match": {}}] gives a one-element list, while {}
        // gives a Document.
        final Object stages = Document.parse("{\"p\": " + json + "}").get("p");
        // Anything that parsed but is not an array, such as an object or a number, is refused
        // here.
        if (!(stages instanceof List)) {
            throw new IllegalArgumentException("The pipeline must be a JSON array of stages.");
        }
        return (List<?>) stages;
    }

    private static String pipelineProblem(String json) {
        try {
            parsePipeline(json);
            return null;
        } catch (RuntimeException e) {
            // The parse or type failure's message becomes the dialog's error text.
            return e.getMessage();
        }
    }

    void addGridFsBucket() {
        final ConnectionTreeNode node = selectedInDatabase("Add GridFS Bucket");
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        final List<String> inUse = serverCall("Add GridFS Bucket", () -> ServerOperations.collectionNames(connection, database));
        if (inUse == null) {
            return;
        }
        final Function<String, String> check = collectionNameCheck(connection, database, inUse);
        // Defaults to "fs"; the name must pass the collection check on its own before its two
        // derived collections are tried.
        final String bucket = askName("Add GridFS Bucket", "Bucket name:", "fs", name -> {
            final String problem = check.apply(name);
            if (problem != null) {
                return problem;
            }
            // A bucket needs two more free names. For "fs" this checks fs.chunks and then fs.files
            // and returns the first problem, or null when both are free.
            return check.apply(name + ".chunks") != null ? check.apply(name + ".chunks") : check.apply(name + ".files");
        });
        // The steps run in order in one job; a failure midway leaves the collections and indexes
        // already created.
        if (bucket != null && serverJob("Add GridFS Bucket", () -> {
            connection.getDatabase(database).createCollection(bucket + ".files");
            connection.getDatabase(database).createCollection(bucket + ".chunks");
            // Creates the indexes the GridFS layout uses: files on filename and uploadDate, and
            // chunks unique on files_id and n, so each chunk number appears once per file.
            ServerOperations.createIndex(connection, database, bucket + ".files", new Document("key", new Document("filename", 1).append("uploadDate", 1)));
            ServerOperations.createIndex(connection, database, bucket + ".chunks",
                    new Document("key", new Document("files_id", 1).append("n", 1)).append("unique", true));
        })) {
            reload(connection);
        }
    }

    void renameCollection() {
        final ConnectionTreeNode node = selected("Rename Collection", "a collection", COLLECTIONS);
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        // Existing names in the database for the check; null means the listing failed and skips
        // the dialog.
        final List<String> inUse = serverCall("Rename Collection", () -> ServerOperations.collectionNames(connection, database));
        // The default is the current name, which is in inUse, so OK stays disabled until a
        // different free name is typed.
        final String name = inUse == null ? null : askName("Rename Collection", "New name of " + node.getName() + ":", node.getName(),
                collectionNameCheck(connection, database, inUse));
        // The new namespace keeps the same database, so this renames within it only.
        if (name != null && serverJob("Rename Collection", () -> connection.getDatabase(database).getCollection(node.getName())
                .renameCollection(new MongoNamespace(database, name)))) {
            reload(connection);
        }
    }

    void duplicateCollection() {
        final ConnectionTreeNode node = selected("Duplicate Collection", "a collection", COLLECTIONS);
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        final List<String> inUse = serverCall("Duplicate Collection", () -> ServerOperations.collectionNames(connection, database));
        // Defaults to name_copy; if that name is taken, the check refuses it until it is changed.
        final String name = inUse == null ? null : askName("Duplicate Collection", "Name of the copy of " + node.getName() + ":",
                node.getName() + "_copy", collectionNameCheck(connection, database, inUse));
        if (name != null && serverJob("Duplicate Collection",
                () -> ServerOperations.copyCollection(connection, database, node.getName(), connection, database, name))) {
            reload(connection);
        }
    }

    void clearCollection() {
        // Only COLLECTION is accepted, so views cannot be cleared.
        final ConnectionTreeNode node = selected("Clear Collection", "a collection", ConnectionTreeNode.Kind.COLLECTION);
        if (node != null && MessageDialog.openConfirm(shell(), "Clear Collection", "Remove all documents of "
                + node.getDatabaseName() + "." + node.getName() + "? This cannot be undone.")) {
            // An empty filter matches every document. The collection and its indexes remain, so
            // the tree is not reloaded.
            serverJob("Clear Collection", () -> node.getConnection().getDatabase(node.getDatabaseName()).getCollection(node.getName())
                    .deleteMany(new Document()));
        }
    }

    void dropCollection() {
        final List<ConnectionTreeNode> nodes = selectedAll(COLLECTIONS);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), "Drop Collection", "Select a collection in the connection tree first.");
            return;
        }
        final String label = TextUtils.pluralize("Collection", nodes.size());
        // Confirmed once for all selected collections and views; the drops then run in order, and
        // a failure stops the remaining ones and skips the reload.
        if (MessageDialog.openConfirm(shell(), "Drop " + label, "Drop the " + label.toLowerCase() + " " + names(nodes)
                + "? This cannot be undone.")
                && serverJob("Drop " + label, () -> nodes.forEach(n -> n.getConnection().getDatabase(n.getDatabaseName()).getCollection(n.getName()).drop()))) {
            // Each distinct connection is reloaded once.
            nodes.stream().map(ConnectionTreeNode::getConnection).distinct().forEach(this::reload);
        }
    }

    void showCollectionStatistics() {
        final ConnectionTreeNode node = selected("Collection Statistics", "a collection", COLLECTIONS);
        if (node != null) {
            // collStats takes the collection's name and runs on its database.
            showCommand("Collection Statistics - " + node.getDatabaseName() + "." + node.getName(), node.getConnection(),
                    node.getDatabaseName(), new Document("collStats", node.getName()));
        }
    }

    void editValidator() {
        final ConnectionTreeNode node = selected("Validator", "a collection", ConnectionTreeNode.Kind.COLLECTION);
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        // A null here covers both a failed call and a collection for which collectionInfo gives
        // null.
        final Document info = serverCall("Validator", () -> ServerOperations.collectionInfo(connection, node.getDatabaseName(), node.getName()));
        if (info == null) {
            return;
        }
        // A missing options or validator entry falls back to an empty document, which shows as {}.
        final Document validator = info.get("options", new Document()).get("validator", new Document());
        // documentProblem is the validator, so only text that parses as a JSON document enables
        // OK.
        final JsonEditDialog dialog = new JsonEditDialog(shell(), "Validator - " + node.getName(),
                "The validator of " + node.getName() + " (a JSON document; {} removes it):", ServerInfoDialog.toJson(validator),
                JsonEditDialog::documentProblem);
        if (dialog.open() == Window.OK) {
            // The text is parsed again for collMod; saving {} replaces the validator with an empty
            // one, as the prompt describes.
            serverJob("Validator", () -> connection.getDatabase(node.getDatabaseName()).runCommand(new Document("collMod", node.getName())
                    .append("validator", Document.parse(dialog.getValue()))));
        }
    }

    void analyzeSchema() {
        final ConnectionTreeNode node = selected("Analyze Schema", "a collection", COLLECTIONS);
        if (node == null) {
            return;
        }
        // The schema is derived from a sample whose size SCHEMA_SAMPLE gives.
        final Document schema = serverCall("Analyze Schema",
                () -> ServerOperations.schemaOf(node.getConnection(), node.getDatabaseName(), node.getName(), SCHEMA_SAMPLE));
        if (schema != null) {
            showDocument("Schema - " + node.getDatabaseName() + "." + node.getName(), schema);
        }
    }

    /**
     * Compares two collections by _id: the two selected ones, or the selected one and one named
     * on the same connection. The target can then be made equal to the source.
     */
    void compareAndSync() {
        // Only COLLECTION nodes count; with more than two selected, only the first two are used.
        final List<ConnectionTreeNode> nodes = selectedAll(ConnectionTreeNode.Kind.COLLECTION);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), "Compare and Sync", "Select one or two collections in the connection tree first.");
            return;
        }
        final ConnectionTreeNode source = nodes.get(0);
        // When the target is typed, it is looked up on the source's connection.
        ConnectionConfig targetConnection = source.getConnection();
        String target;
        if (nodes.size() > 1) {
            targetConnection = nodes.get(1).getConnection();
            // A second selected collection supplies the target, which may be on another
            // connection.
            target = nodes.get(1).getDatabaseName() + "." + nodes.get(1).getName();
        } else {
            // The dot must be neither first nor last: "shop." and ".orders" are refused, while
            // "shop.orders" passes. The default text is the source's database followed by a dot.
            target = askName("Compare and Sync", "Compare " + source.getDatabaseName() + "." + source.getName()
                    + " to the collection (database.collection):", source.getDatabaseName() + ".", t -> t.indexOf('.') > 0
                    && t.indexOf('.') < t.length() - 1 ? null : "Name the collection as database.collection.");
            if (target == null) {
                return;
            }
        }
        // MongoNamespace splits at the first dot, so "shop.orders.old" is database shop and
        // collection orders.old.
        final MongoNamespace namespace = new MongoNamespace(target);
        // getCollection only builds handles and contacts no server, so all server work stays
        // inside serverCall below.
        final MongoCollection<Document> from = source.getConnection().getDatabase(source.getDatabaseName()).getCollection(source.getName());
        final MongoCollection<Document> to = targetConnection.getDatabase(namespace.getDatabaseName()).getCollection(namespace.getCollectionName());
        // A final copy of targetConnection, which is reassigned above and so cannot be captured by
        // the lambdas.
        final ConnectionConfig reloaded = targetConnection;
        final Map<DiffSide, List<Object>> result = serverCall("Compare and Sync", () -> {
            // A missing target is reported as an error inside serverCall rather than compared.
            if (ServerOperations.collectionInfo(reloaded, namespace.getDatabaseName(), namespace.getCollectionName()) == null) {
                throw new IllegalArgumentException("There is no collection " + target + ".");
            }
            return ServerOperations.compare(from, to);
        });
        if (result == null) {
            return;
        }
        // Identical documents are shown only as a count; the other three groups are shown as the
        // lists compare returned.
        final Document shown = new Document("source", source.getDatabaseName() + "." + source.getName()).append("target", target)
                .append("identical", result.get(DiffSide.IDENTICAL).size())
                .append("sourceOnly", result.get(DiffSide.SOURCE_ONLY))
                .append("targetOnly", result.get(DiffSide.TARGET_ONLY))
                .append("differing", result.get(DiffSide.DIFFERING));
        // Three steps short-circuit in order: Sync Target (return 1), a confirmation with counts,
        // then the sync. The counts map source-only to inserts, differing to replacements and
        // target-only to deletions.
        if (showDocument("Compare and Sync", shown, "Sync Target") == 1
                && MessageDialog.openConfirm(shell(), "Compare and Sync", "Make " + target + " equal to the source: insert "
                        + result.get(DiffSide.SOURCE_ONLY).size() + ", replace " + result.get(DiffSide.DIFFERING).size() + " and delete "
                        + result.get(DiffSide.TARGET_ONLY).size() + " documents?")
                && serverJob("Compare and Sync", () -> ServerOperations.sync(from, to, result))) {
            // Only the target connection is reloaded, since only the target collection changes.
            reload(reloaded);
        }
    }

    // ---- index

    private Function<String, String> indexCheck(List<String> inUse) {
        // Checks in order: valid JSON document, a non-empty key document, then a free name; the
        // first failing step's message is returned.
        return json -> {
            final String problem = JsonEditDialog.documentProblem(json);
            if (problem != null) {
                return problem;
            }
            final Document index = Document.parse(json);
            // For example, {"key": {}} or a key given as a string is refused here.
            if (!(index.get("key") instanceof Document) || ((Document) index.get("key")).isEmpty()) {
                return "The index needs a \"key\" document, such as {\"key\": {\"field\": 1}}.";
            }
            // Only the name is compared with existing indexes; the same keys under a new name pass
            // this check.
            return inUse.contains(index.getString("name")) ? "An index named " + index.getString("name") + " already exists." : null;
        };
    }

    private List<String> indexNames(ConnectionConfig connection, String database, String collection) {
        // Collects just the name field of each index listed for the collection.
        return window.getConnectionManager().listIndexes(connection, database, collection).stream().map(i -> i.getString("name"))
                .collect(Collectors.toList());
    }

    void addIndex() {
        // An index node is accepted too; node.getCollectionName is read for both kinds.
        final ConnectionTreeNode node = selected("Add Index", "a collection", ConnectionTreeNode.Kind.COLLECTION, ConnectionTreeNode.Kind.INDEX);
        if (node == null) {
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        final String collection = node.getCollectionName();
        // Existing index names for the check; null means the listing failed.
        final List<String> inUse = serverCall("Add Index", () -> indexNames(connection, database, collection));
        if (inUse == null) {
            return;
        }
        final JsonEditDialog dialog = new JsonEditDialog(shell(), "Add Index - " + collection,
                "The index: its keys (1 ascending, -1 descending, \"text\", \"2dsphere\", \"hashed\"), its name and options:",
                "{\"key\": {\"field\": 1}, \"name\": \"field_1\", \"unique\": false}", indexCheck(inUse));
        if (dialog.open() == Window.OK
                && serverJob("Add Index", () -> ServerOperations.createIndex(connection, database, collection, Document.parse(dialog.getValue())))) {
            reload(connection);
        }
    }

    void editIndex() {
        final ConnectionTreeNode node = selected("Edit Index", "an index", ConnectionTreeNode.Kind.INDEX);
        if (node == null) {
            return;
        }
        // The _id index is refused before any server call.
        if ("_id_".equals(node.getName())) {
            MessageDialog.openInformation(shell(), "Edit Index", "The _id index cannot be changed.");
            return;
        }
        final ConnectionConfig connection = node.getConnection();
        final String database = node.getDatabaseName();
        final String collection = node.getCollectionName();
        final List<String> inUse = serverCall("Edit Index", () -> indexNames(connection, database, collection));
        if (inUse == null) {
            return;
        }
        // The index's own name is removed from the in-use list, so keeping the name passes the
        // check.
        inUse.remove(node.getName());
        // The current spec serves as the dialog's starting text, the unchanged test and the
        // rollback.
        final Document old = ServerOperations.indexSpec(node.getDetails());
        final JsonEditDialog dialog = new JsonEditDialog(shell(), "Edit Index - " + node.getName(),
                "The index (saving it drops it and creates it again):", ServerInfoDialog.toJson(old), indexCheck(inUse));
        // Text that parses to a document equal to the old spec does nothing, so no drop happens.
        if (dialog.open() != Window.OK || Document.parse(dialog.getValue()).equals(old)) {
            return;
        }
        final MongoCollection<Document> target = connection.getDatabase(database).getCollection(collection);
        if (serverJob("Edit Index", () -> {
            // Dropping first frees the name and key pattern for the new definition.
            target.dropIndex(node.getName());
            try {
                ServerOperations.createIndex(connection, database, collection, Document.parse(dialog.getValue()));
            } catch (RuntimeException e) {
                // If the new index fails, the old spec is created again and the original error is
                // rethrown, so serverJob shows it and the tree is not reloaded.
                ServerOperations.createIndex(connection, database, collection, old);
                throw e;
            }
        })) {
            reload(connection);
        }
    }

    void viewIndexDetails() {
        final ConnectionTreeNode node = selected("Index Details", "an index", ConnectionTreeNode.Kind.INDEX);
        if (node == null) {
            return;
        }
        // The index is searched by name among the collection's current indexes; a missing one
        // throws IllegalStateException, which serverCall shows as an error.
        final Document index = serverCall("Index Details", () -> window.getConnectionManager()
                .listIndexes(node.getConnection(), node.getDatabaseName(), node.getCollectionName()).stream()
                .filter(i -> node.getName().equals(i.getString("name"))).findFirst()
                .orElseThrow(() -> new IllegalStateException("The index " + node.getName() + " no longer exists.")));
        if (index != null) {
            showDocument("Index Details - " + node.getDatabaseName() + "." + node.getCollectionName() + "." + node.getName(), index);
        }
    }

    void dropIndex() {
        final List<ConnectionTreeNode> nodes = selectedAll(ConnectionTreeNode.Kind.INDEX);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), "Drop Index", "Select an index in the connection tree first.");
            return;
        }
        // A single _id_ in the selection stops the whole command before anything is dropped.
        if (nodes.stream().anyMatch(n -> "_id_".equals(n.getName()))) {
            MessageDialog.openInformation(shell(), "Drop Index", "The _id index cannot be dropped.");
            return;
        }
        // replace changes the label only when pluralize gives the form "Indexs"; the single form
        // "Index" is unchanged.
        final String label = TextUtils.pluralize("Index", nodes.size()).replace("Indexs", "Indexes");
        // The drops run in order in one job; a failure stops the rest and skips the reload.
        if (MessageDialog.openConfirm(shell(), "Drop " + label, "Drop the " + label.toLowerCase() + " " + names(nodes) + "?")
                && serverJob("Drop " + label, () -> nodes.forEach(n -> n.getConnection().getDatabase(n.getDatabaseName())
                        .getCollection(n.getCollectionName()).dropIndex(n.getName())))) {
            nodes.stream().map(ConnectionTreeNode::getConnection).distinct().forEach(this::reload);
        }
    }

    void setIndexHidden(boolean hidden) {
        final List<ConnectionTreeNode> nodes = selectedAll(ConnectionTreeNode.Kind.INDEX);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), hidden ? "Hide Index" : "Unhide Index", "Select an index in the connection tree first.");
            return;
        }
        // Each selected index gets a collMod with its name and the hidden flag; the flag also
        // picks the title.
        if (serverJob(hidden ? "Hide Index" : "Unhide Index", () -> nodes.forEach(n -> n.getConnection().getDatabase(n.getDatabaseName())
                .runCommand(new Document("collMod", n.getCollectionName()).append("index",
                        new Document("name", n.getName()).append("hidden", hidden)))))) {
            nodes.stream().map(ConnectionTreeNode::getConnection).distinct().forEach(this::reload);
        }
    }

    /** Copies the selected indexes to another collection (database.collection) of the same connection. */
    void copyIndexes() {
        final List<ConnectionTreeNode> nodes = selectedAll(ConnectionTreeNode.Kind.INDEX);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), "Copy Index", "Select an index in the connection tree first.");
            return;
        }
        final ConnectionTreeNode first = nodes.get(0);
        final ConnectionConfig connection = first.getConnection();
        final String title = "Copy " + TextUtils.pluralize("Index", nodes.size()).replace("Indexs", "Indexes");
        // Same database.collection rule as in compareAndSync, with the first index's database as
        // the default.
        final String target = askName(title, "Copy " + names(nodes) + " to the collection (database.collection):",
                first.getDatabaseName() + ".", t -> t.indexOf('.') > 0 && t.indexOf('.') < t.length() - 1 ? null
                        : "Name the collection as database.collection.");
        if (target == null) {
            return;
        }
        final MongoNamespace namespace = new MongoNamespace(target);
        // _id_ indexes are skipped, since every collection already has one; if only _id_ was
        // selected, specs is empty.
        final List<Document> specs = nodes.stream().filter(n -> !"_id_".equals(n.getName()))
                .map(n -> ServerOperations.indexSpec(n.getDetails())).collect(Collectors.toList());
        // The locator points at the target namespace and the first spec's name, or null when there
        // are no specs.
        new CopyIndexesTask(window, null, specs, new IndexLocator(namespace.getDatabaseName(), namespace.getCollectionName(),
                specs.isEmpty() ? null : specs.get(0).getString("name"))) {
            @Override
            public void execute() {
                // The target's existence is checked inside the task, so a missing collection fails
                // it before any index is created.
                if (ServerOperations.collectionInfo(connection, namespace.getDatabaseName(), namespace.getCollectionName()) == null) {
                    throw new IllegalArgumentException("There is no collection " + target + ".");
                }
                // Specs are created in selection order; a failure stops the remaining ones.
                for (Document spec : specs) {
                    ServerOperations.createIndex(connection, namespace.getDatabaseName(), namespace.getCollectionName(), spec);
                }
            }

            @Override
            public void run() {
                // The tree reloads only after super.run finished and the task did not fail.
                super.run();
                if (!hasFailed()) {
                    reload(connection);
                }
            }
        }.start(shell().getDisplay());
    }

    // ---- GridFS

    /** Opens the selected bucket's file list in a tab. */
    void openBucket() {
        // selected may already have shown its prompt; a missing tab context also ends the command.
        final ConnectionTreeNode node = selected("GridFS", "a GridFS bucket", ConnectionTreeNode.Kind.BUCKET);
        final TabContext tabs = TabContext.getTabFor(shell());
        if (node == null || tabs == null) {
            return;
        }
        // The view is built inside the tab folder before its data is loaded under serverJob.
        final GridFsBucketView view = new GridFsBucketView(tabs.getContext(), node.getConnection(), node.getDatabaseName(), node.getName());
        if (!serverJob("GridFS", view::reload)) {
            // A failed load disposes the view so no control without a tab stays in the folder.
            view.dispose();
        } else {
            final CTabItem item = new CTabItem(tabs.getContext(), SWT.CLOSE);
            item.setText(node.getDatabaseName() + "." + node.getName());
            item.setControl(view);
            // Closing the tab disposes the view with it.
            item.addDisposeListener(e -> view.dispose());
            tabs.getContext().setSelection(item);
        }
    }

    void dropBucket() {
        final List<ConnectionTreeNode> nodes = selectedAll(ConnectionTreeNode.Kind.BUCKET);
        if (nodes.isEmpty()) {
            MessageDialog.openInformation(shell(), "Drop Bucket", "Select a GridFS bucket in the connection tree first.");
            return;
        }
        final String label = TextUtils.pluralize("Bucket", nodes.size());
        if (MessageDialog.openConfirm(shell(), "Drop " + label, "Drop the GridFS " + label.toLowerCase() + " " + names(nodes)
                + " with all " + (nodes.size() == 1 ? "its" : "their") + " files? This cannot be undone.")
                && serverJob("Drop " + label, () -> nodes.forEach(n -> GridFSBuckets.create(n.getConnection().getDatabase(n.getDatabaseName()), n.getName()).drop()))) {
            // Each distinct connection is reloaded once after all buckets dropped.
            nodes.stream().map(ConnectionTreeNode::getConnection).distinct().forEach(this::reload);
        }
    }
}
