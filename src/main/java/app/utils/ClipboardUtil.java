package app.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/** Puts text on the system clipboard and reads it back. */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    public static void copyText(String text) {
        // Null or empty text leaves the clipboard as it was rather than clearing it.
        if (text == null || text.isEmpty()) {
            return;
        }
        final Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        } finally {
            // Each call opens its own Clipboard and disposes it in finally, releasing its native
            // handle even on failure.
            clipboard.dispose();
        }
    }

    /** The clipboard's text, or null when it holds none. */
    public static String getText() {
        final Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            // SWT requires this to run on the display's thread.
            return (String) clipboard.getContents(TextTransfer.getInstance());
        } finally {
            clipboard.dispose();
        }
    }
}
