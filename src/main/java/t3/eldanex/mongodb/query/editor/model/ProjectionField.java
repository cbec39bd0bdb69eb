/*
 * Holds one projection field's settings and converts them to and from a plain map of name, mode
 * name and included flag.
 */
package t3.eldanex.mongodb.query.editor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** One field of the projection: its (escaped) name, its mode and whether it is used. */
public class ProjectionField {

    private String fieldName = "";
    private InclusionMode mode = InclusionMode.INCLUDE;
    private boolean included = true;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        // Null becomes the empty string, so getFieldName never returns null.
        this.fieldName = fieldName == null ? "" : fieldName;
    }

    public InclusionMode getMode() {
        return mode;
    }

    public void setMode(InclusionMode mode) {
        this.mode = mode;
    }

    public boolean isIncluded() {
        return included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("fieldName", fieldName);
        // The mode is stored by its enum name and read back with valueOf in fromMap.
        map.put("mode", mode.name());
        map.put("included", included);
        return map;
    }

    static ProjectionField fromMap(Map<?, ?> map) {
        ProjectionField field = new ProjectionField();
        // A missing name gives "". A value that is not a String throws ClassCastException.
        field.setFieldName((String) map.get("fieldName"));
        // Without a stored mode the field keeps INCLUDE. An unknown name makes valueOf throw
        // IllegalArgumentException.
        if (map.get("mode") != null) {
            field.setMode(InclusionMode.valueOf((String) map.get("mode")));
        }
        // Only a stored Boolean.FALSE excludes the field, so a missing flag means included.
        field.setIncluded(!Boolean.FALSE.equals(map.get("included")));
        return field;
    }
}
