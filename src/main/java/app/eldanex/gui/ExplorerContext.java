package app.eldanex.gui;

/**
 * What the explorer's menu listeners work on: the main window, its connection tree and its views.
 */
class ExplorerContext {

    final AppWindow appWindow;

    ExplorerContext(final AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    /**
     * This is read from the window on each call, so it is whatever controller the window holds at
     * that time.
     */
    EldanexController getController() {
        return appWindow.getController();
    }

    /** Reloads the connection tree of the window. */
    void refreshTree() {
        appWindow.refreshTree();
    }

    /** Brings the view registered under the given id to the front. */
    void showView(final String viewId) {
        appWindow.showView(viewId);
    }
}
