/*
 * Builds and drives a tree view of the stored tasks with a toolbar above it. createTree makes a
 * name column and, unless the saved schedule and last-modified widths are both zero, status,
 * schedule and last-modified columns. setFilter fills visibleTasks from the shared store, either
 * with every task or with the tasks of chosen types plus their ancestors, and rebuilds the status
 * cache that statusImage reads. Clicks on the name or last-modified header cycle that column's
 * sort direction, and getComparator picks the matching comparator. insertTasks and placeTasks
 * write moves into the store after a name-conflict check, and updateWith runs a batch with the
 * updating flag set, then clears the filter and the selection.
 */
package app.tasks;

import static java.util.Comparator.comparing;
import static java.util.Comparator.naturalOrder;
import static java.util.Comparator.nullsLast;
import static java.util.Comparator.reverseOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import t3.gui.tasks.TaskType;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.PlatformUtil;
import app.utils.TextUtils;
import app.utils.docsview.tableview.SortDirection;
import app.utils.gui.TaskToolbar;
import app.utils.gui.ToolbarHost;
import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;
import t3.utils.gui.icons.IconType;
import t3.utils.gui.icons.Icons;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;

public class TaskTreePanel implements ToolbarHost {

    private static final Image dotEnabledImage = Icons.getImage(IconType.SliderDotEnabled);
    private static final Image linkBreakImage = Icons.getImage(IconType.LinkBreak);
    private static final Image lockedImage = Icons.getImage(IconType.LockLocked);
    private static final Image dotDisabledImage = Icons.getImage(IconType.SliderDotDisabled);
    static final Image warningImage = Icons.getImage(IconType.Warning);

    /**
     * Store shared by every panel; filtering, moves, conflict checks and ancestor lookups all read
     * it.
     */
    static final ItemRepository taskStore = ItemRepository.getInstance();
    private final boolean compact;

    TaskToolbar toolbar;
    private Tree tree;
    TreeViewer treeViewer;

    private final Consumer<List<TaskFilter>> selectionListener;
    private final Runnable filterChangedListener;

    /**
     * Null until setFilter first runs; selectTask, selectFirstTask and getItemCount check for that
     * before using it.
     */
    List<TaskFilter> visibleTasks;
    List<TaskFilter> pendingTasks;

    /**
     * True only while updateWith is running its action, as reported by isUpdating.
     */
    private boolean updating = false;

    /**
     * Orders by stored index; it is the Natural entry of every column's comparator table and is
     * used when no sort column is set.
     */
    final Comparator<TaskFilter> naturalComparator = comparing(TaskFilter::getIndex);
    /**
     * Sort direction per header column; getSortOrder records Natural for a column seen for the
     * first time.
     */
    private final Map<TreeColumn, SortDirection> sortOrders = new HashMap<>();
    private final Map<TreeColumn, Map<SortDirection, Comparator<TaskFilter>>> sortComparators = new HashMap<>();
    /**
     * Status per task hashCode, filled from getStatus for valid visible tasks. statusImage treats
     * a missing entry as true, and tasks with equal hash codes share one entry.
     */
    private final Map<Integer, Boolean> statusCache = new HashMap<>();

    Set<TaskType> filterKeys;

    /**
     * The single element of the viewer's input, set on the first setFilter; expandToLevel expands
     * from it, and selectFirstTask reports it as the selection.
     */
    static final RootTask rootTask = new RootTask();
    private TreeViewerColumn nameViewerColumn;

    private final TaskTreeContentProvider contentProvider;

    public static final int defaultLevel = 1;

    public TaskTreePanel(Composite parent, boolean editor, TableLayoutState tableLayoutState,
            Consumer<List<TaskFilter>> selectionListener, Runnable filterChangedListener, boolean compact) {
        this.selectionListener = selectionListener;
        this.filterChangedListener = filterChangedListener;
        this.compact = compact;

        // createTree assigns the toolbar field, so setToolbarFlags on the next line must run after
        // it.
        this.contentProvider = createTree(parent, editor, tableLayoutState);
        toolbar.setToolbarFlags(true, false);
    }

    private TaskTreeContentProvider createTree(Composite parent, boolean editor, TableLayoutState tableLayoutState) {
        toolbar = new TaskToolbar(parent, SWT.NONE, this, compact, false, false, true);

        Composite treeContainer = new Composite(parent, SWT.NONE);
        treeContainer.setLayout(GridLayoutBuilder.withDefaults().setMarginInsets(0, 0, 5, 0).build());
        treeContainer.setLayoutData(GridDataBuilder.create().grab(true, true).toGridData());

        WidgetFactory treeFactory;
        // On Windows the tree comes from headerTreeFactory or treeFactory; elsewhere from the
        // native variants. The editor flag picks the header variant in both cases.
        if (PlatformUtil.isWindows()) {
            treeFactory = editor ? WidgetFactory.headerTreeFactory : WidgetFactory.treeFactory;
        } else {
            treeFactory = editor ? WidgetFactory.nativeHeaderTreeFactory : WidgetFactory.nativeTreeFactory;
        }
        tree = (Tree) treeFactory.createWidget(treeContainer);
        tree.setLayoutData(GridDataBuilder.create().grab(true, true).toGridData());
        treeViewer = new TreeViewer(tree);

        TreeColumn nameColumn = new TreeColumn(tree, SWT.NONE);
        nameColumn.setText("Task name");

        nameViewerColumn = new TreeViewerColumn(treeViewer, nameColumn);
        nameViewerColumn.setLabelProvider(new NameLabelProvider());

        nameColumn.setWidth(tableLayoutState.getNameColumnWidth());

        // When both widths are zero, only the name column exists and the header is hidden. No sort
        // listener, tooltip support or status painting is then added, and getComparator stays
        // natural because no sort column is ever set.
        if (tableLayoutState.getScheduleColumnWidth() == 0 && tableLayoutState.getLastModifiedColumnWidth() == 0) {
            tree.setHeaderVisible(false);
        } else {
            TreeColumn statusColumn = new TreeColumn(tree, SWT.NONE);
            // Linux gets a blank header, a 20-pixel column and a text label provider; elsewhere
            // the column is 55 pixels wide and its icons are painted by the listener below.
            statusColumn.setText(PlatformUtil.isLinux() ? "" : "Status");

            TreeColumn scheduleColumn = new TreeColumn(tree, SWT.NONE);
            scheduleColumn.setText("Schedule");

            TreeColumn lastModifiedColumn = new TreeColumn(tree, SWT.NONE);
            lastModifiedColumn.setText("Last Modified");

            TreeViewerColumn statusViewerColumn = new TreeViewerColumn(treeViewer, statusColumn);
            TreeViewerColumn scheduleViewerColumn = new TreeViewerColumn(treeViewer, scheduleColumn);
            TreeViewerColumn lastModifiedViewerColumn = new TreeViewerColumn(treeViewer, lastModifiedColumn);

            statusColumn.setResizable(false);

            statusViewerColumn.setLabelProvider(PlatformUtil.isLinux() ? new StatusLabelProvider(this)
                    : new StatusImageLabelProvider());

            scheduleViewerColumn.setLabelProvider(new ScheduleLabelProvider());
            lastModifiedViewerColumn.setLabelProvider(new LastModifiedLabelProvider());

            statusColumn.setWidth(PlatformUtil.isLinux() ? 20 : 55);
            scheduleColumn.setWidth(tableLayoutState.getScheduleColumnWidth());
            lastModifiedColumn.setWidth(tableLayoutState.getLastModifiedColumnWidth());

            nameColumn.setData("uniqueKey", "nameColumn");
            statusColumn.setData("uniqueKey", "statusColumn");
            scheduleColumn.setData("uniqueKey", "scheduleColumn");
            lastModifiedColumn.setData("uniqueKey", "lastModifiedColumn");

            // Only these two columns are sortable. Names compare lower-cased, and a missing
            // last-modified value sorts last in both directions.
            addSortableColumn(nameColumn, comparing((TaskFilter task) -> task.getName().toLowerCase()),
                    comparing((TaskFilter task) -> task.getName().toLowerCase(), reverseOrder()));
            addSortableColumn(lastModifiedColumn, comparing(TaskFilter::getLastModified, nullsLast(naturalOrder())),
                    comparing(TaskFilter::getLastModified, nullsLast(reverseOrder())));

            // Enables the label providers' tooltips, such as the schedule column's licensing note.
            ColumnViewerToolTipSupport.enableFor(treeViewer);

            if (!PlatformUtil.isLinux()) {
                // Draws the status icons centered in the status column of each visible row
                tree.addPaintListener(e -> {
                    // Probes rows from the top by moving a point down one item height at a time;
                    // it stops at the first point without an item or at an item without a task.
                    // With names 200 wide, status 55 wide and items 20 high, icons are drawn at x
                    // 219 and y 3, 23, 43 and so on.
                    if (tree.getItemCount() == 0) return;
                    int height = tree.getItemHeight();
                    int statusColumnCenter = nameColumn.getWidth() + statusColumn.getWidth() / 2 - 8;
                    int i = 0;
                    Point point = new Point(0, 0);
                    for (; ; ) {
                        TreeItem item = tree.getItem(point);
                        if (item == null) break;
                        TaskFilter task = (TaskFilter) item.getData();
                        if (task == null) break;
                        Image iconImage = statusImage(task);
                        if (iconImage != null) {
                            e.gc.drawImage(iconImage,
                                    statusColumnCenter,
                                    3 + height * i);
                        }
                        i++;
                        point.y += height;
                    }
                });
            }
        }

        treeViewer.addSelectionChangedListener(e -> {
            // Reports the whole current selection, including an empty list when nothing is
            // selected.
            List<TaskFilter> selected = ((IStructuredSelection) treeViewer.getStructuredSelection()).toList();
            selectionListener.accept(selected);
        });

        TaskTreeContentProvider provider = new TaskTreeContentProvider(this);

        treeViewer.setContentProvider(provider);
        // No input is set yet, so the tree stays empty until setFilter runs.
        treeViewer.refresh();

        return provider;
    }

    /**
     * Checks in priority order: an invalid or deleted task gets no icon, a read-only task a
     * disabled dot, and a non-editable task a lock. Next comes a warning for a schedule that is
     * unlicensed or invalid, or for masking needed without the license while masking units exist.
     * A task cached as false gets a broken link; anything else gets an enabled dot.
     */
    public Image statusImage(TaskFilter task) {
        if (task.isInvalid() || task.isDeleted()) {
            return null;
        } else if (task instanceof ReadOnlyTask) {
            return dotDisabledImage;
        } else if (!task.isEditable()) {
            return lockedImage;
        } else if ((task.isScheduled() && (!LicenseState.hasFeature(Feature.TASK_SCHEDULING) || !task.hasValidSchedule()))
                || (task.needsDataMasking()
                && !LicenseState.hasFeature(Feature.DATA_MASKING) && task.hasDataMaskingUnits())) {
            return warningImage;
        } else if (!statusCache.getOrDefault(task.hashCode(), true)) {
            return linkBreakImage;
        } else {
            return dotEnabledImage;
        }
    }

    final void insertTasks(UUID parentId, List<? extends TaskFilter> tasks) {
        // The resolved tasks are appended under the parent with index -1. An IOException is
        // rethrown unchecked, which stops the loop, and no earlier insert is undone here.
        List<? extends TaskFilter> resolvedTasks = taskStore.resolveSelection(tasks);
        if (checkNameConflicts(parentId, resolvedTasks)) {
            return;
        }

        for (TaskFilter task : resolvedTasks) {
            try {
                taskStore.insert(parentId, task, -1);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    final void placeTasks(TaskFilter target, List<? extends TaskFilter> tasks, boolean before) {
        List<? extends TaskFilter> resolvedTasks = taskStore.resolveSelection(tasks);
        // Tasks already under the target's parent are left out of the conflict check, since their
        // names already sit at that level.
        if (checkNameConflicts(target.getParentId(), resolvedTasks.stream()
                .filter(task -> !Objects.equals(task.getParentId(), target.getParentId()))
                .collect(Collectors.toList()))) {
            return;
        }

        // The siblings after the target are captured before any insert changes the indices. All
        // stored siblings are renumbered, including those hidden by a filter.
        List<TaskFilter> tasksToReposition = taskStore.getAll().stream()
                .filter(task -> Objects.equals(task.getParentId(), target.getParentId()))
                .filter(task -> task.getIndex() > target.getIndex())
                .sorted(comparing(TaskFilter::getIndex))
                .collect(Collectors.toList());

        // Target at 3, siblings at 4 and 5, two tasks placed. With before true the tasks get 3
        // and 4, the target 5, and the siblings 6 and 7. With before false the tasks get 4 and 5,
        // the target keeps 3, and the siblings get 6 and 7.
        int nextIndex = target.getIndex() + (before ? 0 : 1);

        for (TaskFilter task : resolvedTasks) {
            try {
                taskStore.insert(target.getParentId(), task, nextIndex++);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        if (before) {
            try {
                // With before true, the target moves to just after the inserted tasks.
                taskStore.reposition(target, nextIndex++);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Moved tasks that were already siblings after the target got their new index from insert,
        // so they are dropped here to avoid a second renumbering; matching uses equals.
        tasksToReposition.removeAll(resolvedTasks);

        for (TaskFilter task : tasksToReposition) {
            try {
                taskStore.reposition(task, nextIndex++);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * The flag is set only around the action. Afterwards the filter is cleared, which also
     * refreshes the viewer and the status cache, and listeners receive an empty selection.
     */
    public void updateWith(Runnable action) {
        updating = true;
        action.run();
        updating = false;

        clearFilter();
        selectionListener.accept(new ArrayList<>());
    }

    private void addSortableColumn(TreeColumn column, Comparator<TaskFilter> ascendingComparator,
            Comparator<TaskFilter> descendingComparator) {
        registerComparators(column, ascendingComparator, descendingComparator);
        column.addSelectionListener(new ColumnSortListener(this, column));
    }

    private void registerComparators(TreeColumn column, Comparator<TaskFilter> ascendingComparator,
            Comparator<TaskFilter> descendingComparator) {
        Map<SortDirection, Comparator<TaskFilter>> columnComparators = sortComparators.computeIfAbsent(column,
                column1 -> new HashMap<>());
        // Natural always maps to the stored-index order, so the third click on a column restores
        // the store's order.
        columnComparators.put(SortDirection.Natural, naturalComparator);
        columnComparators.put(SortDirection.Ascending, ascendingComparator);
        columnComparators.put(SortDirection.Descending, descendingComparator);
    }

    public SortDirection getSortOrder(TreeColumn column) {
        return sortOrders.computeIfAbsent(column, column1 -> SortDirection.Natural);
    }

    public void setSortOrder(TreeColumn column, SortDirection order) {
        sortOrders.put(column, order);
    }

    final void cycleSortOrder(TreeColumn col) {
        // Cycles Natural to Ascending to Descending and back to Natural.
        switch (getSortOrder(col)) {
            case Natural:
                setSortOrder(col, SortDirection.Ascending);
                break;
            case Ascending:
                setSortOrder(col, SortDirection.Descending);
                break;
            case Descending:
                setSortOrder(col, SortDirection.Natural);
                break;
        }
    }

    final Comparator<TaskFilter> getComparator() {
        TreeColumn sortColumn = tree.getSortColumn();
        Comparator<TaskFilter> comparator = naturalComparator;
        if (sortColumn != null) {
            // Only the two sortable columns have comparator tables, and only their listeners lead
            // to a sort column being set.
            comparator = sortComparators.get(sortColumn).get(getSortOrder(sortColumn));
        }
        return comparator;
    }

    public void sortByColumn(TreeColumn col) {
        if (col != null) {
            SortDirection columnSortOrder = getSortOrder(col);
            // Every other known column is reset to Natural while the clicked one keeps its
            // direction. If name is Ascending and last-modified is then clicked, name returns to
            // Natural.
            sortOrders.replaceAll((column, order) -> column == col ? order : SortDirection.Natural);
            tree.setSortColumn(col);

            tree.setSortDirection(columnSortOrder.getSwtSortDirectionCorrected());
        }

        treeViewer.refresh();
        tree.redraw();
        // Listeners are told after the refresh, so they see the new order.
        filterChangedListener.run();
    }

    public void selectTask(TaskFilter task) {
        if (visibleTasks == null || SwtUtils.isNullOrDisposed(tree)) return;

        // The viewer finds the task's item wherever it is under the root and reveals it.
        if (visibleTasks.contains(task)) {
            tree.setFocus();
            treeViewer.setSelection(new StructuredSelection(task), true);
            selectionListener.accept(List.of(task));
        }
    }

    public void selectFirstTask() {
        if (visibleTasks == null || SwtUtils.isNullOrDisposed(tree)) return;

        tree.setFocus();
        // Needs at least one top-level item, which the root input supplies after setFilter;
        // listeners receive the root task.
        tree.setSelection(tree.getItem(0));
        selectionListener.accept(List.of(rootTask));
    }

    public void selectTasks(List<TaskFilter> tasks) {
        if (tasks == null || tasks.isEmpty() || SwtUtils.isNullOrDisposed(tree)) return;

        // The viewer finds the items of the visible tasks wherever they are under the root.
        List<TaskFilter> found = tasks.stream().filter(visibleTasks::contains).collect(Collectors.toList());

        if (!found.isEmpty()) {
            tree.setFocus();
            treeViewer.setSelection(new StructuredSelection(found), true);
            selectionListener.accept(tasks);
        }
    }

    public void refreshStatuses() {
        // Rebuilds the cache in the same way as setFilter; this method expects visibleTasks to be
        // set already.
        statusCache.clear();
        for (TaskFilter task : visibleTasks) {
            if (!task.isInvalid()) {
                statusCache.put(task.hashCode(), task.getStatus());
            }
        }
        treeViewer.refresh();
        tree.redraw();
    }

    public void reapplyFilter() {
        setFilter(filterKeys);
    }

    public void clearFilter() {
        setFilter(null);
    }

    public void setFilter(Set<TaskType> filterKeys) {
        this.filterKeys = filterKeys;

        if (filterKeys != null) {
            visibleTasks = new ArrayList<>();
            for (TaskFilter task : taskStore.getAll()) {
                // Each match brings in its ancestors so that it stays reachable in the tree. The
                // contains check skips a match already added as another match's ancestor: if
                // folder F of an unchosen type holds task T of a chosen type, the list becomes T,
                // F.
                if (filterKeys.contains(task.getTaskType()) && !visibleTasks.contains(task)) {
                    visibleTasks.add(task);
                    addAncestors(visibleTasks, task);
                }
            }
        } else {
            visibleTasks = taskStore.getAll();
        }

        // Input is set only on the first call; later calls rely on refresh.
        if (treeViewer.getInput() == null) {
            treeViewer.setInput(List.of(rootTask));
        }

        statusCache.clear();
        for (TaskFilter task : visibleTasks) {
            if (!task.isInvalid()) {
                statusCache.put(task.hashCode(), task.getStatus());
            }
        }

        treeViewer.refresh();
        toolbar.refreshState();
    }

    public void expandToLevel(int level) {
        treeViewer.expandToLevel(rootTask, level);
    }

    private void addAncestors(List<TaskFilter> filteredTasks, TaskFilter task) {
        if (task.hasParent()) {
            // The parent is looked up in the store by id.
            TaskFilter parent = taskStore.findById(task.getParentId());
            // The climb stops at a parent already in the list, because its ancestors were added
            // along with it, and at a parent that is no longer stored.
            if (parent != null && !filteredTasks.contains(parent)) {
                filteredTasks.add(parent);
                addAncestors(filteredTasks, parent);
            }
        }
    }

    public TreeViewer getViewer() {
        return treeViewer;
    }

    public Tree getTree() {
        return tree;
    }

    public ITreeContentProvider getContentProvider() {
        return contentProvider;
    }

    public TaskToolbar getToolbar() {
        return toolbar;
    }

    public TreeViewerColumn getNameColumn() {
        return nameViewerColumn;
    }

    public List<TaskFilter> getSelectedTasks() {
        // Reads each selected item's data directly, so the result follows the tree's own item
        // order.
        return Arrays.stream(tree.getSelection())
                .map(item -> (TaskFilter) item.getData())
                .collect(Collectors.toList());
    }

    /**
     * Returns true when the move must be abandoned. Without a parent id there are no children to
     * compare against. A task already among the parent's children aborts silently, without a
     * dialog. Otherwise each name clash is collected, and the error title says Folder when only
     * folders clash, Element when folders and other types clash, and Task otherwise, pluralized by
     * the number of clashes.
     */
    private boolean checkNameConflicts(UUID parentId, List<? extends TaskFilter> tasks) {
        List<TaskFilter> children = parentId != null ? taskStore.childrenOf(parentId, true) : new ArrayList<>();
        List<String> nameConflicts = new ArrayList<>();
        Set<TaskType> errorTypes = new HashSet<>();

        for (TaskFilter task : tasks) {
            if (children.contains(task)) {
                return true;
            } else if (taskStore.hasNameConflict(parentId, task.getName(), task.getTaskType(), task.getFlags())) {
                nameConflicts.add(task.getName());
                errorTypes.add(task.getTaskType());
            }
        }

        if (nameConflicts.size() > 0) {
            String displayType;
            if (errorTypes.contains(TaskType.FOLDER)) {
                displayType = errorTypes.size() > 1 ? "Element" : "Folder";
            } else {
                displayType = "Task";
            }

            String pluralizedType = TextUtils.pluralize(displayType, nameConflicts.size());
            MessageDialog.openError(tree.getShell(), "Failed to move " + pluralizedType, pluralizedType
                    + " by the name of " + String.join(", ", nameConflicts) + " already "
                    + TextUtils.pluralize("exist", nameConflicts.size()) + " at this level.");
            return true;
        }

        return false;
    }

    public void enableDragAndDrop() {
        // Drag and drop carries text and allows only moves, each handled by its own listener
        // class.
        Transfer[] transfers = new Transfer[]{TextTransfer.getInstance()};
        treeViewer.addDragSupport(DND.DROP_MOVE, transfers, new TaskDragListener(this));
        treeViewer.addDropSupport(DND.DROP_MOVE, transfers, new TaskDropListener(this, treeViewer));
    }

    @Override
    public void setFlags(boolean showAdd, boolean showSave) {
        toolbar.setToolbarFlags(showAdd, showSave);
        toolbar.relayout();
    }

    @Override
    public int search(String text, boolean caseSensitive, boolean wholeWord) {
        // Counts name matches among visible tasks, case-sensitive or not. Ancestors that were
        // added by the filter but are not of a filtered type are skipped. The selection is cleared
        // and reported empty, and only the count is returned.
        List<TaskFilter> foundTasks = new ArrayList<>();
        for (TaskFilter task : visibleTasks) {
            if (caseSensitive ? !StringUtils.contains(task.getName(), text) : !StringUtils.containsIgnoreCase(task.getName(), text)) {
                continue;
            }
            if (filterKeys != null && !filterKeys.contains(task.getTaskType())) {
                continue;
            }
            foundTasks.add(task);
        }
        treeViewer.setSelection(StructuredSelection.EMPTY);
        selectionListener.accept(Collections.emptyList());
        return foundTasks.size();
    }

    @Override
    public void refreshToolbar() {
        toolbar.refreshState();
    }

    @Override
    public boolean canHandle(int fileType) {
        // Accepts every file type.
        return true;
    }

    @Override
    public void clearSelection() {
        treeViewer.setSelection(StructuredSelection.EMPTY);
    }

    @Override
    public boolean supportsFindNext() {
        // Find-next is unsupported, and findNext and findPrevious do nothing.
        return false;
    }

    @Override
    public void findNext() {

    }

    @Override
    public void findPrevious() {

    }

    @Override
    public boolean isSearchActive() {
        return toolbar.isSearchShown();
    }

    @Override
    public String getSelectedText() {
        return "";
    }

    @Override
    public void fillContextMenu(Menu menu) {
        toolbar.fillMenu(menu);
    }

    @Override
    public int getItemCount() {
        // Zero before the first setFilter.
        return visibleTasks != null ? visibleTasks.size() : 0;
    }

    @Override
    public void refreshDisplay(boolean force) {
        treeViewer.refresh();
        tree.redraw();
    }

    @Override
    public boolean isSearchFocused() {
        return toolbar.hasSearchFocus();
    }

    @Override
    public boolean isViewDisposed() {
        return tree.isDisposed();
    }
}
