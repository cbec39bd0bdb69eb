package t3.utils.export.widgets;

/**
 * The buttons of a connection picker: take the connection selected elsewhere, or clear it.
 */
public interface PickerCallback {
    /**
     * Takes the connection selected elsewhere.
     */
    void onSelected();

    /**
     * Clears the picker's connection.
     */
    void onCleared();
}
