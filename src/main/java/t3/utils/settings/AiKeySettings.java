package t3.utils.settings;

import java.util.prefs.Preferences;

import t3.utils.connman.aihelper.AiConnectionSettings;
import t3.utils.secrets.store.SecretStore;

/**
 * One AI provider's stored settings: the API key (encrypted), the endpoint and the deployment
 * name, kept as AiConnectionSettings stores them.
 */
public final class AiKeySettings {

    private final Preferences node;

    AiKeySettings(final Preferences node) {
        this.node = node;
    }

    public SecretStore getApiKeyStore() {
        return new SecretStore(node);
    }

    private AiConnectionSettings stored() {
        return AiConnectionSettings.fromMap(SecretStore.read(node));
    }

    public String getEndpoint() {
        return stored().getEndpoint();
    }

    public String getDeploymentName() {
        return stored().getDeployment();
    }

    /** Stores the key (encrypted; empty clears it), the endpoint and the deployment name. */
    public void save(final String apiKey, final String endpoint, final String deployment) {
        final AiConnectionSettings settings = new AiConnectionSettings();
        if (!apiKey.isEmpty()) {
            settings.setPlainPassword(apiKey);
        }
        settings.setEndpoint(endpoint);
        settings.setDeployment(deployment);
        SecretStore.write(node, settings.toMap());
    }
}
