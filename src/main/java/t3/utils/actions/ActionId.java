package t3.utils.actions;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.SWT;

/**
 * The actions of the main menu that can have a keyboard shortcut, each with its default key
 * combination ({@link SWT#NONE} for none). MOD1 is Ctrl, or Command on macOS.
 */
public enum ActionId {
    /**
     * Each value is SWT modifier masks OR'ed with a character or key code. MOD2 is Shift and MOD3
     * is Alt.
     */
    MAIN_MENU_FILE_CONNECT(SWT.MOD1 | 'N'),
    MAIN_MENU_FILE_EXIT(SWT.MOD1 | 'Q'),
    MAIN_MENU_FILE_OPEN_FILE(SWT.MOD1 | 'O'),
    MAIN_MENU_FILE_SAVE_FILE(SWT.MOD1 | 'S'),
    MAIN_MENU_FILE_SAVE_FILE_AS(SWT.MOD1 | SWT.MOD2 | 'S'),
    MAIN_MENU_FILE_OPEN_INTELLISHELL(SWT.MOD1 | 'L'),
    MAIN_MENU_FILE_OPEN_SQL(SWT.MOD1 | SWT.MOD2 | 'L'),
    MAIN_MENU_FILE_OPEN_TASKS(SWT.MOD1 | SWT.MOD2 | 'K'),
    MAIN_MENU_FILE_OPEN_VALUESEARCH(SWT.MOD1 | SWT.MOD3 | 'F'),
    MAIN_MENU_QUERY_LOAD_QUERY(SWT.NONE),
    MAIN_MENU_QUERY_SAVE_QUERY(SWT.NONE),
    MAIN_MENU_QUERY_SAVE_QUERY_AS(SWT.NONE),
    MAIN_MENU_TASK_LOAD_TASK(SWT.NONE),
    MAIN_MENU_TASK_SAVE_TASK(SWT.NONE),
    MAIN_MENU_TASK_SAVE_TASK_AS(SWT.NONE),
    /**
     * Same combination as EXPORT_TICK_FIELDS.
     */
    MAIN_MENU_COLLECTION_OPEN_COLLECTION_TAB(SWT.MOD1 | 'T'),
    MAIN_MENU_COLLECTION_OPEN_AGGREGATION_EDITOR(SWT.F4),
    MAIN_MENU_COLLECTION_OPEN_MAP_REDUCE(SWT.MOD1 | SWT.MOD2 | 'M'),
    MAIN_MENU_COLLECTION_TOGGLE_VQB(SWT.MOD1 | SWT.MOD2 | 'B'),
    MAIN_MENU_COLLECTION_TOGGLE_AI_HELPER(SWT.MOD1 | SWT.MOD2 | 'I'),
    MAIN_MENU_COLLECTION_COPY(SWT.NONE),
    MAIN_MENU_DATABASE_DROP(SWT.NONE),
    MAIN_MENU_DATABASE_COPY_DATABASES(SWT.NONE),
    MAIN_MENU_DATABASE_PASTE_DATABASES(SWT.NONE),
    MAIN_MENU_DOCUMENT_VIEW_DOCUMENT(SWT.F3),
    MAIN_MENU_DOCUMENT_EDIT_DOCUMENT(SWT.MOD1 | 'J'),
    MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT(SWT.NONE),
    MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS(SWT.NONE),
    /**
     * Same combination as MIGRATION_TO_SQL_EDIT_MAPPING.
     */
    MAIN_MENU_DOCUMENT_EDIT_VALUE(SWT.MOD1 | 'E'),
    MAIN_MENU_DOCUMENT_ADD_FIELD(SWT.NONE),
    MAIN_MENU_DOCUMENT_REMOVE_FIELD(SWT.NONE),
    MAIN_MENU_DOCUMENT_RENAME_FIELD(SWT.F2),
    MAIN_MENU_GRIDFS_VIEW_FILE(SWT.NONE),
    MAIN_MENU_GRIDFS_RENAME_FILE(SWT.NONE),
    MAIN_MENU_GRIDFS_EDIT_META_DATA(SWT.NONE),
    MAIN_MENU_GRIDFS_SAVE_FILE(SWT.NONE),
    MAIN_MENU_GRIDFS_REMOVE_FILE(SWT.NONE),
    MAIN_MENU_GRIDFS_ADD_FILE(SWT.NONE),
    MAIN_MENU_GRIDFS_COPY(SWT.NONE),
    MAIN_MENU_GRIDFS_DROP(SWT.NONE),
    MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR(SWT.MOD1 | SWT.MOD2 | 'G'),
    /** Show or hide the clicked column of a documents table. */
    RESULT_VIEWS_TOGGLE_COLUMN(SWT.NONE),
    /** Select all rows of a table. */
    GENERAL_SELECT_ALL(SWT.MOD1 | 'A'),
    /** Remove the selected item of a list or tree. */
    GENERAL_REMOVE_ITEM(SWT.DEL),
    /** SQL migration mapping tree: add a child mapping to the selected one. */
    MIGRATION_TO_SQL_ADD_CHILD(SWT.INSERT),
    /** SQL migration mapping tree: add a mapping after the selected one. */
    MIGRATION_TO_SQL_ADD_SIBLING(SWT.MOD2 | SWT.INSERT),
    /** SQL migration mapping tree: edit the selected mapping. */
    MIGRATION_TO_SQL_EDIT_MAPPING(SWT.MOD1 | 'E'),
    /** SQL migration mapping tree: move the selected mapping up. */
    MIGRATION_TO_SQL_MOVE_UP(SWT.MOD1 | SWT.ARROW_UP),
    /** SQL migration mapping tree: move the selected mapping down. */
    MIGRATION_TO_SQL_MOVE_DOWN(SWT.MOD1 | SWT.ARROW_DOWN),
    /** SQL migration mapping tree: include or exclude the selected mappings. */
    MIGRATION_TO_SQL_TOGGLE_MAPPING(SWT.MOD1 | 'I'),
    /** Export field selection: tick the selected fields. */
    EXPORT_TICK_FIELDS(SWT.MOD1 | 'T'),
    /** Export field selection: untick the selected fields. */
    EXPORT_UNTICK_FIELDS(SWT.MOD1 | 'U');

    private final int accelerator;

    /**
     * Each action holds only one combination, which is what the "first" methods return.
     */
    ActionId(final int accelerator) {
        this.accelerator = accelerator;
    }

    /** The accelerator of the action's key combination, {@link SWT#NONE} when it has none. */
    public int getFirstAccelerator() {
        // For example, MOD1 | 'N' for MAIN_MENU_FILE_CONNECT.
        return accelerator;
    }

    /** The key combination as shown to the user, for example "Ctrl+Shift+G"; empty when none. */
    public String formatFirstKeyCombination() {
        // SWT.NONE is 0 and is turned into empty text, not passed to the converter.
        return accelerator == SWT.NONE ? "" : LegacyActionTools.convertAccelerator(accelerator);
    }
}
