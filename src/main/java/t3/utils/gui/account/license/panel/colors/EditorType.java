package t3.utils.gui.account.license.panel.colors;

import org.eclipse.swt.graphics.RGB;

/**
 * Token types of the JSON view and editors that have a colour of their own.
 */
public enum EditorType {
    /**
     * defaultsForEditors takes these colours, and this declaration order is the order the JSON
     * colours are listed.
     */
    KEY(new RGB(120, 0, 120)),
    STRING(new RGB(0, 110, 0)),
    NUMBER(new RGB(0, 70, 200)),
    BOOLEAN(new RGB(140, 0, 140)),
    NULL(new RGB(150, 150, 150));

    private final RGB defaultColor;

    EditorType(final RGB defaultColor) {
        this.defaultColor = defaultColor;
    }

    public RGB getDefaultColor() {
        return defaultColor;
    }
}
