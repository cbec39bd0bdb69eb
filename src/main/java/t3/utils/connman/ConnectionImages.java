package t3.utils.connman;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconLoader;

/**
 * Images that stand for a server connection.
 */
public final class ConnectionImages {

    private static final String READ_ONLY_SERVER = "connection/server-read-only.png";

    private ConnectionImages() {
    }

    /** The server image, or its read-only variant when the connection is read-only. */
    public static Image serverImage(final boolean readOnly) {
        // The read-only image is loaded by its path; the normal one comes from the Icon set.
        return readOnly ? IconLoader.load(READ_ONLY_SERVER) : IconLoader.get(Icon.Server);
    }
}
