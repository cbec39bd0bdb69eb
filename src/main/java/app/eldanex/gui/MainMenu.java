package app.eldanex.gui;

import t3.utils.widgets.tabs.TabContext;

/**
 * The menu bar of the main window: the menus of {@link MainMenuBuilder}, with Connect enabled, plus
 * what the window's selection adapters ask of it (its primary action, the GridFS selection state).
 */
public class MainMenu extends MainMenuBuilder {

    public MainMenu(AppWindow appWindow, TabContext tabContext) {
        // Passing true to the builder gives the menus with Connect enabled.
        super(appWindow, tabContext, true);
    }

    /** Whether the window's tab area is shown, so that menu actions have a tab to act on. */
    boolean isActive() {
        return isTabActive();
    }

    /** Runs the active tab's primary action, as View &gt; Run does. */
    void performAction() {
        // The same call on this menu's tab context as View > Run, so both run the same action.
        appWindow.runActivePart(tabContext);
    }

    /** What the selection allows for the GridFS bucket items (open, copy, drop). */
    MenuState getMenuState() {
        return appWindow.getMenuState(tabContext);
    }
}
