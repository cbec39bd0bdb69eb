package t3.eldanex.mongodb.editor;

/**
 * What the visual query builder's parts tell their owner (the builder) and ask of it: changes of
 * the query and layout, the drag state, the field names offered, and running the query.
 */
public interface ProjectionCallbacks {

    void onQueryChanged();

    void onLayoutChanged();

    /**
     * The sort part draws its insertion marker only while this is true.
     */
    boolean isDragInProgress();

    void setDragging(boolean dragging);

    boolean isLocked();

    String[] getFieldNames();

    void clearSelection();

    void runQuery();

    /**
     * A rule's value changed; the builder refreshes its preview.
     */
    void valueChanged();

    void enterPressed();
}
