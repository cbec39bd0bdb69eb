package t3.utils.gui.icons;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Gives the images of the program's icons. No image files ship with the program, so every icon is
 * a blank, fully transparent placeholder image of the icon's size, created once per icon and size
 * and kept for the rest of the run.
 */
public final class IconLoader {

    /** Size of the menu and header icons. */
    public static final int DEFAULT_SIZE = 16;

    /**
     * Matches a trailing WIDTHxHEIGHT before the extension. For example, "_32x32.png" gives 32 and
     * 32, and the text before it can be anything.
     */
    private static final Pattern SIZE_IN_PATH = Pattern.compile("(\\d+)x(\\d+)\\.\\w+$");
    /**
     * Keyed by id and size, so one id at two sizes gives two images. Entries are never removed.
     */
    private static final Map<String, Image> CACHE = new HashMap<>();

    private IconLoader() {
    }

    public static Image load(final IconId icon) {
        return load(icon.name(), DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public static Image load(final IconType icon) {
        return Icons.getImage(icon);
    }

    public static Image load(final AppWindow icon) {
        return getImage(icon);
    }

    public static Image load(final Icon icon) {
        return get(icon);
    }

    public static Image get(final AppWindow icon) {
        return getImage(icon);
    }

    public static Image get(final AppIcon icon) {
        return getImage(icon);
    }

    public static Image get(final Icon icon) {
        return load(icon.name(), DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /** The image of any icon constant, by its name. */
    public static Image getImage(final Enum<?> icon) {
        return load(icon.name(), DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /** The image of an icon that is drawn over another image (see t3.utils.gui.ImageUtils#overlay). */
    public static Image getOverlayImage(final Enum<?> icon) {
        return load("overlay/" + icon.name(), DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /** The classpath path of a toolbar icon, naming its current size. */
    public static String pathFor(final ToolbarIcon icon) {
        return icon.getPath();
    }

    /**
     * The image of an icon path; a path ending in a size such as {@code _32x32.png} gives an image
     * of that size, any other path one of {@link #DEFAULT_SIZE}.
     */
    public static Image load(final String path) {
        final Matcher m = SIZE_IN_PATH.matcher(path);
        // Digits too large for an int make parseInt throw. A width or height of 0 makes ImageData
        // throw.
        return m.find() ? load(path, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))
                : load(path, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    private static Image load(final String id, final int width, final int height) {
        // For example, "Open@16x16".
        final String key = id + "@" + width + "x" + height;
        Image image = CACHE.get(key);
        // A disposed image is created again, so a caller that disposes a shared image does not
        // break later lookups.
        if (image == null || image.isDisposed()) {
            // A 24-bit direct palette with red, green and blue masks. The pixel data is left at
            // zero.
            final ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
            data.alphaData = new byte[width * height]; // all zero: fully transparent
            // The image is bound to the default display and is never disposed here.
            image = new Image(Display.getDefault(), data);
            CACHE.put(key, image);
        }
        return image;
    }
}
