package t3.utils.tableviews;

import java.util.function.Consumer;

/**
 * Spec of one table column: its key, header text, width, the label provider of its cells, the
 * editor factory for in-place edits (none by default), an optional action run when its header is
 * clicked, and a data object the column stands for (looked up by type with get).
 */
public class CellItem implements ColumnEditorHost {
    /** Work run when the column's header is clicked. */
    public interface Action {
        /**
         * Run each time the column's header is clicked.
         */
        void execute();
    }

    private final String key;
    private String text;
    private int width;
    private final TextLabelProvider labelProvider;
    /**
     * Never null: a column starts non-editable, and setEditorFactory(null) returns it to that.
     */
    private CellEditorFactory editorFactory = new NonEditableColumnDelegate(this);
    private Action action;
    private Object data;
    /**
     * 0 until setIndex is called.
     */
    private int index;

    /**
     * Key and label provider stay fixed for the column's life; text and width can change later.
     */
    public CellItem(String key, String text, int width, TextLabelProvider labelProvider) {
        this.key = key;
        this.text = text;
        this.width = width;
        this.labelProvider = labelProvider;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public TextLabelProvider getLabelProvider() {
        return labelProvider;
    }

    @Override
    public CellEditorFactory getEditorFactory() {
        return editorFactory;
    }

    public void setEditorFactory(CellEditorFactory editorFactory) {
        this.editorFactory = editorFactory != null ? editorFactory : new NonEditableColumnDelegate(this);
    }

    /** The display position the column should have. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The column's data object when it is of the given type, else null. */
    public <T> T get(Class<T> type) {
        // A null data object or one of another type gives null, never a ClassCastException.
        return type.isInstance(data) ? type.cast(data) : null;
    }

    /** Hands the column's action, if it has one, to the visitor. */
    public void visit(Consumer<? super Action> visitor) {
        // Nothing is visited when no action was set.
        if (action != null) visitor.accept(action);
    }
}
