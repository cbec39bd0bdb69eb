package t3.utils.export.source;

/**
 * The kind of a {@link SourceSelection}: a whole connection or one database of it. Saved by name.
 */
public enum SourceType {
    /**
     * toMap stores the constant's name, so renaming a constant breaks selections already saved.
     */
    CONNECTION,
    DATABASE
}
