package t3.utils.docsview;

/** Where a {@link DocsView} is shown; the export wizard's view is read-only. */
public enum DocsViewMode {
    /**
     * The only value, so a mode that is set is always EXPORT.
     */
    EXPORT
}
