package t3.utils.gui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

import app.utils.gui.FontKey;
import app.utils.gui.FontManager;

/**
 * Short access to the program's registered fonts.
 */
public final class Fonts {

    private Fonts() {
    }

    /** The registered font for the key on the display (made on first use, kept by the font manager). */
    public static Font get(FontKey key, Display display) {
        return FontManager.getFont2(key, display);
    }
}
