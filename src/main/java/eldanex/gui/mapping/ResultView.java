/*
 * Shows the rows that the current mapping makes from a sample of documents. setSample stores the
 * documents, and refreshResults maps either the whole sample or only the document at selectedIndex
 * with PreviewTable.collect, refills the table combo and lets showTable rebuild the viewer columns
 * for the chosen table. Edits of the session's settings reach the view through a listener that
 * schedules a delayed refresh on the UI thread, and disposal cancels the loader and removes that
 * listener. The two toolbar check items form a pair whose selection follows documentsMode.
 */
package eldanex.gui.mapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.document.Document2;
import t3.utils.connman.ConnectionConfig;
import t3.utils.sqlexport.ExportItem;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.swt.SwtUtils;
import t3.utils.sqlexport.mongomappings.MappingChangeListener;
import t3.utils.sqlexport.preview.PreviewColumn;
import t3.utils.sqlexport.preview.PreviewTable;

/**
 * The results preview of a migration window: the rows that the current mapping makes of the first
 * documents of the collection, one SQL table at a time (key columns coloured, a clicked column
 * highlighted), for all the documents or one at a time. Refresh maps again, Reload reads the
 * documents again, Reset goes back to all documents.
 */
class ResultView extends ComboOwner implements ActionHandler {
    final MappingSession session;
    final DelayedReloader loader;
    final TableViewer viewer;
    /** The window whose run target the target combo sets (see ApplyOptionListener). */
    MappingEditor options;
    /** Gives the default target of the run. */
    final MappingSession source;
    private final Combo tableCombo;
    private final ToolItem documentsItem;
    private final ToolItem documentItem;
    private final Label documentLabel;
    private final Label message;
    private final ActionOwner clickTarget;
    private List<Document2> sample;
    private boolean documentsMode = true;
    private List<PreviewTable> tables = new ArrayList<>();
    private PreviewTable shownTable;
    /**
     * A single Runnable instance is needed because timerExec reschedules a Runnable that is
     * already queued. The disposed check covers a timer that fires after the view has been closed.
     */
    private final Runnable delayedRefresh = () -> {
        if (!isDisposed()) {
            refreshResults();
        }
    };

    ResultView(Composite parent, MappingSession session, ConnectionConfig connection, String database,
            String collection) {
        super(parent, SWT.NONE);
        this.session = session;
        this.source = session;
        // Registering here lets MappingSession.refresh and activate reach this view, and both
        // check isDisposed before using it.
        session.resultView = this;
        // The loader gets this view and the collection's coordinates, and it is cancelled when the
        // view is disposed.
        loader = new DelayedReloader(this, connection, database, collection);
        // Eight grid columns: the label, combo, toolbar, document label and three buttons fill
        // seven cells, so the table and the message, which span all eight, each take a row of
        // their own.
        setLayout(new GridLayout(8, false));

        new Label(this, SWT.NONE).setText("Preview of table:");
        tableCombo = new Combo(this, SWT.READ_ONLY);
        tableCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Choosing another table only rebuilds the columns from the current table list and does
        // not map the documents again.
        tableCombo.addListener(SWT.Selection, e -> showTable());

        ToolBar toolBar = new ToolBar(this, SWT.FLAT);
        documentsItem = new ToolItem(toolBar, SWT.CHECK);
        documentsItem.setToolTipText("All documents");
        // All-documents mode is the starting state, matching the initial value of documentsMode.
        documentsItem.setSelection(true);
        documentsItem.setImage(IconLoader.getImage(AppWindow.DocumentsToggled));
        documentItem = new ToolItem(toolBar, SWT.CHECK);
        documentItem.setToolTipText("One document");
        documentItem.setImage(IconLoader.getImage(AppWindow.Document));
        DocumentToggleListener toggle = new DocumentToggleListener(this, documentsItem, documentItem);
        documentsItem.addSelectionListener(toggle);
        // This item flips the documents item to the opposite state and then calls the documents
        // item's listener, so a click on either item ends in the same handler.
        documentItem.addSelectionListener(new DocumentToggleListener(this, documentItem, documentsItem) {
            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                // the single-document item: its opposite is the documents item, which decides the mode
                documentsItem.setSelection(!documentItem.getSelection());
                toggle.widgetSelected(e);
            }
        });
        ToolItem next = new ToolItem(toolBar, SWT.PUSH);
        next.setText("Next");
        next.setToolTipText("Next document");
        next.addSelectionListener(new IncrementSelectionListener(this));

        documentLabel = new Label(this, SWT.NONE);
        documentLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button refresh = new Button(this, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addSelectionListener(new ButtonClickListener(this));
        Button reload = new Button(this, SWT.PUSH);
        reload.setText("Reload Documents");
        reload.addSelectionListener(new ReloadSelectionListener(this));
        Button reset = new Button(this, SWT.PUSH);
        reset.setText("Reset");
        reset.addSelectionListener(new ResetSelectionListener2(this));

        viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 8, 1);
        tableData.heightHint = 160;
        viewer.getTable().setLayoutData(tableData);
        clickTarget = new ActionOwner(session);
        // MouseDown stores the preview column under the pointer before the mouse-up listener runs;
        // a press outside any cell stores null.
        viewer.getTable().addListener(SWT.MouseDown, e -> clickTarget.element = columnAt(new Point(e.x, e.y)));
        viewer.getTable().addMouseListener(new TreeMouseUpListener(clickTarget));

        message = new Label(this, SWT.WRAP);
        message.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 8, 1));
        // an edit of the mapping maps the documents again (once, a moment after a burst of edits)
        MappingChangeListener changeListener = (node, changes) -> SwtUtils.asyncExec(() -> {
            if (!isDisposed()) {
                getDisplay().timerExec(300, delayedRefresh);
            }
        });
        session.settings.addListener(changeListener);
        // Removing the listener on dispose stops the settings from keeping this view and from
        // scheduling refreshes for it.
        addListener(SWT.Dispose, e -> {
            loader.cancel();
            session.settings.removeListener(changeListener);
        });
        // This message stays until a sample arrives, because refreshResults does nothing while
        // sample is null.
        showMessage("Reading documents...");
    }

    /**
     * The viewer columns are created in the same order as shownTable.getColumns(), so the cell's
     * column index selects the PreviewColumn. The result is null when no cell is hit, no table is
     * shown or the index is past the column list.
     */
    private PreviewColumn columnAt(Point point) {
        ViewerCell cell = viewer.getCell(point);
        if (cell == null || shownTable == null || cell.getColumnIndex() >= shownTable.getColumns().size()) {
            return null;
        }
        return shownTable.getColumns().get(cell.getColumnIndex());
    }

    /** The documents to map (read by the loader). */
    void setSample(List<Document2> documents) {
        sample = documents;
        // A new sample can be shorter than the old one: selectedIndex 7 with a 5-document sample
        // goes back to 0, so sample.get(selectedIndex) stays in range.
        if (selectedIndex >= documents.size()) {
            selectedIndex = 0;
        }
        refreshResults();
    }

    List<PreviewTable> getTables() {
        return tables;
    }

    /** Maps the documents again with the current mapping and shows the chosen table's rows. */
    void refreshResults() {
        if (sample == null) {
            return;
        }
        // An empty sample falls back to the whole empty list, so get is never called on it. In
        // single-document mode, selectedIndex 2 of 10 documents maps only that document and shows
        // "Document 3 of 10".
        List<Document2> documents = documentsMode || sample.isEmpty() ? sample : List.of(sample.get(selectedIndex));
        documentLabel.setText(documentsMode || sample.isEmpty() ? sample.size() + " documents"
                : "Document " + (selectedIndex + 1) + " of " + sample.size());
        // The chosen name is read before the combo is cleared, so the same table stays selected
        // after mapping again. If that table is gone, index stays 0 and the first table is shown.
        String chosen = tableCombo.getText();
        try {
            tables = PreviewTable.collect(session.settings, documents);
        } catch (RuntimeException e) {
            tables = new ArrayList<>();
            showMessage("The preview failed: " + e.getMessage());
        }
        tableCombo.removeAll();
        int index = 0;
        for (int i = 0; i < tables.size(); i++) {
            tableCombo.add(tables.get(i).getName());
            if (tables.get(i).getName().equals(chosen)) {
                index = i;
            }
        }
        if (!tables.isEmpty()) {
            tableCombo.select(index);
        }
        showTable();
        // Relayout is needed because the combo items and the document label text may have changed
        // width.
        layout(true, true);
    }

    private void showTable() {
        int index = tableCombo.getSelectionIndex();
        // A negative index, as from an empty combo, or an index past the list gives no table.
        shownTable = index < 0 || index >= tables.size() ? null : tables.get(index);
        // Any highlight is dropped whenever the columns are rebuilt, so a refresh or a table
        // switch starts with no column highlighted.
        session.highlightedColumn = null;
        // Redraw is off while the columns are disposed and recreated, and the finally block turns
        // it back on even on the early return or an exception.
        viewer.getTable().setRedraw(false);
        try {
            for (TableColumn column : viewer.getTable().getColumns()) {
                column.dispose();
            }
            if (shownTable == null) {
                viewer.setInput(new ArrayList<>());
                return;
            }
            for (PreviewColumn column : shownTable.getColumns()) {
                TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.LEFT);
                viewerColumn.getColumn().setText(column.getName() + (column.isPrimary() ? " (PK)" : "")
                        + (column.isSecondary() ? " (FK)" : ""));
                viewerColumn.getColumn().setWidth(130);
                // Each column gets its own label provider bound to its PreviewColumn. The colours
                // are system colours owned by the display, so nothing here disposes them.
                viewerColumn.setLabelProvider(new ValueLabelProvider(session, column,
                        getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE), getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN),
                        getDisplay().getSystemColor(SWT.COLOR_YELLOW)));
            }
            viewer.setInput(shownTable.getRows());
            showMessage(shownTable.getRows().size() + " rows in " + shownTable.getName()
                    + ". Click a column to highlight it.");
        } finally {
            viewer.getTable().setRedraw(true);
        }
    }

    void showMessage(String text) {
        message.setText(text);
        // Laying out the parent gives a wrapped message that grew by a line the height it needs.
        message.getParent().layout(true);
    }

    @Override
    void setIndex(int index) {
        if (sample == null || sample.isEmpty()) {
            return;
        }
        // floorMod wraps in both directions: with 5 documents, index 5 becomes 0 and -1 becomes 4.
        selectedIndex = Math.floorMod(index, sample.size());
        // Picking a document switches to single-document mode. Both items and their toggled icons
        // are set here by hand, because setSelection from code fires no selection event.
        if (documentsMode) {
            documentsItem.setSelection(false);
            documentsItem.setImage(IconLoader.getImage(AppWindow.Documents));
            documentItem.setSelection(true);
            documentItem.setImage(IconLoader.getImage(AppWindow.DocumentToggled));
            documentsMode = false;
        }
        refreshResults();
    }

    @Override
    void setDocumentsMode(boolean documents) {
        // Only the mode changes here; callers such as handleSelection set the toolbar items
        // themselves.
        documentsMode = documents;
        refreshResults();
    }

    boolean isDocumentsMode() {
        return documentsMode;
    }

    /** Reset: back to all the documents, no column highlighted. */
    @Override
    public void handleSelection() {
        // Reset returns to the first document and the all-documents item state before mapping
        // again.
        selectedIndex = 0;
        documentsItem.setSelection(true);
        documentsItem.setImage(IconLoader.getImage(AppWindow.DocumentsToggled));
        documentItem.setSelection(false);
        documentItem.setImage(IconLoader.getImage(AppWindow.Document));
        setDocumentsMode(true);
    }

    /** The item was edited in the collection row: the tree and the preview show its mapping again. */
    void setCurrentItem(ExportItem item) {
        // Only an edit of this window's own item, compared by identity, refreshes the tree and the
        // preview.
        if (item == options.getItem()) {
            session.refresh();
        }
    }

    /** Shows the rows of the chosen target and checks it. */
    void updateState() {
        options.updateSelection();
        options.updateDisplay();
    }

    /** The migration run finished (see {@link ResultCallback}). */
    void onExportSucceeded() {
        showMessage("The migration finished.");
    }

    void onExportFailed() {
        showMessage("The migration failed.");
    }
}
