/*
 * Shows connections in a five-column checkbox table and keeps its own set of checked items, capped
 * by a maximum count. createControl builds the table, its label providers, the sort controller, a
 * paint-time underline and the select-all binding. A check-state listener keeps the checked set in
 * step with user clicks and rejects checks past the cap, and setItemChecked replays that listener
 * for programmatic changes. isSelectable, isLimitReached and canBeChecked answer from the checked
 * set, so other code can decide whether an item may still be ticked.
 */
package t3.utils.connman;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import app.utils.FeatureFlag;
import t3.utils.actions.ActionId;
import t3.utils.keys.KeyBinding;
import t3.utils.keys.KeyBindingRegistry;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;
import t3.utils.tableviews.SortableTableController;
import app.utils.gui.TableWidgetBase;

public class CheckableTableView extends TableWidgetBase
{
    /**
     * When set, rows it accepts get a thick underline during painting; null means no row is
     * underlined.
     */
    private ConnectionRowFilter selectionFilter;
    ContentFilter contentFilter;
    /**
     * Integer.MAX_VALUE means no practical cap until setMaxChecked lowers it.
     */
    private int maxChecked = Integer.MAX_VALUE;
    boolean checkable = true;
    Function rowLabeler;
    /**
     * Holds the items checked through this view; its size is what the cap is measured against.
     */
    Set checkedItems = new HashSet();
    Map pairMap;

    public CheckableTableView(Composite parent)
    {
        super(parent);
    }

    public CheckableTableView(Composite parent, boolean mvcEnabled)
    {
        super(parent, mvcEnabled);
    }

    public CheckableTableView(Composite parent, boolean mvcEnabled, boolean includeInEnv, boolean includeInTabGroup)
    {
        super(parent, mvcEnabled, includeInEnv, includeInTabGroup);
    }

    public void setSelectionFilter(ConnectionRowFilter selectionFilter)
    {
        this.selectionFilter = selectionFilter;
    }

    public void setContentFilter(ContentFilter contentFilter)
    {
        this.contentFilter = contentFilter;
    }

    public void refresh()
    {
        // Returns quietly once the widget or its table is disposed, so a refresh that arrives
        // after closing does nothing.
        if (isDisposed())
        {
            return;
        }

        if (checkboxViewer != null && !table.isDisposed())
        {
            checkboxViewer.refresh();
        }
    }

    public void setRowLabeler(Function rowLabeler)
    {
        this.rowLabeler = rowLabeler;
    }

    public void fillPairMap(List<Pair> allCommands)
    {
        // Collectors.toMap throws IllegalStateException when two pairs share a key, so each key
        // must appear once; the previous map is replaced, not merged.
        pairMap = (Map) allCommands.stream().collect(Collectors.toMap(Pair::getKey, Pair::getValue));
    }

    @Override
    protected void createControl(Composite parent, boolean mvcEnabled)
    {
        // With mvcEnabled the table comes from the checked-table factory, otherwise from the plain
        // one; the index column's weight below depends on which style results.
        table = mvcEnabled ? (Table) WidgetFactory.CHECKED_TABLE.createWidget(parent) : (Table) WidgetFactory.PLAIN_TABLE.createWidget(parent);

        checkboxViewer = new CheckboxTableViewer(table);
        checkboxViewer.setCheckStateProvider(new CheckStateProvider(this));

        // The listener is installed right after the viewer exists, so every check made through it
        // updates checkedItems.
        installCheckListener();

        TableColumn indexColumn = new TableColumn(table, SWT.NONE);

        TableColumn nameColumn = new TableColumn(table, SWT.NONE);
        nameColumn.setText("Name");

        TableColumn dbServerColumn = new TableColumn(table, SWT.NONE);
        dbServerColumn.setText("DB Server");

        TableColumn securityColumn = new TableColumn(table, SWT.NONE);
        securityColumn.setText("Security");

        TableColumn pathColumn = new TableColumn(table, SWT.NONE);
        pathColumn.setText("Path");

        // Weights are relative: 2+20+15+25+30 = 92, so the name column gets 20/92, about 22% of
        // the width. The first column holds only the check box, so a table without them gets none.
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableColumnLayout.setColumnData(indexColumn, new ColumnWeightData((table.getStyle() & SWT.CHECK) > 0 ? 2 : 0));
        tableColumnLayout.setColumnData(nameColumn, new ColumnWeightData(20));
        tableColumnLayout.setColumnData(dbServerColumn, new ColumnWeightData(15));
        tableColumnLayout.setColumnData(securityColumn, new ColumnWeightData(25));
        tableColumnLayout.setColumnData(pathColumn, new ColumnWeightData(30));

        checkboxViewer.setContentProvider(new ArrayContentProvider());

        TableViewerColumn indexLabel = new TableViewerColumn(checkboxViewer, indexColumn);
        TableViewerColumn nameLabel = new TableViewerColumn(checkboxViewer, nameColumn);
        TableViewerColumn dbServerLabel = new TableViewerColumn(checkboxViewer, dbServerColumn);
        TableViewerColumn securityLabel = new TableViewerColumn(checkboxViewer, securityColumn);
        TableViewerColumn pathLabel = new TableViewerColumn(checkboxViewer, pathColumn);

        indexLabel.setLabelProvider(new IndexLabelProvider(this));
        nameLabel.setLabelProvider(createNameLabelProvider());
        dbServerLabel.setLabelProvider(createDbServerLabelProvider());
        securityLabel.setLabelProvider(createSecurityLabelProvider());
        pathLabel.setLabelProvider(createPathLabelProvider());

        // underline rows accepted by the selection filter
        table.addListener(SWT.PaintItem, (Event event) ->
        {
            TableItem item = (TableItem)event.item;

            if(selectionFilter != null && selectionFilter.accepts(item.getData()))
            {
                // The underline spans the column width along the item's bottom edge; its width
                // goes through SwtUtils.scale, and the old line width is restored afterward so
                // later painting with the same GC is not thickened.
                int columnWidth = table.getColumn(event.index).getWidth();

                int old = event.gc.getLineWidth();

                event.gc.setLineWidth(SwtUtils.scale(4));
                event.gc.drawLine(event.x, event.y + event.height, event.x + columnWidth, event.y + event.height);

                event.gc.setLineWidth(old);
            }
        });

        new SortableTableController(checkboxViewer, new CheckedRowsHandler(this));

        // TableColumnLayout is the layout of the composite that holds the table, so it goes on the
        // parent; the weights set above only take effect through it.
        parent.setLayout(tableColumnLayout);

        installSelectAllAction();
    }

    @NotNull
    private ColumnLabelProvider createPathLabelProvider()
    {
        return new PathLabelProvider(this);
    }

    @NotNull
    private ColumnLabelProvider createSecurityLabelProvider()
    {
        return new SecurityLabelProvider(this);
    }

    @NotNull
    private ColumnLabelProvider createDbServerLabelProvider()
    {
        return new DbServerLabelProvider(this);
    }

    @NotNull
    private ColumnLabelProvider createNameLabelProvider()
    {
        return new NameLabelProvider(this);
    }

    private void installCheckListener()
    {
        ICheckStateListener listener = event ->
        {
            Object element = event.getElement();
            boolean checked = event.getChecked();
            // Elements that are not ConnectionItem2 are ignored, so they never count toward the
            // cap.
            if(element instanceof ConnectionItem2)
            {
                ConnectionItem2 connectionItem = (ConnectionItem2)element;
                // Example: with maxChecked 3 and three items checked, ticking a fourth reverts its
                // check mark and leaves the set unchanged. Unlike isLimitReached, this test
                // applies whether or not the ROBO flag is on, and unchecking never hits it.
                if(checked && checkedItems.size() >= maxChecked)
                {
                    // too many items
                    checkboxViewer.setChecked(element, false);
                    checkboxViewer.refresh();
                    return;
                }

                if(checked)
                {
                    checkedItems.add(connectionItem);
                }
                else
                {
                    checkedItems.remove(connectionItem);
                }
                checkboxViewer.refresh();
            }
        };
        checkboxViewer.addCheckStateListener(listener);
        // Keeping the listener in checkStateListeners lets setItemChecked call it directly.
        checkStateListeners.add(listener);
    }

    public void setItemChecked(Object element, boolean checked)
    {
        checkboxViewer.setChecked(element, checked);
        // setChecked on a JFace checkbox viewer does not notify check-state listeners, so the
        // event is built and sent to each stored listener by hand; the cap check then applies here
        // too and may undo the check.
        CheckStateChangedEvent event = new CheckStateChangedEvent(checkboxViewer, element, checked);
        for(ICheckStateListener listener: (List<ICheckStateListener>) checkStateListeners)
        {
            listener.checkStateChanged(event);
        }
    }

    @Override
    protected void installSelectAllAction()
    {
        KeyBinding keyBinding = new KeyBinding();
        // Select-all selects every table row, not every check box, and is registered under this
        // widget's key context.
        keyBinding.bind(ActionId.GENERAL_SELECT_ALL).setHandler(table::selectAll);
        KeyBindingRegistry.register(getKeyContext(), keyBinding);
    }

    public void setCheckable(boolean checkable)
    {
        this.checkable = checkable;
    }

    public void setMaxChecked(int maxChecked)
    {
        this.maxChecked = maxChecked;
    }

    public boolean isSelectable(ConnectionItem2 connectionItem)
    {
        // True while the item is not in the checked set.
        return !checkedItems.contains(connectionItem);
    }

    public boolean isLimitReached()
    {
        // The cap is reported only when the ROBO flag is on; otherwise this is always false.
        return FeatureFlag.ROBO.isEnabled() ? checkedItems.size() >= maxChecked : false;
    }

    public boolean canBeChecked(ConnectionItem2 connectionItem)
    {
        // False only for an unchecked item once the cap is reached. Example: maxChecked 2 with two
        // items checked and ROBO on gives false for a third item but true for the two checked
        // ones, so they can still be unticked.
        return !(isSelectable(connectionItem) && isLimitReached());
    }

    public void markChecked(ConnectionItem2 connectionItem)
    {
        // Adds to the set without touching the viewer's check marks and without the cap check.
        checkedItems.add(connectionItem);
    }

    public Set getCheckedItems()
    {
        // The live set is returned, so changes by the caller alter this view's state.
        return checkedItems;
    }
}
