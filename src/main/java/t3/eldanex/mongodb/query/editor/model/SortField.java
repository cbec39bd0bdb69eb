package t3.eldanex.mongodb.query.editor.model;

/** One sort key of the visual query builder: a field name, its order and whether it is used. */
public class SortField {

    private String fieldName = "";
    /**
     * A new key sorts ascending and is used.
     */
    private SortOrder order = SortOrder.ASCENDING;
    private boolean included = true;

    public SortField() {
    }

    public SortField(String fieldName, SortOrder order) {
        // A null name becomes an empty string; the order is taken as given and not checked.
        this.fieldName = fieldName == null ? "" : fieldName;
        this.order = order;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName == null ? "" : fieldName;
    }

    public SortOrder getOrder() {
        return order;
    }

    public void setOrder(SortOrder order) {
        this.order = order;
    }

    public boolean isIncluded() {
        return included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
}
