/*
 * Builds and manages the main window's global toolbar. It either takes the shell's native toolbar
 * or creates its own inside a container composite, fills it with tool items, and handles hiding,
 * icon size and labels. initialize must run first: it loads settings, creates the container,
 * builds the toolbar, applies the saved visibility and subscribes to license changes. All state is
 * static and shared, including the toolbar, its container, the cached license that decides
 * rebuilds, and the map from each ToolItem to the ToolEntry that tooltips read. Icon-size changes,
 * label changes and qualifying license changes all go through rebuild, which disposes the items
 * and runs populate again.
 */
package app.eldanex.gui;

import static t3.utils.gui.icons.ToolbarIcon.*;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.common.license.License;
import t3.gui.tasks.TaskType;
import app.utils.Branding;
import app.utils.Edition;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.PlatformUtil;
import app.utils.ToolKind;
import t3.utils.actions.ActionId;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.Images;
import t3.utils.gui.TextMenuItem;
import t3.utils.gui.dialogs.messages.DialogManager;
import t3.utils.gui.dialogs.messages.MessageType;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.ToolbarIcon;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.links.FeedbackLinks;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;

public class GlobalToolbarManager {
  private static final boolean isWindows = PlatformUtil.isWindows();
  private static final boolean isLinux = PlatformUtil.isLinux();
  private static final boolean isMac = PlatformUtil.isMac();
  /**
   * True on the three macOS releases named here. These use a toolbar hosted in the container
   * instead of the shell's native one, with their own margins and spacing.
   */
  private static final boolean isModernMac = PlatformUtil.isMacOsMonterey() ||
      PlatformUtil.isMacOsVentura() ||
      PlatformUtil.isMacOsSonoma();

  final static int marginTop = isWindows ? 0 : 4;
  private final static int gap = 8;
  /**
   * Width given to spacers on platforms other than modern macOS; addSpacer uses 25 there
   * regardless.
   */
  private final static int separatorWidth = isWindows ? 25 : 10;

  static AppWindow appWindow;
  static ToolBar toolBar;
  private static Composite toolBarContainer;
  /**
   * License seen by the last populate; refreshIfNeeded compares it with the current license to
   * decide whether the items must be rebuilt.
   */
  private static License licenseState;
  /**
   * Set once the items have been disposed to hide the toolbar on older macOS, so a later show
   * knows to restore the native view and repopulate.
   */
  private static boolean toolBarHidden;
  /**
   * The toolbar's own native view while it is swapped out on older macOS; null when nothing is
   * swapped.
   */
  private static Object savedView;
  static Tooltip tooltip;
  /**
   * Maps each ToolItem to its ToolEntry; populate replaces it and getTooltipText reads it.
   */
  private static Map itemActions;
  private static final String TOOLBAR_ID = "globalToolbar";

  /**
   * Order matters here. Settings are loaded first because populate reads icon size and labels. The
   * container must exist before buildToolBar, since recreateToolBar returns early without it.
   * Visibility is applied only once the toolbar exists.
   */
  public static void initialize(AppWindow appWindow_) {
    appWindow = appWindow_;

    final var isVisible = loadSettings();
    createContainer();
    buildToolBar();
    applyVisible(isVisible);

    // Every license change is checked, but refreshIfNeeded rebuilds only when the edition or
    // subscription state calls for it.
    LicenseState.notifier().onChange(GlobalToolbarManager::refreshIfNeeded);
  }

  private static void createContainer() {
    toolBarContainer = new ToolBarContainer(appWindow.getShell(), SWT.NONE);
    toolBarContainer.setLayoutData(
        GridDataBuilder.create()
            .withSpacing(4, 4)
            .withSpan(1, 1)
            .withGrab(true, false)
            .build()); 

    toolBarContainer.setLayout(
        GridLayoutBuilder.create()
          .withMargins(0, 0, 0, 0)
          .build());
  }


  private static void buildToolBar() {
    // Only older macOS asks the shell for its native toolbar. When that gives null, and always on
    // modern macOS, a toolbar of this class's own is created in the container.
    if (!isModernMac) {
      toolBar = appWindow.getShell().getToolBar();
    }

    if (null == toolBar) {
      configureContainerLayout();

      addBorderPainter();

      recreateToolBar();

    } else {
      toolBar.setForeground(ColorUtil.toolBarForeground());

      addDropdownArrowPainter();

      toolBar.setLayoutData(
          GridDataBuilder.create()
            .withSpacing(4, 4)
            .withSpan(1, 1)
            .withGrab(true, false)
            .build()); 

      // Registered only for the native toolbar: a resize triggers a redraw, and closing puts back
      // any view that swapNativeView swapped out.
      addShellListeners();

      attachDefaultIconMenu(toolBar);
    }

    // Both kinds of toolbar get the hover listener for tooltips, the mouse listener and their
    // items.
    toolBar.addMouseTrackListener(new ToolBarHoverListener());

    addToolBarMouseListener();
    populate(toolBar);
  }

  // Draws the container's top border line on Windows and modern macOS.
  private static void addBorderPainter() {
    toolBarContainer.addPaintListener(event -> {
      if (isWindows || isModernMac) {
        Color borderColor = Theme.getColor("smooth-border", ColorUtil.rgb(203, 202, 203));
        // When the toolbar is hidden, the line is drawn in the container's background colour, so
        // it vanishes without removing the listener.
        SwtUtils.drawBorder(event.gc, toolBarContainer, toolBar.isVisible() ? borderColor : toolBarContainer.getBackground(), false, true, false, false);
      }
    });
  }

  private static void configureContainerLayout() {
    if (isModernMac) {
      toolBarContainer.setLayout(
          GridLayoutBuilder.create()
            .withMargins(10, 1, 8, 8)
            .build());

    } else { // !isModernMac
      toolBarContainer.setLayout(
          GridLayoutBuilder.create()
            .withMargins(0, 0, 4, 4)
            .build());
    }
  }

  // Draws the dropdown arrows of dropdown items by hand on the dark theme.
  private static void addDropdownArrowPainter() {
    toolBar.addPaintListener(event -> {
      // Checked on every paint, so a theme switch takes effect on the next paint; on light themes
      // the native arrows are left alone.
      if (ThemeSettings.current.isDarkTheme()) {
        final var items = toolBar.getItems();
        for (var item : items) {
          final var bounds = item.getBounds();
          final var hasDropdownTriangle = (item.getStyle() & SWT.DROP_DOWN) != 0;
          if (hasDropdownTriangle) {
            final var dropDownImage = Images.load("t3/utils/Icons8/dark/Dropdown-arrow.png");
            var src = dropDownImage.getBounds();
            // The arrow is drawn at a fixed 9 by 6 size, 5 scaled pixels in from the item's right
            // edge, with its height placed from the toolbar's half-height. With unit scaling, a
            // 40-pixel toolbar and a 6-pixel image give y = 20 - 6 + 1 = 15, or 16 on Catalina and
            // earlier.
            event.gc.drawImage(dropDownImage,
                src.x, src.y, src.width, src.height,
                bounds.x + bounds.width - src.width - SwtUtils.scaleX(5),
                ((toolBar.getBounds().height / 2) - src.height) + SwtUtils.scaleY(
                    PlatformUtil.isMacCatalinaOrEarlier() ? 2 : 1),
                9, 6);
          }
        }
      }
    });
  }

  private static void addShellListeners() {
    appWindow.getShell().addListener(SWT.Resize, event -> {
      toolBar.redraw();
    });

    appWindow.getShell().addListener(SWT.Close, event -> {
      if (savedView != null) {
        // Put the toolbar's original native view back.
        try {
          // A failed write is ignored so the close proceeds.
          FieldUtils.writeField(toolBar, "view", savedView);
        } catch (Exception ignored) {
        }
      }
    });
  }

  private static void addToolBarMouseListener() {
    final var toolBarMouseListener = new ToolBarMouseListener();
    toolBar.addMouseListener(toolBarMouseListener);
  }

  private static void recreateToolBar() {
    // Without a container there is nothing to host the toolbar, so this does nothing.
    if (toolBarContainer == null) { return; }

    toolBarContainer.layout(true, true);
    if (Branding.ROBO.isEnabled()) {
      // The factory is chosen by branding; its result is cast to ToolBar, so each factory must
      // create one.
      toolBar = (ToolBar) WidgetFactory.roboFactory.create(toolBarContainer);
    } else {
      toolBar = (ToolBar) WidgetFactory.factory.create(toolBarContainer);
    }

    toolBar.setLayoutData(GridDataBuilder.create().withSpacing(4, 4).withGrab(true, true).build());

    // Matching the container's background keeps the toolbar visually part of it.
    toolBar.setBackground(toolBarContainer.getBackground());

    // The icon menu is attached here because rebuild on Linux recreates the toolbar through this
    // method.
    attachDefaultIconMenu(toolBar);
  }

  public static void applyHeightHint(ToolBar bar) {
    final int hint = ToolbarSettings.heightHint();
    setHeightHint(bar, hint);
  }

  private static void setHeightHint(ToolBar bar, int hint) {
    // The hint goes on the parent's layout data, which is the container for a toolbar made here.
    // If that layout data isn't GridData, only the redraw and relayout happen.
    var layoutData = bar.getParent().getLayoutData();
    if (layoutData instanceof GridData) {
      final var gridData = (GridData) layoutData;
      gridData.heightHint = hint;
    }
    bar.getParent().redraw();
    // Both the shell and the window are laid out again so the new height reaches the surrounding
    // controls.
    appWindow.getShell().layout(true, true);
    appWindow.relayout();
  }

  private static void addPlainToolItemText(ToolItem item, String label) {
    var spaces = IntStream.range(0, 0).mapToObj(i -> " ").collect(Collectors.joining());
    // Padding is applied only on Linux when labels are forced; elsewhere the label is set as it
    // is.
    if (isLinux && ToolbarSettings.labelsForced()) {
      final String padded = spaces + label + spaces;
      item.setText(padded);
    } else {
      item.setText(label);
    }
  }

  public static void refreshIfNeeded() {
    // Does nothing before the toolbar exists, after it has been disposed, or while the window
    // shuts down.
    if (toolBar == null || toolBar.isDisposed()) { return; }
    if (appWindow.isShuttingDown()) { return; }

    final var freeEdition = Edition.FREE;
    // A rebuild happens when either the cached or the current license is the free edition, when
    // their editions differ, or when either is a subscription. For example, a change between two
    // equal paid non-subscription editions leaves the toolbar alone, while moving from a paid
    // edition to free rebuilds it.
    if (licenseState.getEdition() == freeEdition ||
        LicenseState.current().getEdition() == freeEdition ||
        licenseState.getEdition() != LicenseState.current().getEdition() ||
        licenseState.isSubscription() ||
        LicenseState.current().isSubscription()) {
      rebuild();
    }
  }

  public static void disposeItems(ToolBar tb) {
    // Spacer items carry controls (see addSeparator), so the toolbar's children are disposed too,
    // leaving it empty.
    for (var item : tb.getItems()) {
      item.dispose();
    }
    for (var child : tb.getChildren()) {
      child.dispose();
    }
  }

  private static void rebuild() {
    // Redraw is suspended on the parent while items are torn down and rebuilt, and resumed before
    // the layout passes below.
    toolBar.getParent().setRedraw(false); 
    disposeItems(toolBar);

    // On Linux the toolbar itself is replaced, not just its items, and the new one needs its
    // height hint again.
    if (isLinux) {
      toolBar.dispose();
      recreateToolBar();
      applyHeightHint(toolBar);
    }

    populate(toolBar);

    toolBar.getParent().setRedraw(true); 
    toolBar.getParent().layout(true, true);
    toolBar.getParent().redraw();
    appWindow.getShell().layout(true, true);

    if (appWindow.getCurrentView() != null) {
      appWindow.getCurrentView().refresh();
    }

    appWindow.relayout();
  }

  // Update licenseState cache
  private static void populate(ToolBar tb) {
    licenseState = LicenseState.current();
    // Tooltips look up the ToolEntry of a ToolItem in itemActions.
    itemActions = new HashMap<>();

    // Connect
    addConnectItem(tb);

    // On older macOS a plain separator follows Connect, and the next addSpacer resizes it to the
    // spacer width instead of adding another.
    if (isMac && !isModernMac) {
      final var separator0 = new ToolItem(tb, SWT.SEPARATOR);
    }
    addSpacer(tb);

    // Collections
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.COLLECTION,
        Feature.COLLECTION_TAB,
        GlobalToolBarCollection,
        () -> appWindow.openCollectionsTab(TOOLBAR_ID)));

    // addSeparator skips when the last item is already a separator, so a tool left out for lack of
    // a license does not leave two separators together.
    addSeparator(tb);

    // IntelliShell
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.INTELLISHELL,
        Feature.INTELLISHELL,
        Branding.ROBO.isEnabled() ? IntelliShell : GlobalToolBarIntelliShell,
        () -> appWindow.openIntelliShell(TOOLBAR_ID)));

    addSeparator(tb);

    // SQL
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.SQL,
        Feature.SQL_QUERY,
        GlobalToolBarSQL,
        () -> appWindow.openSqlQuery(TOOLBAR_ID)));

    addSeparator(tb);

    // Aggregation
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.AGGREGATE,
        Feature.AGGREGATION_EDITOR,
        GlobalToolBarAggregation,
        () -> appWindow.openAggregation(TOOLBAR_ID)));

    addSeparator(tb);

    // Profiler
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.QUERY_PROFILER,
        Feature.QUERY_PROFILER,
        GlobalToolBarQueryProfiler,
        () -> appWindow.openQueryProfiler()));

    addSeparator(tb);
    addSpacer(tb);

    // Compare&Sync
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.COMPARE,
        Feature.COMPARE_AND_SYNC,
        GlobalToolBarDCS,
        () -> appWindow.openCompareAndSync()));

    addSeparator(tb);

    // Schema
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.SCHEMA,
        Feature.SCHEMA_EXPLORER,
        GlobalToolBarSchema,
        () -> appWindow.openSchemaExplorer()));

    addSeparator(tb);

    // Reschema
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.RESCHEMA,
        Feature.RESCHEMA,
        GlobalToolBarReschema,
        () -> appWindow.openTask(TaskType.RESCHEMA)));

    addSpacer(tb);
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.TASKS,
        Feature.TASKS,
        GlobalToolBarTasks,
        () -> appWindow.openTasks()));

    addSeparator(tb);

    // Export
    addFeatureItem(tb, new ToolEntry(
        ToolKind.EXPORT,
        null,
        Branding.ROBO.isEnabled() ? RoboGlobalToolBarExport : GlobalToolBarExport,
        () -> appWindow.openExport()),
        true);

    addSeparator(tb);

    // Import
    addFeatureItem(tb, new ToolEntry(
        ToolKind.IMPORT,
        null,
        Branding.ROBO.isEnabled() ? RoboGlobalToolBarImport : GlobalToolBarImport,
        () -> appWindow.openImport()),
        true);

    addSeparator(tb);

    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.DATAMASKING,
        Feature.DATA_MASKING,
        GlobalToolBarDataMasking,
        () -> appWindow.openTask(TaskType.DATA_MASKING)));

    addSeparator(tb);

    // SQL Migration
    addMigrationItem(tb);

    // Users
    addFeatureItemDefault(tb, new ToolEntry(
        ToolKind.USERS,
        Feature.USERS_TAB,
        GlobalToolBarUsers,
        () -> appWindow.openUsers()));

    // Roles
    addFeatureItem(tb, new ToolEntry(
        ToolKind.ROLES,
        Feature.ROLES_TAB,
        GlobalToolBarRoles,
        () -> appWindow.openRoles()),
        true);
    // Feedback is left out under ROBO branding; otherwise it opens the feedback URL with the
    // system's default program.
    if (!Branding.ROBO.isEnabled()) {
      // Feedback
      addSpacer(tb);
      addFeatureItemDefault(tb, new ToolEntry(
          ToolKind.FEEDBACK,
          null,
          GlobalToolBarFeedback,
          () -> {
            Program.launch(FeedbackLinks.instance().feedbackUrl());
          }));
    }
  }

  private static ToolItem addToolItem(ToolBar tb, int style, String label, boolean padded) {
    final var toolItem = new ToolItem(tb, style);
    // Labels are set only when shown; otherwise the item carries just its image, which iconFor
    // leaves null when labels are forced.
    if (ToolbarSettings.labelsShown) {
      if (padded) {
        addPlainToolItemText(toolItem, label);
      } else {
        toolItem.setText(label);
      }
    }
    return toolItem;
  }

  private static ToolItem addPlainToolItem(ToolBar tb, int style, String label) {
    return addToolItem(tb, style, label, false);
  }

  private static void addConnectItem(ToolBar tb) {
    final var toolBarItem = addPlainToolItem(tb, SWT.DROP_DOWN, ToolKind.CONNECT.getName());
    toolBarItem.setImage(iconFor(Branding.ROBO.isEnabled() ? CreateNewConnection : GlobalToolBarConnect));
    // Connect gets an entry with no action only so getTooltipText finds it; its clicks go through
    // ConnectSelectionAdapter instead.
    itemActions.put(toolBarItem,
        new ToolEntry(ToolKind.CONNECT, null, GlobalToolBarConnect, null));

    toolBarItem.addSelectionListener(new ConnectSelectionAdapter(toolBarItem, tb));
  }

  // Adds a push item, unless its feature is not available.
  private static void addFeatureItem(ToolBar tb, ToolEntry toolEntry, boolean alternateStyling) {
    // Entries without a feature are always added. Those with one get no item at all when the
    // license does not make the feature available.
    if (toolEntry.getAppFeature() != null && !LicenseState.isAvailable(toolEntry.getAppFeature())) {
      return;
    }
    final var toolBarItem = addToolItem(tb, SWT.PUSH, toolEntry.getKind().getName(), alternateStyling);
    toolBarItem.setImage(iconFor(toolEntry.getIcon()));
    itemActions.put(toolBarItem, toolEntry);
    toolBarItem.addSelectionListener(new FeatureSelectionAdapter(toolEntry));
  }

  private static void addFeatureItemDefault(ToolBar tb, ToolEntry toolEntry) {
    addFeatureItem(tb, toolEntry, false);
  }

  private static void addMigrationItem(ToolBar tb) {

    // Without the migration feature, neither the item nor its entry is added.
    if (!LicenseState.isAvailable(Feature.SQL_MIGRATION)) {
      return;
    }

    final var toolBarItem = addPlainToolItem(tb, SWT.DROP_DOWN, ToolKind.SQLMIGRATION.getName());
    toolBarItem.setImage(iconFor(GlobalToolBarSQLMigration));
    itemActions.put(toolBarItem,
        new ToolEntry(ToolKind.SQLMIGRATION, Feature.SQL_MIGRATION, GlobalToolBarSQLMigration, null));

    toolBarItem.addSelectionListener(new SqlMigrationSelectionAdapter(toolBarItem, tb));
  }

  // Adds a separator unless the toolbar is empty or already ends with one.
  private static void addSeparator(ToolBar tb) {
    int index = tb.getItemCount();
    if (index == 0) {
      return; // Don't add initial separator
    }

    final ToolItem lastToolItem = tb.getItem(index - 1);
    final var isSeparator = (lastToolItem.getStyle() & SWT.SEPARATOR) != 0;

    if (isSeparator) {
      // Exit without adding separator if last item was separator.
      return;
    }

    // Windows, and Linux with forced labels, get an 8-pixel spacer with the flat flag set, while
    // modern macOS gets a 6-pixel one; on other setups no separator is added.
    if (isWindows || (isLinux && ToolbarSettings.labelsForced())) {
      final ToolItem toolItem = SwtUtils.createSpacerItem(tb, gap, true);
      // The spacer's control gets the icon menu too, so right-clicking a gap still opens it.
      attachDefaultIconMenu(toolItem.getControl());
    } else if (isModernMac) {
      final ToolItem toolItem = SwtUtils.createSpacerItem(tb, 6, false);
      attachDefaultIconMenu(toolItem.getControl());
    }
  }

  private static void addSpacer(ToolBar tb) {
    int index = tb.getItemCount();
    if (index == 0) {
      return;
    }

    final ToolItem lastToolItem = tb.getItem(index - 1);
    // For example, the spacer is 10 wide on Linux and older macOS, and 25 on Windows and modern
    // macOS.
    final int normalizedSpacerWidth = isModernMac ? 25 : separatorWidth;
    final boolean useFlatSeparator = !isModernMac;
    // A new spacer is created only after a non-separator. A trailing separator is resized to the
    // spacer width instead, so a separator followed by a spacer ends up as one gap.
    if ((lastToolItem.getStyle() & SWT.SEPARATOR) == 0) {
      final ToolItem toolItem = SwtUtils.createSpacerItem(tb, normalizedSpacerWidth, useFlatSeparator);
      attachDefaultIconMenu(toolItem.getControl());
    } else if (lastToolItem.getWidth() != normalizedSpacerWidth) {
      lastToolItem.setWidth(normalizedSpacerWidth);
    }
  }

  public static Image iconFor(ToolbarIcon icon) {
    // With labels forced no icon is loaded, and the item gets a null image.
    if (ToolbarSettings.labelsForced())
      return null;

    String pathFor = IconLoader.pathFor(icon);
    // The path's {size} placeholder is filled with the icon size twice; for example, a size of 24
    // gives 24x24.
    final String sized = pathFor.replace("{size}", "%dx%d".formatted(
        new Object[] { ToolbarSettings.iconSize.getSize(), ToolbarSettings.iconSize.getSize() }));
    return IconLoader.load(sized);
  }

  private static void attachDefaultIconMenu(Control control) {
    // The default menu includes the hide option and runs no extra callback.
    attachIconMenu(control, true, () -> {
    });
  }

  public static void attachIconMenu(Control control, boolean withHideOption, Runnable menuCallback) {
    if (control == null) { return; }
    // Under ROBO branding, or for a null control, no menu is made.
    if (Branding.ROBO.isEnabled()) { return; }

    final var menu = new Menu(control.getShell());

    final var iconsLarge = new MenuItem(menu, SWT.CHECK);
    iconsLarge.setText("Show large icons");
    // setIconSize rebuilds the toolbar, so the callback runs after the new items exist.
    iconsLarge.addListener(SWT.Selection, event -> {
      setIconSize(IconSize.LARGE_ICONS);
      menuCallback.run();
    });

    final var iconsSmall = new MenuItem(menu, SWT.CHECK);
    iconsSmall.setText("Show small icons");
    iconsSmall.addListener(SWT.Selection, event -> {
      setIconSize(IconSize.SMALL_ICONS);
      menuCallback.run();
    });

    final var noIcons = new MenuItem(menu, SWT.CHECK);
    noIcons.setText("Don't show icons");
    noIcons.addListener(SWT.Selection, event -> {
      setIconSize(IconSize.NO_ICONS);
      menuCallback.run();
    });

    new MenuItem(menu, SWT.SEPARATOR);

    final var showLabels = new MenuItem(menu, SWT.CHECK);
    showLabels.setText("Show labels");
    showLabels.addListener(SWT.Selection, event -> {
      // A CHECK item has already toggled when Selection fires, so getSelection gives the new
      // value.
      setShowLabels(showLabels.getSelection());
      menuCallback.run();
    });

    if (withHideOption) {
      new MenuItem(menu, SWT.SEPARATOR);

      final var hideToolbar = new TextMenuItem(menu, SWT.NONE);
      hideToolbar.setText("Hide global toolbar");
      hideToolbar.setAccelerator(ActionId.MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR.getFirstAccelerator());
      hideToolbar.addListener(SWT.Selection, event -> {
        toggleVisible();
      });
    }

    // The menu is shown by hand when the right button is released. Its check marks are reset from
    // the current settings each time, so they match changes made through any other control's menu.
    control.addListener(SWT.MouseUp, event -> {
      if (event.button == 3) {
        iconsLarge.setSelection(ToolbarSettings.iconSize == IconSize.LARGE_ICONS);
        iconsSmall.setSelection(ToolbarSettings.iconSize == IconSize.SMALL_ICONS);
        noIcons.setSelection(ToolbarSettings.iconSize == IconSize.NO_ICONS);
        showLabels.setSelection(ToolbarSettings.labelsShown);
        // Labels can't be switched off while they are forced, nor can icons be removed while they
        // are forced.
        showLabels.setEnabled(!ToolbarSettings.labelsForced());
        noIcons.setEnabled(!ToolbarSettings.iconsForced());

        menu.setVisible(true);
      }
    });
  }

  private static void applyVisible(boolean visible) {
    // The setting is saved first, even if the toolbar is already in that state.
    saveVisibleSetting(visible);

    // Outside full screen the shell's bounds are saved and put back afterwards, so the window
    // keeps its position and size through the change.
    final var shouldPreserveBounds = !appWindow.getShell().getFullScreen();
    final var originalBounds =
        shouldPreserveBounds ? appWindow.getShell().getBounds() : null;

    // On older macOS, hiding also empties the toolbar and swaps its native view; showing again
    // reverses both and repopulates.
    if (!visible && isMac && !isModernMac) {
      disposeItems(toolBar);
      toolBarHidden = true;

      swapNativeView(false);
    } else if (visible && toolBarHidden) {
      swapNativeView(true);
      populate(toolBar);
    }

    toolBar.setVisible(visible);

    if (shouldPreserveBounds) {
      appWindow.getShell().setBounds(originalBounds);
    }
    // A hint of -1 lets the grid layout compute the height. A hidden toolbar is squeezed to 0
    // scaled pixels on macOS and 5 elsewhere.
    setHeightHint(toolBar, visible ? -1 : SwtUtils.scaleX(isMac ? 0 : 5));

    // NOTE: Might be more appropriate to handle this with an event listener which
    // listens for toolbar visibility change events.
    if (appWindow.getCurrentView() != null) {
      appWindow.getCurrentView().refresh();
    }
  }

  public static boolean isToolBarVisible() {
    if (null != toolBar && !toolBar.isDisposed()) {
      return toolBar.isVisible();
    } else {
      return false;
    }
  }

  public static void toggleVisible() {
    if (null != toolBar && !toolBar.isDisposed()) {
      if (!isWindows) {
        toolBar.setRedraw(false);
      } // Suspend redraw except on Windows.

      applyVisible(!toolBar.isVisible());

      toolBar.setRedraw(true); // Re-enable redraw
      // The message appears only when this call hid the toolbar, and it names the shortcut that
      // brings it back.
      if (!toolBar.isVisible()) {
        DialogManager.instance.show(
            appWindow.getShell(),
            MessageType.INFO,
            "The global toolbar has been hidden and can be re-enabled through the View menu, or using the shortcut "
                + ActionId.MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR.formatFirstKeyCombination());
      }
    }
  }

  private static void saveVisibleSetting(boolean visible) {
    var store = AiSettingsAccess.instance().preferences();
    final var key = "AppWindow.shell.";
    // The stored value is the hidden flag, the inverse of visible. loadSettings reads it back with
    // a default of false, so the toolbar starts visible when nothing is stored.
    store.putBoolean(key, !visible);
  }

  private static boolean loadSettings() {
    if (Branding.ROBO.isEnabled()) {
      // ROBO branding uses fixed settings and is always visible, ignoring stored preferences.
      ToolbarSettings.setIconSize(IconSize.ROBO_ICONS);
      ToolbarSettings.setLabelsShown(true);
      return true;
    } else {
      ToolbarSettings.setIconSize(IconSize.fromInt(AiSettingsAccess.instance().iconSizeValue()));
      ToolbarSettings.setLabelsShown(AiSettingsAccess.instance().isLabelsShown());

      var store = AiSettingsAccess.instance().preferences();
      final boolean visible;
      {
        final var key = "AppWindow.shell.";
        final var defaultToggleVisible = false;
        visible = !store.getBoolean(key, defaultToggleVisible);
      }
      return visible;
    }
  }

  public static void reloadSettings() {
    // Only ToolbarSettings are reloaded; the toolbar is not rebuilt and visibility is not
    // reapplied.
    loadSettings();
  }

  /*
   * On older macOS, the toolbar's native view is replaced by the container's
   * view while the toolbar is hidden, and restored when it is shown again.
   */
  private static void swapNativeView(boolean restore) {
    // Only older macOS swaps views; on other systems, or for a missing or disposed toolbar, this
    // returns at once.
    if (toolBar == null || toolBar.isDisposed() || !isMac || isModernMac) {
      return;
    }

    try {
      if (!restore) {
        // Control's private view field is read by reflection, and the container's view is written
        // in its place so the toolbar no longer shows its own.
        final var field = Control.class.getDeclaredField("view");
        field.setAccessible(true);
        savedView = field.get(toolBar);
        final var passiveView = field.get(toolBarContainer);
        FieldUtils.writeField(toolBar, "view", passiveView);
      } else if (savedView != null) {
        // Restore the toolbar's original view.
        FieldUtils.writeField(toolBar, "view", savedView);
        // Cleared so that a second restore, or the close listener, does not write it again.
        savedView = null;
      }
    } catch (Exception ignored) {
    }
  }

  static void showTooltip(MouseEvent mouseEvent) {
    hideTooltip();
    // The item under the pointer is looked up in toolbar coordinates; empty space shows nothing.
    final var toolBarItem = toolBar.getItem(new Point(mouseEvent.x, mouseEvent.y));
    if (toolBarItem == null) {
      return;
    }

    // Only show a tooltip when the item has tooltip text.
    var hintText = getTooltipText(toolBarItem);
    if (hintText != null) {
      // Disabled items get a tooltip flagged as such.
      tooltip = new Tooltip(
          toolBar.toDisplay(mouseEvent.x, mouseEvent.y),
          toolBar.getShell(),
          hintText,
          !toolBarItem.isEnabled());
    }
  }

  private static String getTooltipText(ToolItem toolBarItem) {
    final var toolEntry = (ToolEntry) itemActions.get(toolBarItem);
    if (toolEntry == null)
      return null;

    final var toolEntryKind = toolEntry.getKind();
    final var feature = toolEntry.getAppFeature();

    String notEnabledWarning = "";
    // A disabled item whose entry names a feature gets an extra note with the lowest edition that
    // enables it, appended after the kind's tooltip text.
    if (!toolBarItem.isEnabled() && feature != null) {
      notEnabledWarning = ".\n\nThis tool is available from Orbis Workbench " +
          feature.minimumEnablingEdition().displayString() + ".";
    }
    return toolEntryKind.getToolTipText() + notEnabledWarning;
  }

  public static void hideTooltip() {
    if (tooltip != null) {
      tooltip.dispose();
    }
  }

  public static void setIconSize(IconSize size) {
    ToolbarSettings.setIconSize(size);
    // Both setters rebuild at once, so every item picks up the new size or label state.
    rebuild();
  }

  public static IconSize getIconSize() {
    return ToolbarSettings.iconSize;
  }

  public static void setShowLabels(boolean showLabels) {
    ToolbarSettings.setLabelsShown(showLabels);
    rebuild();
  }

  public static boolean areLabelsShown() {
    return ToolbarSettings.areLabelsShown();
  }
}
