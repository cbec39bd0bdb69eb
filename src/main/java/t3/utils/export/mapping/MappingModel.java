/*
 * Builds the CSV field tree as a check-box tree viewer whose input is the array of the root
 * entry's children, and keeps rootField, the viewer and selectedFields in step. setDocument turns
 * a scanned document into a new entry tree and clears selectedFields, so that refreshTree records
 * the scan's order for the Natural sort. refreshTree then redraws the leaves' check states and
 * passes the root to fieldsChangedListener. Custom fields are attached to or detached from the
 * entry tree, and the viewer is refreshed with its expanded paths restored. Sorting reorders the
 * root's children with one of three comparators and refreshes the same way.
 */
package t3.utils.export.mapping;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import app.utils.docsview.tableview.SortDirection;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.DocumentObject;
import t3.eldanex.gui.tree.CheckState;
import t3.utils.export.source.ExportSource;
import t3.utils.widgets.GridDataBuilder;

/**
 * CSV (and Excel) export settings: the fields of the source as a tree to tick, order, filter and
 * extend with custom fields; the ticked leaves, in tree order, are the columns. The CSV
 * counterpart of {@link ExportPanel}: names are edited by {@link CellEditorHost}.
 */
public class MappingModel extends ExportSettingsDialog {

    /** Source fields before custom ones; inside each group by name, ignoring case. */
    private final Comparator<AbstractFieldTreeEntry> ascendingComparator = (first, second) -> first.isCustom() != second.isCustom()
            ? (first.isCustom() ? 1 : -1) : first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
    /**
     * Only the name order is reversed: custom fields still sort last. For names "b" and "A",
     * ascending gives A, b and descending gives b, A.
     */
    private final Comparator<AbstractFieldTreeEntry> descendingComparator = (first, second) -> first.isCustom() != second.isCustom()
            ? (first.isCustom() ? 1 : -1) : second.getDisplayName().compareToIgnoreCase(first.getDisplayName());
    /** Source fields in the order the scan found them, then custom ones. */
    private final Comparator<AbstractFieldTreeEntry> naturalComparator = (first, second) -> first.isCustom() != second.isCustom()
            ? (first.isCustom() ? 1 : -1)
            : Integer.compare(selectedFields.indexOf(first.getPath()), selectedFields.indexOf(second.getPath()));

    /**
     * Every collaborator goes straight to the superclass. fieldsChangedListener, which is called
     * after each change below, is read from there.
     */
    public MappingModel(Composite parent, ExportSource source, Supplier connectionSupplier, Consumer scanMethodListener,
            Consumer fieldsChangedListener, Supplier exportUnitSupplier, Runnable changeScanMethodAction) {
        super(parent, source, connectionSupplier, scanMethodListener, fieldsChangedListener, exportUnitSupplier, changeScanMethodAction);
    }

    /** The field tree's root (its children are the top-level fields); null before the first scan. */
    public AbstractFieldTreeEntry getRootField() {
        // The returned object is the one the viewer shows, not a snapshot of it.
        return rootField;
    }

    @Override
    protected CheckboxTreeViewer createTreeViewer(Composite parent) {
        // SWT.CHECK gives each item the check box that CheckboxTreeViewer reads and sets. MULTI
        // lets removeCustomField act on several entries at once.
        final Tree tree = new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        tree.setLayoutData(GridDataBuilder.create().grab(true, true).hint(SWT.DEFAULT, 220).build());
        final CheckboxTreeViewer viewer = new CheckboxTreeViewer(tree);
        // The input is the Object[] of top-level entries that refreshTree sets. getParent returns
        // the entry's real parent, so for a top-level entry it is the hidden root.
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return (Object[]) input;
            }

            @Override
            public Object[] getChildren(Object element) {
                return ((AbstractFieldTreeEntry) element).getChildren().toArray();
            }

            @Override
            public Object getParent(Object element) {
                return ((AbstractFieldTreeEntry) element).getParent();
            }

            @Override
            public boolean hasChildren(Object element) {
                return ((AbstractFieldTreeEntry) element).hasChildren();
            }
        });
        // The single column shows the field name through FieldNameLabelProvider, and
        // CellEditorHost edits it in place.
        final TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(360);
        column.setLabelProvider(new FieldNameLabelProvider(this));
        column.setEditingSupport(new CellEditorHost(this, viewer, viewer, parent));
        viewer.addTreeListener(new TreeExpansionListener(this));
        // While a filter is typed, only the entries it marked (matches and their ancestors) show.
        viewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer v, Object parentElement, Object element) {
                return !filterActive || ((AbstractFieldTreeEntry) element).isChecked();
            }
        });
        // A click first stores the new state on the entry itself. setCheckState then applies that
        // state to the viewer, and the listener receives the whole root so that the column list is
        // rebuilt.
        viewer.addCheckStateListener(event -> {
            final AbstractFieldTreeEntry element = (AbstractFieldTreeEntry) event.getElement();
            element.setFieldType(event.getChecked() ? CheckState.CHECKED : CheckState.UNCHECKED);
            setCheckState(element, element.getFieldType());
            fieldsChangedListener.accept(rootField);
        });
        viewer.addSelectionChangedListener(event -> refreshButtons());
        // Remembers the item under the mouse when it is pressed. The value is null when the press
        // lands on empty space.
        tree.addListener(SWT.MouseDown, event -> selectedTreeItem = tree.getItem(new Point(event.x, event.y)));
        return viewer;
    }

    /** Draws an entry's check state once the viewer has made its item (when its parent expands). */
    void loadChildren(AbstractFieldTreeEntry child) {
        applyCheckState(child);
    }

    @Override
    protected void addCustomField() {
        // A custom field can be added before any scan. In that case an empty root is made on
        // demand, and the viewer gets it only at the refreshTree call below.
        if (rootField == null) {
            rootField = new CsvFieldTreeEntry("");
        }
        final AbstractFieldTreeEntry selected = (AbstractFieldTreeEntry) fieldTree.getStructuredSelection().getFirstElement();
        // The new field goes under the first selected entry, whatever that entry is, or at the top
        // level when nothing is selected.
        final AbstractFieldTreeEntry parent = selected == null ? rootField : selected;
        final CsvFieldTreeEntry field = new CsvFieldTreeEntry("", true);
        // The field starts ticked, so it becomes a column once it has a name.
        field.setFieldType(CheckState.CHECKED);
        if (!parent.addChild(field)) {
            return; // an unnamed custom field is being edited there already
        }
        // setInput in refreshTree rebuilds the viewer's items and loses their expansion. Saving
        // the expanded paths first and restoring them afterwards keeps the user's view.
        final TreePath[] expanded = fieldTree.getExpandedTreePaths();
        refreshTree(rootField);
        fieldTree.setExpandedTreePaths(expanded);
        // Expanding to the new element makes its item exist and be visible, which editElement
        // needs to open the name editor on it.
        fieldTree.expandToLevel(field, 0);
        fieldTree.editElement(field, 0);
    }

    @Override
    protected void removeCustomField() {
        // Among the selected entries only custom ones are detached. Selected source fields stay
        // where they are.
        for (Iterator<?> it = fieldTree.getStructuredSelection().iterator(); it.hasNext();) {
            final AbstractFieldTreeEntry entry = (AbstractFieldTreeEntry) it.next();
            if (entry.isCustom()) {
                entry.detach();
            }
        }
        final TreePath[] expanded = fieldTree.getExpandedTreePaths();
        refreshTree(rootField);
        fieldTree.setExpandedTreePaths(expanded);
    }

    @Override
    protected void setDocument(Document2 doc) {
        document = doc;
        final CsvFieldTreeEntry root = new CsvFieldTreeEntry("");
        addFields(root, doc);
        // Clearing the recorded order before refreshTree makes this document's scan order the new
        // Natural order.
        selectedFields.clear();
        refreshTree(root);
    }

    /** One entry a field; embedded objects get their fields as children. */
    private static void addFields(AbstractFieldTreeEntry parent, DocumentObject object) {
        // Each child is cast to DocumentField, so the document's objects are expected to hold only
        // fields.
        for (Object o : object.getChildren()) {
            final DocumentField field = (DocumentField) o;
            final CsvFieldTreeEntry entry = new CsvFieldTreeEntry(field);
            parent.addChild(entry);
            // Only embedded objects that have fields become parents. An empty embedded object
            // stays a leaf, and a leaf can be ticked as a column.
            if (field instanceof DocumentObject && !((DocumentObject) field).getChildren().isEmpty()) {
                addFields(entry, (DocumentObject) field);
            }
        }
    }

    @Override
    protected void refreshTree(AbstractFieldTreeEntry newRoot) {
        // The viewer's input is set before rootField is replaced. Check states are then set only
        // on the leaves, each from its own stored field type.
        fieldTree.setInput(newRoot.getChildren().toArray());
        rootField = newRoot;
        for (AbstractFieldTreeEntry leaf : newRoot.getLeaves()) {
            setCheckState(leaf, leaf.getFieldType());
        }
        fieldTree.getTree().redraw();
        fieldsChangedListener.accept(rootField);
        // On the first load the scan's order is recorded for the Natural sort.
        final List<AbstractFieldTreeEntry> descendants = rootField.getAllDescendants();
        // The order is recorded only while the list is empty. Later calls from sorting or from
        // adding custom fields keep the first order: if the first load finds x, y, z, their paths
        // sit at indexes 0, 1 and 2 for good.
        if (selectedFields.isEmpty() && !descendants.isEmpty()) {
            for (AbstractFieldTreeEntry descendant : descendants) {
                selectedFields.add(descendant.getPath());
            }
        }
    }

    @Override
    protected void sortFields(SortDirection direction) {
        // With no tree yet there is nothing to sort.
        if (rootField == null) {
            return;
        }
        switch (direction) {
        case Ascending:
            ((CsvFieldTreeEntry) rootField).sortChildren(ascendingComparator);
            break;
        case Descending:
            ((CsvFieldTreeEntry) rootField).sortChildren(descendingComparator);
            break;
        // Natural and any other direction land here. Source fields sort by their recorded scan
        // index. A path that was never recorded gets index -1, but custom entries sort after
        // source ones before any index is compared.
        default:
            ((CsvFieldTreeEntry) rootField).sortChildren(naturalComparator);
        }
        // Refreshing redraws the tree and notifies the listener, so the columns take the new
        // order.
        refreshTree(rootField);
    }
}
