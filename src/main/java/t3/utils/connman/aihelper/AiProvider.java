/*
 * Lists the supported AI providers; each constant pairs a model string with a provider display
 * name.
 */
package t3.utils.connman.aihelper;

/**
 * This class defines the providers of the AI.
 *
 */
public enum AiProvider {

    OPENAI("gpt-4o", "OpenAI"),
    AZUREAI("Azure AI", "AzureAI");

    /**
     * Set once per constant by the constructor and never changed afterwards.
     */
    private final String model;
    private final String providerName;

    private AiProvider(String model, String providerName) {
        this.model = model;
        this.providerName = providerName;
    }

    public String getModel() {
        return model;
    }

    public String getProviderName() {
        return providerName;
    }
}
