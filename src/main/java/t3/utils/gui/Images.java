package t3.utils.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Images loaded once from the classpath and shared for the rest of the run (callers must not
 * dispose them). An image that is not on the classpath is a transparent placeholder, as large as
 * a "WxH" part of its path says, else 16 by 16 pixels.
 */
public final class Images {
    /**
     * One Image per path for the whole run; callers get the same instance on every call, so none
     * of them may dispose it.
     */
    private static final Map<String, Image> cache = new HashMap<>();
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    private Images() {
    }

    public static Image load(final String path) {
        return cache.computeIfAbsent(path, Images::create);
    }

    private static Image create(final String path) {
        final Display display = Display.getDefault();
        try (InputStream in = Images.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                // An image found on the classpath is returned as loaded; the size pattern is not
                // used.
                return new Image(display, in);
            }
        } catch (IOException ignored) {
            // Falls back to the placeholder below.
        }
        final Matcher size = SIZE.matcher(path);
        final boolean sized = size.find();
        // The first "WxH" in the path sets the placeholder size, e.g. "icons/24x24/save.png" gives
        // 24 by 24; otherwise it is 16 by 16.
        final ImageData data = new ImageData(sized ? Integer.parseInt(size.group(1)) : 16,
                sized ? Integer.parseInt(size.group(2)) : 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        // An all-zero alpha array makes every pixel fully transparent.
        data.alphaData = new byte[data.width * data.height];
        return new Image(display, data);
    }
}
