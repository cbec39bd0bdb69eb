/*
 * Keeps the document area's context menu in step with the current document: when the menu opens it
 * runs the shared menu-shown hook and recomputes the item states from the current document, and
 * when it closes it runs the shared hidden hook.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.docsview.DocumentOptions;
import t3.utils.docsview.DocumentsView;

/**
 * ContextMenuAdapter is used to show/hide and update the state of the context
 * menu for the document area.
 */
class ContextMenuAdapter extends MenuAdapter {
    final Menu contextMenu;
    final DocumentMenuItems menuTarget;
    final FieldMenuItems menuSource;
    final DocumentMenuBuilder owner;

    ContextMenuAdapter(final DocumentMenuBuilder owner,
            final Menu contextMenu,
            final DocumentMenuItems menuTarget,
            final FieldMenuItems menuSource) {
        super();
        this.owner = owner;
        this.contextMenu = contextMenu;
        this.menuTarget = menuTarget;
        this.menuSource = menuSource;
    }

    @Override
    public void menuShown(final MenuEvent event) {
        MenuItemFactory.onMenuShown(contextMenu, true, new MenuItem[0]);
        DocumentsView doc = owner.currentDocument();
        // Defaults for when no document is open: options built with true and an unmodified state,
        // so the builder still gets a complete state to apply.
        DocumentOptions docOptions =
                new DocumentOptions(true);
        boolean isModified = false;
        if (doc != null) {
            docOptions = doc.getOptions();
            isModified = doc.isModified();
        }
        // Both item groups are updated from the same options and modified flag, so the target and
        // source items always reflect one document.
        owner.updateMenuState(menuTarget,
                menuSource,
                docOptions,
                isModified);
    }

    public void menuHidden(final MenuEvent event) {
        MenuItemFactory.onMenuHidden(contextMenu);
    }
}
