package app.eldanex.gui;

/**
 * About entry of the Mac application menu: shows the About dialog, like Help &gt; About... elsewhere.
 */
class AboutHandler implements Runnable {
    final MainMenuBuilder owner;

    AboutHandler(MainMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The About dialog is always parented on the main window's shell.
        owner.appWindow.showAbout(owner.appWindow.getShell());
    }
}
