package t3.utils.gui;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * A styler for parts of a StyledString: font and colours, each null to keep the cell's own.
 */
public class TextStyle extends StyledString.Styler {

    private final Font font;
    private final Color foreground;
    private final Color background;

    /**
     * Only the font is set; both colours stay as they are.
     */
    public TextStyle(Font font) {
        this(font, null, null);
    }

    public TextStyle(Font font, Color foreground, Color background) {
        this.font = font;
        this.foreground = foreground;
        this.background = background;
    }

    @Override
    public void applyStyles(org.eclipse.swt.graphics.TextStyle textStyle) {
        // A null field leaves that attribute untouched, so the cell's own value or an earlier
        // styler's value stays.
        if (font != null) textStyle.font = font;
        if (foreground != null) textStyle.foreground = foreground;
        if (background != null) textStyle.background = background;
    }
}
