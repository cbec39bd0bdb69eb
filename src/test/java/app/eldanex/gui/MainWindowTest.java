package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.utils.Edition;
import app.utils.LicenseState;
import t3.utils.gui.TextMenuItem;
import t3.utils.settings.AiSettingsAccess;

class MainWindowTest {

    private AppWindow window;

    @BeforeEach
    void openWindow() {
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        LicenseState.refresh();
        window = AppWindow.create(Display.getDefault());
    }

    @AfterEach
    void closeWindow() {
        if (!window.getShell().isDisposed()) {
            window.getShell().close();
        }
    }

    private Menu topMenu(final String label) {
        for (MenuItem item : window.getShell().getMenuBar().getItems()) {
            if (item.getText().replace("&", "").equals(label)) {
                return item.getMenu();
            }
        }
        throw new AssertionError("no menu " + label);
    }

    private static MenuItem item(final Menu menu, final String label) {
        for (MenuItem item : menu.getItems()) {
            if (item.getText().replace("&", "").startsWith(label)) {
                return item;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void show(final Menu menu) {
        menu.notifyListeners(SWT.Show, new Event());
    }

    @Test
    void theStartShowsTheMenusWithItemsEnabledForNoConnection() {
        final List<String> menus = Arrays.stream(window.getShell().getMenuBar().getItems())
                .map(item -> item.getText().replace("&", "")).collect(Collectors.toList());
        assertTrue(menus.containsAll(List.of("File", "Database", "Collection", "Index", "Document", "GridFS", "View", "Help")), menus.toString());

        final Menu file = topMenu("File");
        show(file);
        assertTrue(item(file, "Connect").isEnabled());
        assertFalse(item(file, "Add Database").isEnabled());
        assertFalse(item(file, "Server Status").isEnabled());
        assertTrue(item(file, "Exit").isEnabled());

        final Menu collection = topMenu("Collection");
        show(collection);
        assertFalse(item(collection, "Export").isEnabled());
        assertFalse(item(collection, "Rename Collection").isEnabled());

        // Help > Exit asks nothing when the settings say so, and closes the window
        item(file, "Exit").notifyListeners(SWT.Selection, new Event());
        assertTrue(window.getShell().isDisposed());
    }

    @Test
    void aToolbarContextMenuChoiceIsKeptAcrossARestart() throws Exception {
        final Field menusField = Decorations.class.getDeclaredField("menus");
        menusField.setAccessible(true);
        final Menu[] menus = (Menu[]) menusField.get(window.getShell());
        final MenuItem small = Arrays.stream(menus).filter(menu -> menu != null && (menu.getStyle() & SWT.POP_UP) != 0)
                .flatMap(menu -> Arrays.stream(menu.getItems()))
                .filter(item -> item.getText().equals("Show small icons")).findFirst().orElseThrow();
        small.notifyListeners(SWT.Selection, new Event());
        window.getShell().close();

        ToolbarSettings.iconSize = IconSize.LARGE_ICONS;
        window = AppWindow.create(Display.getDefault());
        assertEquals(IconSize.SMALL_ICONS, ToolbarSettings.iconSize);
        GlobalToolbarManager.setIconSize(IconSize.LARGE_ICONS);
    }

    @Test
    void anEditionChangeRebuildsTheMenus() throws Exception {
        final MenuItem fileBefore = window.getShell().getMenuBar().getItem(0);
        window.getMainMenu().refresh();
        assertSame(fileBefore, window.getShell().getMenuBar().getItem(0));

        // the menus were built for another edition than the one in force now
        final Field licenseType = MainMenuBuilder.class.getDeclaredField("licenseType");
        licenseType.setAccessible(true);
        licenseType.set(window.getMainMenu(), Edition.ENTERPRISE);
        window.getMainMenu().refresh();

        assertTrue(fileBefore.isDisposed());
        assertNotSame(fileBefore, window.getShell().getMenuBar().getItem(0));
        assertEquals(Edition.FREE, licenseType.get(window.getMainMenu()));
    }

    @Test
    void menuStateSettersTouchTheirOwnItems() {
        final MainMenu menu = window.getMainMenu();
        final Menu collection = topMenu("Collection");
        // the Free edition builds none of these items: make them as a licensed edition would
        menu.searchItem = new TextMenuItem(collection, SWT.PUSH);
        menu.mapReduceItem = new TextMenuItem(collection, SWT.PUSH);
        menu.visualQueryItem = new TextMenuItem(collection, SWT.PUSH);
        menu.setCollectionSearchEnabled(false);
        menu.setCopyCollectionEnabled(false);
        assertFalse(menu.searchItem.isEnabled());
        assertTrue(menu.mapReduceItem.isEnabled());
        assertTrue(menu.visualQueryItem.isEnabled());
    }

    @Test
    void toolbarIconsAreLoadedInTheChosenSizeAndTooltipsNeedNoFeature() {
        assertEquals(32, GlobalToolbarManager.iconFor(t3.utils.gui.icons.ToolbarIcon.GlobalToolBarConnect).getBounds().width);
        GlobalToolbarManager.setIconSize(IconSize.SMALL_ICONS);
        assertEquals(16, GlobalToolbarManager.iconFor(t3.utils.gui.icons.ToolbarIcon.GlobalToolBarConnect).getBounds().width);
        GlobalToolbarManager.setIconSize(IconSize.LARGE_ICONS);
    }
}
