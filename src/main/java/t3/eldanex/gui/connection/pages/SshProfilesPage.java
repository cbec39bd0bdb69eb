/*
 * Preference panel for one saved SSH profile: buildContent creates a two-column grid of labelled
 * host, port and user inputs, load copies the profile into them, and save trims the texts, writes
 * them into the same profile object and stores it through SshSupport.
 */
package t3.eldanex.gui.connection.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.connection.ssh.profiles.SshProfile;
import t3.eldanex.gui.connection.ssh.profiles.SshSupport;
import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * Preferences page that edits the saved SSH profile: host, port and user.
 */
public class SshProfilesPage extends BaseLicensePanel {

    private final SshProfile profile;
    private Text host;
    private Spinner port;
    private Text user;

    public SshProfilesPage(final Composite parent, final SshProfile profile) {
        super(parent);
        this.profile = profile;
        buildContent(parent);
    }

    @Override
    protected void buildContent(final Composite parent) {
        root = new Composite(parent, SWT.NONE);
        root.setLayout(GridLayoutBuilder.create().numColumns(2).margins(25, 10).build());
        new Label(root, SWT.NONE).setText("Host");
        host = new Text(root, SWT.BORDER);
        host.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        new Label(root, SWT.NONE).setText("Port");
        port = new Spinner(root, SWT.BORDER);
        // Initial 22, range 1 to 65535, no decimals, step 1, page step 10; a stored port outside
        // the range is moved into it when load sets the selection.
        port.setValues(22, 1, 65535, 0, 1, 10);
        new Label(root, SWT.NONE).setText("User");
        user = new Text(root, SWT.BORDER);
        user.setLayoutData(GridDataBuilder.create().grab(true, false).build());
    }

    @Override
    public void load() {
        // SWT Text rejects a null string, so the profile must carry a non-null host and user.
        host.setText(profile.getHost());
        port.setSelection(profile.getPort());
        user.setText(profile.getUser());
    }

    /** A profile without a host is not saved. */
    @Override
    public void save() {
        // With a blank host neither the profile object nor the settings change, so the earlier
        // values stay.
        if (!host.getText().trim().isEmpty()) {
            profile.set(host.getText().trim(), port.getSelection(), user.getText().trim());
            SshSupport.save(profile);
        }
    }
}
