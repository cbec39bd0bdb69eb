package app.eldanex.gui;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

import org.apache.tika.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

import t3.eldanex.gui.aggregation.editor.AggregationBookmarks;
import t3.eldanex.gui.bookmarks.Bookmark;
import t3.eldanex.gui.shell.IntelliShellBookmarks;
import t3.eldanex.gui.sql.SqlBookmarks;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.TextUtils;
import t3.utils.common.model.types.AccessChecks;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionImages;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconLoader;
import t3.utils.query.QueryBookmarks;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SelectableLabel;
import t3.utils.swt.SwtUtils;

/**
 * Breadcrumb header shown above a collection, view or bucket: title, server, database, type, then
 * either an index part or a file/bookmark part. Subclasses supply the composites and must call
 * build once.
 */
public abstract class ItemHeaderPanel extends Composite {


    /**
     * The title icon.
     */
    private Label titleIcon;

    /**
     * The title label.
     */
    private Label titleLabel;

    /**
     * The icon for the server breadcrumb.
     */
    private Label serverIcon;

    /**
     * the icon for the database breadcrumb.
     */
    private Label databaseIcon;

    /**
     * The type icon.
     */
    private Label typeIcon;

    /**
     * The bookmark or file icon.
     */
    private Label bookmarkIcon;

    /**
     * The lock icon.
     */
    private Label lockIcon;

    /**
     * The server composite.
     */
    private Composite serverComposite;

    /**
     * The database composite with database name.
     */
    private Composite databaseComposite;

    /**
     * The type name breadcrumb.
     */
    private Composite typeComposite;

    /**
     * The index name breadcrumb.
     */
    private Composite indexComposite;

    /**
     * The name composite with the file name.
     */
    private Composite bookmarkComposite;
    
    /**
     * The name text control.
     */
    private SelectableLabel nameText;

    /**
     * The separator before the file part.
     */
    private Label titleSeparatorIcon;

    /**
     * Separator after the title.
     */
    private Label titleSeparator;
    
    /**
     * The separator after the server part.
     */
    protected Label breadcrumbLabel;

    /**
     * Separator between database and type labels.
     */
    protected Label breadcrumbSeparator;

    /**
     * The spacer after the database part.
     */
    protected Label breadcrumbTail;
    
    /**
     * The connection on which this collection exists.
     */
    private ConnectionConfig connection;

    /**
     * The title.
     */
    private String title;

    /**
     * The collection name.
     */
    private String collectionName;

    /**
     * The view name.
     */
    private String viewName;

    /**
     * The description.
     */
    private String description;

    /**
     * The file name.
     */
    private String fileName;
    
    /**
     * The bookmark.
     */
    private Bookmark resource;

    /**
     * A flag that indicates whether the collection is writable.
     */
    private Boolean writable;

    /**
     * The server name.
     */
    private String serverName;
    
    /**
     * An indicator whether the set file content is modified or not.
     */
    private boolean modified;

    /**
     * File mode.
     */
    private boolean fileMode = false;

    /**
     * The title context menu.
     */
    private Menu contextMenu;
    
    /**
     * The header kind.
     */
    private HeaderKind kind;

    /**
     * Constructor.
     * 
     * @param parent the parent
     * @param style the style
     * @param connection the connection
     * @param collectionName the collection name
     * @param viewName the view name
     * @param description the description
     */
    protected ItemHeaderPanel(final Composite parent,
            final int style,
            final ConnectionConfig connection,
            final String collectionName,
            final String viewName,
            final Optional<String> description) {
        // updateVisibility runs here before any control exists; setControlHidden ignores null
        // controls, so only the layout call does anything at this point.
        super(parent, style);
        this.connection = connection;
        this.collectionName = collectionName;
        this.viewName = viewName;
        updateVisibility();
        // The description is set before build runs, and build uses it to choose between the index
        // row and the file row.
        description.ifPresent(this::setDescription);
    }

    /**
     * Builds the panel.
     * 
     * @param kind the kind of header
     */
    protected void build(final HeaderKind kind) {
        this.kind = kind;
        
        // Rows are created in this order because every control is a direct child of this
        // composite, and the grid layout places them by creation order.
        createTitleRow();
        createServerRow();
        createDatabaseRow();
        createTypeRow(kind);
        // A non-null description gives an index row instead of the file row, so the file-row
        // controls stay null and setFileName or setResource would then fail on nameText.
        if (description != null) {
            createIndexRow();
        } else {
            createFileRow();
        }
        
        // Resets the fields and disposes the owned controls when the panel is disposed.
        addDisposeListener(e -> clear());
    }
    
    /**
     * Creates the title row with the title icon and label.
     */
    private void createTitleRow() {
        
        titleIcon = new Label(this, SWT.NONE);
        titleIcon.setImage(IconLoader.get(Icon.UserColor));
        titleIcon.setLayoutData(GridDataBuilder.defaults().build());
        
        titleLabel = new Label(this, SWT.NONE);
        titleLabel.setLayoutData(GridDataBuilder.defaults()
                .align(4, SWT.CENTER)
                .indent(0, 1)
                .grab(false, false)
                .build());
        // The copy menu made here is replaced by updateTitle just below, which creates another one
        // when the title is non-empty.
        contextMenu = SwtUtils.createCopyMenu(titleLabel);

        titleSeparator = createSeparatorLabel();
        createSpacer();

        updateTitle();
    }
    
    /**
     * Creates the server row.
     */
    private void createServerRow() {

        serverIcon = new Label(this, SWT.NONE);
        updateServerIcon();

        serverComposite = createServerComposite();

        breadcrumbLabel = createSeparatorLabel();
        createSpacer();

        // Without a collection name there is nothing after the server part, so its trailing
        // separator is hidden.
        if (Strings.isNullOrEmpty(collectionName)) {
            setControlHidden(breadcrumbLabel, true);
        }
    }

    /**
     * Creates the database row.
     */
    private void createDatabaseRow() {

        databaseIcon = new Label(this, SWT.NONE);
        databaseIcon.setImage(IconLoader.get(Icon.Database));
        databaseComposite = createDatabaseComposite();
        
        if (Strings.isNullOrEmpty(collectionName)) {
            setControlHidden(databaseIcon, true);
        }
        
        breadcrumbSeparator = createSeparatorLabel();
        breadcrumbTail = createSpacer();
        
        // updateVisibility runs again now that breadcrumbSeparator and breadcrumbTail exist, so
        // they follow the view name.
        updateVisibility();
    }

    /**
     * Disposes server row.
     */
    public void disposeServerRow() {
        // Disposes the server controls but keeps the fields, so callers should check
        // isBreadcrumbDisposed before using them again.
        serverIcon.dispose();
        disposeChildren(serverComposite);
        breadcrumbLabel.dispose();
    }

    /**
     * Checks whether server breadcrumb label is disposed.
     * 
     * @return server breadcrumb label disposed state.
     */
    public boolean isBreadcrumbDisposed() {
        return breadcrumbLabel.isDisposed();
    }

    /**
     * Hides the separators after the server and database parts.
     */
    public void hideSeparators() {
        // Passing true hides both separators and takes them out of the layout.
        setControlHidden(breadcrumbLabel, true);
        setControlHidden(breadcrumbSeparator, true);
    }

    /**
     * Creates a new separator label.
     * 
     * @return The newly created separator label.
     */
    private Label createSeparatorLabel() {
        
        final Label breadcrumbLabel = new Label(this, SWT.NONE);
        breadcrumbLabel.setImage(IconLoader.get(Icon.BreadcrumbSeparator));
        breadcrumbLabel.setLayoutData(GridDataBuilder.defaults().build());
        return breadcrumbLabel;
    }

    /**
     * Creates a new spacer label.
     * 
     * @return The newly created spacer.
     */
    private Label createSpacer() {
        return new Label(this, SWT.NONE);
    }

    /**
     * Returns whether the collection is writable or not.
     * 
     * @return whether the collection is writable or not.
     */
    public Boolean getWritable() {
        return writable;
    }

    /**
     * Sets whether this collection is writable or not.
     * 
     * @param writable whether the collection is writable or not.
     */
    public void setWritable(final Boolean writable) {
        this.writable = writable;
    }

    /**
     * Creates the type row with the type icon and label.
     * 
     * @param kind the header kind.
     */
    private void createTypeRow(final HeaderKind kind) {
        typeIcon = new Label(this, SWT.NONE);
        // Only collection kinds depend on writability. Views and every other kind get a fixed
        // icon.
        if (HeaderKind.COLLECTION.equals(kind)
                || HeaderKind.COLLECTION_MODIFIABLE.equals(kind)) {
            updateWritable();
        } else if (HeaderKind.VIEW.equals(kind)) {
            typeIcon.setImage(IconLoader.get(Icon.View));
        } else {
            typeIcon.setImage(IconLoader.get(Icon.GridFsBucket));
        }

        typeComposite = createTypeComposite(kind);
        
        // Called once more now that the type composite exists, so it is hidden when there is no
        // view name.
        updateVisibility();
    }
    

    /**
     * Creates the index row with the index icon and label.
     */
    private void createIndexRow() {
        
        // This separator and the following spacer are not kept in fields, so nothing later can
        // hide them.
        createSeparatorLabel();
        
        createSpacer();
        final Label indexIcon = new Label(this, SWT.NONE);
        indexIcon.setImage(IconLoader.get(Icon.Index));

        indexComposite = createIndexComposite();
    }

    /**
     * Creates the file row with the file icon and label.
     */
    private void createFileRow() {

        titleSeparatorIcon = createSeparatorLabel();
        createSpacer();

        final Composite bookmarkNameComposite = new Composite(this, SWT.NONE);
        // Three columns hold the bookmark icon, the name composite and the lock icon on one line.
        bookmarkNameComposite.setLayout(GridLayoutBuilder.defaults().numColumns(3).build());
        bookmarkNameComposite.setLayoutData(GridDataBuilder.defaults().build());
        
        bookmarkIcon = new Label(bookmarkNameComposite, SWT.NONE);
        bookmarkIcon.setImage(IconLoader.get(Icon.LoadBookmark));
        bookmarkComposite = createBookmarkComposite(bookmarkNameComposite);
        
        lockIcon = new Label(bookmarkNameComposite, SWT.NONE);
        lockIcon.setImage(IconLoader.get(Icon.LockLocked));

        // The file part starts hidden. setFileName or setResource shows it.
        setControlHidden(titleSeparatorIcon, true);
        setControlHidden(bookmarkIcon, true);
        setControlHidden(lockIcon, true);
    }
    

    /**
     * Creates the server composite.
     * 
     * @return the newly created server composite.
     */
    protected abstract Composite createServerComposite();

    /**
     * Creates the database composite.
     * 
     * @return the newly created database composite.
     */
    protected abstract Composite createDatabaseComposite();

    /**
     * Creates the type composite.
     * 
     * @param kind the header kind.
     * @return the newly created type composite.
     */
    protected abstract Composite createTypeComposite(final HeaderKind kind);
    
    /**
     * Creates the index composite.
     * 
     * @return the newly created index composite.
     */
    protected abstract Composite createIndexComposite();

    /**
     * Refreshes the header content.
     */
    public abstract void refreshContent();

    /**
     * Creates the bookmark / name composite.
     * 
     * @param bookmarkNameComposite the bookmark / name composite
     * @return the newly created bookmark composite.
     */
    protected Composite createBookmarkComposite(
            final Composite bookmarkNameComposite) {

        final Composite comp = new Composite(bookmarkNameComposite, SWT.NONE);
        this.nameText = new SelectableLabel(comp, SWT.NONE);
        nameText.setLayoutData(GridDataBuilder.horizontal().align(4, SWT.CENTER).build());

        comp.setLayout(GridLayoutBuilder.noMargins().build());
        SwtUtils.createCopyMenu(nameText);
        return comp;
    }

    /**
     * Sets the connection.
     * 
     * @param connection the connection.
     */
    public abstract void setConnection(final ConnectionConfig connection);

    /**
     * Returns the title name or an empty string if no title name is available.
     * 
     * @return the title name or an empty string if no title name is available.
     */
    protected String getTitleName() {
        // The connection profile name wins over a title set earlier; with neither, the result is
        // "".
        if (connection != null && connection.getProfile() != null) {
            return connection.getProfile().getName();
        }
        return Objects.requireNonNullElse(title, "");
    }

    /**
     * Updates the title label.
     */
    protected void updateTitle() {
        setTitle(getTitleName());
    }
    
    /**
     * Sets the title and adds a context menu, if necessary.
     * 
     * @param title the title
     */
    protected void setTitle(final String title) {

        // An empty title hides the title icon, label and separator, and drops the copy menu. The
        // stored title field is left as it was.
        if (Strings.isNullOrEmpty(title)) {
            titleLabel.setText("");
            setControlHidden(titleIcon, true);
            setControlHidden(titleLabel, true);
            setControlHidden(titleSeparator, true);
            if (contextMenu != null) {
                contextMenu.dispose();
            }
            contextMenu = null;
        } else {
            this.title = title;
            titleLabel.setText(title);
            setControlHidden(titleIcon, false);
            setControlHidden(titleLabel, false);
            setControlHidden(titleSeparator, false);
            // A new copy menu is created on every non-empty call, and the previous menu is not
            // disposed first.
            contextMenu = SwtUtils.createCopyMenu(titleLabel);
        }
    }

    /**
     * Excludes a control from layout.
     * 
     * @param control the control
     * @param exclude if it should be excluded from layout
     */
    protected void setControlHidden(final Control control,
            final boolean exclude) {
        // A null control is skipped, so this can be called before the rows are built.
        if (control == null) {
            return;
        }
        control.setVisible(!exclude);
        if (!(control.getLayoutData() instanceof GridData)) {
            return;
        }
        // exclude from layout
        final GridData gridData = (GridData) control.getLayoutData();
        // Setting exclude keeps a hidden control from taking up grid space. setVisible alone would
        // leave a gap.
        gridData.exclude = exclude;
    }

    /**
     * Clears the header, i.e. resets the members and disposes the controls.
     */
    private void clear() {
        // Fields are reset first; setViewName also calls updateVisibility, which touches controls
        // that are disposed afterwards.
        kind = null;
        assignConnection(null);
        setCollectionName(null);
        setViewName(null);
        setDescription(null);
        
        titleIcon.dispose();
        titleLabel.dispose();

        serverIcon.dispose();
        databaseIcon.dispose();
        typeIcon.dispose();
        if (contextMenu != null) {
            contextMenu.dispose();
        }
        
        disposeChildren(serverComposite);
        disposeChildren(databaseComposite);
        disposeChildren(typeComposite);
        disposeChildren(indexComposite);
        disposeChildren(bookmarkComposite);
    }

    /**
     * Disposes all children of a composite and the composite itself.
     * 
     * @param composite the composite whose children are removed
     */
    private void disposeChildren(final Composite composite) {
        // Returns early when the composite is null or already disposed, so parts that were never
        // built or were disposed earlier, such as by disposeServerRow, are skipped.
        if (composite == null || composite.isDisposed()) {
            return;
        }
        final Control[] ctrls = composite.getChildren();
        for (final Control c : ctrls) {
            c.dispose();
        }
        composite.dispose();
    }
    
    /**
     * Updates the server icon according to the read-only state.
     */
    public void updateServerIcon() {
        // Returns early so the call is harmless after disposeServerRow.
        if (serverIcon.isDisposed()) {
            return;
        }
        if (connection != null) {
            // The read-only server image is shown only when the license has the lock feature and
            // the connection itself is read-only.
            final Image controlImage =
                    ConnectionImages.serverImage(LicenseState.hasFeature(Feature.READ_ONLY_LOCK)
                            && connection.getSettings().isReadOnly());
            serverIcon.setImage(controlImage);
        } else {
            serverIcon.setImage(IconLoader.get(Icon.Server));
        }
    }
    
    /**
     * Determines the writable state, if not known yet, and updates the type
     * icon.
     */
    public void updateWritable() {
        // The writable state is looked up only once and cached. A value given through setWritable
        // is never overwritten here.
        if (writable == null && connection != null) {
            writable = connection.isWritable(collectionName, viewName);
        }

        updateTypeIconImage(writable);
    }

    /**
     * Sets the collection image on the type icon.
     * 
     * @param writable if the collection is writable
     */
    private void updateTypeIconImage(final Boolean writable) {
        // A collection known to be read-only gets its own icon; an unknown state counts as
        // writable.
        typeIcon.setImage(Boolean.FALSE.equals(writable)
                ? IconLoader.load("collection-read-only.png")
                : IconLoader.get(Icon.Collection));
    }
    
    protected static int iconSize = 18;

    /**
     * Gets the connection.
     * 
     * @return the connection
     */
    public ConnectionConfig getConnection() {
        return connection;
    }

    /**
     * Gets the collection name.
     * 
     * @return the collection name.
     */
    public String getCollectionName() {
        return collectionName;
    }

    /**
     * Gets the viewName name.
     * 
     * @return the viewName name.
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * Gets the description.
     * 
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the file name.
     * 
     * @return the file name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns whether this header is in file mode.
     * 
     * @return <code>true</code> if file mode, <code>false</code> otherwise
     */
    public boolean isFileMode() {
        return fileMode;
    }

    /**
     * Gets the bookmark resource.
     * 
     * @return the resource.
     */
    public Bookmark getResource() {
        return resource;
    }

    /**
     * Returns the server name.
     * 
     * @return the serverName the server name.
     */
    protected String getServerName() {
        // The connection's server name is the fallback when no explicit name is set; with neither,
        // the result may be null or "".
        if (Strings.isNullOrEmpty(serverName) && connection != null) {
            return connection.getSettings().getServerName();
        }
        return serverName;
    }

    /**
     * Returns the server composite.
     * 
     * @return the server composite.
     */
    protected Composite getServerComposite() {
        return serverComposite;
    }

    /**
     * Returns the database composite.
     * 
     * @return the databaseComposite.
     */
    protected Composite getDatabaseComposite() {
        return databaseComposite;
    }

    /**
     * Returns the type composite.
     * 
     * @return the type composite.
     */
    protected Composite getTypeComposite() {
        return typeComposite;
    }

    /**
     * Returns the indexComposite.
     * 
     * @return the indexComposite.
     */
    protected Composite getIndexComposite() {
        return indexComposite;
    }

    /**
     * Returns the server icon.
     * 
     * @return the server icon.
     */
    protected Label getServerIcon() {
        return serverIcon;
    }

    /**
     * Returns the database icon.
     * 
     * @return the database icon.
     */
    protected Label getDatabaseIcon() {
        return databaseIcon;
    }

    /**
     * Returns the type icon.
     * 
     * @return the type icon.
     */
    protected Label getTypeIcon() {
        return typeIcon;
    }

    /**
     * Returns the header kind.
     * 
     * @return the header kind
     */
    protected HeaderKind getKind() {
        return kind;
    }
    
    
    /**
     * Sets the connection field.
     * 
     * @param connection the connection
     */
    protected void assignConnection(final ConnectionConfig connection) {
        this.connection = connection;
    }
    
    /**
     * Sets the collection name.
     * 
     * @param collectionName the collectionName to set
     */
    public void setCollectionName(final String collectionName) {
        this.collectionName = collectionName;
    }

    /**
     * Sets the view name.
     * 
     * @param viewName the viewName to set
     */
    protected void setViewName(final String viewName) {
        this.viewName = viewName;
        updateVisibility();
    }

    /**
     * Sets the description.
     * 
     * @param description the description to set
     */
    protected void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Sets the server name.
     * 
     * @param serverName the server name to set
     */
    protected void setServerName(final String serverName) {
        this.serverName = serverName;
    }
    
    /**
     * Shows or hides the type part depending on the view name.
     */
    protected void updateVisibility() {
        // The type part is shown only when there is a view name.
        final boolean hidden = Strings.isNullOrEmpty(viewName);
        setControlHidden(typeComposite, hidden);
        setControlHidden(typeIcon, hidden);
        setControlHidden(breadcrumbSeparator, hidden);
        setControlHidden(breadcrumbTail, hidden);
        layout(true, true);
    }
    
    /**
     * Sets the file name for file mode.
     * 
     * @param name the file name
     */
    public void setFileName(final String name) {

        // Resets the modified flag so setModified does not later strip a character that was never
        // added.
        modified = false;
        // A blank name leaves file mode and hides the whole file part.
        if (StringUtils.isBlank(name)) {
            fileMode = false;
            setControlHidden(titleSeparatorIcon, true);
            setControlHidden(bookmarkIcon, true);
            setControlHidden(lockIcon, true);
            nameText.setText("");
            fileName = null;
            layout(true, true);
            refreshContent();
            return;
        }

        fileMode = true;

        resource = null;
        setControlHidden(titleSeparatorIcon, false);
        setControlHidden(bookmarkIcon, false);
        setControlHidden(lockIcon, false);
        // The label shows the base name with its extension, while the stored fileName drops it:
        // for "/a/q.js" the label shows "q.js" and fileName is "q".
        fileName = new File(name).getName();
        nameText.setText(fileName);
        fileName = TextUtils.removeExtension(fileName);
        bookmarkIcon.setImage(IconLoader.get(Icon.File));

        // Files never show a lock.
        lockIcon.setImage(null);
        refreshContent();
        updateVisibility();
    }

    /**
     * Sets the resource for resource mode.
     * 
     * @param resource the resource
     */
    public void setResource(final Bookmark resource) {

        // Resource mode always ends file mode, even when the resource is null.
        modified = false;
        fileMode = false;

        this.resource = resource;
        if (resource == null) {
            setControlHidden(titleSeparatorIcon, true);
            setControlHidden(bookmarkIcon, true);
            setControlHidden(lockIcon, true);
            nameText.setText("");
            fileName = null;
            layout(true, true);
            refreshContent();
            return;
        }

        setControlHidden(titleSeparatorIcon, false);
        setControlHidden(bookmarkIcon, false);
        setControlHidden(lockIcon, false);
        fileName = resource.getFileName();
        nameText.setText(resource.getName());

        // set resource type specific icon
        Icon bookmarkImage = Icon.LoadBookmark;
        // Falls back to the generic bookmark icon for any type not listed.
        if (QueryBookmarks.type()
                .equals(resource.getBookmarkType())) {
            bookmarkImage = Icon.Query;
        } else if (SqlBookmarks.type()
                .equals(resource.getBookmarkType())) {
            bookmarkImage = Icon.SQL;
        } else if (AggregationBookmarks.type()
                .equals(resource.getBookmarkType())) {
            bookmarkImage = Icon.Aggregation;
        } else if (IntelliShellBookmarks.type()
                .equals(resource.getBookmarkType())) {
            bookmarkImage = Icon.IntelliShell;
        }
        bookmarkIcon.setImage(IconLoader.get(bookmarkImage));

        // A lock is shown only when the access is not editable.
        final Image img = AccessChecks.isEditable(resource.getAccess()) ? null
                : IconLoader.get(Icon.LockLocked);
        lockIcon.setImage(img);
        refreshContent();
        updateVisibility();
    }

    /**
     * Sets the flag indicating modified state.
     * 
     * @param modified the modified flag
     */
    public void setModified(final boolean modified) {
        /*
         * handle marker '*' indicating unsaved state of file
         */
        final String text = nameText.getText();
        // Acts only on a real state change with a non-blank name, so "*" is added and removed once
        // each. Removing it drops the last character: "q.js*" becomes "q.js".
        if ((this.modified != modified)
                && !StringUtils.isBlank(text)) {
            this.modified = modified;
            if (modified) {
                nameText.setText(nameText.getText() + "*");
            } else {
                nameText.setText(text.substring(0, text.length() - 1));
            }
            layout(true, true);
        }
    }

}
