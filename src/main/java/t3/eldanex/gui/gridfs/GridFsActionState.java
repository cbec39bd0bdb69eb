package t3.eldanex.gui.gridfs;

/**
 * Which GridFS file actions the selection in a {@link GridFsView} allows. A fresh state allows
 * nothing, as when no GridFS view is shown.
 */
public class GridFsActionState {
    /**
     * All fields start false; the view sets each one from its selection count.
     */
    public boolean viewFile;
    public boolean renameFile;
    public boolean editMetaData;
    public boolean saveFile;
    public boolean removeFile;
    public boolean addFile;
}
