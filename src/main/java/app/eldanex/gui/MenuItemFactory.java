package app.eldanex.gui;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.gui.FeatureMenuItem;
import t3.utils.gui.TextMenuItem;
import t3.utils.swt.SwtUtils;

/**
 * Creates the menus and menu items of the main menu. The create methods always create the item;
 * the add methods for a feature give null when the licence does not include the feature.
 */
public final class MenuItemFactory {

    /** Menus that are currently shown, between {@link #onMenuShown} and {@link #onMenuHidden}. */
    private static final Set<Menu> shownMenus = Collections.newSetFromMap(new IdentityHashMap<>());

    private MenuItemFactory() {
    }

    /** Adds a cascade item with the given text to the parent (a menu bar or menu) and gives its menu. */
    public static Menu createMenu(final Menu parent, final String text) {
        final MenuItem cascade = new MenuItem(parent, SWT.CASCADE);
        cascade.setText(text);
        // The menu gets the cascade item as its parent, and setMenu attaches it as that item's
        // drop-down.
        final Menu menu = new Menu(cascade);
        cascade.setMenu(menu);
        return menu;
    }

    /** The menu of the parent's cascade item with the given text; created when there is none. */
    public static Menu getOrCreateMenu(final Menu parent, final String text) {
        for (final MenuItem item : parent.getItems()) {
            // Only a cascade with exactly this text, including any '&' mnemonic, and with a menu
            // attached matches. A text differing only by '&' makes a second menu.
            if ((item.getStyle() & SWT.CASCADE) != 0 && text.equals(item.getText()) && item.getMenu() != null) {
                return item.getMenu();
            }
        }
        // With no match the new cascade is appended at the end of the parent.
        return createMenu(parent, text);
    }

    public static Menu createSubMenu(final Menu parent, final String text) {
        return createMenu(parent, text);
    }

    public static TextMenuItem createItem(final Menu menu, final String text) {
        final TextMenuItem item = new TextMenuItem(menu, SWT.PUSH);
        item.setText(text);
        return item;
    }

    /** An item of the given style that runs the action when selected. */
    public static TextMenuItem createItem(final Menu menu, final String text, final Runnable action, final int style) {
        final TextMenuItem item = new TextMenuItem(menu, style);
        item.setText(text);
        // The action runs on every Selection event; for RADIO items SWT sends one to the
        // deselected item too.
        item.addListener(SWT.Selection, event -> action.run());
        return item;
    }

    public static TextMenuItem addItem(final Menu menu, final String text, final Runnable action, final int style) {
        return createItem(menu, text, action, style);
    }

    /** An item for a feature, shown in every edition; see {@link FeatureMenuItem}. */
    public static FeatureMenuItem createItem(final Menu menu, final String text, final Feature feature, final Runnable action) {
        final FeatureMenuItem item = new FeatureMenuItem(menu, SWT.PUSH, feature, action);
        item.setText(text);
        return item;
    }

    /** An item for a feature, or null (and no item) when the licence does not include the feature. */
    public static TextMenuItem addFeatureItem(final Menu menu, final String text, final Feature feature, final Runnable action) {
        // The licence is checked only when the item is built; a later licence change neither adds
        // nor removes it.
        return LicenseState.isAvailable(feature) ? createItem(menu, text, action, SWT.PUSH) : null;
    }

    /**
     * The Query Profiler item: on selection it runs the usage callback, then opens the profiler.
     */
    public static TextMenuItem createProfilerItem(final Menu menu, final Runnable usageCallback) {
        return createItem(menu, "Query &Profiler", Feature.QUERY_PROFILER, () -> openProfiler(usageCallback));
    }

    /** As {@link #createProfilerItem}, but null when the licence does not include the profiler. */
    public static TextMenuItem addProfilerItem(final Menu menu, final Runnable usageCallback) {
        return addFeatureItem(menu, "Query &Profiler", Feature.QUERY_PROFILER, () -> openProfiler(usageCallback));
    }

    private static void openProfiler(final Runnable usageCallback) {
        // Usage is recorded first, so it is recorded even when opening the profiler fails.
        usageCallback.run();
        AppWindow.getInstance().openQueryProfiler();
    }

    /** Records the menu as shown and gives the listed items the enabled state. */
    public static void onMenuShown(final Menu menu, final boolean enabled, final MenuItem[] items) {
        // The set compares by identity, so a menu shown again is still recorded once.
        shownMenus.add(menu);
        for (final MenuItem item : items) {
            // Every listed item gets the same state; items not listed keep theirs.
            SwtUtils.setEnabled(item, enabled);
        }
    }

    public static void onMenuHidden(final Menu menu) {
        // Removing a menu that was never recorded does nothing.
        shownMenus.remove(menu);
    }

    /** Whether the menu is shown at the moment. */
    public static boolean isMenuShown(final Menu menu) {
        return shownMenus.contains(menu);
    }
}
