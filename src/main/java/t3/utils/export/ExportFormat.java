package t3.utils.export;

import org.bson.json.JsonMode;

/**
 * The file format an export writes: the JSON variants (by the driver's JSON mode) and the table
 * formats. The wizard's choice of target is {@link t3.utils.export.options.ExportFormat}.
 */
public enum ExportFormat {
    /** JSON as the mongo shell writes it: ObjectId("..."), ISODate("..."). */
    JSON_MONGO_SHELL(true, JsonMode.SHELL),
    /** Relaxed extended JSON, as mongoexport writes it. */
    JSON_RELAXED(true, JsonMode.RELAXED),
    /** Canonical extended JSON: every type kept exactly. */
    JSON_CANONICAL(true, JsonMode.EXTENDED),
    /**
     * The table formats have no JSON mode, so getJsonMode returns null for them; check isJson
     * before using the mode.
     */
    CSV(false, null),
    EXCEL(false, null),
    SQL(false, null);

    public final boolean isJson;
    private final JsonMode jsonMode;

    ExportFormat(boolean isJson, JsonMode jsonMode) {
        this.isJson = isJson;
        this.jsonMode = jsonMode;
    }

    /** The driver's JSON mode of a JSON variant; null for the other formats. */
    public JsonMode getJsonMode() {
        return jsonMode;
    }
}
