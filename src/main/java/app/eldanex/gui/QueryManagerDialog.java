/*
 * Lists the saved queries followed by a bounded number of recent ones in one SWT list, and lets
 * the user load, save or delete them. The dialog keeps a second list, shown, whose indexes match
 * the SWT list's item indexes. refresh rebuilds both together after every change, so selected can
 * map a selected row straight back to its query. The current supplier gives the active tab's query
 * for saving, and the load consumer gets the picked query only after the dialog has closed.
 */
package app.eldanex.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;

/**
 * The query manager: the saved queries and the recent ones (the newest {@value #RECENT_SHOWN}).
 * Load hands the picked query to the window, which runs it; Save current saves the query of the
 * active tab under a name (the registry's name rules apply); Delete removes a saved query.
 */
class QueryManagerDialog extends Dialog {

    /**
     * Only this many of the registry's recent entries are shown, in the manager and in the
     * recent-queries menu alike; with 14 recent queries, 10 appear.
     */
    static final int RECENT_SHOWN = 10;
    /**
     * Offset from CLIENT_ID so the Load button's id does not clash with JFace's standard button
     * ids.
     */
    private static final int LOAD_ID = IDialogConstants.CLIENT_ID + 1;

    private final QueryRegistry registry;
    private final Supplier<SavedQuery> current;
    private final Consumer<SavedQuery> load;
    /**
     * Runs parallel to the items of list: entry i is the query behind row i, with saved queries
     * first and recent ones after.
     */
    private final java.util.List<SavedQuery> shown = new ArrayList<>();
    private org.eclipse.swt.widgets.List list;

    QueryManagerDialog(final Shell shell, final QueryRegistry registry, final Supplier<SavedQuery> current, final Consumer<SavedQuery> load) {
        super(shell);
        this.registry = registry;
        this.current = current;
        this.load = load;
        // Adds resizing to the default dialog shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /** The newest recent queries that the manager and the recent-queries menu list. */
    static java.util.List<SavedQuery> recentShown(final QueryRegistry registry) {
        // Keeps the registry's order and cuts it at RECENT_SHOWN; a shorter list is returned
        // whole.
        return registry.getRecentQueries().stream().limit(RECENT_SHOWN).toList();
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Query Manager");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Saved and recent queries:");
        // This empty label fills the second column of the first row, so the list and the button
        // column start together on the next row.
        new Label(area, SWT.NONE);
        list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 520;
        data.heightHint = 300;
        list.setLayoutData(data);
        // A double-click or Enter on a row takes the same path as the Load button.
        list.addListener(SWT.DefaultSelection, e -> buttonPressed(LOAD_ID));
        final Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(new GridLayout(1, true));
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        button(buttons, "Save current...", this::saveCurrent);
        button(buttons, "Delete", this::deleteSelected);
        // Fills the list only after the widget exists, because refresh writes into list.
        refresh();
        return area;
    }

    private void button(final Composite parent, final String text, final Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, e -> action.run());
    }

    private void refresh() {
        // Clearing both lists together keeps shown and the list items matched index for index.
        shown.clear();
        list.removeAll();
        for (final SavedQuery q : registry.getSavedQueries()) {
            shown.add(q);
            list.add("Saved: " + q.getName() + "  (" + q.getType() + ", " + q.getDatabase() + "." + q.getCollection() + ")");
        }
        for (final SavedQuery q : recentShown(registry)) {
            shown.add(q);
            // Runs of whitespace collapse to one space so a multi-line query fits on one row; for
            // example "{\n  a: 1\n}" becomes "{ a: 1 }".
            list.add("Recent: " + q.getType() + " " + q.getDatabase() + "." + q.getCollection() + "  " + q.getQueryText().replaceAll("\\s+", " "));
        }
    }

    private SavedQuery selected() {
        final int index = list.getSelectionIndex();
        // getSelectionIndex gives -1 when no row is selected, and that is reported as null.
        return index < 0 ? null : shown.get(index);
    }

    private void saveCurrent() {
        final SavedQuery query = current.get();
        if (query == null) {
            MessageDialog.openInformation(getShell(), "Save Query", "Open a collection tab first.");
            return;
        }
        // When the validator returns a message, the dialog shows it and keeps OK disabled, so only
        // names that checkName accepts get through.
        final InputDialog ask = new InputDialog(getShell(), "Save Query", "Query name:", "", QueryRegistry::checkName);
        if (ask.open() != OK) {
            return;
        }
        // Copies the type, text, database and collection from the active tab's query and sets only
        // the new name.
        final SavedQuery named = new SavedQuery(ask.getValue(), query.getType(), query.getQueryText(), query.getDatabase(), query.getCollection());
        boolean overwrite = false;
        // A name counts as taken only within its type, so the same name under another type needs
        // no confirmation; if the user declines the overwrite, the method returns without storing.
        if (registry.findItem(named.getName(), named.getType()) != null) {
            overwrite = MessageDialog.openQuestion(getShell(), "Name already in use",
                    "A query of this type named \"" + named.getName() + "\" already exists. Do you want to overwrite it?");
            if (!overwrite) {
                return;
            }
        }
        try {
            registry.store(named, overwrite);
        } catch (IOException | IllegalArgumentException e) {
            MessageDialog.openError(getShell(), "Save Query", e.getMessage());
        }
        refresh();
    }

    private void deleteSelected() {
        final SavedQuery query = selected();
        // Recent entries are told apart by their row label and cannot be deleted here; only saved
        // queries reach the registry.
        if (query == null || list.getItem(list.getSelectionIndex()).startsWith("Recent")) {
            return;
        }
        try {
            registry.delete(query);
        } catch (IOException e) {
            MessageDialog.openError(getShell(), "Delete Query", e.getMessage());
        }
        refresh();
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, LOAD_ID, "&Load", true);
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(final int id) {
        if (id == LOAD_ID) {
            final SavedQuery query = selected();
            if (query != null) {
                // The dialog closes first and then the query goes to the consumer; with no row
                // selected, Load does nothing and the dialog stays open.
                close();
                load.accept(query);
            }
        } else {
            // Any other id, Close included, just closes the dialog.
            close();
        }
    }
}
