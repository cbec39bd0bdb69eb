package t3.eldanex.gui.gridfs;

/**
 * A view of the files of one GridFS bucket, as the GridFS menu drives it. Each action works on
 * the files selected in the view.
 */
public interface GridFsView {

    /** What the current file selection allows. */
    GridFsActionState getActionState();

    /**
     * Each action reads the current selection itself; the menu enables it by getActionState.
     */
    void viewFile();

    void renameFile();

    void editMetaData();

    void saveToDisk();

    void removeFiles();

    void addFiles();
}
