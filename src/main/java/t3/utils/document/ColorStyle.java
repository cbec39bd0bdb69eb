package t3.utils.document;

import org.eclipse.swt.graphics.Color;

/**
 * Text colour given to a document (and inherited by its fields) as an extension, overriding the
 * colours by field type in document views.
 */
public class ColorStyle {

    private final Color color;

    public ColorStyle(Color color) {
        // This class never disposes the colour, so that duty stays with its creator.
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
