package t3.utils.docsview;

import org.eclipse.swt.graphics.Image;

import app.utils.document.FieldType;
import t3.utils.gui.icons.IconLoader;

/**
 * The type icons shown before values in document views, one per field type.
 */
public final class FieldImages {

    private FieldImages() {
    }

    /**
     * Looks the icon up in IconLoader by the field type; nothing is cached here.
     */
    public static Image imageFor(FieldType type) {
        return IconLoader.getImage(type);
    }
}
