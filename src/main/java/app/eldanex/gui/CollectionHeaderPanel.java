/*
 * Builds the breadcrumb header of a collection or view tab. The constructor picks a header kind
 * and hands it to the inherited build, and the server, database and type hooks here each create a
 * one-label composite and keep its label in a field. refreshContent writes the current names into
 * those labels, and getBreadcrumb reads them back, so it shows whatever the last refresh wrote.
 */
package app.eldanex.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.connman.ConnectionConfig;

/**
 * The breadcrumb header of a collection tab: connection, server, database and collection (or
 * view), each shown as an icon and its name on one line.
 */
public class CollectionHeaderPanel extends ItemHeaderPanel {

    private final String databaseName;
    private Label serverName;
    private Label database;
    private Label collection;

    public CollectionHeaderPanel(final Composite parent, final ConnectionConfig connection, final String databaseName,
            final String collectionName, final boolean view, final boolean writable) {
        super(parent, SWT.NONE, connection, collectionName, collectionName, Optional.empty());
        this.databaseName = databaseName;
        final GridLayout layout = new GridLayout(17, false);
        layout.marginHeight = 2;
        layout.horizontalSpacing = 3;
        setLayout(layout);
        setWritable(writable);
        // A view always gets the VIEW kind, even when writable is true; a collection gets the
        // modifiable kind only when writable.
        build(view ? HeaderKind.VIEW : writable ? HeaderKind.COLLECTION_MODIFIABLE : HeaderKind.COLLECTION);
        refreshContent();
    }

    /**
     * The label is the composite's only child, which is why each create hook can take
     * getChildren()[0] and cast it to Label; the "name" data records which breadcrumb part it is.
     */
    private Composite nameComposite(final String name) {
        final Composite composite = new Composite(this, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        final Label label = new Label(composite, SWT.NONE);
        label.setData("name", name);
        return composite;
    }

    @Override
    protected Composite createServerComposite() {
        final Composite composite = nameComposite("server");
        serverName = (Label) composite.getChildren()[0];
        return composite;
    }

    @Override
    protected Composite createDatabaseComposite() {
        final Composite composite = nameComposite("database");
        database = (Label) composite.getChildren()[0];
        return composite;
    }

    @Override
    protected Composite createTypeComposite(final HeaderKind kind) {
        final Composite composite = nameComposite("collection");
        collection = (Label) composite.getChildren()[0];
        return composite;
    }

    @Override
    protected Composite createIndexComposite() {
        // The index label gets its text once, here; refreshContent never updates it.
        final Composite composite = nameComposite("index");
        ((Label) composite.getChildren()[0]).setText(getDescription());
        return composite;
    }

    /** Shows the current server, database and collection names. */
    @Override
    public void refreshContent() {
        // Does nothing until the server label exists and again after it is disposed; the database
        // and collection labels are taken to exist whenever the server label does.
        if (serverName == null || serverName.isDisposed()) {
            return;
        }
        serverName.setText(getServerName() == null ? "" : getServerName());
        database.setText(databaseName == null ? "" : databaseName);
        collection.setText(getCollectionName() == null ? "" : getCollectionName());
        // Lays out the children too, since new names change the labels' widths.
        layout(true, true);
    }

    @Override
    public void setConnection(final ConnectionConfig connection) {
        // The connection is assigned first because the title, icon and names that follow are read
        // from it.
        assignConnection(connection);
        updateTitle();
        updateServerIcon();
        refreshContent();
    }

    /** The breadcrumb as text: "server > database > collection". */
    public String getBreadcrumb() {
        return serverName.getText() + " > " + database.getText() + " > " + collection.getText();
    }
}
