package t3.utils.export.unit;

import t3.utils.export.target.ExportTarget;

/** Where an export goes: a target collection (when the export writes to one) and the text naming the place. */
public class TargetInfo {

    private final ExportTarget target;
    private final String text;

    /**
     * The target is null for exports that write no collection; the text may be empty.
     */
    public TargetInfo(ExportTarget target, String text) {
        this.target = target;
        this.text = text;
    }

    /** Whether the export writes to a collection. */
    public boolean isTargetEnabled() {
        return target != null;
    }

    /** The target collection; null unless {@link #isTargetEnabled()}. */
    public ExportTarget getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // The text shown for the place, such as db.coll or mongodump.
        return text;
    }
}
