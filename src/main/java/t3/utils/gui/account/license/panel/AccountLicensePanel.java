/*
 * Builds a settings panel with a profile section and a license section, separated by a divider. In
 * the profile section, accountStatusPanel stacks three status composites, and refreshAccountState
 * picks which one shows. The license section lists one LicenseRow per license inside a vertically
 * scrolled composite, and rebuildLicenseList recreates these rows. Sign-out, the background
 * license check and each row's callback all end in reloadAfterChange, which moves work onto the UI
 * thread, refreshes global license state, and then rebuilds the panel and runs onLicenseChanged.
 * Both callbacks must be assigned before buildContent runs, because building already calls them.
 */
package t3.utils.gui.account.license.panel;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.common.auth.LicenseServerSettings;
import t3.common.auth.LoginInteraction;
import t3.common.license.License;
import t3.common.license.dialog.ImportLicenseDialog;
import t3.common.license.server.ServerLicense;
import app.eldanex.gui.AppWindow;
import t3.eldanex.mongodb.app.LicenseChangeNotifier;
import app.utils.LicenseState;
import app.utils.PlatformUtil;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.survey.NpsSurveyManager;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.gui.account.license.support.AccountInfo;
import t3.utils.gui.dialogs.preferences.account.AccountProvider;
import t3.utils.gui.account.license.support.LicenseRow;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;

public class AccountLicensePanel extends BaseLicensePanel {

	/**
	 * Receives the current account each time rebuildLicenseList finishes, including the first
	 * build during construction.
	 */
	private Consumer onAccountChanged;
	private Label fullNameLabel;
	private ScrolledComposite licenseScroller;
	private Composite licenseContentPanel;
	private Composite licenseListPanel;
	private Composite accountStatusPanel;
	Composite loggedInPanel;
	Composite checkingLicensePanel;
	Composite cloudLoginPanel;
	Link manualLoginLink;
	Label emailLabel;
	private Link legacyLicenseLink;
	/**
	 * Holds the rows created by the last rebuild so they can be disposed before the next one;
	 * filled and cleared only by rebuildLicenseList.
	 */
	private List licenseRows = new ArrayList();
	/**
	 * Runs at the end of reloadAfterChange, only while root is not disposed.
	 */
	private Runnable onLicenseChanged;
	private static final boolean DEBUG_LAYOUT = false;

	public AccountLicensePanel(Composite parent, Consumer onAccountChanged, Runnable onLicenseChanged) {
		super(parent);
		this.onAccountChanged = onAccountChanged;
		this.onLicenseChanged = onLicenseChanged;
		// Runs after both callbacks are stored, since rebuildLicenseList, reached through
		// buildLicenseSection, calls onAccountChanged straight away.
		buildContent(parentComposite);
	}

	@Override
	protected void buildContent(Composite parent) {
		root = new Composite(parent, SWT.NONE);
		root.setLayout(GridLayoutBuilder.create().margins(25, 0).spacing(-1, 5).build());
		root.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		buildProfileSection(root);
		addSeparator(root);
		buildLicenseSection(root);
	}

	private void buildProfileSection(Composite parent) {
		Composite outerC = new Composite(parent, SWT.NONE);
		outerC.setLayout(GridLayoutBuilder.create().spacing(-1, 10).margins(5, 5).padding(0, 0, 0, 10).build());
		Composite accountPanel = outerC;
		accountPanel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		Composite accountPanelTitleBar = new Composite(outerC, SWT.NONE);
		accountPanelTitleBar.setLayout(GridLayoutBuilder.create().margins(5, 5).build());
		accountPanelTitleBar.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		// The supplier creates the title label and returns its text paired with the widget, so
		// registerSearchable can link the text to the control.
		registerSearchable(() -> {
	      Label accountsPanelLabel = new Label(accountPanelTitleBar, SWT.NONE);
	      accountsPanelLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
	      String label = "My profile";
	      accountsPanelLabel.setText(label);
	      return new Pair(label, accountsPanelLabel);
   });
		Composite accountPanelContent = new Composite(outerC, SWT.NONE);
		accountPanelContent.setLayout(GridLayoutBuilder.create().numColumns(2).margins(5, 0).spacing(5, 5).build());
		accountPanelContent.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		Label accountIcon = new Label(accountPanelContent, SWT.NONE);
		accountIcon.setImage(IconLoader.load(Icon.ProfileBig));
		accountIcon.setLayoutData(GridDataBuilder.create().alignment(4, 128).build());
		accountStatusPanel = new Composite(accountPanelContent, SWT.NONE);
		accountStatusPanel.setLayout(GridLayoutBuilder.create().build());
		accountStatusPanel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		// This panel and the two siblings below start hidden and excluded from layout;
		// refreshAccountState later shows exactly one of them.
		this.cloudLoginPanel = new Composite(accountStatusPanel, SWT.NONE);
		this.cloudLoginPanel.setLayout(GridLayoutBuilder.create().padding(5, 5, 0, 5).spacing(0, 3).build());
		this.cloudLoginPanel.setLayoutData(GridDataBuilder.create().grab(true, false).exclude(true).build());
		cloudLoginPanel.setVisible(false);
		Label signUpLabel = new Label(this.cloudLoginPanel, SWT.NONE);
		signUpLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		signUpLabel.setText("Acme Workbench User");
		signUpLabel.setLayoutData(GridDataBuilder.create().alignment(4, 128).build());
		// One LoginInteraction is shared by the sign-in link and the manual login-code link.
		LoginInteraction interaction = new LoginInteraction();
		registerSearchable(() -> {
	      String signInLabel = "Sign up or log in to My Acme account";
	      Link signInLink = new Link(this.cloudLoginPanel, SWT.NONE);
	      signInLink.setText("<a>" + signInLabel + "</a>");
	      signInLink.addSelectionListener(new LoginLinkListener(this, interaction));
	      return new Pair(signInLabel, signInLink);
   });
		loggedInPanel = new Composite(accountStatusPanel, SWT.NONE);
		loggedInPanel.setLayout(GridLayoutBuilder.create().padding(5, 5, 0, 5).spacing(0, 3).build());
		loggedInPanel.setLayoutData(GridDataBuilder.create().grab(true, false).exclude(true).build());
		loggedInPanel.setVisible(false);
		fullNameLabel = new Label(loggedInPanel, SWT.NONE);
		fullNameLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		fullNameLabel.setLayoutData(GridDataBuilder.create().alignment(4, 128).build());
		Composite emailCompositePanel = new Composite(loggedInPanel, SWT.NONE);
		emailCompositePanel.setLayout(GridLayoutBuilder.create().numColumns(2).build());
		emailCompositePanel.setLayoutData(GridDataBuilder.create().build());
		emailLabel = new Label(emailCompositePanel, SWT.NONE);
		emailLabel.setLayoutData(GridDataBuilder.create().alignment(4, 16777216).build());
		ToolBar copyEmailToolBar = new ToolBar(emailCompositePanel, SWT.FLAT | SWT.RIGHT);
		copyEmailToolBar.setLayoutData(GridDataBuilder.create().alignment(4, 16777216).build());
		ToolItem copyItem = new ToolItem(copyEmailToolBar, SWT.PUSH);
		copyItem.setImage(IconLoader.load(Icon.Copy));
		copyItem.addSelectionListener(new CopyEmailListener(this));
		copyItem.setToolTipText("Copy email");
		registerSearchable(() -> {
	      String profileLink = "Edit my profile";
	      Link editProfileLink = new Link(loggedInPanel, SWT.NONE);
	      editProfileLink.setText("<a href=\"" + LicenseServerSettings.INSTANCE.getMyProfile() + "\">" + profileLink + "</a>");
	      SwtUtils.enableExternalLinks(editProfileLink);
	      return new Pair(profileLink, editProfileLink);
   });
		registerSearchable(() -> {
	      String manageLabel = "Sign out";
	      Link editPreviewAccountsLink = new Link(loggedInPanel, SWT.NONE);
	      editPreviewAccountsLink.setText("<a>" + manageLabel + "</a>");
	      editPreviewAccountsLink.addSelectionListener(new SignOutListener(this));
	      return new Pair(manageLabel, editPreviewAccountsLink);
   });
		checkingLicensePanel = new Composite(accountStatusPanel, SWT.NONE);
		checkingLicensePanel.setLayout(GridLayoutBuilder.create().spacing(0, 0).build());
		checkingLicensePanel.setLayoutData(GridDataBuilder.create().grab(true, false).exclude(true).build());
		checkingLicensePanel.setVisible(false);
		Label checkingLabel = new Label(checkingLicensePanel, SWT.WRAP);
		checkingLabel.setLayoutData(GridDataBuilder.create().build());
		checkingLabel.setText("Checking license status...");
		// Sits in accountPanelContent rather than the status panel, spanning both columns under
		// the icon; it starts hidden and excluded.
		manualLoginLink = new Link(accountPanelContent, SWT.NONE);
		manualLoginLink.setText("<a href=\"manually-enter-login-code\">Click here if your browser asks you to paste a login code</a>");
		manualLoginLink.addSelectionListener(new ManualLoginListener(this, interaction));
		manualLoginLink.setLayoutData(GridDataBuilder.create().span(2, 1).exclude(true).build());
		manualLoginLink.setVisible(false);
		// Must run last, because it reads fullNameLabel, emailLabel and all three status panels,
		// which must already exist.
		refreshAccountState();
	}

	/**
	 * Shows loggedInPanel when the account is signed in and cloudLoginPanel otherwise;
	 * checkingLicensePanel is hidden in both branches. Each change sets both visibility and
	 * GridData.exclude, because GridLayout still reserves space for invisible controls unless they
	 * are excluded.
	 */
	private void refreshAccountState() {
		AccountInfo account = AccountProvider.getAccount();
		if(account.isSignedIn()) {
			String fullName = account.getFullName();
			// A null or empty name hides the label and removes its space, so the email line moves
			// up.
			if(Strings.isNullOrEmpty(fullName)) {
				fullNameLabel.setVisible(false);
				((GridData)fullNameLabel.getLayoutData()).exclude = true;
			} else {
				fullNameLabel.setVisible(true);
				((GridData)fullNameLabel.getLayoutData()).exclude = false;
				fullNameLabel.setText(fullName);
			}
			// An empty email leaves the label's previous text unchanged.
			if(!Strings.isNullOrEmpty(account.getEmail())) {
				emailLabel.setText(account.getEmail());
			}
			cloudLoginPanel.setVisible(false);
			((GridData)cloudLoginPanel.getLayoutData()).exclude = true;
			checkingLicensePanel.setVisible(false);
			((GridData)checkingLicensePanel.getLayoutData()).exclude = true;
			loggedInPanel.setVisible(true);
			((GridData)loggedInPanel.getLayoutData()).exclude = false;
		} else {
			loggedInPanel.setVisible(false);
			((GridData)loggedInPanel.getLayoutData()).exclude = true;
			checkingLicensePanel.setVisible(false);
			((GridData)checkingLicensePanel.getLayoutData()).exclude = true;
			cloudLoginPanel.setVisible(true);
			((GridData)cloudLoginPanel.getLayoutData()).exclude = false;
		}
		// Re-lays out the whole subtree so the changed exclude flags take effect.
		root.layout(true, true);
	}

	/**
	 * Runs the license refresh on a named thread so the UI does not block. A failure is only
	 * logged at debug level, and reloadAfterChange still runs, moving back to the UI thread
	 * through runAsync.
	 */
	final void checkLicenseInBackground() {
		new Thread(() -> {
	      try {
	         AccountProvider.getLicenseService().refreshLicense();
	      } catch (Exception e) {
	         Logger.debug(e);
	      }

	      reloadAfterChange();
	   }, "Check account-based license status").start();
	}

	/**
	 * When an app window exists and the server license is not blocking, signing out also closes
	 * the app, and logUserOut is deferred through the window's runLater. Otherwise the user is
	 * logged out at once, the panel reloads and the survey state is reset.
	 */
	final void signOut() {
		if (isLoggedIn() && !this.hasBlockingLicenseStatus()) {
			String title = "Sign out and close";
			String message = "Please confirm that you want to close Acme Workbench and sign out from your Acme Account.";
			// Boolean.TRUE.equals treats a null setting as false, so the session warning is added
			// only when saving is explicitly on.
			if (Boolean.TRUE.equals(AiSettingsAccess.getSettings().isSaveSession())) {
				message = message + " You could lose your saved session when you reopen Acme Workbench.";
			}

			if (MessageDialogs.confirm(this.root.getShell(), title, message)) {
				// The method reference evaluates getSession() now, but logUserOut runs later on
				// that captured session.
				AppWindow.getInstance().runLater((Runnable) AccountProvider.getSession()::logUserOut);
				NpsSurveyManager.getInstance().clearSurveyRefusal();
			}
		} else if (MessageDialogs.confirm(this.root.getShell(), "Sign out",
				"Please confirm that you want to sign out from your Acme Account.")) {
			AccountProvider.getSession().logUserOut();
			this.reloadAfterChange();
			NpsSurveyManager.getInstance().reset();
		}
	}

	/**
	 * Reports only whether an AppWindow instance exists, not whether the account is signed in.
	 */
	private boolean isLoggedIn() {
		return AppWindow.getInstance() != null;
	}

	/**
	 * Wraps the single server license in a one-element stream; the result is true when that
	 * license's status reports isBlocking.
	 */
	private boolean hasBlockingLicenseStatus() {
		return Collections.singletonList(AccountProvider.getServerLicense().getLicense()).stream()
				.anyMatch(n -> n.getStatus().isBlocking());
	}

	/**
	 * Order matters here: global license state is refreshed first, then any open app window is
	 * closed, then change listeners are notified. Panel updates come last, and only if root
	 * survived until the async task ran.
	 */
	private void reloadAfterChange() {
		SwtUtils.runAsync(this.root, (Runnable) () -> {
	      LicenseState.refresh();
	      AppWindow window = AppWindow.getInstance();
	      if (window != null) {
		 window.close();
	      }

	      LicenseChangeNotifier.notifyChanged();
	      if (!this.root.isDisposed()) {
		 // On Windows the profile and license list are not refreshed here; only onLicenseChanged
		 // runs.
		 if (!PlatformUtil.isWindows()) {
		    this.refreshAccountState();
		    this.rebuildLicenseList();
		 }

		 this.onLicenseChanged.run();
	      }
	   });
	}

	/**
	 * Lays out the title, a toolbar with three actions, the scrolled license list and a footer
	 * link, in that order.
	 */
	private void buildLicenseSection(Composite parent) {
		Composite licensePanelOuter = new Composite(parent, SWT.NONE);
		licensePanelOuter.setLayout(GridLayoutBuilder.create().spacing(-1, 5).margins(5, 5).padding(0, 0, 0, 10).build());
		Composite licensePanel = licensePanelOuter;
		licensePanel.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		Composite licensesPanelTitleBar = new Composite(licensePanelOuter, SWT.NONE);
		licensesPanelTitleBar.setLayout(GridLayoutBuilder.create().margins(5, 5).build());
		licensesPanelTitleBar.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		registerSearchable(() -> {
	      Label licensesPanelLabel = new Label(licensesPanelTitleBar, SWT.NONE);
	      licensesPanelLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
	      String label = "My licenses and trials";
	      licensesPanelLabel.setText(label);
	      return new Pair(label, licensesPanelLabel);
   });
		Composite licensePanelContent = new Composite(licensePanelOuter, SWT.NONE);
		licensePanelContent.setLayout(GridLayoutBuilder.create().margins(0, 0).spacing(10, 0).build());
		licensePanelContent.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		Composite licensePanelToolBarBlock = new Composite(licensePanelContent, SWT.NONE);
		licensePanelToolBarBlock.setLayout(GridLayoutBuilder.create().margins(5, 5).build());
		licensePanelToolBarBlock.setLayoutData(GridDataBuilder.create().alignment(16384, 4).grab(false, false).build());
		ToolBar licenseToolBar = new ToolBar(licensePanelToolBarBlock, SWT.FLAT | SWT.RIGHT);
		licenseToolBar.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		String managerLicenseLabel = "Manage license";
		ToolItem managerLicenseToolItem = new ToolItem(licenseToolBar, SWT.PUSH);
		managerLicenseToolItem.setImage(IconLoader.load(Icon.CogWheel));
		managerLicenseToolItem.setText(managerLicenseLabel);
		managerLicenseToolItem.addSelectionListener(new ManageLicenseListener(this));
		String refreshLabel = "Refresh list";
		ToolItem refreshLicenseToolItem = new ToolItem(licenseToolBar, SWT.PUSH);
		refreshLicenseToolItem.setImage(IconLoader.load(Icon.Refresh));
		refreshLicenseToolItem.setText(refreshLabel);
		refreshLicenseToolItem.addSelectionListener(new RefreshListListener(this));
		String copyLabel = "Copy license info to clipboard";
		ToolItem copyLicenseToolItem = new ToolItem(licenseToolBar, SWT.PUSH);
		copyLicenseToolItem.setImage(IconLoader.load(Icon.Copy));
		copyLicenseToolItem.setText(copyLabel);
		copyLicenseToolItem.addSelectionListener(new ActionOwner(this));
		// Applies the theme's text colour unless the app runs on Linux with the native theme.
		if (!PlatformUtil.isLinux() || !ThemeSettings.INSTANCE.isNativeTheme()) {
			licenseToolBar.setForeground(Theme.getColor("text", Display.getCurrent().getSystemColor(2)));
		}

		// The whole toolbar is registered as one searchable entry whose text joins the three
		// labels with no separator, for example "Manage licenseRefresh listCopy license info to
		// clipboard".
		this.registerSearchable(() ->
			new Pair(managerLicenseLabel + refreshLabel + copyLabel, licenseToolBar)
		);
		// The scroller's content is licenseContentPanel, and the rows go into licenseListPanel
		// nested inside it.
		licenseScroller = new ScrolledComposite(licensePanelContent, SWT.V_SCROLL);
		licenseScroller.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		licenseContentPanel = new Composite(licenseScroller, SWT.NONE);
		licenseContentPanel.setLayout(GridLayoutBuilder.create().margins(7, 5).build());
		licenseContentPanel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		licenseListPanel = new Composite(licenseContentPanel, SWT.NONE);
		licenseListPanel.setLayout(GridLayoutBuilder.create().build());
		licenseListPanel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		Composite licensePanelToolBarFoot = new Composite(licensePanelContent, SWT.NONE);
		licensePanelToolBarFoot.setLayout(GridLayoutBuilder.create().margins(5, 5).build());
		licensePanelToolBarFoot
				.setLayoutData(GridDataBuilder.create().alignment(16384, 4).grab(false, false).build());
		this.registerSearchable(() -> {
	      String legacyLicenseLabel = "Add a legacy license";
	      // Stores the link in a field, so it is set only once this supplier has run.
	      this.legacyLicenseLink = new Link(licensePanelToolBarFoot, SWT.NONE);
	      this.legacyLicenseLink.setText("<a>" + legacyLicenseLabel + "</a>");
	      this.legacyLicenseLink
		    .setLayoutData(GridDataBuilder.create().alignment(16384, 4).grab(false, false).build());
	      this.legacyLicenseLink.addSelectionListener(new ImportLegacyLicenseListener(this));
	      return new Pair(legacyLicenseLabel, this.legacyLicenseLink);
   });
		// Expanding in both directions makes the content fill the viewport; the minimum size set
		// in rebuildLicenseList decides when the vertical scrollbar appears.
		licenseScroller.setContent(licenseContentPanel);
		licenseScroller.setExpandHorizontal(true);
		licenseScroller.setExpandVertical(true);
		this.rebuildLicenseList();
	}

	@Override
  public void onShow() {
    // no specific onShow behavior for this panel
  }

  @Override
  protected void onHide() {
    // no specific onHide behavior for this panel
  }

  /**
   * Disposes the old rows (skipping any already disposed) and creates one row per license from
   * listLicenses(true). Each row gets reloadAfterChange as its change callback. The method then
   * pads the scroller's minimum height by platform and reports the account to onAccountChanged.
   */
  private void rebuildLicenseList() {
		for (LicenseRow row : (List<LicenseRow>) licenseRows) {
			if (!SwtUtils.isDisposed(row)) {
				row.dispose();
			}
		}

		licenseRows.clear();
		int extra = 0;
		for (License license : (List<License>) AccountProvider.listLicenses(true)) {
			LicenseRow licenseRow = LicenseRow.create(licenseListPanel, license, this::reloadAfterChange);
			licenseRows.add(licenseRow);
			// server licenses need extra room outside Windows
			if (license instanceof ServerLicense && !PlatformUtil.isWindows()) {
				// Assigned, not added, so several server licenses still give only 10 on macOS or
				// 20 elsewhere outside Windows.
				extra = PlatformUtil.isMac() ? 10 : 20;
			}
		}

		// Layout runs inner to outer so computeSize below sees the new rows.
		licenseListPanel.layout(true, true);
		licenseContentPanel.layout(true, true);
		licenseScroller.layout(true, true);
		// On macOS and Linux the padding grows with the row count. Example: Linux with three rows
		// and one server license gives 3 × 50 = 150 plus 20, so the minimum height is the computed
		// height plus 170. On Windows three rows add only 50. An empty list adds 30 on macOS and
		// 50 elsewhere.
		int heightPerRow = PlatformUtil.isMac() ? 30 : 50;
		if ((PlatformUtil.isMac() || PlatformUtil.isLinux()) && licenseRows.size() > 1) {
			heightPerRow = licenseRows.size() * heightPerRow;
		}

		int contentHeight = licenseContentPanel.computeSize(-1, -1).y + heightPerRow + extra;
		// Keeps the content panel's current width as the minimum, so only the height drives
		// scrolling.
		licenseScroller.setMinSize(licenseContentPanel.getSize().x, contentHeight);
		onAccountChanged.accept(AccountProvider.getAccount());
	}

	/**
	 * Acts only when the dialog's open() returns 0. It then refreshes license state and rebuilds
	 * the list, without the window close or change notification that reloadAfterChange performs.
	 */
	private void showImportDialog() {
		if (new ImportLicenseDialog(this.root.getShell()).open() == 0) {
			LicenseState.refresh();
			this.rebuildLicenseList();
		}
	}

	final void importLegacyLicense() {
		// An organization-managed server license blocks import with a message, and no dialog
		// opens.
		if (AccountProvider.getServerLicense().isManagedByOrganization()) {
			MessageDialogs.showMessage(this.root.getShell(), "Cannot Import a New License",
					"Cannot import a new license! This setting is managed by your organization administrator. Please contact your administrator if your license has expired.");
		} else {
			this.showImportDialog();
		}
	}

}
