package t3.utils.gui.account.license.panel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.settings.AiSettingsAccess;

/**
 * Preferences page of the external MongoDB tools: the shell executable that shell tabs run.
 */
public class MongoDbToolsPage extends SettingsPage {

    private Text mongosh;

    public MongoDbToolsPage(final Composite parent) {
        super(parent, "MongoDB tools", "The MongoDB shell that shell tabs run (a name on the PATH or a full path).");
    }

    @Override
    void addFields() {
        mongosh = text("MongoDB shell (mongosh)");
    }

    @Override
    public void load() {
        // Shows the stored path as it is.
        mongosh.setText(AiSettingsAccess.getInstance().getMongoshPath());
    }

    /** An empty path keeps "mongosh". */
    @Override
    public void save() {
        // Trimmed, so a field of only spaces counts as empty and falls back to the bare name
        // looked up on the PATH.
        final String path = mongosh.getText().trim();
        AiSettingsAccess.getInstance().setMongoshPath(path.isEmpty() ? "mongosh" : path);
    }
}
