package app.eldanex.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.model.Index;

/**
 * Lists the indexes of a collection, with sort toggles above the list and a reset button that
 * returns to name order.
 */
class IndexPanel extends Composite {

    final Button sortBySizeButton;
    final Button sortByUsageButton;
    IndexSortMode sortMode = IndexSortMode.INDEX_NAME;
    private final List<Index> indexes;
    private final Table table;

    IndexPanel(final Composite parent, final List<Index> indexes) {
        super(parent, SWT.NONE);
        // The list is copied, so sorting never reorders the caller's list.
        this.indexes = new ArrayList<>(indexes);
        setLayout(new GridLayout(3, false));
        sortBySizeButton = new Button(this, SWT.TOGGLE);
        sortBySizeButton.setText("Sort by size");
        sortByUsageButton = new Button(this, SWT.TOGGLE);
        sortByUsageButton.setText("Sort by usage");
        final Button resetButton = new Button(this, SWT.PUSH);
        resetButton.setText("Reset");
        resetButton.addSelectionListener(new ResetSearchSelectionListener(this));
        table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
        // The table spans all three grid columns under the buttons and takes the spare space.
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        // Sort before filling, because updateView lists the indexes in whatever order the list
        // has.
        applySort();
        updateView();
    }

    /** Orders the indexes by the sort mode. */
    void applySort() {
        // The list is sorted in place. The table shows the new order only after updateView runs.
        switch (sortMode) {
            case INDEX_NAME -> indexes.sort(Comparator.comparing(Index::getName));
        }
    }

    /** Lays out the panel again. */
    void refreshLayout() {
        layout(true, true);
    }

    /** Shows the indexes in their current order. */
    void updateView() {
        // Clearing first keeps each index to one row when the view is refreshed.
        table.removeAll();
        for (final Index index : indexes) {
            new TableItem(table, SWT.NONE).setText(index.getName());
        }
    }
}
