package app.utils.gui;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.Images;

/**
 * Loads the program's images by their classpath path; {@link Images} does the work.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Image getImage(final String path) {
        // The path is passed on unchanged; Images decides caching and disposal.
        return Images.load(path);
    }
}
