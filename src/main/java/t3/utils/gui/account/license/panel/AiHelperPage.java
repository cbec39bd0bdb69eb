package t3.utils.gui.account.license.panel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.connman.aihelper.AiHelperSettingsPanel;
import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.policy.PolicyUtil;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * Preferences page of the AI Helper: the AI helper settings panel; saving writes its switch,
 * provider, temperature, keys (encrypted), endpoint and deployment.
 */
public class AiHelperPage extends BaseLicensePanel {

    private AiHelperSettingsPanel panel;

    public AiHelperPage(final Composite parent) {
        super(parent);
        // Built in the constructor, so root and panel exist before load or save is called.
        buildContent(parent);
    }

    @Override
    protected void buildContent(final Composite parent) {
        root = new Composite(parent, SWT.NONE);
        root.setLayout(GridLayoutBuilder.create().margins(25, 10).build());
        // root is set first, because registering searchables uses it and the panel is given this
        // page.
        panel = new AiHelperSettingsPanel(root, this);
        panel.setLayoutData(GridDataBuilder.create().grab(true, true).build());
    }

    /** The settings panel on the page. */
    public AiHelperSettingsPanel getPanel() {
        return panel;
    }

    @Override
    public void load() {
        // Loading only refreshes the panel's state.
        panel.refreshState();
    }

    /** Writes the panel's values; nothing when the organisation's policy disables the AI helper. */
    @Override
    public void save() {
        // Under the policy nothing is written, and all stored AI settings stay as they were.
        if (PolicyUtil.isAiHelperDisabled()) {
            return;
        }
        final AiSettingsAccess settings = AiSettingsAccess.getInstance();
        settings.setAiHelperEnabled(panel.isAiEnabled());
        settings.setProvider(panel.getSelectedModel());
        settings.setTemperature(panel.getSelectedTemperature());
        settings.getOpenAiSettings().getApiKeyStore().writeSecret(panel.getOpenAiKey());
        // The Azure key, endpoint and deployment are saved together in one call.
        settings.getAzureSettings().save(panel.getAzureKey(), panel.getAzureEndpoint(), panel.getAzureDeployment());
    }
}
