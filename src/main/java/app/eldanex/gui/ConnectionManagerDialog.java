package app.eldanex.gui;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.MongoConnectionManager;

/**
 * Lists the saved connections: Connect opens the selected one (double click too), New adds one,
 * Delete removes the selected one after asking.
 */
public class ConnectionManagerDialog extends Dialog {

    private static final int NEW_ID = IDialogConstants.CLIENT_ID;
    private static final int DELETE_ID = IDialogConstants.CLIENT_ID + 1;

    private final AppWindow appWindow;
    private final MongoConnectionManager manager;
    private org.eclipse.swt.widgets.List list;
    private List<ConnectionInfo> shown;

    public ConnectionManagerDialog(Shell parent, AppWindow appWindow, MongoConnectionManager manager) {
        super(parent);
        this.appWindow = appWindow;
        this.manager = manager;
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
        list = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 420;
        data.heightHint = 260;
        list.setLayoutData(data);
        list.addListener(SWT.DefaultSelection, e -> buttonPressed(IDialogConstants.OK_ID));
        fill();
        return area;
    }

    private void fill() {
        shown = manager.getSavedConnections();
        list.removeAll();
        shown.forEach(c -> list.add(c.getDisplayName() + "  [" + c.getServerName() + "]"));
        if (!shown.isEmpty()) {
            list.select(0);
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, NEW_ID, "&New...", false);
        createButton(parent, DELETE_ID, "&Delete", false);
        createButton(parent, IDialogConstants.OK_ID, "&Connect", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    private ConnectionInfo selected() {
        return list.getSelectionIndex() < 0 ? null : shown.get(list.getSelectionIndex());
    }

    @Override
    protected void buttonPressed(int buttonId) {
        final ConnectionInfo connection = selected();
        if (buttonId == NEW_ID) {
            final ConnectionInfo created = NewConnectionDialog.ask(getShell(), manager);
            if (created != null) {
                manager.saveConnection(created);
                fill();
                list.select(shown.indexOf(created));
            }
        } else if (buttonId == DELETE_ID && connection != null) {
            if (MessageDialog.openQuestion(getShell(), "Delete Connection", "Delete the connection \"" + connection.getDisplayName() + "\"?")) {
                manager.deleteConnection(connection.getId());
                fill();
            }
        } else if (buttonId == IDialogConstants.OK_ID && connection != null) {
            close();
            appWindow.connect(connection);
        } else if (buttonId == IDialogConstants.CANCEL_ID) {
            close();
        }
    }
}
