package app.utils;

import java.util.List;

import app.utils.document.Document2;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.SchemaSampler;

/**
 * Makes the sampled schema (a {@link ParentInfo} named after the collection) of loaded documents.
 */
public final class ParentInfoFactory {

    private ParentInfoFactory() {
    }

    /** The schema of the documents; the top-level _id, embedded objects and arrays are kept as the flags say. */
    public static ParentInfo create(String name, List<Document2> documents, boolean withId, boolean withObjects, boolean withArrays) {
        // Only top-level fields are dropped below; an _id or array nested in a kept field stays. A
        // root that is not an ObjectType throws ClassCastException.
        final ParentInfo info = SchemaSampler.sample(name, documents);
        ((ObjectType) info.getType()).getFields().entrySet().removeIf(f -> !withId && f.getKey().equals("_id")
                || !withObjects && f.getValue() instanceof ObjectType || !withArrays && f.getValue() instanceof ArrayType);
        return info;
    }
}
