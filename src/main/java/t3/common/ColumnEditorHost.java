package t3.common;

/** A command line option kind, known by its flag (for example "--db"). */
public interface ColumnEditorHost {
    /**
     * The flag that identifies this option kind.
     */
    String getFlag();
}
