package t3.utils.editing;

/**
 * A value to store in a document field, with the field's dotted path (for example "address.city").
 */
public class Value {

    private final String path;
    private final Object value;

    /**
     * Neither field is checked; a null value is kept as null.
     */
    public Value(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public Object getValue() {
        return value;
    }
}
