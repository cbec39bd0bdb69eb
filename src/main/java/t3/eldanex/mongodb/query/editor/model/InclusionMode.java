package t3.eldanex.mongodb.query.editor.model;

/** How a projection field takes part in the projection. */
public enum InclusionMode {
    /**
     * Saved by name and read back with valueOf; a rename breaks saved projections.
     */
    INCLUDE
}
