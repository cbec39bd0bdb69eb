package t3.utils.docsview;

/**
 * Something that can copy its selection to the clipboard.
 */
public interface CopyTarget {
    /**
     * The mode picks between the field's path and its value as text.
     */
    void copy(CopyMode mode);
}
