package t3.utils.connman;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colour that marks a connection in the connection tree, from its colour key: a hex colour
 * such as "#3a7bd5". A blank or unreadable key means no colour.
 */
public final class ConnectionColor {

    private final RGB rgb;

    private ConnectionColor(RGB rgb) {
        this.rgb = rgb;
    }

    static ConnectionColor forKey(String key) {
        // Null becomes "", which fails the check below and gives no colour.
        String hex = key == null ? "" : key.trim().replaceFirst("^#", "");
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return new ConnectionColor(null);
        }
        int v = Integer.parseInt(hex, 16);
        // Example: "#3a7bd5" gives 0x3a7bd5, which is RGB 58, 123, 213.
        return new ConnectionColor(new RGB(v >> 16, (v >> 8) & 0xFF, v & 0xFF));
    }

    /** The colour, or null when the key names none. */
    public Color getColor() {
        // Each call creates a new Color.
        return rgb == null ? null : new Color(rgb);
    }
}
