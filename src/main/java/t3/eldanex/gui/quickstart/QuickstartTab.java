/*
 * Hosts the quickstart page in an embedded browser and keeps it in step with license, connection
 * and progress state by generating JavaScript calls. The constructor loads a bundled HTML template
 * with theme styling, OS styles and jQuery substituted in. Once the page text shows it has loaded,
 * onActivate builds script strings with the build methods and queues them through runScript onto
 * the UI thread. Clicks in the page come back through QuickstartLocationListener into
 * handleQuickstartAction and handleLicenseAction, and the active flag shared by the lifecycle
 * hooks and buildRecentConnections tells the page whether this tab is current.
 */
package t3.eldanex.gui.quickstart;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Month;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.StringSubstitutor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.common.auth.AccountDetails;
import t3.common.auth.AccountManager;
import t3.common.license.License;
import t3.common.license.trial.CommercialLicense;
import app.eldanex.gui.AppWindow;
import t3.eldanex.mongodb.app.ConnectionController;
import app.utils.LicenseState;
import app.utils.PlatformUtil;
import t3.utils.achievements.AchievementTracker;
import t3.utils.analytics.UsageTracker;
import t3.utils.connman.ConnectionInfo;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.preferences.PreferencesDialogs;
import t3.utils.gui.dialogs.preferences.account.AccountProvider;
import t3.utils.gui.account.license.preferences.PreferencePage;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.tabs.NamedArguments;
import t3.utils.restore.TabInitializer;
import t3.utils.settings.UserPreferences;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.text.Escaping;

public final class QuickstartTab extends QuickstartTabBase {

	/**
	 * Created once in the constructor; every use after construction first checks that it is
	 * neither null nor disposed, because the browser can go away while queued work is still
	 * pending.
	 */
	final Browser browser;

	/**
	 * Passed as the first argument of updateRecentConnection; it starts true and is toggled by
	 * onDeactivate and onReactivate.
	 */
	private boolean active = true;

	private static final String WELCOME_TAB_NAME = "WelcomeTabWeb";

	/**
	 * Runs the private constructor, which already loads the page, then calls initialize from the
	 * base class before handing the tab back.
	 */
	public static QuickstartTab create(
		final Composite parent
	) {
		final QuickstartTab tab = new QuickstartTab(parent);
		tab.initialize();

		return tab;
	}

	private QuickstartTab(
		final Composite parent
	) {
		super(parent, SWT.NONE);
		setLayout(GridLayoutBuilder.create().build());
		setBackground(Theme.getColor("quickstart-background", getDisplay().getSystemColor(SWT.COLOR_WHITE)));

		// If the platform cannot create a browser, the half-built composite is disposed so it does
		// not stay in the parent, and the SWTError is rethrown to the caller.
		try {

			browser = new Browser(this, SWT.NONE);

		} catch (final SWTError e) {
			Logger.error(e, "Failed to initialize the Browser");
			dispose();
			throw e;
		}

		// With this theme setting the browser stays hidden until runScript first evaluates a
		// script successfully.
		if (ThemeSettings.INSTANCE.hideBrowserUntilLoaded()) {

			browser.setVisible(false);

		}

		if (PlatformUtil.isWindows()) {

			addControlListener(new ControlResizeListener(this));
			browser.addControlListener(new BrowserResizeListener(this));

		}

		browser.setLayoutData(
			GridDataBuilder.create()
				.grab(true, true)
				.build()
		);

		browser.setJavascriptEnabled(true);

		browser.addMenuDetectListener(e -> {
			e.doit = false;
		});

		// The function name registered here is the same text that isPageLoaded looks for in the
		// page source.
		new BrowserCallback(this, browser, "executeOnLoad");

		browser.addLocationListener(new QuickstartLocationListener(this));

		// Loading happens in the constructor, so the page exists before any onActivate, which does
		// nothing until the loaded text is detected.
		loadPage();

	}

	void openExternalLink(
		final String url
	) {
		try {

			// A launch failure is logged and otherwise ignored, so a bad link never propagates
			// back into the location listener.
			Program.launch(url);

		} catch (Exception e) {
			Logger.error(e, "Failed to open a link from the quickstart page.");
		}
	}

	QuickstartTab(
		final QuickstartTabInitializer qti,
		final NamedArguments args) {
		// Restoration path: the parent composite is read from the named arguments under the key
		// parent, and normal construction runs.
		this((Composite) args.get("parent"));
	}

	public ConnectionController getConnectionController() {
		return AppWindow.getInstance().getConnectionController();
	}

	/**
	 * Reads the bundled template as UTF-8, fills the {{STYLING}}, {{OS_STYLING}} and {{JQUERY}}
	 * placeholders with StringSubstitutor using double-brace delimiters, and hands the result to
	 * the browser. Any exception from reading or substituting is logged and leaves the browser
	 * without content instead of failing construction.
	 */
	private void loadPage() {
		try (
				final InputStream inputStream = QuickstartTab.class
						.getResourceAsStream("/t3/eldanex/quickstart/index.html")
		) {

			String html = IOUtils.toString(inputStream, StandardCharsets.UTF_8);

			Map<String, String> placeholders = new HashMap<>();

			placeholders.put("STYLING", ThemeSettings.INSTANCE.getStyling());
			placeholders.put("OS_STYLING", loadOsStyles());
			placeholders.put("JQUERY", loadJquery());

			html = StringSubstitutor.replace(html, placeholders, "{{", "}}");


			// Checked again here because the browser may have been disposed while the resources
			// were being read.
			if (SwtUtils.isNullOrDisposed(browser)) {
				return;
			}

			browser.setText(html);

		} catch (Exception e) {

			Logger.error(e, "Unable to initialize quickstart page.");
		}
	}

	private String loadJquery() throws IOException {

		try (
				final InputStream inputStream = QuickstartTab.class
						.getResourceAsStream("/t3/eldanex/quickstart/scripts/jquery.js")
		) {

			return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
		}
	}

	private String loadOsStyles() throws IOException {

		// Returns an empty string when OS styling is off, so the {{OS_STYLING}} placeholder is
		// replaced with nothing.
		if (!ThemeSettings.INSTANCE.useOsStyling()) return "";

		String style_string;

		final String os_style;

		if (PlatformUtil.isMac()) {

			os_style = "/t3/eldanex/quickstart/styles/os-style-mac.css";

		} else {

			os_style = "/t3/eldanex/quickstart/styles/os-style-default.css";

		}

		try (
				final InputStream inputStream = QuickstartTab.class
						.getResourceAsStream(os_style)
		) {

			style_string = IOUtils.toString(inputStream, StandardCharsets.UTF_8);

		}

		return style_string;

	}

	/**
	 * Blocks the caller with syncExec until the UI thread has inspected the browser, so the answer
	 * is ready even when called off the UI thread. The page counts as loaded only when its text is
	 * non-empty and contains executeOnLoad();. A disposed tab, display or browser gives false, and
	 * a browser exception goes to showBrowserError and also gives false.
	 */
	final boolean isPageLoaded() {

		if (isDisposed()) return false;

		final Display display = getDisplay();

		if (display.isDisposed()) return false;

		AtomicBoolean loaded = new AtomicBoolean(false);

		display.syncExec(() -> {

			try {
				if (SwtUtils.isNullOrDisposed(browser)) {
					return;
				}

				String html = browser.getText();

				if (StringUtils.isNotEmpty(html) && html.contains("executeOnLoad();")) {
					loaded.set(true);
				}
			} catch (Exception e) {
				showBrowserError(e);
			}
		});

		return loaded.get();

	}

	/**
	 * Queues the script with asyncExec and returns at once, so evaluation happens later on the UI
	 * thread and failures never reach the caller; they go to showBrowserError instead.
	 */
	final void runScript(
			final String script
	) {

		if (isDisposed()) return;

		final Display display = getDisplay();

		if (display.isDisposed()) return;

		display.asyncExec(() -> {

			try {

				if (SwtUtils.isNullOrDisposed(browser)) {

					return;

				}

				browser.evaluate(script);

				// The first successful evaluation reveals a browser that the constructor hid.
				if (ThemeSettings.INSTANCE.hideBrowserUntilLoaded()) {

					browser.setVisible(true);
				}

			} catch (Exception e) {

				showBrowserError(e);

			}
		});
	}

	/**
	 * Title, subtitle, license section and highlights go into one script, so they are evaluated in
	 * a single call.
	 */
	private void pushFullUpdate() {

		final StringBuilder builder = new StringBuilder();

		buildTitle(builder);
		buildSubtitle(builder);
		buildLicenseSection(builder);
		buildHighlights(builder);

		runScript(builder.toString());

	}

	private void pushRecentUpdate() {

		final StringBuilder builder = new StringBuilder();

		buildRecentConnections(builder);
		runScript(builder.toString());

	}

	/**
	 * The subtitle is rebuilt here because it shows the same completed-out-of-total count as the
	 * achievement lists.
	 */
	private void pushProgressUpdate() {

		final StringBuilder builder = new StringBuilder();

		buildAchievements(builder);
		buildSubtitle(builder);
		runScript(builder.toString());

	}

	/**
	 * Emits one updateHighlights call whose array always starts with the getting-started video and
	 * the knowledge-base link. Every entry ends with a comma, which a JavaScript array literal
	 * accepts before the closing bracket.
	 */
	final void buildHighlights(
		final StringBuilder builder
	) {
		final StringBuilder highlight = new StringBuilder();

		highlight.append("updateHighlights(true,[")
				.append("{ type: \"video\", " +
								"thumbnail: \"https://links.example/quickstart-video-starthere-vimeo-thumbnail\", " +
								"url: \"https://links.example/quickstart-video-starthere-vimeo\", " +
								"text: \"Getting Started\" },")
				.append("{ type: \"action\", url: \"https://vendor.example/knowledge-base/?utm_medium=quickstarttab&utm_campaign=inapp\", text: \"Browse our Knowledge Base\" },");

		// The survey announcement is added only while today's date is before a fixed cutoff; after
		// that the array holds just the two fixed entries.
		if (LocalDate.now().isBefore(LocalDate.of(2024, Month.SEPTEMBER, 1))) {
			AccountDetails details = AccountProvider.getAccountDetails();
			License license = LicenseState.getLicense();
			// The link carries the account email, or NA when there are no account details, plus
			// Trial for subscription licenses or the edition's display string otherwise.
			String surveylink = "https://survey.example/to/FORM_ID" +
					"#email=" + (details != null ? details.getEmail() : "NA") +
					"&edition=" + (license.isSubscription() ? "Trial": license.getEdition().displayString());
			highlight.append("{ type: \"announcement\", url: \"" + surveylink + "\", " +
					"text: \"Take our Acme Workbench Customer Survey for a chance to win earbud headphones\" },");
		}

		highlight.append("]);");
		builder.append(highlight);
	}

	/**
	 * Produces the page-title text: Welcome to, the product name, then either - Full Product Trial
	 * for subscriptions or the edition name. A commercial license with a licensee name adds a
	 * comma and that name, ECMAScript-escaped so that a quote in it cannot end the single-quoted
	 * script argument.
	 */
	final void buildTitle(
			final StringBuilder builder
	) {
		final StringBuilder title = new StringBuilder();

		title.append("updatePageText('page-title', true, 'Welcome to ");
		title.append(LicenseState.getProductName());

		if (LicenseState.getLicense().isSubscription()) {
			title.append(" - Full Product Trial");
		} else {
			title.append(" " + LicenseState.getInstance().getEdition().displayString());
		}
		License license = LicenseState.getLicense();
		if(license instanceof CommercialLicense){
			CommercialLicense commercialLicense = (CommercialLicense) license;
			if(commercialLicense.getLicenseeName() != null){
				title.append(", ").append(StringEscapeUtils.escapeEcmaScript(commercialLicense.getLicenseeName()));
			}
		}

		title.append("');");

		builder.append(title);
	}

	/**
	 * Community and legacy users get hidden, empty subtitle elements. Everyone else sees how many
	 * tracked achievements fall inside the edition's feature set: with progress of four
	 * achievements, three of which belong to a set of ten, the text reads 3 essential features out
	 * of 10. An edition outside the switch uses an empty set, giving 0 out of 0.
	 */
	final void buildSubtitle(
			final StringBuilder builder
	) {
		final StringBuilder subtitle = new StringBuilder();

		if (isCommunityOrLegacy()) {

			subtitle.append("updatePageText('page-subtitle', false, '');");
			subtitle.append("updatePageText('page-subtitle-learnmore', false, 'Learn more');");
			builder.append(subtitle);
			return;

		}

		// Copied into a new set so that retainAll below trims only the copy and not the set the
		// tracker returned.
		Set<Achievement> altered = new HashSet<>(AchievementTracker.INSTANCE.getProgress());

		final Set<Achievement> achievements;
		if (LicenseState.getLicense().isSubscription()) {
			achievements = FeatureSets.ALL;
		} else {
			achievements = switch (LicenseState.getInstance().getEdition()) {
				case CORE -> FeatureSets.CORE;
				case PRO, PROFESSIONAL -> FeatureSets.PRO;
				case ENTERPRISE -> FeatureSets.ENTERPRISE;
				default -> new HashSet<>();
			};
		}

		altered.retainAll(achievements);

		int complete_achievements = altered.size(),
				max_achievements = achievements.size();

		subtitle.append("updatePageText('page-subtitle', true, 'You have explored <strong>")
				.append(complete_achievements).append(" essential features out of ").append(max_achievements).append(".</strong>');");
		subtitle.append("updatePageText('page-subtitle-learnmore', true, 'Learn more');");
		subtitle.append("updatePageText('achievements-title', true, 'Discover the most useful Acme Workbench features');");
		subtitle.append("updatePageText('achievements-description', true, 'You have explored <strong>")
				.append(complete_achievements).append(" essential features out of ").append(max_achievements).append(".</strong>")
				.append(" Keep using Acme Workbench to become an expert.');");

		builder.append(subtitle);

	}

	// <editor-fold desc="Achievements">

	final void buildAchievements(
			final StringBuilder builder
	) {
		// Community and legacy users get both lists emptied and hidden, and the progress bar
		// hidden too.
		final StringBuilder updates = new StringBuilder();

		if (isCommunityOrLegacy()) {
			updates.append("updateAchievements( false,'achievements-primary',[] );");
			updates.append("updateAchievements( false,'achievements-other',[] );");
			updates.append("updatePageProgress(false, countCompleteAchievementsPercentage());");
			builder.append(updates);
			return;
		}

		Set<Achievement> primaryAchievements = new HashSet<>();
		Set<Achievement> otherAchievements = null;

		// Primary is the edition's own set and other is the next edition up: CORE shows PRO, PRO
		// and PROFESSIONAL show ENTERPRISE, while ENTERPRISE and subscriptions show no second
		// list. An unmatched edition leaves primary empty and other null.
		if (LicenseState.getLicense().isSubscription()) {
			primaryAchievements = FeatureSets.ALL;
		} else {
			switch (LicenseState.getInstance().getEdition()) {

				case CORE:
					primaryAchievements = FeatureSets.CORE;
					otherAchievements = FeatureSets.PRO;
					break;
				case PRO:
				case PROFESSIONAL:
					primaryAchievements = FeatureSets.PRO;
					otherAchievements = FeatureSets.ENTERPRISE;
					break;
				case ENTERPRISE:
					primaryAchievements = FeatureSets.ENTERPRISE;
					break;
				default:
					break;
			}
		}

		// Each listed achievement is checked against this set with contains, so it shows as
		// complete only if the tracker reports it.
		Set<Achievement> completedAchievements = AchievementTracker.INSTANCE.getProgress();

		updates.append("updateAchievements( true,'achievements-primary',[");
		for (Achievement achievement : primaryAchievements) {
			updates.append("{ title:\"").append(achievement.getTitle())
					.append("\", description: \"").append(achievement.getDescription()).append("\", ")
					.append("complete: ").append(completedAchievements.contains(achievement)).append(" },");
		}
		updates.append("] );");

		if (otherAchievements != null) {
			buildOtherAchievements(primaryAchievements, otherAchievements, updates, completedAchievements);
		} else {
			updates.append("updateAchievements( false,'achievements-other',[] );");
		}

		builder.append(updates);
		// The percentage is passed as a page-side expression and is not computed in Java.
		builder.append("updatePageProgress(true, countCompleteAchievementsPercentage());");

	}

	/**
	 * Lists only those achievements of the next edition that the current edition lacks. The
	 * counter starts at 3 and is decremented before the check, so the loop stops when it reaches
	 * the third entry and at most two are emitted. An empty remainder hides the description and
	 * sends an empty list. Collectors.toSet gives no ordering guarantee, so which two appear is
	 * not tied to declaration order.
	 */
	private static void buildOtherAchievements(Set<Achievement> primaryAchievements, Set<Achievement> otherAchievements, StringBuilder updates, Set<Achievement> completedAchievements) {
		Set<Achievement> r = otherAchievements.stream().filter(e -> !primaryAchievements.contains(e)).collect(Collectors.toSet());

		if (!r.isEmpty()) {
			updates.append("updatePageText('achievements-other-description',true,'Explore all the Acme Workbench essential features and unlock new ways to become an expert:');");
		} else {
			updates.append("updatePageText('achievements-other-description',false,'');");
		}

		updates.append("updateAchievements( true,'achievements-other',[");
		int i = 3;
		for (Achievement achievement : r) {
			if(--i == 0) break;
			updates.append("{ title:\"").append(achievement.getTitle())
					.append("\", description: \"").append(achievement.getDescription()).append("\",")
					.append(" complete: ").append(completedAchievements.contains(achievement)).append(" },");
		}
		updates.append("] );");
	}

	// </editor-fold>

	private static boolean isCommunityOrLegacy() {
		// && binds tighter than ||, so this is true for a free non-subscription license, or for
		// any license where isRobo holds.
		return LicenseState.getInstance().isFree() && !LicenseState.getLicense().isSubscription() ||
				LicenseState.getLicense().isRobo();
	}

	/**
	 * Emits one updateRecentConnection call with the active flag and an array of connection
	 * objects. A missing controller means nothing is appended at all; a null collection gives an
	 * empty array.
	 */
	final void buildRecentConnections(
		final StringBuilder builder
	) {
        final ConnectionController connectionController = getConnectionController();
		if (connectionController == null) return;

		final Collection<ConnectionInfo> connections = connectionController.getRecentConnections();

		final StringBuilder connect = new StringBuilder();
		connect
			.append("updateRecentConnection(")
			.append(active)
			.append(",[");

		if (connections != null) {
			for (ConnectionInfo i : connections) {

				// Description and date pass through the shared escaper and then HTML4 escaping
				// before being placed between single quotes.
				String connection = Escaping.DEFAULT_ESCAPER.escape(i.getDescription());
				String date = Escaping.DEFAULT_ESCAPER.escape(i.getDateText());

				// Do html escaping
				connection = StringEscapeUtils.escapeHtml4(connection);
				date = StringEscapeUtils.escapeHtml4(date);

				Color sys_c = i.getColorSetting().getColor();
				// A connection without a colour reports default; otherwise the colour is spelled
				// out, so red 255, green 0, blue 0 gives rgb(255,0,0).
				String color_string = (sys_c == null)
						? "default"
						: "rgb(" + sys_c.getRed() + "," + sys_c.getGreen() + "," + sys_c.getBlue() + ")";

				connect.append(String.format(
						"{guid:'%s', description:'%s', color: '%s', date: '%s', readonly: '%s'},",
						i.getId().toString(),
						connection,
						color_string,
						date,
						i.isReadOnly())
				);
			}

			// Each entry ends with a comma, so the last one is trimmed; the guard matters because
			// with no entries the final character is the opening bracket.
			if (!connections.isEmpty()) {
				connect.setLength(connect.length() - 1); // remove trailing comma
			}
		}

		connect.append("]);");
		builder.append(connect);
	}

	final void buildLicenseSection(
			final StringBuilder builder
	) {
		final AccountDetails accountDetails = AccountManager.INSTANCE.getAccountDetails();

		final StringBuilder build_license = new StringBuilder();

		if (!LicenseState.getInstance().isFree() && ! LicenseState.getLicense().isSubscription()) {

			License license = LicenseState.getLicense();
			if(license instanceof CommercialLicense){

				CommercialLicense commercialLicense = (CommercialLicense) license;
				// The single-quoted JS string opens here whether or not there is a license ID.
				build_license.append("updatePageText('mylicense-description', true, '");
				// The license ID is HTML-escaped and then ECMAScript-escaped because it lands
				// inside markup inside a single-quoted script argument.
				if (StringUtils.isNotEmpty(commercialLicense.getLicenseId())) {
					build_license.append("<p><strong>" + "License ID: "
							+ StringEscapeUtils.escapeEcmaScript(StringEscapeUtils.escapeHtml4(commercialLicense.getLicenseId()))
							+ "</strong></p>");
				}

				// The email line is skipped when there are no account details or the address is
				// empty.
				if (accountDetails != null && StringUtils.isNotEmpty(accountDetails.getEmail())) {
					build_license.append("<p>Email address: " + StringEscapeUtils.escapeEcmaScript(accountDetails.getEmail()) + "</p>");
				}

				if (commercialLicense.getExpiryDate() != null) {
					build_license.append("<p>Expiry date: " + commercialLicense.getExpiryDate() + "</p>");
				}
				build_license.append("');");
				build_license.append("updateMyLicense(")
						.append(true)
						.append(", [")
						.append(linkItem("three://license/manager", "Manage my license"))
						.append("]);");
			}else if(LicenseState.getLicense().isRobo()){
				// Reshapes the page into one column, hides highlights, license, progress and
				// subtitles, and replaces the title with community wording.
				build_license.append("setSingleColumn(true);")
						.append("updateHighlights(false);")
						.append("updateMyLicense(false);")
						.append("updatePageProgress(false);")
						.append("updatePageText('page-title', true, 'Welcome to <br> Acme Workbench Community Edition');")
						.append("updatePageText('page-subtitle', false);")
						.append("updatePageText('page-subtitle-learnmore', false);");
			} else {
				// Handles Legacy
				build_license.append("updatePageText('mylicense-description', true, 'Manage or renew your existing legacy license.');");
				build_license.append("updateMyLicense(")
						.append(true)
						.append(", [")
						.append(linkItem("three://license/manager", "Manage my license"))
						.append("]);");

			}
		} else {
			build_license.append("updatePageText('mylicense-description', true, " +
					"'Manage your license, or upgrade to a commercial license to unlock the tools to get more done.');");
			build_license.append("updateMyLicense(")
					.append(true)
					.append(", [")
					.append(linkItem("three://license/manager", "Manage my license")).append(", ")
					.append(linkItem("https://vendor.example/compare/?&utm_medium=quickstarttab&utm_campaign=inapp", "Compare editions")).append(", ")
					.append(linkItem("https://vendor.example/buy/?&utm_medium=quickstarttab&utm_campaign=inapp", "Buy a license"))
					.append("]);");
		}

		builder.append(build_license);

	}

	/**
	 * Builds a JavaScript object literal for updateMyLicense, with url and text placed between
	 * single quotes exactly as given; every caller passes fixed strings.
	 */
	private String linkItem(String url, String text) {
		return "{ type: 'link', url: '" + url + "', text: '" + text + "' }";
	}

	/**
	 * Every browser failure is logged. On Mac nothing more happens; elsewhere the user is asked
	 * whether to turn the quickstart page off, and a yes sets and saves the preference that
	 * QuickstartTabFactory checks, so later creations build the placeholder instead.
	 */
	private void showBrowserError(Throwable e) {
		Logger.error(e, "interaction with the browser component has failed.");

		if (PlatformUtil.isMac()) return;

		String message = "An error has been encountered in attempting to display the Quickstart Page." +
				" If this error happens repeatedly, you may wish to disable the Quickstart Page by " +
                "deselecting the \"Show 'Quickstart' page when " + LicenseState.getName() + " starts\" " +
                "option in the 'Online' tab in Preferences." +
                "\n\nWould you like to disable the \"Show 'Quickstart' page when " + LicenseState.getName() + " " +
                "starts\" option now?";

		boolean disableQuickstart = MessageDialogs.confirm(
			getShell(),
            "Quickstart Page Error",
			message);
		if (disableQuickstart) {
			UserPreferences.get().setShowQuickstart(false);
			UserPreferences.get().save();
		}
	}

	// <editor-fold desc="Events">

	final void handleQuickstartAction(
			final String action
	) {
		switch (action) {
			case "manager":
				SwtUtils.execute(this, () -> {
					getConnectionController().openConnectionManager(true);
				});
				break;
			case "new":
				SwtUtils.execute(this, () -> {
					getConnectionController().newConnection();
				});
				break;
			case "clear":
				getConnectionController().clearRecentConnections();
				pushRecentUpdate();
				break;
			default:
				try {
					// Usage is logged before parsing, so an unparseable target is still counted.
					// UUID.fromString throws IllegalArgumentException for such a target, which is
					// logged and otherwise ignored.
					UsageTracker.INSTANCE.logOpenedConnectionFromQuickstartPage();
					final UUID uuid = UUID.fromString(action);
					getConnectionController().connect(uuid, true);
				} catch (final IllegalArgumentException e) {
					Logger.error(e, "Failed to parse the connection target.");
				}

				break;
		}
	}

	final void handleLicenseAction(
		final String action
	) {
		// Any license action other than manager is ignored.
		if (action.equals("manager")) {
			SwtUtils.execute(this, () -> {
				PreferencesDialogs.open(getShell(), PreferencePage.PROFILE_AND_LICENSE);
			});
		}
	}

	// </editor-fold>

	//<editor-fold desc="Deactivate Reactivate Tab lifecyles">
	
	@Override
	public void onDeactivate() {
		active = false;
	}

	@Override
	public void onReactivate() {
		active = true;
	}

	@Override
	public void onActivate() {
		// Nothing is pushed until the page text contains executeOnLoad();, so an activation before
		// loading leaves the page unchanged. The three pushes are queued as full page, recent
		// connections, then achievements with the subtitle again.
		if (!isPageLoaded()) {
			return;
		}

		pushFullUpdate();
		pushRecentUpdate();
		pushProgressUpdate();
	}
	
	//</editor-fold>

	@Override
	public boolean setFocus() {
		// The browser gets focus after the composite, and true is returned even when the browser
		// is gone.
		super.setFocus();

		if (SwtUtils.isNullOrDisposed(browser))
			return true;

		browser.setFocus();
		return true;
	}

	public QuickstartTabInitializer createHandler() {
		return new QuickstartTabInitializer();
	}

	@Override
	public TabInitializer getTabInitializer() {
		return createHandler();
	}

}
