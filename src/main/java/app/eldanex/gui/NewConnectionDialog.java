package app.eldanex.gui;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.MongoConnectionManager;

/**
 * Asks for the name, host and port of a new connection; OK is enabled while the input is valid.
 */
public class NewConnectionDialog extends Dialog {

    private final MongoConnectionManager manager;
    private Text nameText;
    private Text hostText;
    private Text portText;
    private Label errorLabel;
    private ConnectionInfo result;

    public NewConnectionDialog(Shell parent, MongoConnectionManager manager) {
        super(parent);
        this.manager = manager;
    }

    /** Opens the dialog; the new connection (not saved yet), or null when cancelled. */
    public static ConnectionInfo ask(Shell parent, MongoConnectionManager manager) {
        final NewConnectionDialog dialog = new NewConnectionDialog(parent, manager);
        return dialog.open() == OK ? dialog.result : null;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("New Connection");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        nameText = field(area, "Name:", "New Connection");
        hostText = field(area, "Server:", "localhost");
        portText = field(area, "Port:", "27017");
        errorLabel = new Label(area, SWT.NONE);
        errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return area;
    }

    private Text field(Composite area, String label, String value) {
        new Label(area, SWT.NONE).setText(label);
        final Text text = new Text(area, SWT.BORDER);
        text.setText(value);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ((GridData) text.getLayoutData()).widthHint = 260;
        text.addModifyListener(e -> validate());
        return text;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        validate();
    }

    /** The error of the input, or null when it is valid. */
    String check(String name, String host, String port) {
        final String nameError = manager.validateName(name);
        if (nameError != null) {
            return nameError;
        }
        if (StringUtils.isBlank(host)) {
            return "Enter the server's host name or address.";
        }
        if (!port.trim().matches("\\d{1,5}") || Integer.parseInt(port.trim()) < 1 || Integer.parseInt(port.trim()) > 65535) {
            return "The port is a number from 1 to 65535.";
        }
        return null;
    }

    private void validate() {
        if (errorLabel == null || getButton(IDialogConstants.OK_ID) == null) {
            return;
        }
        final String error = check(nameText.getText(), hostText.getText(), portText.getText());
        errorLabel.setText(error == null ? "" : error);
        getButton(IDialogConstants.OK_ID).setEnabled(error == null);
    }

    @Override
    protected void okPressed() {
        result = new ConnectionInfo();
        result.setName(nameText.getText().trim());
        result.setHostAndPort(hostText.getText().trim(), portText.getText().trim());
        super.okPressed();
    }
}
