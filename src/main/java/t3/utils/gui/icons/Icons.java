package t3.utils.gui.icons;

import org.eclipse.swt.graphics.Image;

/**
 * The images of the {@link IconType} icons (placeholders, see {@link IconLoader}).
 */
public final class Icons {

    /**
     * Both lookups go to the same loader; the argument's type picks the overload.
     */
    private Icons() {
    }

    public static Image getImage(IconType icon) {
        return IconLoader.getImage(icon);
    }

    public static Image get(IconKey icon) {
        return IconLoader.getImage(icon);
    }
}
