package t3.utils.docsview;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * What the selection in a documents view allows: the Document menu reads it to label and enable
 * its items, and its actions to pick what to do.
 */
public class DocumentState {

    /** The actions a selection can allow. */
    public enum Action {
        /**
         * Each action has its own query method below; the menus enable their items only through
         * those.
         */
        VIEW_DOCUMENT, EDIT_DOCUMENT, DELETE_DOCUMENT, DELETE_MULTIPLE, EDIT_VALUE, ADD_VALUE,
        ADD_FIELD, ADD_ELEMENT, ADD_COLUMN, REMOVE_FIELD, REMOVE_ELEMENT, RENAME_FIELD
    }

    /**
     * A copy held in an EnumSet: duplicates collapse, and later changes to the passed collection
     * have no effect here.
     */
    private final Set<Action> allowed = EnumSet.noneOf(Action.class);

    /**
     * allowed must not be null or hold null; addAll into an EnumSet throws NullPointerException
     * for either.
     */
    public DocumentState(Collection<Action> allowed) {
        this.allowed.addAll(allowed);
    }

    public boolean allows(Action action) {
        return allowed.contains(action);
    }

    public boolean canViewDocument() {
        return allows(Action.VIEW_DOCUMENT);
    }

    public boolean canEditDocument() {
        return allows(Action.EDIT_DOCUMENT);
    }

    /** One document is selected and may be deleted. */
    public boolean canDeleteDocument() {
        return allows(Action.DELETE_DOCUMENT);
    }

    /** Several items are selected and may be deleted together. */
    public boolean canDeleteMultiple() {
        return allows(Action.DELETE_MULTIPLE);
    }

    /** The selected field has a value that can be edited. */
    public boolean hasEditValue() {
        return allows(Action.EDIT_VALUE);
    }

    public boolean canAddValue() {
        return allows(Action.ADD_VALUE);
    }

    public boolean canAddField() {
        return allows(Action.ADD_FIELD);
    }

    /** An array element can be added to the selected array. */
    public boolean canAddElement() {
        return allows(Action.ADD_ELEMENT);
    }

    /** A field can be added as a column of the table view. */
    public boolean canAddColumn() {
        return allows(Action.ADD_COLUMN);
    }

    public boolean canRemoveField() {
        return allows(Action.REMOVE_FIELD);
    }

    public boolean canRemoveElement() {
        return allows(Action.REMOVE_ELEMENT);
    }

    public boolean canRenameField() {
        return allows(Action.RENAME_FIELD);
    }
}
