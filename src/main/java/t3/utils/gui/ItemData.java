package t3.utils.gui;

/**
 * One item offered for choice: the text shown and the value it stands for.
 */
public class ItemData {
    private final String text;
    private final Object value;

    /**
     * Both parts are kept as given; neither is checked for null.
     */
    public ItemData(String text, Object value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public Object getValue() {
        return value;
    }
}
