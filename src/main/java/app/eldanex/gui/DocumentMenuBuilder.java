package app.eldanex.gui;

import static t3.utils.widgets.WidgetStates.setEnabled;
import static t3.utils.widgets.WidgetStates.setText;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.utils.Feature;
import t3.utils.actions.ActionBinder;
import t3.utils.actions.ActionId;
import t3.utils.docsview.DocumentState;
import t3.utils.docsview.DocumentView;
import t3.utils.widgets.tabs.TabContext;

/// Top-level “Docu&ment” menu under the main menu bar.
///
/// Holds the field items and the document items.  Every time the menu
/// is shown, `ContextMenuAdapter` has `updateMenuState` refresh the
/// labels, action bindings and enablement of those items from the
/// `DocumentState` of the current tab's `DocumentView`.
///
/// @see t3.utils.docsview.DocumentView
/// @see t3.utils.docsview.DocumentState
/// @see FieldMenuItems
/// @see DocumentMenuItems
public class DocumentMenuBuilder {

    private final AppWindow        appWindow;
    private final Menu             menu;
    /**
     * Not final: setDocument can retarget the menu after it is built, and every action reads it at
     * click time.
     */
    private       TabContext document;

    DocumentMenuBuilder(AppWindow appWindow, Menu parent, TabContext document) {
        this.appWindow = appWindow;
        this.menu      = parent;
        this.document  = document;
    }

    /// Builds the menu and attaches a menu listener that refreshes
    /// the items every time the menu is shown.
    void populateMenu() {
        Menu documentMenu      = MenuItemFactory.getOrCreateMenu(menu, "Docu&ment");
        // Field items are created before the separator and the document items, which sets their
        // order in the menu.
        var  fieldMenuItems    = createFieldItems(documentMenu);
        MenuSeparators.addSeparator(documentMenu);
        var  documentMenuItems = createDocumentItems(documentMenu);

        // One adapter holds both item groups so every showing can refresh labels and enablement
        // together.
        documentMenu.addMenuListener(new ContextMenuAdapter(this, documentMenu, documentMenuItems, fieldMenuItems));
    }

    /// Populates the document-level items (`View Document (JSON)…`,
    /// `Edit Document (JSON)…`, `Delete Document`).
    @NotNull
    private DocumentMenuItems createDocumentItems(Menu documentMenu) {
        // The trailing 8 is passed the same way to every document item here.
        var vi = MenuItemFactory.createItem(documentMenu, "Vie&w Document (JSON)...", this::viewJson, 8);
        var ei = MenuItemFactory.createItem(documentMenu, "Edit Document (&JSON)...", this::editJson, 8);

        MenuSeparators.addSeparator(documentMenu);
        var di = MenuItemFactory.createItem(documentMenu, "&Delete Document", () -> {
            // The view is looked up at click time, so a retargeted tab takes effect without
            // rebuilding the menu.
            DocumentView od = currentDocument();
            if (od == null) return;
            DocumentState f = od.getState();
            // Deleting a single document is tried before deleting a multiple selection; with
            // neither allowed the item does nothing.
            if (f.canDeleteDocument()) {
                od.deleteDocument();
            } else if (f.canDeleteMultiple()) {
                od.deleteItems();
            }
        }, 8);

        return new DocumentMenuItems(vi, ei, di);
    }

    /// Forwards to `t3.utils.docsview.DocumentView#editJson` for the
    /// current tab.
    private void editJson() {
        DocumentView documentView = currentDocument();
        if (documentView != null) {
            documentView.editJson();
        }
    }

    /// Forwards to `t3.utils.docsview.DocumentView#viewJson`.
    private void viewJson() {
        DocumentView documentView = currentDocument();
        if (documentView != null) {
            documentView.viewJson();
        }
    }

    /// Creates the field items.
    ///
    /// @param documentMenu the Docu&ment menu
    /// @return a `FieldMenuItems` that `updateMenuState` uses to
    ///         enable/disable each item per the active
    ///         `t3.utils.docsview.DocumentState`
    @NotNull
    private FieldMenuItems createFieldItems(Menu documentMenu) {
        // The current document is read when the item is clicked, not when it is created, and may
        // be null.
        var efi = MenuItemFactory.createItem(documentMenu, "&Edit Value / Type...", Feature.EDIT_VALUE_TYPE, () -> editOrAddValue(currentDocument()));
        var rfi = MenuItemFactory.createItem(documentMenu, "Re&move Field", Feature.REMOVE_FIELD, this::removeField);
        var nfi = MenuItemFactory.createItem(documentMenu, "Re&name Field...", Feature.RENAME_FIELD, this::renameField);
        var afi = MenuItemFactory.createItem(documentMenu, "&Add Field/Value...", Feature.ADD_FIELD, this::addField);
        return new FieldMenuItems(efi, rfi, nfi, afi);
    }

    /// @return the active document view for the current tab, or `null`
    ///         when no tab is set
    @Nullable
    final DocumentView currentDocument() {
        // A null tab gives null without calling the window; callers must handle null from either
        // path.
        return (null != document) ? appWindow.findDocumentView(document) : null;
    }

    /// Forwards to `t3.utils.docsview.DocumentView#renameField`.
    private void renameField() {
        DocumentView documentView = currentDocument();
        if (documentView != null) {
            documentView.renameField();
        }
    }

    /// Forwards to `t3.utils.docsview.DocumentView#removeField`
    /// when a field or an element can be removed.
    private void removeField() {
        DocumentView documentView = currentDocument();
        if (documentView != null) {
            DocumentState f = documentView.getState();
            // Removing a field and removing an element both go through removeField.
            if (f.canRemoveField() || f.canRemoveElement()) {
                documentView.removeField();
            }
        }
    }

    /// Dispatches the shared `Edit Value / Type…` item: edits the
    /// existing value when `t3.utils.docsview.DocumentState#hasEditValue`,
    /// else adds a value when `DocumentState#canAddValue`.
    private void editOrAddValue(DocumentView documentView) {
        if (documentView != null) {
            DocumentState f = documentView.getState();
            // Editing an existing value takes priority over adding a new one.
            if (f.hasEditValue()) {
                documentView.editValue();
            } else if (f.canAddValue()) {
                documentView.addValue();
            }
        }
    }

    /// Dispatches `Add Field / Value…` for the active document view:
    /// adds a field (`DocumentState#canAddField`), an array element
    /// (`DocumentState#canAddElement`), or a table column
    /// (`DocumentState#canAddColumn`), in that priority order.
    private void addField() {
        DocumentView documentView = currentDocument();
        if (documentView != null) {
            DocumentState f = documentView.getState();
            // The order field, element, column must match updateAddFieldItem so the label names
            // what a click does.
            if (f.canAddField()) {
                documentView.addField();
            } else if (f.canAddElement()) {
                documentView.addElement();
            } else if (f.canAddColumn()) {
                documentView.addColumn();
            }
        }
    }

    /// Recomputes every menu item's text, action binding, and enabled
    /// flag from the supplied `DocumentState`.
    final void updateMenuState(DocumentMenuItems documentMenuItems, FieldMenuItems fieldMenuItems, DocumentState f, boolean enabled) {
        // The three branches follow the same priority as the Delete Document action, so the label
        // matches what a click does.
        if (f.canDeleteDocument()) {
            documentMenuItems.getDeleteItem().setText("De&lete Document");
            ActionBinder.bind(documentMenuItems.getDeleteItem(), ActionId.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
            documentMenuItems.getDeleteItem().setEnabled(enabled);
            // The remove-field binding is set here and in the last branch, but not in the
            // multiple-delete branch.
            ActionBinder.bind(fieldMenuItems.getRemoveFieldItem(), ActionId.MAIN_MENU_DOCUMENT_REMOVE_FIELD);

        } else if (f.canDeleteMultiple()) {
            documentMenuItems.getDeleteItem().setText("Delete Se&lected Items");
            ActionBinder.bind(documentMenuItems.getDeleteItem(), ActionId.MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS);
            documentMenuItems.getDeleteItem().setEnabled(enabled);

        } else {
            ActionBinder.bind(documentMenuItems.getDeleteItem(), ActionId.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
            documentMenuItems.getDeleteItem().setEnabled(false);
            ActionBinder.bind(fieldMenuItems.getRemoveFieldItem(), ActionId.MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        }

        documentMenuItems.getEditItem().setEnabled(f.canEditDocument() && enabled);
        ActionBinder.bind(documentMenuItems.getEditItem(), ActionId.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT);
        // View is gated only on the state and ignores `enabled`, so it stays usable when editing
        // is off.
        documentMenuItems.getViewItem().setEnabled(f.canViewDocument());
        ActionBinder.bind(documentMenuItems.getViewItem(), ActionId.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT);

        // Enabled first, so updateAddFieldItem can then disable it when no add kind applies.
        setEnabled(fieldMenuItems.getAddFieldItem(), enabled);
        updateAddFieldItem(fieldMenuItems, f);
        updateRemoveFieldItem(fieldMenuItems, f, enabled);
        setEnabled(fieldMenuItems.getRenameFieldItem(), f.canRenameField() && enabled);
        ActionBinder.bind(fieldMenuItems.getRenameFieldItem(), ActionId.MAIN_MENU_DOCUMENT_RENAME_FIELD);
        updateEditValueItem(fieldMenuItems, f, enabled);
    }

    /// Labels `Edit Value / Type…` for editing or adding a value and
    /// disables it when neither `t3.utils.docsview.DocumentState#hasEditValue`
    /// nor `t3.utils.docsview.DocumentState#canAddValue` applies.
    private void updateEditValueItem(FieldMenuItems f, DocumentState state, boolean enabled) {
        ActionBinder.bind(f.getEditValueItem(), ActionId.MAIN_MENU_DOCUMENT_EDIT_VALUE);
        if (state.hasEditValue()) {
            setEnabled(f.getEditValueItem(), enabled);
            setText(f.getEditValueItem(), "&Edit Value / Type...");
        } else if (state.canAddValue()) {
            setEnabled(f.getEditValueItem(), enabled);
            setText(f.getEditValueItem(), "Add N&ew Value...");
        } else {
            setEnabled(f.getEditValueItem(), false);
        }
    }

    /// Picks the `Remove Field` / `Remove Element` label and gates
    /// its enablement on `t3.utils.docsview.DocumentState#canRemoveField`
    /// or `t3.utils.docsview.DocumentState#canRemoveElement`.
    private void updateRemoveFieldItem(FieldMenuItems f, DocumentState state, boolean enabled) {
        if (state.canRemoveField()) {
            setEnabled(f.getRemoveFieldItem(), enabled);
            setText(f.getRemoveFieldItem(), "Re&move Field");
        } else if (state.canRemoveElement()) {
            setEnabled(f.getRemoveFieldItem(), enabled);
            setText(f.getRemoveFieldItem(), "Re&move Element");
        } else {
            setEnabled(f.getRemoveFieldItem(), false);
        }
    }

    /// Picks the `Add Field / Element / Column` label based on the
    /// active `t3.utils.docsview.DocumentState`'s capability flags.
    private void updateAddFieldItem(FieldMenuItems f, DocumentState state) {
        ActionBinder.bind(f.getAddFieldItem(), ActionId.MAIN_MENU_DOCUMENT_ADD_FIELD);
        if (state.canAddField()) {
            setText(f.getAddFieldItem(), "&Add Field/Value...");
        } else if (state.canAddElement()) {
            setText(f.getAddFieldItem(), "&Add Element...");
        } else if (state.canAddColumn()) {
            setText(f.getAddFieldItem(), "&Add Field (Column)...");
        } else {
            // The label is left as it was; only disabling applies, which overrides the earlier
            // setEnabled.
            setEnabled(f.getAddFieldItem(), false);
        }
    }

    /// Re-targets the menu at a different `TabContext`, so
    /// subsequent commands operate on that tab's
    /// `t3.utils.docsview.DocumentView`.
    public void setDocument(TabContext document) {
        // The menu is not rebuilt; the new tab is read at the next click or showing.
        this.document = document;
    }
}
