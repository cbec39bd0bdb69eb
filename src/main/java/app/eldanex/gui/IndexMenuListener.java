/*
 * Recomputes the enabled state of the Index menu's six items each time the menu is shown, from two
 * questions put to the main window: is an index selected, and is that index hidden.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.gui.TextMenuItem;
import t3.utils.swt.SwtUtils;

/**
 * Updates the Index menu when it opens: the items need a selected index; Hide is offered for a
 * visible index and UnHide for a hidden one.
 */
class IndexMenuListener extends MenuAdapter {
    final MainMenuBuilder owner;
    final TextMenuItem editItem;
    final TextMenuItem detailsItem;
    final TextMenuItem copyItem;
    final TextMenuItem dropItem;
    final TextMenuItem hideItem;
    final TextMenuItem unhideItem;

    IndexMenuListener(MainMenuBuilder owner, TextMenuItem editItem, TextMenuItem detailsItem, TextMenuItem copyItem,
            TextMenuItem dropItem, TextMenuItem hideItem, TextMenuItem unhideItem) {
        this.owner = owner;
        this.editItem = editItem;
        this.detailsItem = detailsItem;
        this.copyItem = copyItem;
        this.dropItem = dropItem;
        this.hideItem = hideItem;
        this.unhideItem = unhideItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        boolean selected = owner.appWindow.isIndexSelected();
        // The hidden check runs only when something is selected, so with no selection both flags
        // are false and every item, UnHide included, is disabled.
        boolean hidden = selected && owner.appWindow.isSelectedIndexHidden();
        SwtUtils.setEnabled(editItem, selected);
        SwtUtils.setEnabled(detailsItem, selected);
        SwtUtils.setEnabled(copyItem, selected);
        SwtUtils.setEnabled(dropItem, selected);
        // Hide and UnHide exclude each other: a selected visible index enables Hide only, a
        // selected hidden one enables UnHide only.
        SwtUtils.setEnabled(hideItem, selected && !hidden);
        SwtUtils.setEnabled(unhideItem, hidden);
    }
}
