/*
 * Keeps the projection's fields in order and saves them as a map holding one "fields" list of
 * per-field maps. fromMap reads that list back in the same order.
 */
package t3.eldanex.mongodb.query.editor.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The ordered fields of the visual query builder's projection, saved to and read from a map. */
public class ProjectionModel {

    private final List<ProjectionField> fields = new ArrayList<>();

    /**
     * The list itself is returned, so changes made through it change the model.
     */
    public List<ProjectionField> getFields() {
        return fields;
    }

    public void addField(ProjectionField field) {
        fields.add(field);
    }

    public void insertField(int index, ProjectionField field) {
        fields.add(index, field);
    }

    public void removeField(ProjectionField field) {
        // This removes only the first element equal to the argument and does nothing when there is
        // none.
        fields.remove(field);
    }

    public void clear() {
        fields.clear();
    }

    /**
     * This is false for an empty model.
     */
    public boolean isAnyIncluded() {
        return fields.stream().anyMatch(ProjectionField::isIncluded);
    }

    /** True when there are fields and all of them are included. */
    public boolean areAllIncluded() {
        // Fields a and b included with c excluded give false, and an empty model gives false too.
        return !fields.isEmpty() && fields.stream().allMatch(ProjectionField::isIncluded);
    }

    public Map<String, Object> toMap() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ProjectionField field : fields) {
            list.add(field.toMap());
        }
        Map<String, Object> map = new LinkedHashMap<>();
        // For one field this gives {"fields": [{"fieldName": "a", "mode": "INCLUDE", "included":
        // true}]}.
        map.put("fields", list);
        return map;
    }

    public static ProjectionModel fromMap(Map<?, ?> map) {
        ProjectionModel model = new ProjectionModel();
        Object list = map.get("fields");
        // A missing or non-list "fields" entry gives an empty model.
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                // Each item must be a Map, otherwise the cast throws ClassCastException.
                model.addField(ProjectionField.fromMap((Map<?, ?>) item));
            }
        }
        return model;
    }
}
