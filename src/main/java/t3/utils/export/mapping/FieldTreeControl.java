package t3.utils.export.mapping;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The field tree of an export's field selection as its buttons and menu items drive it;
 * {@link ExportSettingsDialog} (CSV and SQL panels) is this control.
 */
interface FieldTreeControl {

    /**
     * Its result can be handed to applySelection, which ticks those fields and unticks every other
     * one.
     */
    IStructuredSelection getTreeSelection();

    /** Ticks exactly the given fields. */
    void applySelection(IStructuredSelection selection);

    /** Tells the fields listener that the ticked fields changed. */
    void notifyChanged();

    void performFirstAction();

    void performSecondAction();

    void runTreeAction();

    void refresh();

    void resetTree();

    void updateMenu();
}
