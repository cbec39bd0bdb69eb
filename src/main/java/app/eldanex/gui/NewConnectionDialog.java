/*
 * Builds the connection form, checks it and turns its TLS options into an SSLContext. The
 * constructor works on a copy of the given connection, or on a fresh one set to "New Connection"
 * on localhost:27017, and loads any password the manager already holds for that id. The widgets
 * read and write the copy and the two password holders through Property callbacks. OK runs store,
 * which checks the input in a fixed order, writes it into the copy and stops at the first error.
 * Only after a successful OK does the static open hand the login to the manager and return the
 * copy. The static helpers sslContextOf, refusedByLicence and allowsAnyHost work on any
 * ConnectionSettings, so code outside the dialog can use them too.
 */
package app.eldanex.gui;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.ServerAddress;

import app.utils.Property;
import app.utils.connman.model.HostEndpoint;
import app.utils.gui.FilePickerField;
import app.utils.gui.PasswordField;
import app.utils.gui.PortField;
import app.utils.security.model.PasswordChars;
import t3.h.ConnectionNode;
import t3.utils.connman.AuthFeatureGate;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionSettings;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.connman.auth.Credentials;
import t3.utils.ssl.CertificateInfo;
import t3.utils.ssl.CertificateUtils;
import t3.utils.ssl.RootCaSource;
import t3.utils.ssl.SslConfigException;
import t3.utils.ssl.SslFactoryBuilder;

/**
 * Asks for the options of a new connection, or edits a copy of a saved one: name, server and
 * port, authentication (mechanism, user, password, authentication database) and TLS (where the
 * trusted root CAs come from, a CA file, a client certificate). OK checks the input, the licence
 * gate of the mechanism and, with TLS, builds the SSL context; the caller saves the result. The
 * password is kept in memory by the connection manager only.
 */
public class NewConnectionDialog extends Dialog {

    /**
     * TRUST and TRUST_LABELS are parallel arrays, and the trust combo's selection index picks from
     * both, so adding or reordering a source means changing both arrays the same way.
     */
    private static final RootCaSource[] TRUST = {RootCaSource.ACCEPT_ANY, RootCaSource.FROM_FILE, RootCaSource.FROM_OS};
    private static final String[] TRUST_LABELS = {"Accept any server certificate", "CA certificates of a PEM file", "The system's trusted CAs"};

    private final MongoConnectionManager manager;
    private final ConnectionInfo edited;
    private final boolean isNew;
    /**
     * These holders keep the secrets outside the widgets: each PasswordField reads and writes its
     * holder through a Property, and store reads the holder with access.
     */
    private PasswordChars passwordValue;
    private PasswordChars passphraseValue;
    private Text nameText;
    private PortField server;
    private Combo mechanismCombo;
    private Text userText;
    private PasswordField password;
    private Text authSourceText;
    private Button tlsCheck;
    private Combo trustCombo;
    private FilePickerField caFile;
    private Label caInfo;
    private FilePickerField clientCert;
    private PasswordField passphrase;
    private Label clientInfo;
    private Label errorLabel;
    /**
     * Set by store and read by open after OK; it is null when both the user and the password are
     * empty.
     */
    private Credentials login;

    /** @param connection the saved connection to edit, or null for a new one */
    public NewConnectionDialog(Shell parent, MongoConnectionManager manager, ConnectionInfo connection) {
        super(parent);
        this.manager = manager;
        this.isNew = connection == null;
        this.edited = connection == null ? new ConnectionInfo() : new ConnectionInfo(connection);
        if (isNew) {
            edited.setName("New Connection");
            edited.setHostAndPort("localhost", "27017");
        }
        // Fills the password field with the credentials the manager keeps for this connection id;
        // when there are none, the holder is built from null.
        final Credentials known = manager.getCredentials(edited.getId());
        passwordValue = new PasswordChars(known == null ? null : known.getPassword());
        passphraseValue = new PasswordChars(edited.getClientKeyPassphrase(), true);
    }

    /** Opens the dialog for a new connection; the connection (not saved yet), or null when cancelled. */
    public static ConnectionInfo ask(Shell parent, MongoConnectionManager manager) {
        return open(new NewConnectionDialog(parent, manager, null));
    }

    /** Edits the saved connection; the changed copy (same id, not saved yet), or null when cancelled. */
    public static ConnectionInfo edit(Shell parent, MongoConnectionManager manager, ConnectionInfo connection) {
        return open(new NewConnectionDialog(parent, manager, connection));
    }

    /** The manager keeps the entered login in memory, for opening the connection. */
    private static ConnectionInfo open(NewConnectionDialog dialog) {
        // OK is reached only through okPressed after store returned no error, so login and edited
        // are complete here; a null login is passed to the manager as it is.
        if (dialog.open() != OK) {
            return null;
        }
        dialog.manager.setCredentials(dialog.edited.getId(), dialog.login);
        return dialog.edited;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(isNew ? "New Connection" : "Edit Connection");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // Two columns, with labels on the left and fields on the right; the groups and the error
        // label span both columns.
        area.setLayout(new GridLayout(2, false));
        nameText = text(area, "Name:", edited.getName());
        new Label(area, SWT.NONE).setText("Server:");
        server = new PortField(area, new Property<>(HostEndpoint.class, (owner, endpoint) -> {
            // Skips setHostAndPort when the endpoint's text equals the first host's text, so
            // saving an unchanged server leaves the host entries as they are.
            if (edited.getHosts().isEmpty() || !endpoint.toString().equals(edited.getHosts().get(0).toString())) {
                edited.setHostAndPort(endpoint.getHost(), String.valueOf(endpoint.getPort()));
            }
        }, owner -> {
            // With no host yet, the field shows the driver's default ServerAddress.
            final ServerAddress first = edited.getHosts().isEmpty() ? new ServerAddress() : edited.getHosts().get(0);
            return new HostEndpoint(first.getHost(), first.getPort());
        }, "Server"), () -> edited);
        server.activate();

        final Group auth = group(area, "Authentication");
        new Label(auth, SWT.NONE).setText("Mechanism:");
        mechanismCombo = new Combo(auth, SWT.READ_ONLY);
        // Combo items follow AuthMechanism.values() order, so a mechanism's ordinal is its index;
        // store maps the selection back through values() in the same way.
        for (AuthMechanism mechanism : AuthMechanism.values()) {
            mechanismCombo.add(mechanism.getDisplayName());
        }
        mechanismCombo.select(edited.getAuthMechanism().ordinal());
        userText = text(auth, "User:", edited.getUsername());
        new Label(auth, SWT.NONE).setText("Password:");
        password = new PasswordField(auth, new Property<>(PasswordChars.class, (owner, value) -> passwordValue = value,
                owner -> passwordValue, "Password"), () -> edited);
        password.activate();
        authSourceText = text(auth, "Auth database:", edited.getAuthSource());
        // The hint only shows while the field is empty, and store then saves the empty string, not
        // "admin".
        authSourceText.setMessage("admin");

        final Group tls = group(area, "TLS");
        tlsCheck = new Button(tls, SWT.CHECK);
        tlsCheck.setText("Use TLS");
        tlsCheck.setSelection(edited.isSsl());
        tlsCheck.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(tls, SWT.NONE).setText("Trust:");
        trustCombo = new Combo(tls, SWT.READ_ONLY);
        trustCombo.setItems(TRUST_LABELS);
        // indexOf gives -1 when the saved source is not in TRUST; Math.max turns that into 0. So
        // an unrecognised saved value opens as "Accept any server certificate".
        trustCombo.select(Math.max(0, java.util.Arrays.asList(TRUST).indexOf(RootCaSource.fromString(edited.getRootCaSource()))));
        new Label(tls, SWT.NONE).setText("CA file:");
        caFile = filePicker(tls, edited.getCaFile());
        caInfo = info(tls);
        new Label(tls, SWT.NONE).setText("Client certificate:");
        clientCert = filePicker(tls, edited.getClientKeyFile());
        clientInfo = info(tls);
        new Label(tls, SWT.NONE).setText("Key passphrase:");
        passphrase = new PasswordField(tls, new Property<>(PasswordChars.class, (owner, value) -> passphraseValue = value,
                owner -> passphraseValue, "Passphrase"), () -> edited);
        passphrase.activate();
        // The info labels follow each path as it is typed or picked, and the two calls below fill
        // them for the initial paths.
        caFile.addTextListener(path -> showCertificates(caInfo, path));
        clientCert.addTextListener(path -> showCertificates(clientInfo, path));
        showCertificates(caInfo, caFile.getText());
        showCertificates(clientInfo, clientCert.getText());
        tlsCheck.addListener(SWT.Selection, e -> updateEnabled());
        trustCombo.addListener(SWT.Selection, e -> updateEnabled());
        // Applies the enabled state for the initial TLS and trust choice before the user changes
        // anything.
        updateEnabled();

        // Stays empty until okPressed puts the first error of store in it.
        errorLabel = new Label(area, SWT.WRAP);
        errorLabel.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_RED));
        final GridData errorData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        errorData.widthHint = 480;
        errorLabel.setLayoutData(errorData);
        return area;
    }

    /**
     * A nested two-column grid that spans both columns of the outer grid.
     */
    private static Group group(Composite parent, String title) {
        final Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return group;
    }

    private static Text text(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label);
        final Text text = new Text(parent, SWT.BORDER);
        text.setText(StringUtils.defaultString(value));
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 320;
        text.setLayoutData(data);
        return text;
    }

    private FilePickerField filePicker(Composite parent, String value) {
        // The path callback does nothing, because store reads the field's text. The browse action
        // shows PEM-style extensions with "*" as a fallback, and FileDialog.open gives null when
        // cancelled.
        final FilePickerField field = FilePickerField.create(parent, path -> { }, () -> {
            final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            dialog.setFilterExtensions(new String[] {"*.pem;*.crt;*.cer;*.key", "*"});
            return dialog.open();
        }).build();
        field.setText(StringUtils.defaultString(value));
        field.setButtonText("...");
        return field;
    }

    private static Label info(Composite parent) {
        // The empty label fills the left column, so the info label sits under the field in the
        // right column.
        new Label(parent, SWT.NONE);
        final Label label = new Label(parent, SWT.WRAP);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 320;
        label.setLayoutData(data);
        return label;
    }

    /** Shows the subjects of the certificates of the PEM file, or why they cannot be read. */
    private void showCertificates(Label label, String path) {
        String text = "";
        // Only an existing regular file is read, using the trimmed path; a blank or missing path
        // clears the label.
        if (StringUtils.isNotBlank(path) && Files.isRegularFile(Paths.get(path.trim()))) {
            final CertificateInfo info = CertificateUtils.extractCertificateInfo(path.trim());
            // Double line breaks in the error become ": " so the message fits one wrapped label,
            // and the tooltip repeats the full text.
            text = info.hasError() ? info.getErrorMessage().replace("\n\n", ": ")
                    : "Subject: " + String.join("; ", info.getCertificateSubjects());
        }
        label.setText(text);
        label.setToolTipText(text);
        // Lays out the grandparent, the container of the TLS group, so wrapped text can change the
        // group's height.
        label.getParent().getParent().layout(true, true);
    }

    private void updateEnabled() {
        final boolean on = tlsCheck.getSelection();
        trustCombo.setEnabled(on);
        // The CA file is editable only with TLS on and a FROM_FILE source. For example, index 2
        // maps to FROM_OS, so the field is disabled.
        caFile.setEnabled(on && TRUST[trustCombo.getSelectionIndex()] == RootCaSource.FROM_FILE);
        clientCert.setEnabled(on);
        passphrase.getTextField().setEnabled(on);
    }

    @Override
    protected void okPressed() {
        // On an error the dialog stays open. Fields stored before the failing check stay in
        // edited, but cancelling discards the whole copy because open then returns null.
        final String error = store();
        if (error != null) {
            errorLabel.setText(error);
            errorLabel.getParent().layout(true, true);
            return;
        }
        super.okPressed();
    }

    /** Puts the input into the edited connection; the error of the input, or null when it is valid. */
    private String store() {
        // Checks run in this order: name, host, port, licence and then TLS; the first failure is
        // returned.
        final String name = nameText.getText().trim();
        final String nameError = manager.validateName(name);
        if (nameError != null) {
            return nameError;
        }
        // A blank host is rejected before the endpoint is saved into edited.
        if (server.getHostString().isEmpty()) {
            return "Enter the server's host name or address.";
        }
        try {
            server.saveValue();
        } catch (RuntimeException e) {
            // saveValue throws when the port cannot be taken, and its message gets the allowed
            // range added.
            return e.getMessage() + " (the port is a number from 1 to 65535).";
        }
        // A port of 0 passes saveValue, so it is rejected here.
        if (edited.getHosts().get(0).getPort() == 0) {
            return "The port is a number from 1 to 65535.";
        }
        edited.setName(name);
        edited.setAuthMechanism(AuthMechanism.values()[mechanismCombo.getSelectionIndex()]);
        edited.setUsername(userText.getText().trim());
        edited.setAuthSource(authSourceText.getText().trim());
        // The mechanism is set just above, so the gate sees the chosen one; refusedByLicence has
        // already shown the upgrade prompt, and its reason goes to the error label.
        if (refusedByLicence(getShell(), edited)) {
            return new AuthFeatureGate().getBlockReason(gateNode(edited));
        }
        password.saveValue();
        // A one-element array lets the access callback hand the chars out, since a lambda cannot
        // assign a local variable.
        final char[][] chars = new char[1][];
        passwordValue.access(cs -> chars[0] = cs);
        // No credentials only when the user is empty and the password is null or empty. An empty
        // user with password "x" still gives Credentials("", x, authSource).
        login = edited.getUsername().isEmpty() && (chars[0] == null || chars[0].length == 0) ? null
                : new Credentials(edited.getUsername(), chars[0], edited.getAuthSource());

        edited.setSsl(tlsCheck.getSelection());
        edited.setRootCaSource(TRUST[trustCombo.getSelectionIndex()].toString());
        edited.setCaFile(StringUtils.trimToEmpty(caFile.getText()));
        edited.setClientKeyFile(StringUtils.trimToEmpty(clientCert.getText()));
        passphrase.saveValue();
        // The passphrase is stored with the flag true only when it has at least one char.
        passphraseValue.access(cs -> edited.setClientKeyPassphrase(cs, cs != null && cs.length > 0));
        // The TLS fields are stored in every case, but they are checked only when Use TLS is
        // ticked.
        if (edited.isSsl()) {
            if (TRUST[trustCombo.getSelectionIndex()] == RootCaSource.FROM_FILE && edited.getCaFile().isEmpty()) {
                return "Choose the PEM file of the CA certificates.";
            }
            try {
                // The context is built only as a check and then dropped; its
                // IllegalArgumentException message becomes the error.
                sslContextOf(edited);
            } catch (RuntimeException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /** The connection as the licence gates see it: its authentication mechanism. */
    private static ConnectionNode gateNode(ConnectionSettings settings) {
        // ConnectionNode is taken as a lambda whose Details give the gate the auth string only;
        // database info is null.
        return () -> new ConnectionNode.Details() {
            @Override
            public String getAuthString() {
                return settings.getAuthType();
            }

            @Override
            public ConnectionNode.DatabaseInfo getDatabaseInfo() {
                return null;
            }
        };
    }

    /**
     * Whether the licence in force lacks the feature of the connection's authentication mechanism
     * ({@link AuthFeatureGate}); if so the user is told from which edition it is available.
     */
    static boolean refusedByLicence(Shell shell, ConnectionSettings settings) {
        // Returns false without any prompt when the gate allows the mechanism. Otherwise it shows
        // the upgrade prompt first and then returns true.
        final AuthFeatureGate gate = new AuthFeatureGate();
        final ConnectionNode node = gateNode(settings);
        if (!gate.isBlocked(node)) {
            return false;
        }
        gate.showUpgradePrompt(shell, node);
        return true;
    }

    /** Whether TLS accepts any server certificate, and so any host name in it. */
    public static boolean allowsAnyHost(ConnectionSettings settings) {
        // Compares the parsed saved source, so any other source, FROM_FILE or FROM_OS included,
        // gives false.
        return RootCaSource.fromString(settings.getRootCaSource()) == RootCaSource.ACCEPT_ANY;
    }

    /**
     * The SSL context that the TLS options of the connection give: the trusted root CAs (any, a
     * PEM file or the system's) and the client certificate with its key, built by
     * {@link SslFactoryBuilder}. Throws an IllegalArgumentException telling what is wrong.
     */
    public static SSLContext sslContextOf(ConnectionSettings settings) {
        final SslFactoryBuilder builder = SslFactoryBuilder.create().setProtocol("TLS");
        // FROM_FILE and FROM_OS are handled by name; every other source, ACCEPT_ANY included,
        // falls to the default of trusting any certificate.
        switch (RootCaSource.fromString(settings.getRootCaSource())) {
        case FROM_FILE:
            builder.trustFromFiles(settings.getCaFile());
            break;
        case FROM_OS:
            builder.trustSystemCertificates();
            break;
        default:
            builder.trustAnyCertificate();
        }
        // The client key is added only when its file is not blank, together with the stored
        // passphrase.
        if (StringUtils.isNotBlank(settings.getClientKeyFile())) {
            builder.addEncryptedKeyFile(settings.getClientKeyFile(), settings.getClientKeyPassphrase());
        }
        try {
            final SSLSocketFactory factory = builder.build();
            // SSLContext's constructor is protected, so an empty anonymous subclass wraps the SPI,
            // with no provider.
            return new SSLContext(new SocketFactorySpi(factory), null, "TLS") { };
        } catch (SslConfigException e) {
            // The prefix "TLS: " marks where the problem lies, and store catches this as a
            // RuntimeException.
            throw new IllegalArgumentException("TLS: " + e.getMessage(), e);
        } finally {
            // Clears the builder's passwords whether the build succeeded or threw.
            builder.clearPasswords();
        }
    }

    /** An SSL context whose sockets come from the factory that SslFactoryBuilder built. */
    private static final class SocketFactorySpi extends SSLContextSpi {

        private final SSLSocketFactory factory;

        SocketFactorySpi(SSLSocketFactory factory) {
            this.factory = factory;
        }

        @Override
        protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
        }

        @Override
        protected SSLSocketFactory engineGetSocketFactory() {
            return factory;
        }

        @Override
        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            // Only engineGetSocketFactory gives a result; server sockets and engines throw.
            throw new UnsupportedOperationException("A client context has no server sockets.");
        }

        @Override
        protected SSLEngine engineCreateSSLEngine() {
            throw new UnsupportedOperationException("The context makes sockets only.");
        }

        @Override
        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            throw new UnsupportedOperationException("The context makes sockets only.");
        }

        @Override
        protected SSLSessionContext engineGetServerSessionContext() {
            // No session contexts exist, so both session getters give null.
            return null;
        }

        @Override
        protected SSLSessionContext engineGetClientSessionContext() {
            return null;
        }
    }
}
