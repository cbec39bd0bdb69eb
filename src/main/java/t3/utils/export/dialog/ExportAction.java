package t3.utils.export.dialog;

/**
 * An action of the export wizard that a button or a double click runs.
 */
@FunctionalInterface
interface ExportAction {
    /**
     * Takes and returns nothing, so any state it needs is captured by the action.
     */
    void execute();
}
