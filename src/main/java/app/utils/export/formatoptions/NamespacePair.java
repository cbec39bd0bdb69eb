/*
 * Pairs a source database and collection with a target database and collection, storing empty
 * strings in place of nulls so the getters, toMap and the string forms never return null. toMap
 * and fromMap use the same four keys, so a pair survives a round trip through a map.
 */
package app.utils.export.formatoptions;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public class NamespacePair {
    private String sourceCollection;
    private String targetCollection;
    private String sourceDatabase;
    private String targetDatabase;

    public NamespacePair(String sourceDatabase, String sourceCollection, String targetDatabase, String targetCollection) {
        this.sourceCollection = Strings.nullToEmpty(sourceCollection);
        this.targetCollection = Strings.nullToEmpty(targetCollection);
        this.sourceDatabase = Strings.nullToEmpty(sourceDatabase);
        this.targetDatabase = Strings.nullToEmpty(targetDatabase);
    }

    public String getSourceCollection() {
        return sourceCollection;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public String getSourceDatabase() {
        return sourceDatabase;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public Map toMap() {
        Map map = new HashMap<>();
        map.put("sourceDatabase", sourceDatabase);
        map.put("sourceCollection", sourceCollection);
        map.put("targetDatabase", targetDatabase);
        map.put("targetCollection", targetCollection);
        return map;
    }

    /**
     * Missing keys become empty strings; a value that is not a String throws ClassCastException.
     */
    public static NamespacePair fromMap(Map map) {
        return new NamespacePair(
            Strings.nullToEmpty((String)map.get("sourceDatabase")),
            Strings.nullToEmpty((String)map.get("sourceCollection")),
            Strings.nullToEmpty((String)map.get("targetDatabase")),
            Strings.nullToEmpty((String)map.get("targetCollection"))
        );
    }

    /**
     * For database shop and collection orders this gives shop.orders; with both empty it gives a
     * single dot.
     */
    public String getSourceNamespace() {
        return sourceDatabase + "." + sourceCollection;
    }

    @Override
    public String toString() {
        return sourceDatabase + "." + sourceCollection + "→" + targetDatabase + "." + targetCollection;
    }
}
