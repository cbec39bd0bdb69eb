/*
 * Shows the manager's saved connections through one ConnectionSource adapter and reloads the
 * picker with fill() after each save, delete, import or edit. buttonPressed reads the selection
 * first and then dispatches on the button id. Edit needs exactly one selected row, Delete and
 * Connect need at least one; otherwise the press does nothing and the dialog stays open.
 * Connecting runs the licence check and the password and SSH prompts for each connection, stops at
 * the first refusal or cancel, and only then closes and passes the connections to the window. The
 * nested ImportDialog reuses the picker with check boxes to save connections read from external
 * files.
 */
package app.eldanex.gui;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.am.SshAuthMethod;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.CompassConnectionSource;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionPicker;
import t3.utils.connman.ConnectionSource;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.connman.SshTunnel;
import t3.utils.connman.auth.Credentials;

/**
 * The connection manager: the saved connections in a {@link ConnectionPicker} table (name,
 * server, security, path and source; click a title to sort, type to filter, open connections are
 * underlined). New and Edit open {@link NewConnectionDialog}, Delete asks first, Connect opens the
 * selected connections (double click too), Import adds connections that another MongoDB GUI tool
 * saved ({@link CompassConnectionSource}).
 */
public class ConnectionManagerDialog extends Dialog {

    /**
     * Custom ids start at JFace's CLIENT_ID so they stay apart from the OK and Cancel ids used by
     * the same button bar.
     */
    private static final int NEW_ID = IDialogConstants.CLIENT_ID;
    private static final int EDIT_ID = IDialogConstants.CLIENT_ID + 1;
    private static final int DELETE_ID = IDialogConstants.CLIENT_ID + 2;
    private static final int IMPORT_ID = IDialogConstants.CLIENT_ID + 3;

    private final AppWindow appWindow;
    private final MongoConnectionManager manager;
    /** The saved connections; its empty description makes the Source column show the program's name. */
    private final ConnectionSource savedSource;
    private ConnectionPicker picker;

    public ConnectionManagerDialog(Shell parent, AppWindow appWindow, MongoConnectionManager manager) {
        super(parent);
        this.appWindow = appWindow;
        this.manager = manager;
        // getConnections asks the manager on each call, so reloading through fill() shows saves
        // and deletes made since the last load.
        this.savedSource = new ConnectionSource() {
            @Override
            public List getConnections() {
                return manager.getSavedConnections();
            }

            @Override
            public String describe() {
                return "";
            }
        };
        // Adds resizing to the default dialog style so the table can be enlarged.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Connection Manager");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        final Text filter = new Text(area, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
        filter.setMessage("Filter by name or server");
        filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        picker = new ConnectionPicker(tableHolder(area, 820, 280), false);
        // The underline rule looks up the connection's id in the manager's map of open
        // connections.
        picker.setUnderlined(c -> manager.getOpenConnectionMap().containsKey(c.getId()));
        // A double click acts like the Connect button, so it passes the same check for an empty
        // selection in buttonPressed.
        picker.getCheckableTable().getViewer().addDoubleClickListener(e -> buttonPressed(IDialogConstants.OK_ID));
        filter.addModifyListener(e -> {
            // The text is trimmed and lowercased once per change, and an empty text clears the
            // filter with null. Example: typing " Prod " matches a connection named "Production"
            // or one whose server name contains "prod".
            final String text = filter.getText().trim().toLowerCase();
            picker.setFilter(text.isEmpty() ? null : c -> c.getDisplayName().toLowerCase().contains(text)
                    || c.getServerName().toLowerCase().contains(text));
        });
        new Label(area, SWT.NONE).setText("Open connections are underlined.");
        // Rows are loaded only after the underline rule, the double-click handler and the filter
        // are in place.
        fill();
        return area;
    }

    /** A composite holding only a picker's table, as its column layout needs. */
    static Composite tableHolder(Composite parent, int width, int height) {
        // The width and height are only size hints; filling and grabbing on both axes lets the
        // table grow with the resizable shell.
        final Composite holder = new Composite(parent, SWT.NONE);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = width;
        data.heightHint = height;
        holder.setLayoutData(data);
        return holder;
    }

    private void fill() {
        // A single source, so this dialog lists the saved connections only.
        picker.load(List.of(savedSource));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, NEW_ID, "&New...", false);
        createButton(parent, EDIT_ID, "&Edit...", false);
        createButton(parent, DELETE_ID, "&Delete", false);
        createButton(parent, IMPORT_ID, "&Import...", false);
        // Connect is the only default button, so pressing Enter in the dialog connects the
        // selection.
        createButton(parent, IDialogConstants.OK_ID, "&Connect", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // The selection is read once before dispatch; a button whose precondition fails matches no
        // branch, and since super.buttonPressed is never called, nothing happens.
        final List<ConnectionInfo> selected = picker.getSelectedConnections();
        if (buttonId == NEW_ID) {
            // A null result means the dialog was cancelled; otherwise the new entry is saved and
            // selected after the reload, because fill() rebuilds the rows.
            final ConnectionInfo created = NewConnectionDialog.ask(getShell(), manager);
            if (created != null) {
                manager.saveConnection(created);
                fill();
                picker.select(created);
            }
        } else if (buttonId == EDIT_ID && selected.size() == 1) {
            edit(selected.get(0));
        } else if (buttonId == DELETE_ID && !selected.isEmpty()) {
            delete(selected);
        } else if (buttonId == IMPORT_ID) {
            // The import dialog returns OK only from its own okPressed, that is, after it saved at
            // least one connection.
            if (new ImportDialog(getShell(), manager).open() == OK) {
                fill();
            }
        } else if (buttonId == IDialogConstants.OK_ID && !selected.isEmpty()) {
            connect(selected);
        } else if (buttonId == IDialogConstants.CANCEL_ID) {
            // Cancel is handled here because this override never calls the inherited handler.
            close();
        }
    }

    /** Saves the changed connection; an open connection is opened again with the new options. */
    private void edit(ConnectionInfo connection) {
        // Null means the edit was cancelled and nothing is saved.
        final ConnectionInfo changed = NewConnectionDialog.edit(getShell(), manager, connection);
        if (changed == null) {
            return;
        }
        // The shell is captured here; the callback's work is posted to the UI thread with
        // asyncExec and skipped if the shell has been disposed by then.
        final Shell shell = getShell();
        manager.applyConnectionSettings(changed, changed, null, (config, error) -> shell.getDisplay().asyncExec(() -> {
            if (shell.isDisposed()) {
                return;
            }
            // The table is refreshed before any error is shown, because the changed connection is
            // saved even when it cannot be opened again.
            fill();
            picker.select(changed);
            if (error != null) {
                MessageDialog.openError(shell, "Edit Connection", "The connection is saved, but cannot be opened again:\n\n" + error.getMessage());
            }
        }));
    }

    private void delete(List<ConnectionInfo> connections) {
        // Example: one selected row named "Local" asks 'Delete the connection "Local"?'; three
        // rows ask "Delete the 3 selected connections?".
        final String question = connections.size() == 1 ? "Delete the connection \"" + connections.get(0).getDisplayName() + "\"?"
                : "Delete the " + connections.size() + " selected connections?";
        if (MessageDialog.openQuestion(getShell(), "Delete Connection", question)) {
            // Each connection is deleted by its id, and the table is reloaded once afterwards.
            connections.forEach(c -> manager.deleteConnection(c.getId()));
            fill();
        }
    }

    /**
     * Opens the connections in the main window. One whose mechanism the licence lacks is left
     * closed; for a user without a password in memory the password is asked first, and so is the
     * secret of an SSH tunnel.
     */
    private void connect(List<ConnectionInfo> connections) {
        // Every check runs before any connection opens; a refusal or a cancelled prompt returns
        // without closing the dialog, while credentials already entered for earlier connections
        // stay stored in the manager.
        for (ConnectionInfo connection : connections) {
            // The checks short-circuit in this order, so a cancelled password prompt skips the SSH
            // prompt for that connection.
            if (NewConnectionDialog.refusedByLicence(getShell(), connection) || !askPassword(connection) || !askSshSecret(connection)) {
                return;
            }
        }
        // The dialog closes before the connections are handed to the main window.
        close();
        connections.forEach(appWindow::connect);
    }

    /** Asks the password of a password mechanism's user when none is in memory; false when cancelled. */
    private boolean askPassword(ConnectionInfo connection) {
        final AuthMechanism mechanism = connection.getAuthMechanism();
        // Returns true without asking when the user name is blank, when credentials are already
        // stored for the id, or when the mechanism is not NONE, SHA1, SHA256 or LDAP; a user name
        // with mechanism NONE is therefore still asked.
        if (StringUtils.isBlank(connection.getUsername()) || manager.getCredentials(connection.getId()) != null
                || !(mechanism == AuthMechanism.NONE || mechanism == AuthMechanism.SHA1 || mechanism == AuthMechanism.SHA256
                        || mechanism == AuthMechanism.LDAP)) {
            return true;
        }
        // The anonymous subclass adds SWT.PASSWORD to the input style so the typed characters are
        // masked.
        final InputDialog dialog = new InputDialog(getShell(), "Connect", "Password of " + connection.getUsername() + " for "
                + connection.getDisplayName() + ":", "", null) {
            @Override
            protected int getInputTextStyle() {
                return super.getInputTextStyle() | SWT.PASSWORD;
            }
        };
        if (dialog.open() != Window.OK) {
            return false;
        }
        // The entered text, which may be empty, is stored with the user name and the auth source
        // under the connection id, so a later connect skips the prompt.
        manager.setCredentials(connection.getId(), new Credentials(connection.getUsername(), dialog.getValue().toCharArray(), connection.getAuthSource()));
        return true;
    }

    /**
     * Asks the SSH password, or the private key file and its passphrase, of a connection through
     * an SSH tunnel when none is in memory; false when cancelled.
     */
    private boolean askSshSecret(ConnectionInfo connection) {
        // Nothing is asked without a tunnel, or when a secret for the id is already stored.
        if (!connection.isSshEnabled() || manager.getSshSecret(connection.getId()) != null) {
            return true;
        }
        final String login = connection.getSshUsername() + "@" + connection.getSshHost();
        String keyFile = null;
        // With key authentication the file path is asked first, and cancelling that prompt also
        // skips the passphrase prompt.
        if (connection.getSshAuthMethod() == SshAuthMethod.PRIVATE_KEY) {
            final InputDialog file = new InputDialog(getShell(), "Connect", "Private key file of " + login + ":", "", null);
            if (file.open() != Window.OK) {
                return false;
            }
            keyFile = file.getValue();
        }
        // keyFile stays null for password authentication, which picks the prompt text. Example:
        // "SSH password of deploy@bastion:" versus "Passphrase of /keys/id (empty for none):".
        final InputDialog dialog = new InputDialog(getShell(), "Connect", keyFile == null ? "SSH password of " + login + ":"
                : "Passphrase of " + keyFile + " (empty for none):", "", null) {
            @Override
            protected int getInputTextStyle() {
                return super.getInputTextStyle() | SWT.PASSWORD;
            }
        };
        if (dialog.open() != Window.OK) {
            return false;
        }
        // The secret holds the key file, null for password authentication, and the entered
        // characters.
        manager.setSshSecret(connection.getId(), new SshTunnel.Secret(keyFile, dialog.getValue().toCharArray()));
        return true;
    }

    /**
     * Lists the connections that another MongoDB GUI tool saved, found in its folders or read from
     * a file or folder the user picks, with check boxes; Import saves the checked ones. Those
     * already saved (same name and server) start unchecked.
     */
    static class ImportDialog extends Dialog {

        /**
         * These ids reuse the main dialog's CLIENT_ID values, which is harmless because each
         * dialog has its own button bar.
         */
        private static final int FILE_ID = IDialogConstants.CLIENT_ID;
        private static final int FOLDER_ID = IDialogConstants.CLIENT_ID + 1;

        private final MongoConnectionManager manager;
        private ConnectionPicker picker;
        private Label status;

        ImportDialog(Shell parent, MongoConnectionManager manager) {
            super(parent);
            this.manager = manager;
            setShellStyle(getShellStyle() | SWT.RESIZE);
        }

        @Override
        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText("Import Connections");
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            final Composite area = (Composite) super.createDialogArea(parent);
            new Label(area, SWT.WRAP).setText("Connections saved by another MongoDB GUI tool, from its folders or from a file or\n"
                    + "folder of its connection files (JSON). Check the connections to add.");
            // The second argument is true here and false in the main dialog; the check boxes of
            // this picker are set with setChecked and read with getCheckedConnections.
            picker = new ConnectionPicker(tableHolder(area, 820, 240), true);
            status = new Label(area, SWT.NONE);
            status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Starts with the tool's default source; the File and Folder buttons replace it
            // through load.
            load(CompassConnectionSource.getInstance(), "in the tool's folders");
            return area;
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent) {
            createButton(parent, FILE_ID, "From &File...", false);
            createButton(parent, FOLDER_ID, "From F&older...", false);
            createButton(parent, IDialogConstants.OK_ID, "&Import", true);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }

        private void load(ConnectionSource source, String where) {
            // Each load replaces the rows of the previous source.
            picker.load(List.of(source));
            final List<ConnectionInfo> saved = manager.getSavedConnections();
            // A row starts checked only when no saved connection has both the same display name
            // and the same server name, compared case-sensitively. Example: a saved "Local" on
            // "localhost:27017" leaves an identical import unchecked, but a "local" on the same
            // server stays checked.
            picker.setChecked(c -> saved.stream().noneMatch(s -> s.getDisplayName().equals(c.getDisplayName())
                    && s.getServerName().equals(c.getServerName())), true);
            // The count is the number of table rows after the load, checked or not.
            final int found = picker.getCheckableTable().getTable().getItemCount();
            // Example: one row gives "1 connection found in the tool's folders."; five rows give
            // "5 connections found …".
            status.setText(found + (found == 1 ? " connection" : " connections") + " found " + where + ".");
        }

        @Override
        protected void buttonPressed(int buttonId) {
            if (buttonId == FILE_ID) {
                // SWT.MULTI allows several files; open() returns null when cancelled, and
                // getFileNames gives names relative to getFilterPath, hence the Paths.get join.
                final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
                dialog.setFilterExtensions(new String[] {"*.json", "*"});
                if (dialog.open() != null) {
                    final List<Path> files = java.util.Arrays.stream(dialog.getFileNames())
                            .map(name -> Paths.get(dialog.getFilterPath(), name)).collect(java.util.stream.Collectors.toList());
                    // The anonymous source overrides findConnectionFiles to return the chosen
                    // files.
                    load(new CompassConnectionSource() {
                        @Override
                        protected List<Path> findConnectionFiles() {
                            return files;
                        }
                    }, "in " + (files.size() == 1 ? files.get(0) : files.size() + " files"));
                }
            } else if (buttonId == FOLDER_ID) {
                final String folder = new DirectoryDialog(getShell()).open();
                if (folder != null) {
                    load(new CompassConnectionSource() {
                        @Override
                        protected List<Path> findConnectionFiles() {
                            // The files of this source come from walkJsonFiles applied to the
                            // chosen folder.
                            return walkJsonFiles(folder);
                        }
                    }, "in " + folder);
                }
            } else if (buttonId == IDialogConstants.OK_ID) {
                final List<ConnectionInfo> checked = picker.getCheckedConnections();
                // With nothing checked, a hint replaces the status text and the dialog stays open.
                if (checked.isEmpty()) {
                    status.setText("Check the connections to import.");
                    return;
                }
                // Each checked connection is saved as listed, including one the user checked again
                // although it matches a saved connection.
                checked.forEach(manager::saveConnection);
                MessageDialog.openInformation(getShell(), "Import Connections", checked.size()
                        + (checked.size() == 1 ? " connection was" : " connections were") + " added to the saved connections.");
                // okPressed sets the OK return code that makes the main dialog reload its table,
                // and closes this dialog.
                okPressed();
            } else {
                // Any other id, such as Cancel, gets the default handling, which closes the dialog
                // without saving.
                super.buttonPressed(buttonId);
            }
        }
    }
}
