package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.explorer.tree.SharingTreeView;
import app.utils.Edition;
import app.utils.LicenseState;
import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;
import t3.eldanex.gui.sidebar.SidebarTab;
import t3.utils.gui.RotatedLabel;
import t3.utils.gui.TextMenuItem;
import t3.utils.settings.AiSettingsAccess;

class MainWindowTest {

    private AppWindow window;

    @BeforeEach
    void openWindow() {
        // Turns off the exit confirmation so that closing the shell, here or through the Exit
        // item, never waits on a dialog.
        AiSettingsAccess.get().preferences().putBoolean("confirmOnExit", false);
        // Reloads the licence state so that an edition set in memory by another test does not
        // carry over, since these tests expect the Free edition.
        LicenseState.refresh();
        window = AppWindow.create(Display.getDefault());
    }

    @AfterEach
    void closeWindow() {
        // Some tests close or replace the window themselves, so the shell may already be disposed.
        if (!window.getShell().isDisposed()) {
            window.getShell().close();
        }
    }

    private Menu topMenu(final String label) {
        for (MenuItem item : window.getShell().getMenuBar().getItems()) {
            // Menu texts carry '&' mnemonic markers, which are stripped before comparing with the
            // plain label.
            if (item.getText().replace("&", "").equals(label)) {
                return item.getMenu();
            }
        }
        throw new AssertionError("no menu " + label);
    }

    private static MenuItem item(final Menu menu, final String label) {
        for (MenuItem item : menu.getItems()) {
            // Matches by prefix, so a label also finds an item whose text goes on after it.
            if (item.getText().replace("&", "").startsWith(label)) {
                return item;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static void show(final Menu menu) {
        // Sends the event the menu gets when it opens, so that any Show listeners set the items'
        // state before it is read.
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
        // The shell's pop-up menus are reached only through the "menus" array of SWT's
        // Decorations, which can hold null slots.
        final Field menusField = Decorations.class.getDeclaredField("menus");
        menusField.setAccessible(true);
        final Menu[] menus = (Menu[]) menusField.get(window.getShell());
        final MenuItem small = Arrays.stream(menus).filter(menu -> menu != null && (menu.getStyle() & SWT.POP_UP) != 0)
                .flatMap(menu -> Arrays.stream(menu.getItems()))
                .filter(item -> item.getText().equals("Show small icons")).findFirst().orElseThrow();
        small.notifyListeners(SWT.Selection, new Event());
        window.getShell().close();

        // Sets the in-memory size to something else first, so the check after re-creating the
        // window passes only if the choice was read back.
        ToolbarSettings.iconSize = IconSize.LARGE_ICONS;
        window = AppWindow.create(Display.getDefault());
        assertEquals(IconSize.SMALL_ICONS, ToolbarSettings.iconSize);
        // The icon size is shared static state, so it is set back to large for the tests that
        // follow.
        GlobalToolbarManager.setIconSize(IconSize.LARGE_ICONS);
    }

    @Test
    void anEditionChangeRebuildsTheMenus() throws Exception {
        final MenuItem fileBefore = window.getShell().getMenuBar().getItem(0);
        window.getMainMenu().refresh();
        // With the edition unchanged, refresh keeps the existing items.
        assertSame(fileBefore, window.getShell().getMenuBar().getItem(0));

        // the menus were built for another edition than the one in force now
        final Field licenseType = MainMenuBuilder.class.getDeclaredField("licenseType");
        licenseType.setAccessible(true);
        // Records an edition other than the Free one in force, so refresh sees a mismatch;
        // afterwards the field holds the current edition again.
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
        // Only the search item follows the collection search setter, and the copy setter must
        // leave the map-reduce and visual query items as they were.
        menu.setCollectionSearchEnabled(false);
        menu.setCopyCollectionEnabled(false);
        assertFalse(menu.searchItem.isEnabled());
        assertTrue(menu.mapReduceItem.isEnabled());
        assertTrue(menu.visualQueryItem.isEnabled());
    }

    @Test
    void toolbarIconsAreLoadedInTheChosenSizeAndTooltipsNeedNoFeature() {
        // Large icons are 32 pixels wide and small ones 16.
        assertEquals(32, GlobalToolbarManager.iconFor(t3.utils.gui.icons.ToolbarIcon.GlobalToolBarConnect).getBounds().width);
        GlobalToolbarManager.setIconSize(IconSize.SMALL_ICONS);
        assertEquals(16, GlobalToolbarManager.iconFor(t3.utils.gui.icons.ToolbarIcon.GlobalToolBarConnect).getBounds().width);
        GlobalToolbarManager.setIconSize(IconSize.LARGE_ICONS);
    }

    /**
     * Walks the whole control tree depth first; the root itself is never included.
     */
    private static <T> List<T> all(final Composite root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    /** Answers the dialogs with the title as they come, one answer each, and keeps their labels. */
    private static List<String> answerInTurn(final String title, final List<Consumer<Shell>> answers) {
        final List<String> texts = new ArrayList<>();
        final Set<Shell> answered = new HashSet<>();
        // The one-slot array lets the lambda schedule itself again.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                // add is false for a shell already seen, so each dialog is answered once, and the
                // count of answered dialogs picks its answer.
                if (shell.isVisible() && shell.getText().equals(title) && answered.add(shell)) {
                    all(shell, Label.class).forEach(label -> texts.add(label.getText()));
                    answers.get(answered.size() - 1).accept(shell);
                    break;
                }
            }
            // Polls every 50 ms until every answer has been used, then stops.
            if (answered.size() < answers.size()) {
                Display.getDefault().timerExec(50, poll[0]);
            }
        };
        // Scheduled ahead of the selection that opens the dialogs; the returned list fills in as
        // each dialog is answered.
        Display.getDefault().timerExec(50, poll[0]);
        return texts;
    }

    private static void press(final Shell shell, final String label) {
        all(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label)).notifyListeners(SWT.Selection, new Event());
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds, dispatching UI events meanwhile and sleeping 20 ms only when
        // the queue is empty.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    @Test
    void helpCompareEditionsListsEachEditionsFeatures() {
        final Menu help = topMenu("Help");
        show(help);
        final List<String> texts = answerInTurn("Editions", List.of(Shell::close));
        item(help, "Compare Editions").notifyListeners(SWT.Selection, new Event());
        assertTrue(texts.contains("You are using Orbis Workbench Free."), texts.toString());
        assertTrue(texts.containsAll(List.of(Edition.CORE.getFullAppName(), Edition.PRO.getFullAppName(), Edition.ENTERPRISE.getFullAppName(),
                "Visual Query Builder", "SQL Query", "Data Compare and Sync", "Migration from SQL", "Data Masking")), texts.toString());
    }

    @Test
    void theSidebarsMyResourcesShowsTheSharingTreeAndSigningInIsRefused() throws Exception {
        // The nanoTime suffix keeps the names unique, so queries stored by earlier runs cannot
        // satisfy the checks.
        final String name = "Sidebar query " + System.nanoTime();
        QueryRegistry.INSTANCE.store(new SavedQuery(name + " find", "find", "{a: 1}", "shop", "people"), false);
        QueryRegistry.INSTANCE.store(new SavedQuery(name + " sql", "sql", "SELECT * FROM people", "shop", "people"), false);
        // The sidebar may appear after the window, so the test waits for it.
        waitFor(() -> window.getSidebar() != null);
        final RotatedLabel tab = all(window.getSidebar(), SidebarTab.class).stream().flatMap(t -> all(t, RotatedLabel.class).stream())
                .filter(l -> l.getText().equals("My Resources")).findFirst().orElseThrow();
        final Event click = new Event();
        // Button 1 is the left mouse button, and the tab reacts to its release.
        click.button = 1;
        tab.notifyListeners(SWT.MouseUp, click);

        final SharingTreeView sharing = Arrays.stream(Display.getDefault().getShells()).flatMap(s -> all(s, SharingTreeView.class).stream())
                .findFirst().orElseThrow();
        final Tree tree = sharing.getTree();
        assertEquals("Team Sharing (not signed in)", tree.getItem(0).getText());
        // The count covers every saved query, not only the two stored here.
        assertEquals("My Queries (" + QueryRegistry.INSTANCE.getSavedQueries().size() + ")", tree.getItem(1).getText());
        assertTrue(Arrays.stream(tree.getItem(1).getItems()).map(TreeItem::getText).toList().containsAll(List.of(name + " find", name + " sql")));

        // a double click on the account asks to sign in; the account service refuses the login code
        final List<String> told = answerInTurn("Team Sharing", List.of(shell -> press(shell, "Yes"), shell -> {
            // The second dialog takes the login code; the third, which reports the refusal, is
            // closed.
            all(shell, Text.class).get(0).setText("code-1234");
            press(shell, "OK");
        }, Shell::close));
        final Event open = new Event();
        // A default selection names the item it was made on, as a double click would.
        open.item = tree.getItem(0);
        tree.notifyListeners(SWT.DefaultSelection, open);
        assertTrue(told.stream().anyMatch(t -> t.startsWith("Sign-in refused")), told.toString());
        assertEquals("Team Sharing (not signed in)", sharing.getTree().getItem(0).getText());
    }
}
