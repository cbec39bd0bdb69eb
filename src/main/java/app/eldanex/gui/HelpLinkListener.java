/*
 * When its Help menu item is chosen, hands the link's URL to SWT's Program.launch, which opens it
 * with the platform's default program for that URL.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.DocLinks;

/**
 * Help menu link: opens its page in the system browser.
 */
class HelpLinkListener extends SelectionAdapter {
    final MainMenuBuilder owner;
    final DocLinks link;

    HelpLinkListener(MainMenuBuilder owner, DocLinks link) {
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(link.getUrl());
    }
}
