package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.sqlexport.model.MongoDataType;

/**
 * How the values of one BSON type of a field are masked: a technique with its options. A field
 * has at most one rule per type.
 */
public class MaskingRule {

    private final MongoDataType mongoType;
    private MaskingTechnique technique;
    private Map<String, Object> options = new LinkedHashMap<>();
    private final boolean forEmbedded;

    private MaskingRule(MongoDataType mongoType, MaskingTechnique technique, boolean forEmbedded) {
        this.mongoType = mongoType;
        this.technique = technique;
        this.forEmbedded = forEmbedded;
    }

    /** A rule for values of the type; {@code forEmbedded}: it also masks the type inside embedded documents of the field. */
    public static MaskingRule create(MongoDataType type, MaskingTechnique technique, boolean forEmbedded) {
        return new MaskingRule(type, technique, forEmbedded);
    }

    public MongoDataType getMongoType() {
        return mongoType;
    }

    public MaskingTechnique getTechnique() {
        return technique;
    }

    public void setTechnique(MaskingTechnique technique) {
        this.technique = technique;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        // The map is copied, so later changes to the caller's map do not change the rule.
        this.options = new LinkedHashMap<>(options);
    }

    public boolean isForEmbedded() {
        return forEmbedded;
    }

    public Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", mongoType.name());
        map.put("technique", technique.name());
        // A copy of the options, so the saved map does not change with the rule.
        map.put("options", new LinkedHashMap<>(options));
        map.put("forEmbedded", forEmbedded);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static MaskingRule fromMap(Map<String, Object> map) {
        // Type and technique are stored by enum name; an unknown name throws
        // IllegalArgumentException. A missing "forEmbedded" reads as false, and missing options as
        // none.
        final MaskingRule rule = create(MongoDataType.valueOf((String) map.get("type")), MaskingTechnique.valueOf((String) map.get("technique")),
                Boolean.TRUE.equals(map.get("forEmbedded")));
        if (map.get("options") != null) {
            rule.setOptions((Map<String, Object>) map.get("options"));
        }
        return rule;
    }

    public MaskingRule copy() {
        // The copy has its own options map, but values inside the options are shared.
        return fromMap(toMap());
    }
}
