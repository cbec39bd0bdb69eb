/*
 * Builds the SWT settings page for the AI helper. It holds an enable checkbox, a provider combo
 * and a temperature combo in two columns, and a StackLayout composite with one key panel per
 * provider; the panel for the chosen provider is the one brought to the top. The constructor loads
 * stored keys and Azure values, builds the widgets, and then calls refreshState. That order
 * matters, because refreshValues and setFieldsEnabled dereference every widget field. Most labels
 * and links are created inside closures handed to builder.register, and code right after each call
 * uses the fields a closure assigns, so register must run the closure before it returns.
 * Organization policy or a restricted license overrides the stored enable flag and greys out all
 * inputs. Callers read back the user's choices through the public getters.
 */
package t3.utils.connman.aihelper;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.TextUtils;
import app.utils.PlatformUtil;
import app.utils.LicenseState;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.secrets.store.SecretStore;
import t3.utils.policy.PolicyUtil;
import t3.utils.gui.ComboField;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.gui.components.panels.NoticeLevel;
import t3.utils.gui.components.panels.NoticePanel;
import t3.utils.gui.theming.Theme;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;

/**
 * A composite placed in its parent's grid, with its sections stacked top to bottom: header and
 * checkbox, a separator row, the model and temperature columns, and the provider panels.
 */
public class AiHelperSettingsPanel extends Composite {
	private final char nullChar = '\0';
	/**
	 * Set once in the constructor: a bullet on macOS and Windows, an asterisk on other platforms.
	 */
	final char maskChar;

	/**
	 * Receives every registration closure; each closure creates a label, link or notice and
	 * returns its text paired with that control.
	 */
	BaseLicensePanel builder;

	private Button enableCheckbox;

	/**
	 * Kept as a field because showProvider later swaps which provider panel is the top control.
	 */
	private StackLayout stackLayout;

	/**
	 * Holds the saved OpenAI key; buildHeader reads it once to pre-fill openAiKeyText.
	 */
	private SecretStore openAiKeyStore;
	Text openAiKeyText;
	ToolItem openAiShowToggle;
	private Composite openAiPanel;
	private Link openAiKeyLink;
	private ToolBar openAiKeyTip;
	private Composite openAiNotice;

	private SecretStore azureKeyStore;
	Text azureKeyText;
	/**
	 * Snapshot of the stored Azure deployment name taken at construction; copied into
	 * azureDeploymentText only when policy allows the helper.
	 */
	private String deploymentValue;
	/**
	 * Snapshot of the stored Azure endpoint, copied into azureEndpointText under the same policy
	 * check as the deployment name.
	 */
	private String endpointValue;
	private Text azureEndpointText;
	private Text azureDeploymentText;
	ToolItem azureShowToggle;
	private Composite azurePanel;
	private Link azureKeyLink;
	private ToolBar azureKeyTip;
	private Link deploymentLink;
	private Link endpointLink;
	private Composite azureNotice;

	private ComboField modelCombo;
	private ComboField temperatureCombo;

	private Label defaultModelLabel;
	private Link modelLink;
	private Label temperatureLabel;
	private Link temperatureLink;
	private Label openAiKeyLabel;
	private Label azureKeyLabel;
	private Label deploymentLabel;
	private Label endpointLabel;

	/**
	 * Read once per panel. When true, both show-key toggles start disabled and the shared info tip
	 * gains an extra leading paragraph.
	 */
	private final boolean revealDisabled = PolicyUtil.isRevealPasswordDisabled();

	public AiHelperSettingsPanel(Composite parent, BaseLicensePanel uiBuilder) {
		super(parent, SWT.NONE);
		this.builder = uiBuilder;

		if (PlatformUtil.isMac() || PlatformUtil.isWindows()) {
			maskChar = '●';
		} else {
			maskChar = '*';
		}

		// Must run before initLayout, because buildHeader pre-fills the key and Azure fields from
		// the values loaded here.
		loadStoredSettings();

		initLayout();

		// Applies the stored flag, provider and temperature, then enables or greys the fields;
		// every widget field must already exist at this point.
		refreshState();
		layout(true, true);
	}

    private void loadStoredSettings() {
        openAiKeyStore = AiSettingsAccess.getInstance().getOpenAiSettings().getApiKeyStore();
        azureKeyStore = AiSettingsAccess.getInstance().getAzureSettings().getApiKeyStore();
        endpointValue = AiSettingsAccess.getInstance().getAzureSettings().getEndpoint();
        deploymentValue = AiSettingsAccess.getInstance().getAzureSettings().getDeploymentName();
    }
    
    /**
     * Copies stored settings into the widgets. When policy disables the helper or the license is
     * restricted, the checkbox is forced off whatever the stored flag says. showProvider is called
     * directly so the stack shows the panel for the stored provider.
     */
    private void refreshValues(){
		boolean aiEnabled = AiSettingsAccess.getInstance().isAiHelperEnabled();
		if(PolicyUtil.isAiHelperDisabled() || LicenseState.getInstance().isRestricted()) {
			enableCheckbox.setSelection(false);
		} else {
			enableCheckbox.setSelection(aiEnabled);
		}
		
		AiProvider model = AiSettingsAccess.getInstance().getProvider();
		modelCombo.setSelectedItem(model);
        showProvider(model);

		TemperatureLevel temperatureLevel = AiSettingsAccess.getInstance().getTemperature();
		temperatureCombo.setSelectedItem(temperatureLevel);
	}

    /**
     * Public so the panel can be resynchronized with stored settings after construction. The
     * checkbox is enabled only when neither policy nor license blocks the helper, and the other
     * fields then follow its selection; otherwise everything is disabled and greyed.
     */
    public void refreshState() {
		refreshValues();
		
		if(PolicyUtil.isAiHelperDisabled() || LicenseState.getInstance().isRestricted()) {
			setFieldsEnabled(false);
			enableCheckbox.setEnabled(false);
		} else {
			setFieldsEnabled(enableCheckbox.getSelection());
			enableCheckbox.setEnabled(true);
		}
    }
    
    private void initLayout() {
		// Zero spacing between the stacked sections, and the panel grabs spare space in both
		// directions of its parent's grid.
		setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).create());
		setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

		buildHeader();
		
	}

	/**
	 * Creates the controls in display order: title, description, an optional policy notice, the
	 * checkbox, a separator, the provider columns and the provider panels. It then pre-fills the
	 * fields, which must come last because the key and Azure text fields only exist once
	 * buildProviderPanels has run.
	 */
	private void buildHeader() {
		Composite headerSecion = new Composite(this, SWT.NONE);
		headerSecion.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		headerSecion.setLayout(GridLayoutBuilder.fillDefaults().margins(5, 5).spacing(-1, 20).create());

		
		builder.register(() -> {
			Label header = new Label(headerSecion, SWT.NONE);
			header.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			String msg = "Configure the AI Helper tool";
			header.setText(msg);
			return new Pair<String, Control>(msg, header);
		});

		builder.register(() -> {
			Label aiDesc = new Label(headerSecion, SWT.NONE);
			String msg = "The AI helper leverages OpenAI’s services to create queries using natural language.";
			aiDesc.setText(msg);
			return new Pair<String, Control>(msg, aiDesc);
		});

	    // The warning appears above the checkbox only when policy disables the helper.
	    if (PolicyUtil.isAiHelperDisabled()) {
			NoticePanel disabledNotice = new NoticePanel(headerSecion, "AI Helper has been disabled in your organization.", NoticeLevel.WARNING);
			builder.register(disabledNotice::toPair);
		}

		builder.register(() -> {
			enableCheckbox = new Button(headerSecion, SWT.CHECK);
			String msg = "Enable AI Helper";
			enableCheckbox.setText(msg);
			return new Pair<String, Control>(msg, enableCheckbox);
		});

		// The separator row is added to the panel itself rather than to headerSecion, so it sits
		// below the whole header section.
		buildHelpNote(this);

		buildProviderSection();
		buildProviderPanels();
		
		// A key is copied into its field only when a secret is stored and policy allows the
		// helper; a null or zero-length secret leaves the field empty.
		if (openAiKeyStore.hasSecret() && !PolicyUtil.isAiHelperDisabled()) {
			openAiKeyStore.readSecret((Consumer<char[]>) secret -> {
				if(secret != null && secret.length !=0) {
					openAiKeyText.setText(new String(secret));
				}
			});
		}

		if (azureKeyStore.hasSecret() && !PolicyUtil.isAiHelperDisabled()) {
			azureKeyStore.readSecret((Consumer<char[]>) secret -> {
				if(secret != null && secret.length !=0) {
					azureKeyText.setText(new String(secret));
				}
			});
		}

		// Under a policy block the Azure fields stay empty, matching how the keys are skipped
		// above.
		if (!PolicyUtil.isAiHelperDisabled()) {
			azureDeploymentText.setText(deploymentValue);
			azureEndpointText.setText(endpointValue);
		}

		// Toggling the checkbox enables or greys the fields at once without saving anything; the
		// caller reads the final state through isAiEnabled.
		enableCheckbox.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			boolean disableFields = !enableCheckbox.getSelection();
			setFieldsEnabled(!disableFields);
			layout(true, true);
		}));
		
		headerSecion.layout(true, true);
	}

	private void buildProviderSection() {
		Composite modelComp = new Composite(this, SWT.NONE);
		// Two equal-width columns, with the model column on the left and the temperature column on
		// the right; the horizontal gap is 2 on macOS and 4 elsewhere.
		modelComp.setLayout(GridLayoutBuilder.fillDefaults().numColumns(2).equalWidth(true).extendedMargins(0, 0, 0, 0).spacing(PlatformUtil.isMac()? 2 : 4, 0).create());
		modelComp.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, false).create());

		buildModelRow(modelComp);
		buildTemperatureRow(modelComp);
	}

	/**
	 * Stacks a label, the provider combo and a caption in one column of the provider section.
	 */
	private void buildModelRow(Composite provider) {
		Composite modelComp = new Composite(provider, SWT.NONE);
		modelComp.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0).spacing(0, 0).create());
		modelComp.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		builder.register(() -> {
			Composite defaultModelLabelHost = createRowContainer(modelComp);
			defaultModelLabel = new Label(defaultModelLabelHost, SWT.NONE);
			String msg = "Default Model";
			defaultModelLabel.setText(msg);
			return new Pair<String, Control>(msg, defaultModelLabel);
		});
		
		// Each AiProvider is shown by its getModel text, so the combo lists models while its items
		// stay provider values.
		modelCombo = new ComboField(modelComp, (Function<AiProvider, String>) AiProvider::getModel);
		modelCombo.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(true, false).create());
		// Lists every provider constant in declaration order, with OPENAI preselected until
		// refreshValues applies the stored choice.
		modelCombo.setItems
		(Arrays.stream(AiProvider.values()).toList(), AiProvider.OPENAI);
		// Picking a provider swaps the stacked key panel immediately.
		modelCombo.onSelectionChanged((Consumer<AiProvider>) this::showProvider);

		builder.register(() -> {
			Composite modelLinkHost = new Composite(modelComp, SWT.NONE);
			modelLinkHost.setLayout(GridLayoutBuilder.swtDefaults().margins(3, 3).create());
			modelLinkHost.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

			modelLink = new Link(modelLinkHost, SWT.NONE);
			modelLink.setLayoutData(GridDataBuilder.swtDefaults().grab(false, false).create());
			String msg = "Enabled for all instances of the AI helper";
			modelLink.setText(msg);
			applyLinkFont(modelLink);
			return new Pair<String, Control>(msg, modelLink);
		});
	}

	/**
	 * Same structure as buildModelRow. The combo shows each TemperatureLevel by
	 * getTemperatureString and defaults to MEDIUM; it has no change listener, so its value is read
	 * only through getSelectedTemperature.
	 */
	public void buildTemperatureRow(Composite provider) {
		Composite temperatureComp = new Composite(provider, SWT.NONE);
		temperatureComp.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0).spacing(0, 0).create());
		temperatureComp.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		builder.register(() -> {
			Composite temperatureLabelHost = createRowContainer(temperatureComp);
			temperatureLabel = new Label(temperatureLabelHost, SWT.NONE);
			String msg = "Default Temperature";
			temperatureLabel.setText(msg);
			return new Pair<String, Control>(msg, temperatureLabel);
		});

		temperatureCombo = new ComboField(temperatureComp, (Function<TemperatureLevel, String>) TemperatureLevel::getTemperatureString);
		temperatureCombo.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(true, false).create());
		temperatureCombo.setItems(Arrays.stream(TemperatureLevel.values()).toList(), TemperatureLevel.MEDIUM);

		builder.register(() -> {
			Composite temperatureLinkHost = new Composite(temperatureComp, SWT.NONE);
			temperatureLinkHost.setLayout(GridLayoutBuilder.fillDefaults().margins(3, 3).create());
			temperatureLinkHost.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

			// SWT.WRAP lets the caption wrap inside its half-width column.
			temperatureLink = new Link(temperatureLinkHost, SWT.WRAP);
			temperatureLink.setLayoutData(GridDataBuilder.fillDefaults().grab(false, false).create());
			String msg = "Control randomness in output, creativity vs coherence";
			temperatureLink.setText(msg);
			applyLinkFont(temperatureLink);
			return new Pair<String, Control>(msg, temperatureLink);
		});
	}

	/**
	 * Both provider panels are children of one StackLayout composite, and only the one set as
	 * topControl by showProvider is shown. The OpenAI panel has a label with an info tip, the key
	 * field with a reveal toggle, a help link and a data notice. The Azure panel has the same
	 * parts, plus deployment name and endpoint fields side by side.
	 */
	private void buildProviderPanels() {
		Composite providerPanels = new Composite(this, SWT.NONE);
		providerPanels.setLayoutData(GridDataBuilder.fillDefaults().align(4, 1).grab(true, true).create());
		stackLayout = new StackLayout();
		providerPanels.setLayout(stackLayout);

		openAiPanel = new Composite(providerPanels, SWT.NONE);
		openAiPanel.setLayout(GridLayoutBuilder.swtDefaults().spacing(0, 0).margins(0, 0).create());
		openAiPanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

		Composite openAiSettings = new Composite(openAiPanel, SWT.NONE);
		openAiSettings.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0).spacing(PlatformUtil.isMac() ? 2 : 4, 0).spacing(0, 0).numColumns(2).create());
		
		builder.register(() -> {
			Composite openAiLabelContainer = new Composite(openAiSettings, SWT.NONE);
			openAiLabelContainer.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 0).create());
			openAiLabelContainer.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

			openAiKeyLabel = new Label(openAiLabelContainer, SWT.NONE);
			String msg = "OpenAI API Key:";
			openAiKeyLabel.setText(msg);
			return new Pair<String, Control>(msg, openAiKeyLabel);
		});


		// Shared by both info tips; when reveal is disabled, the policy sentence is placed before
		// the encryption sentence.
		String baseTooltipText = "Passwords are encrypted for storage.";
        if (revealDisabled) {
            baseTooltipText = "The option to reveal passwords has been disabled in this installation.\n\n" + baseTooltipText;
        }


		openAiKeyTip = SwtUtils.createInfoTip(openAiSettings, baseTooltipText, 200);
		
		Composite openAiSubPanel = new Composite(openAiPanel, SWT.NONE);
		openAiSubPanel.setLayout(GridLayoutBuilder.fillDefaults().spacing(5, 0).numColumns(2).create());
		openAiSubPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());


		openAiKeyText = (Text) WidgetFactory.passwordFieldFactory.createWidget(openAiSubPanel);
		openAiKeyText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		// Rewrites every insertion, typed or pasted, before it reaches the field. Text is
		// sanitized and then stripped of leading and trailing whitespace, so a pasted key followed
		// by a newline arrives without it. A single typed space strips to an empty string, so
		// spaces can never be typed into the key.
		openAiKeyText.addVerifyListener(event -> {
			event.text = TextUtils.sanitize(event.text).strip();
		});

		ToolBar bar = (ToolBar) WidgetFactory.toolBarFactory.createWidget(openAiSubPanel);
		bar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.RIGHT, SWT.CENTER).create());
		
		openAiShowToggle = new ToolItem(bar, SWT.PUSH);
		openAiShowToggle.setImage(IconLoader.getImage(AppWindow.ShowPassword));
		
		openAiShowToggle.addSelectionListener(new PasswordVisibilityListener(this));
		// Under the reveal policy the toggle starts disabled.
		if(revealDisabled) {
		    openAiShowToggle.setEnabled(false);
		}
		Composite openAiLinkSubPanel = new Composite(openAiPanel, SWT.NONE);
		openAiLinkSubPanel.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 20).create());
		openAiLinkSubPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		builder.register(() -> {
			openAiKeyLink = new Link(openAiLinkSubPanel, SWT.WRAP);
			openAiKeyLink.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
			openAiKeyLink.addSelectionListener(new OpenAiKeysLinkListener(this));
			String msg = "To use the AI helper it is necessary to provide an OpenAI API key, which requires a pre-existing account and can be generated at this URL: <a href=\"https://platform.openai.com/account/api-keys\">https://platform.openai.com/account/api-keys</a>";
			openAiKeyLink.setText(msg);
			applyLinkFont(openAiKeyLink);
			return new Pair<String, Control>(msg, openAiKeyLink);
		});
		
		// The notice sits in its own wrapper so that updateNoticeVisibility can hide it and drop
		// it from the layout as one unit.
		openAiNotice = new Composite(openAiPanel, SWT.NONE);
		openAiNotice.setLayout(GridLayoutBuilder.fillDefaults().create());
		openAiNotice.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		NoticePanel openAiNoticePanel = new NoticePanel(openAiNotice, "Please note that the following information will be sent via HTTPS to OpenAI’s services on each AI Helper request: collection names, field names, and field types. Your documents and field values will remain local and will NOT be sent to OpenAI or to any third party.", NoticeLevel.INFO);
		builder.register(openAiNoticePanel::toPair);
		
		azurePanel = new Composite(providerPanels, SWT.NONE);
		azurePanel.setLayout(GridLayoutBuilder.swtDefaults().spacing(0, 0).margins(0, 0).create());
		azurePanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());

		Composite azureSettings = new Composite(azurePanel, SWT.NONE);
		azureSettings.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0).spacing(PlatformUtil.isMac() ? 2 : 4, 0).spacing(0, 0).numColumns(2).create());
		
		builder.register(() -> {
			Composite azureLabelContainer = new Composite(azureSettings, SWT.NONE);
			azureLabelContainer.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 0).create());
			azureLabelContainer.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

			azureKeyLabel = new Label(azureLabelContainer, SWT.NONE);
			String msg = "Azure AI API Key:";
			azureKeyLabel.setText(msg);
			return new Pair<String, Control>(msg, azureKeyLabel);
		});
		
		// Uses the same tooltip text as the OpenAI tip, including the policy sentence when it
		// applies.
		azureKeyTip = SwtUtils.createInfoTip(azureSettings, baseTooltipText, 200);
		
		Composite azureSubPanel = new Composite(azurePanel, SWT.NONE);
		azureSubPanel.setLayout(GridLayoutBuilder.fillDefaults().spacing(5, 0).numColumns(2).create());
		azureSubPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		
		azureKeyText = (Text) WidgetFactory.passwordFieldFactory.createWidget(azureSubPanel);
		azureKeyText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		// Same sanitize-and-strip rule as the OpenAI key field.
		azureKeyText.addVerifyListener(event -> {
			event.text = TextUtils.sanitize(event.text).strip();
		});
		
		ToolBar bar1 = (ToolBar) WidgetFactory.toolBarFactory.createWidget(azureSubPanel);
		bar1.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.RIGHT, SWT.CENTER).create());
		azureShowToggle = new ToolItem(bar1, SWT.PUSH);
		azureShowToggle.setImage(IconLoader.getImage(AppWindow.ShowPassword));
		
		azureShowToggle.addSelectionListener(new AzureShowPasswordListener(this));
		if(revealDisabled) {
		    azureShowToggle.setEnabled(false);
		}
		Composite azureLinkSubPanel = new Composite(azurePanel, SWT.NONE);
		azureLinkSubPanel.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 3).create());
		azureLinkSubPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		builder.register(() -> {
			azureKeyLink = new Link(azureLinkSubPanel, SWT.WRAP);
			azureKeyLink.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
			// PortalLinkListener opens the portal only when the clicked href matches the one in
			// this text.
			azureKeyLink.addSelectionListener(new PortalLinkListener(this));
			String msg = "Provide an Azure AI API key, which requires a pre-existing account and can be generated <a href=\"https://portal.azure.com\">here</a>";
			azureKeyLink.setText(msg);
			applyLinkFont(azureKeyLink);
			return new Pair<String, Control>(msg, azureKeyLink);
		});
		
		Composite azureSubPanel2 = new Composite(azurePanel, SWT.NONE);
		// Two equal-width columns with a 15-pixel gap: deployment name on the left and endpoint on
		// the right, each stacking a label, a field and a caption.
		azureSubPanel2.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 15, 0).spacing(15, 0).equalWidth(true).numColumns(2).create());
		azureSubPanel2.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		Composite deploymentNamePanel = new Composite(azureSubPanel2, SWT.NONE);
		deploymentNamePanel.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 0, 0).spacing(0, 0).create());
		deploymentNamePanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		builder.register(() -> {
			Composite deploymentLabelContainer = new Composite(deploymentNamePanel, SWT.NONE);
			deploymentLabelContainer.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 3).create());
			deploymentLabelContainer.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

			deploymentLabel = new Label(deploymentLabelContainer, SWT.NONE);
			String msg = "Deployment Name:";
			deploymentLabel.setText(msg);
			return new Pair<String, Control>(msg, deploymentLabel);
		});
		
		Composite azureSubPanel3 = new Composite(deploymentNamePanel, SWT.NONE);
		azureSubPanel3.setLayout(GridLayoutBuilder.fillDefaults().spacing(5, 0).numColumns(1).create());
		azureSubPanel3.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		// Built with the plain text factory rather than the password factory, so the deployment
		// name stays readable.
		azureDeploymentText = (Text) WidgetFactory.textFieldFactory.createWidget(azureSubPanel3);
		azureDeploymentText.setLayoutData(GridDataBuilder.fillDefaults().grab(false, false).create());
		// Same sanitize-and-strip rule as the key fields, which also means a deployment name
		// cannot contain typed spaces.
		azureDeploymentText.addVerifyListener(event -> {
			event.text = TextUtils.sanitize(event.text).strip();
		});
		

		Composite azureLinkSubPanel2 = new Composite(azureSubPanel3, SWT.NONE);
		azureLinkSubPanel2.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 20).spacing(PlatformUtil.isMac() ? 2 : 4, 0).spacing(0, 0).create());
		azureLinkSubPanel2.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		builder.register(() -> {
			deploymentLink = new Link(azureLinkSubPanel2, SWT.WRAP);
			deploymentLink.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
			deploymentLink.addSelectionListener(new AzureDeploymentsLinkListener(this));
			String msg = "Refers to the user-defined name given to a specific model deployment, found <a href=\"https://oai.azure.com/resource/deployments\">here</a>";
			deploymentLink.setText(msg);
			applyLinkFont(deploymentLink);
			return new Pair<String, Control>(msg, deploymentLink);
		});
		
		Composite endpointPanel = new Composite(azureSubPanel2, SWT.NONE);
		endpointPanel.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 0, 0).spacing(0, 0).create());
		endpointPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		
		builder.register(() -> {
			Composite endpointLabelContainer = new Composite(endpointPanel, SWT.NONE);
			endpointLabelContainer.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 0).create());
			endpointLabelContainer.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

			endpointLabel = new Label(endpointLabelContainer, SWT.NONE);
			String msg = "Azure AI API Endpoint:";
			endpointLabel.setText(msg);
			return new Pair<String, Control>(msg, endpointLabel);
		});
		
		Composite azureSubPanel4 = new Composite(endpointPanel, SWT.NONE);
		azureSubPanel4.setLayout(GridLayoutBuilder.fillDefaults().spacing(5, 0).numColumns(1).create());
		azureSubPanel4.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		
		azureEndpointText = (Text) WidgetFactory.textFieldFactory.createWidget(azureSubPanel4);
		azureEndpointText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		// Same sanitize-and-strip rule; each pasted endpoint is trimmed of surrounding whitespace.
		azureEndpointText.addVerifyListener(event -> {
			event.text = TextUtils.sanitize(event.text).strip();
		});
		

		Composite azureLinkSubPanel3 = new Composite(azureSubPanel4, SWT.NONE);
		azureLinkSubPanel3.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 3).spacing(PlatformUtil.isMac() ? 2 : 4, 0).spacing(0, 0).create());
		azureLinkSubPanel3.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(2, 1).create());

		builder.register(() -> {
			endpointLink = new Link(azureLinkSubPanel3, SWT.WRAP);
			endpointLink.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
			endpointLink.addSelectionListener(new AzurePortalLinkListener(this));
			String msg = "Provide an Azure AI Endpoint key, which requires a pre-existing account and can be generated <a href=\"https://portal.azure.com\">here</a>";
			endpointLink.setText(msg);
			applyLinkFont(endpointLink);
			return new Pair<String, Control>(msg, endpointLink);
		});
		

		// Wrapped like openAiNotice so that updateNoticeVisibility can hide and exclude it.
		azureNotice = new Composite(azurePanel, SWT.NONE);
		azureNotice.setLayout(GridLayoutBuilder.fillDefaults().create());
		azureNotice.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(2, 1).create());

		NoticePanel azureNoticePanel = new NoticePanel(azureNotice, "Please note that the following information will be sent via HTTPS to Azure AI’s services on each AI Helper request: collection names, field names, and field types. Your documents and field values will remain local and will NOT be sent to Azure AI or to any third party.", NoticeLevel.INFO);
		builder.register(azureNoticePanel::toPair);
		}

	// Brings the settings panel of the selected provider to the top of the stack
	private void showProvider(AiProvider provider) {
		// Any provider other than OPENAI shows the Azure panel, and the provider must not be null
		// because equals is called on it.
		if (provider.equals(AiProvider.OPENAI)) {
			stackLayout.topControl = openAiPanel;
		} else {
			stackLayout.topControl = azurePanel;
		}

		// A relayout is needed so the newly topped panel is sized and drawn.
		layout(true, true);
	}

	/**
	 * Handles three groups. Input widgets get setEnabled, the two reveal toggles are set as
	 * ToolItems, and labels and captions are dimmed through their foreground colour instead. The
	 * notices and links are then handled separately, based on policy and license.
	 */
	private void setFieldsEnabled(boolean enabled){
		Control[] controls = new Control[]{ modelCombo, temperatureCombo, openAiKeyText, azureKeyText, 
									azureEndpointText, azureDeploymentText };
		ToolItem [] toolBarControls = new ToolItem[] { openAiShowToggle, azureShowToggle };
		Control[] labels = new Control[]{ defaultModelLabel, openAiKeyLink,azureKeyLink, modelLink, temperatureLabel, 
										temperatureLink, openAiKeyLabel, azureKeyLabel, deploymentLabel, endpointLabel, deploymentLink, endpointLink };
		setControlsEnabled(controls, enabled);
		
		 setItemsEnabled(toolBarControls, enabled);
		
		 setControlsForeground(labels, enabled);
		 
		 // Notice visibility ignores the enabled argument, so unchecking the box still shows the
		 // notices while policy and license allow the helper.
		 updateNoticeVisibility();
		
	}

	private void setControlsEnabled(Control[] controls, boolean enabled) {
		for (Control control : controls) {
			control.setEnabled(enabled);
		}
	}
	
	private void setItemsEnabled(ToolItem[] toolItems, boolean enabled) {
		for (ToolItem toolItem : toolItems) {
			toolItem.setEnabled(enabled);
		}
	}

	private void setControlsForeground(Control[] controls, boolean enabled) {
		for (Control label : controls) {
			// Enabled labels take their parent's foreground; disabled ones use the theme's text
			// colour with alpha 100, which reads as greyed.
			label.setForeground(enabled ? label.getParent().getForeground() : ColorUtil.withAlpha(Theme.getColor("text"), 100));
		}
	}
	
	
	/**
	 * Shows or hides both notices and switches the info tips and the four links, based only on
	 * policy and license. Setting GridData.exclude along with visibility makes GridLayout reclaim
	 * the hidden notice's space instead of leaving a blank gap. The casts require each notice's
	 * layout data to be a GridData.
	 */
	private void updateNoticeVisibility() {
		if(!PolicyUtil.isAiHelperDisabled() && !LicenseState.getInstance().isRestricted()) {
			openAiNotice.setVisible(true);
			azureNotice.setVisible(true);
			((GridData)openAiNotice.getLayoutData()).exclude = false;
			((GridData)azureNotice.getLayoutData()).exclude = false;
			openAiKeyTip.setEnabled(true);
		    azureKeyTip.setEnabled(true);
			openAiKeyLink.setEnabled(true);
			azureKeyLink.setEnabled(true);
			deploymentLink.setEnabled(true);
			endpointLink.setEnabled(true);
		} else {
			openAiNotice.setVisible(false);
			azureNotice.setVisible(false);
			((GridData)openAiNotice.getLayoutData()).exclude = true;
			((GridData)azureNotice.getLayoutData()).exclude = true;
			openAiKeyTip.setEnabled(false);
		    azureKeyTip.setEnabled(false);
			openAiKeyLink.setEnabled(false);
			azureKeyLink.setEnabled(false);
			deploymentLink.setEnabled(false);
			endpointLink.setEnabled(false);
		}
		// A relayout is required for the exclude change to take effect.
		layout(true, true);
	}

	/**
	 * Creates a smaller font from the panel's first FontData, keeping its name and forcing normal
	 * style. For example, a panel font of height 12 gives 9 on macOS and 11 elsewhere. When the
	 * font data array is empty, the link keeps its current font.
	 */
	public void applyLinkFont(Link link) {
		FontData[] fontData = this.getFont().getFontData();
		if (fontData.length > 0) {
			int originalFontSize = fontData[0].getHeight();
			int linkFontSize;
			if (PlatformUtil.isMac()) {
				linkFontSize = originalFontSize - 3;
			} else {
				linkFontSize = originalFontSize - 1;
			}

			Font linkFont = new Font(Display.getDefault(), fontData[0].getName(), linkFontSize, SWT.NORMAL);
			// SWT fonts are operating system resources that must be disposed explicitly. Each call
			// makes a new Font, which is released when this panel is disposed, not when the link
			// is.
			addDisposeListener(e -> linkFont.dispose());

			link.setFont(linkFont);
		}
	}
	/**
	 * Returns the text currently in the field, which may differ from the stored secret; it is read
	 * from the widget, so call it before the panel is disposed.
	 */
	public String getOpenAiKey() {
		return openAiKeyText.getText();
	}

	public String getAzureKey() {
		return azureKeyText.getText();
	}
	
	public String getAzureEndpoint(){
		return azureEndpointText.getText();
	}
	
	public String getAzureDeployment(){
		return azureDeploymentText.getText();
	}

	/**
	 * Returns false rather than touching a missing or disposed checkbox.
	 */
	public boolean isAiEnabled() {
		if(SwtUtils.isNullOrDisposed(enableCheckbox)) {
			return false;
		}
		return enableCheckbox.getSelection();
	}

	/**
	 * Falls back to OPENAI, the same value the combo preselects, when the combo is missing or
	 * disposed.
	 */
	public AiProvider getSelectedModel() {
		if(SwtUtils.isNullOrDisposed(modelCombo)) {
			return AiProvider.OPENAI;
		}
		return (AiProvider) modelCombo.getSelectedItem();
	}

	/**
	 * Falls back to MEDIUM, matching the combo's initial selection.
	 */
	public TemperatureLevel getSelectedTemperature() {
		if(SwtUtils.isNullOrDisposed(temperatureCombo)) {
			return TemperatureLevel.MEDIUM;
		}
		return (TemperatureLevel) temperatureCombo.getSelectedItem();
	}
	
	/**
	 * Adds a full-width row holding a horizontal separator with 5-pixel side margins; being
	 * protected, subclasses can override it to change what sits below the header.
	 */
	protected void buildHelpNote(Composite parent) {
		Composite helpRow = new Composite(parent, SWT.NONE);
		helpRow.setLayout(GridLayoutBuilder.fillDefaults().margins(5,0).create());
		helpRow.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		
		SwtUtils.addSeparator(helpRow);
	}
	
	/**
	 * Wraps a label in a full-width row with an extra margin on one side; both the model and the
	 * temperature label use it so the two columns line up.
	 */
	private Composite createRowContainer(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 10).create());
		row.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		return row;
	}

}
