/*
 * Shows the connections of a SqlConnectionManager in a single-selection table above a form for
 * editing them. Selecting a row copies its name, URL and user into the form. Add and Update build
 * a new settings object from the form and hand it to the manager, which checks and saves it; the
 * table is then reloaded from the manager's items. Test opens a JDBC connection from the form and
 * the typed password, reports the database product and closes it. Each outcome or error message
 * goes to the status label under the buttons.
 */
package t3.utils.connman;

import java.sql.Connection;
import java.util.UUID;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.sqlnosql.connections.SqlConnectionSettings;

/**
 * File > Manage SQL Connections: the saved SQL connections (name, JDBC URL, user) with a form to
 * add, change, remove and test one. The password is only used for the test and is not saved.
 */
public class SqlConnectionsDialog extends Dialog {

    private final SqlConnectionManager manager;
    private TableViewer viewer;
    /**
     * Filled in by createDialogArea, so these are null until the dialog area has been built.
     */
    Text name;
    Text url;
    Text user;
    Text password;
    Label status;

    public SqlConnectionsDialog(Shell parent, SqlConnectionManager manager) {
        super(parent);
        this.manager = manager;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Manage SQL Connections");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        viewer = new TableViewer(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        tableData.heightHint = 150;
        viewer.getTable().setLayoutData(tableData);
        column("Name", 140, SqlConnectionSettings::getName);
        column("JDBC URL", 300, SqlConnectionSettings::getUrl);
        column("User", 100, SqlConnectionSettings::getUsername);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // Copying the selected row into the form is what lets Update change it; the password field
        // is never filled from a row.
        viewer.addSelectionChangedListener(e -> {
            final SqlConnectionSettings s = selected();
            if (s != null) {
                name.setText(s.getName());
                url.setText(s.getUrl());
                user.setText(s.getUsername());
            }
        });
        name = field(area, "Name:", SWT.BORDER);
        url = field(area, "JDBC URL:", SWT.BORDER);
        url.setText("jdbc:postgresql://localhost:5432/");
        user = field(area, "User:", SWT.BORDER);
        password = field(area, "Password (not saved):", SWT.BORDER | SWT.PASSWORD);
        final Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(new GridLayout(4, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        // A fresh random id makes the manager append a new row, even when the form was loaded from
        // a selected one.
        button(buttons, "Add", () -> save(UUID.randomUUID()));
        // Keeping the selected row's id makes the manager replace that row in place; with no
        // selection nothing happens.
        button(buttons, "Update", () -> {
            if (selected() != null) {
                save(selected().getId());
            }
        });
        button(buttons, "Remove", this::remove);
        button(buttons, "Test", this::test);
        status = new Label(area, SWT.WRAP);
        final GridData statusData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        statusData.widthHint = 540;
        status.setLayoutData(statusData);
        refresh();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only a Close button is created, and buttonPressed closes for any id.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        close();
    }

    /**
     * The cast assumes every table element is a SqlConnectionSettings, which holds because the
     * input is always the manager's items.
     */
    private void column(String title, int width, java.util.function.Function<SqlConnectionSettings, String> text) {
        final TableViewerColumn c = new TableViewerColumn(viewer, SWT.NONE);
        c.getColumn().setText(title);
        c.getColumn().setWidth(width);
        c.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply((SqlConnectionSettings) element);
            }
        });
    }

    /**
     * Each call fills one row of the two-column grid: the label on the left and the text
     * stretching to the right.
     */
    private static Text field(Composite area, String label, int style) {
        new Label(area, SWT.NONE).setText(label);
        final Text text = new Text(area, style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    private static void button(Composite parent, String text, Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, e -> action.run());
    }

    /**
     * Null when no row is selected.
     */
    private SqlConnectionSettings selected() {
        return (SqlConnectionSettings) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    }

    /** The connection of the form's fields. */
    private SqlConnectionSettings form(UUID id) {
        final SqlConnectionSettings s = new SqlConnectionSettings();
        s.setId(id);
        // Trimming means a name of only spaces reaches the manager blank and is refused there.
        s.setName(name.getText().trim());
        s.setUrl(url.getText().trim());
        s.setUsername(user.getText().trim());
        return s;
    }

    /** Saves the form as the connection of the id (a new one or the selected one). */
    void save(UUID id) {
        try {
            // An IllegalArgumentException from the manager's checks or an IOException from saving
            // lands in the catch, and its message becomes the status.
            manager.add(form(id));
            refresh();
            say("Saved " + name.getText().trim() + ".");
        } catch (Exception e) {
            say(e.getMessage());
        }
    }

    void remove() {
        final SqlConnectionSettings s = selected();
        if (s == null) {
            return;
        }
        try {
            // If saving throws, refresh is skipped and only the error message is shown.
            manager.remove(s.getId());
            refresh();
            say("Removed " + s.getName() + ".");
        } catch (Exception e) {
            say(e.getMessage());
        }
    }

    /** Opens a JDBC connection with the form's URL, user and password and tells how it went. */
    void test() {
        // form(null) carries no id and is used only for its URL and user; try-with-resources
        // closes the connection once the product is read.
        try (Connection sql = manager.open(form(null), password.getTextChars())) {
            say("Connected to " + sql.getMetaData().getDatabaseProductName() + " "
                    + sql.getMetaData().getDatabaseProductVersion() + ".");
        } catch (Exception e) {
            say("The connection failed: " + e.getMessage());
        }
    }

    private void say(String text) {
        status.setText(text);
        // Re-lays out the area so a longer, wrapped message gets the height it needs.
        status.getParent().layout();
    }

    private void refresh() {
        // getItems returns a copy, so the table shows later changes only after the next refresh.
        viewer.setInput(manager.getItems());
    }
}
