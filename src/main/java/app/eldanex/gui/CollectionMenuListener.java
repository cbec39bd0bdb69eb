/*
 * Recomputes which Collection menu items are enabled each time the menu opens, from two facts read
 * from the main window. Whether the current tab has a document view governs the insert, update and
 * delete dialogs. Whether a collection or view is selected governs the open, export, import,
 * index, validator, view, statistics, analysis and edit items. Nothing is cached between openings,
 * so the menu follows the state at the moment it is shown.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.swt.SwtUtils;

/**
 * Updates the Collection menu when it opens: the document dialogs need a document view in the
 * current tab, the other collection items need a selected collection or view.
 */
class CollectionMenuListener extends MenuAdapter {
    final MainMenuBuilder owner;
    final ViewDialogItems viewDialogItems;
    final CollectionStatsItems statsItems;
    final CollectionEditItems editItems;
    final Menu collectionMenu;

    CollectionMenuListener(MainMenuBuilder owner, ViewDialogItems viewDialogItems, CollectionStatsItems statsItems,
            CollectionEditItems editItems, Menu collectionMenu) {
        this.owner = owner;
        this.viewDialogItems = viewDialogItems;
        this.statsItems = statsItems;
        this.editItems = editItems;
        this.collectionMenu = collectionMenu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // A null document view means the current tab shows no documents, so all three document
        // dialogs are disabled.
        boolean hasDocuments = owner.appWindow.getDocumentView(owner.tabContext) != null;
        SwtUtils.setEnabled(viewDialogItems.insertDocumentItem(), hasDocuments);
        SwtUtils.setEnabled(viewDialogItems.updateDialogItem(), hasDocuments);
        SwtUtils.setEnabled(viewDialogItems.deleteDialogItem(), hasDocuments);

        boolean selected = owner.appWindow.isCollectionSelected();
        // The same NodeState object is passed as both middle arguments, so only the window's
        // selection state and the selected flag vary the open item.
        NodeState none = new NodeState(true, false, false);
        owner.updateOpenCollectionItem(owner.appWindow.getSelectionState(), none, none, selected);
        SwtUtils.setEnabled(owner.exportItem, selected);
        SwtUtils.setEnabled(owner.importItem, selected);
        SwtUtils.setEnabled(owner.addIndexItem, selected);
        SwtUtils.setEnabled(owner.validatorItem, selected);
        SwtUtils.setEnabled(owner.addViewItem, selected);

        SwtUtils.setEnabled(statsItems.queryProfilerItem(), selected);
        SwtUtils.setEnabled(statsItems.collectionStatsItem(), selected);
        SwtUtils.setEnabled(statsItems.dataMaskingItem(), selected);
        SwtUtils.setEnabled(statsItems.analyzeSchemaItem(), selected);
        SwtUtils.setEnabled(statsItems.reschemaItem(), selected);
        SwtUtils.setEnabled(statsItems.compareItem(), selected);

        SwtUtils.setEnabled(editItems.renameItem(), selected);
        SwtUtils.setEnabled(editItems.duplicateItem(), selected);
        SwtUtils.setEnabled(editItems.clearItem(), selected);
        SwtUtils.setEnabled(editItems.dropItem(), selected);
    }
}
