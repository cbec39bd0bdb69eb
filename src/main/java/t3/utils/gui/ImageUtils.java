package t3.utils.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Builds images of the connection tree: colour swatches and icons drawn over them. Images are
 * made once per colour, size or pair and kept for the rest of the run.
 */
public final class ImageUtils {

    /**
     * List keys compare element by element, so equal parts find the same image; entries are never
     * removed.
     */
    private static final Map<List<Object>, Image> CACHE = new HashMap<>();

    private ImageUtils() {
    }

    /** A rectangle of the colour, {@code width} by {@code height} pixels. */
    public static Image createColorImage(Color color, int width, int height) {
        // Keyed by the RGB value, not the Color object, so equal colours share one image; the
        // "color" tag keeps these keys apart from overlay keys.
        return cached(List.of("color", color.getRGB(), width, height), () -> {
            Image image = new Image(Display.getDefault(), width, height);
            GC gc = new GC(image);
            gc.setBackground(color);
            gc.fillRectangle(0, 0, width, height);
            // Only the GC is disposed; the image lives in the cache.
            gc.dispose();
            return image;
        });
    }

    /**
     * The overlay drawn over the base image, at its top left, on an image as large as both; with
     * no base image the overlay itself.
     */
    public static Image overlay(Image base, Image overlay) {
        if (base == null) {
            // Returned as it is, neither copied nor cached.
            return overlay;
        }
        // List.of rejects null, so overlay must not be null when a base is given.
        return cached(List.of("overlay", base, overlay), () -> {
            Rectangle b = base.getBounds();
            Rectangle o = overlay.getBounds();
            // As large as the bigger of the two in each direction.
            Image image = new Image(Display.getDefault(), Math.max(b.width, o.width), Math.max(b.height, o.height));
            GC gc = new GC(image);
            gc.drawImage(base, 0, 0);
            gc.drawImage(overlay, 0, 0);
            gc.dispose();
            return image;
        });
    }

    private static synchronized Image cached(List<Object> key, Supplier<Image> maker) {
        Image image = CACHE.get(key);
        // A disposed image is made again, so disposing a cached image costs only a redraw.
        if (image == null || image.isDisposed()) {
            image = maker.get();
            CACHE.put(key, image);
        }
        return image;
    }
}
