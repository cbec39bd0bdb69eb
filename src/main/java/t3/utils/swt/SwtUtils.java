package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * SWT helpers: null- and dispose-safe state setters for widgets, scaling of pixel sizes to the
 * display's resolution (96 DPI is 100%), borders, copy menus and toolbar spacers.
 */
public final class SwtUtils {

    private SwtUtils() {
    }

    /** Whether the widget is missing: null or disposed. */
    public static boolean isNull(final Widget widget) {
        // Disposed counts as missing, since most calls on a disposed widget throw.
        return widget == null || widget.isDisposed();
    }

    /** Same as {@link #isNull}: whether the widget is null or disposed. */
    public static boolean isNullOrDisposed(final Widget widget) {
        return isNull(widget);
    }

    /**
     * Runs the action later on the widget's UI thread (after the current event, e.g. a browser's
     * navigation, is done), unless the widget is gone by then; failures are logged.
     */
    public static void execute(final Widget widget, final Runnable action) {
        if (!isNull(widget)) {
            // Checked again when the action runs, as the widget may be disposed between posting
            // and running.
            widget.getDisplay().asyncExec(() -> runSafely(widget, action));
        }
    }

    /** Runs the action now and each time the control's parent is resized. */
    public static void onResize(final org.eclipse.swt.widgets.Control control, final Runnable action) {
        // Listens on the parent, so the action sees the parent's new size; once the control is
        // disposed the listener stays but does nothing.
        control.getParent().addListener(org.eclipse.swt.SWT.Resize, e -> runSafely(control, action));
        // Also run now, so the action does not wait for the first resize.
        runSafely(control, action);
    }

    /** Lays a pane's toolbar out across the top of its (grid-laid) parent. */
    public static void setupToolBar(final ToolBar toolBar) {
        // Grabs width only, so the toolbar keeps its own height; the parent must use a GridLayout.
        toolBar.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /** The display of the running program. */
    public static org.eclipse.swt.widgets.Display getDisplay() {
        // getDefault creates a display if none exists yet.
        return org.eclipse.swt.widgets.Display.getDefault();
    }

    /** Same as {@link #isNull}: whether the widget is null or disposed. */
    /** Makes a link open the address of its anchor (href, else the anchor text) in the browser. */
    public static void setupLink(final org.eclipse.swt.widgets.Link link) {
        link.addListener(org.eclipse.swt.SWT.Selection, e -> {
            // Only http, https and mailto addresses, in any letter case, are launched; anything
            // else, null included, is ignored.
            if (e.text != null && e.text.matches("(?i)(https?://|mailto:).*")) {
                org.eclipse.swt.program.Program.launch(e.text);
            }
        });
    }

    /** A horizontal line across the composite (which has a GridLayout). */
    public static org.eclipse.swt.widgets.Label addSeparator(final org.eclipse.swt.widgets.Composite parent) {
        final org.eclipse.swt.widgets.Label line = new org.eclipse.swt.widgets.Label(parent, org.eclipse.swt.SWT.SEPARATOR | org.eclipse.swt.SWT.HORIZONTAL);
        // Grabs width so the line spans the row; the parent must use a GridLayout.
        line.setLayoutData(new org.eclipse.swt.layout.GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.CENTER, true, false));
        return line;
    }

    /** A flat toolbar with an info icon whose tooltip is the text, wrapped at about width pixels. */
    public static ToolBar createInfoTip(final org.eclipse.swt.widgets.Composite parent, final String text, final int width) {
        final ToolBar bar = new ToolBar(parent, org.eclipse.swt.SWT.FLAT);
        final ToolItem item = new ToolItem(bar, org.eclipse.swt.SWT.PUSH);
        // A scaled copy: the system image is shared and must not be disposed, while this one must.
        final org.eclipse.swt.graphics.Image icon = new org.eclipse.swt.graphics.Image(parent.getDisplay(),
                parent.getDisplay().getSystemImage(org.eclipse.swt.SWT.ICON_INFORMATION).getImageData().scaledTo(16, 16));
        // Freed with the toolbar, as a created Image holds an OS resource.
        bar.addDisposeListener(e -> icon.dispose());
        item.setImage(icon);
        // About six pixels per character, at least 20: width 300 gives 50 per line, width 60 gives
        // 20.
        final int perLine = Math.max(20, width / 6);
        // Puts a line break after each run of up to perLine characters that ends at whitespace or
        // the end, dropping that whitespace; trim removes the last break.
        item.setToolTipText(text.replaceAll("(.{1," + perLine + "})(\\s+|$)", "$1\n").trim());
        return bar;
    }

    /** The same as {@link #setupLink}: the link's anchors open in the browser. */
    public static void enableExternalLinks(final org.eclipse.swt.widgets.Link link) {
        setupLink(link);
    }

    /** The colour's RGB, or null for no colour. */
    public static org.eclipse.swt.graphics.RGB fromColor(final org.eclipse.swt.graphics.Color color) {
        return color == null ? null : color.getRGB();
    }

    /** A colour of the RGB (no disposal needed), or null for null. */
    public static org.eclipse.swt.graphics.Color toColor(final org.eclipse.swt.graphics.RGB rgb) {
        return rgb == null ? null : new org.eclipse.swt.graphics.Color(rgb);
    }

    /** The RGB as one number 0xRRGGBB, or null for null. */
    public static Integer toInteger(final org.eclipse.swt.graphics.RGB rgb) {
        // Example: RGB(18, 52, 86) gives 0x123456.
        return rgb == null ? null : (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
    }

    /** The RGB of a number 0xRRGGBB, or null for null. */
    public static org.eclipse.swt.graphics.RGB fromInteger(final Integer value) {
        // Only the low 24 bits count: 0xFF123456 gives the same colour as 0x123456.
        return value == null ? null : new org.eclipse.swt.graphics.RGB((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
    }

    /**
     * True for null as well as for a disposed widget.
     */
    public static boolean isDisposed(final Widget widget) {
        return isNull(widget);
    }

    /**
     * Runs the action unless the widget is null or disposed; an exception it throws is logged
     * instead of reaching the event loop.
     */
    public static void runSafely(final Widget widget, final Runnable action) {
        if (isNull(widget)) {
            return;
        }
        try {
            action.run();
        } catch (RuntimeException e) {
            org.pmw.tinylog.Logger.error(e, "Widget action failed");
        }
    }

    /** Whether the widget exists, is not disposed and is enabled. */
    public static boolean isAvailable(final Widget widget) {
        if (isNull(widget)) {
            return false;
        }
        // getEnabled reads only the widget's own flag, so a control inside a disabled parent still
        // counts as available; other widget kinds count as available.
        if (widget instanceof MenuItem item) {
            return item.getEnabled();
        }
        if (widget instanceof Control control) {
            return control.getEnabled();
        }
        if (widget instanceof ToolItem item) {
            return item.getEnabled();
        }
        return true;
    }

    /** Whether the display's focus control is the given control or lies inside it. */
    public static boolean containsFocus(final Control control) {
        // Null when no control of the display has focus, which gives false.
        Control focus = control.getDisplay().getFocusControl();
        // Walks up from the focus control; reaching null means the focus lies outside the control.
        while (focus != null && focus != control) {
            focus = focus.getParent();
        }
        return focus != null;
    }

    /** Shows the menu on a right click on the control. */
    public static void setContextMenu(final org.eclipse.swt.widgets.Control control, final org.eclipse.swt.widgets.Menu menu) {
        // Replaces any menu the control had before.
        control.setMenu(menu);
    }

    /** Enables or disables a menu item, tool item or control; does nothing when it is missing. */
    public static void setEnabled(final Widget widget, final boolean enabled) {
        if (isNull(widget)) {
            return;
        }
        if (widget instanceof MenuItem item) {
            item.setEnabled(enabled);
        } else if (widget instanceof ToolItem item) {
            item.setEnabled(enabled);
        } else if (widget instanceof Control control) {
            control.setEnabled(enabled);
        }
    }

    /** Adds a separator item at the end of the toolbar. */
    public static ToolItem addSeparator(final ToolBar toolBar) {
        return new ToolItem(toolBar, SWT.SEPARATOR);
    }

    /** Runs the action later on the UI thread of the default display. */
    public static void asyncExec(final Runnable action) {
        org.eclipse.swt.widgets.Display.getDefault().asyncExec(action);
    }

    /** The same as {@link #runOnUiThread}. */
    public static void runInUi(final Runnable action) {
        runOnUiThread(action);
    }

    /** Runs the action on the UI thread: now when called on it, else later (see {@link #asyncExec}). */
    public static void runOnUiThread(final Runnable action) {
        // getCurrent is non-null only on a thread that owns a display, so the action runs at once
        // there.
        if (org.eclipse.swt.widgets.Display.getCurrent() != null) {
            action.run();
        } else {
            // Other threads post to the default display and return before the action runs.
            asyncExec(action);
        }
    }

    /** Enables or disables an input field and, for a composite, each control in it (a disabled composite alone still shows its controls enabled). */
    public static void setFieldEnabled(final Control field, final boolean enabled) {
        if (isNullOrDisposed(field)) {
            return;
        }
        // The field first, then each child, recursing so nested composites are set at every level.
        field.setEnabled(enabled);
        if (field instanceof org.eclipse.swt.widgets.Composite composite) {
            for (Control child : composite.getChildren()) {
                setFieldEnabled(child, enabled);
            }
        }
    }

    /** Sets the text of an item, label, button or text field; does nothing when it is missing. */
    public static void setText(final Widget widget, final String text) {
        if (isNull(widget)) {
            return;
        }
        // Item covers menu, tool, table and tree items and similar; other widget kinds are
        // ignored, and SWT's setters reject a null text.
        if (widget instanceof Item item) {
            item.setText(text);
        } else if (widget instanceof Label label) {
            label.setText(text);
        } else if (widget instanceof Button button) {
            button.setText(text);
        } else if (widget instanceof Text field) {
            field.setText(text);
        }
    }

    public static double getScaleFactorX() {
        // Example: 144 DPI gives 1.5, 96 DPI gives 1.0.
        return display().getDPI().x / 96.0;
    }

    public static double getScaleFactorY() {
        return display().getDPI().y / 96.0;
    }

    /** The display's zoom in percent, 100 at 96 DPI. */
    public static int getDeviceZoom() {
        // Only the horizontal factor counts: 120 DPI gives 125.
        return (int) Math.round(getScaleFactorX() * 100);
    }

    public static int scaleX(final int pixels) {
        // Rounded to the nearest pixel: 10 at 1.25 gives 13, as 12.5 rounds up.
        return (int) Math.round(pixels * getScaleFactorX());
    }

    public static int scaleY(final int pixels) {
        return (int) Math.round(pixels * getScaleFactorY());
    }

    /** Pixels at 96 DPI scaled to the display. */
    public static int scale(final int pixels) {
        // Uses the horizontal factor for either direction; scaleY follows the vertical DPI.
        return scaleX(pixels);
    }

    /** The sort direction as {@link SWT#UP}, {@link SWT#DOWN} or, for any other value, {@link SWT#NONE}. */
    public static int convertDirection(final int direction) {
        // Any other value, 0 included, becomes NONE.
        return direction == SWT.UP || direction == SWT.DOWN ? direction : SWT.NONE;
    }

    /** DOWN for UP; UP for DOWN and for no direction. */
    public static int reverseDirection(final int direction) {
        // NONE also gives UP, so reversing an unsorted column starts it at UP.
        return direction == SWT.UP ? SWT.DOWN : SWT.UP;
    }

    public static int unscaleX(final int pixels) {
        // The inverse of scaleX up to rounding: 13 at 1.25 gives 10.
        return (int) Math.round(pixels / getScaleFactorX());
    }

    public static int unscaleY(final int pixels) {
        return (int) Math.round(pixels / getScaleFactorY());
    }

    /** Draws a one-pixel border on every side of the control. */
    public static void drawBorder(final GC gc, final Control control, final Color color) {
        drawBorder(gc, control, color, true, true, true, true);
    }

    /** Draws a one-pixel border on the chosen sides of the control, inside its client area. */
    public static void drawBorder(final GC gc, final Control control, final Color color, final boolean left,
            final boolean top, final boolean right, final boolean bottom) {
        final Point size = control.getSize();
        // Size less one, so the right and bottom lines land on the last pixel column and row: a
        // 100 by 50 control draws them at x 99 and y 49.
        final Rectangle r = new Rectangle(0, 0, size.x - 1, size.y - 1);
        // Saved and restored, so the caller's later drawing keeps its colour.
        final Color old = gc.getForeground();
        gc.setForeground(color);
        if (left) {
            gc.drawLine(r.x, r.y, r.x, r.y + r.height);
        }
        if (top) {
            gc.drawLine(r.x, r.y, r.x + r.width, r.y);
        }
        if (right) {
            gc.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
        }
        if (bottom) {
            gc.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
        }
        gc.setForeground(old);
    }

    /**
     * Gives the control a context menu with a Copy item that puts the control's text on the
     * clipboard (only the selected part of a text field with a selection), and returns the menu.
     */
    public static Menu createCopyMenu(final Control control) {
        final Menu menu = new Menu(control);
        final MenuItem copy = new MenuItem(menu, SWT.PUSH);
        copy.setText("&Copy");
        copy.addListener(SWT.Selection, event -> {
            final String text = textOf(control);
            // Empty or null text leaves the clipboard as it was; setContents rejects an empty
            // string.
            if (text != null && !text.isEmpty()) {
                // A new clipboard for each copy, freed right after its contents are set.
                final Clipboard clipboard = new Clipboard(control.getDisplay());
                clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
                clipboard.dispose();
            }
        });
        control.setMenu(menu);
        return menu;
    }

    private static String textOf(final Control control) {
        if (control instanceof Text field) {
            // A text field copies only its selection when it has one.
            return field.getSelectionCount() > 0 ? field.getSelectionText() : field.getText();
        }
        if (control instanceof Label label) {
            return label.getText();
        }
        if (control instanceof Button button) {
            return button.getText();
        }
        // Other controls have no text to copy, so Copy does nothing for them.
        return null;
    }

    /**
     * Adds a spacer to the toolbar: a separator item of the given (unscaled) width holding a blank
     * area when flat, or a vertical separator line otherwise. The item's control can take a menu.
     */
    public static ToolItem createSpacerItem(final ToolBar toolBar, final int width, final boolean flat) {
        final ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
        // Made on the toolbar, as a control placed on a tool item must have the toolbar as its
        // parent.
        final Control spacer = flat ? new Composite(toolBar, SWT.NONE) : new Label(toolBar, SWT.SEPARATOR | SWT.VERTICAL);
        // Scaled here, so callers pass widths at 96 DPI.
        item.setWidth(scaleX(width));
        item.setControl(spacer);
        return item;
    }

    private static Display display() {
        final Display current = Display.getCurrent();
        // Off a UI thread this falls back to the default display, creating it if needed.
        return current != null ? current : Display.getDefault();
    }

    /**
     * Runs the action later on the widget's UI thread, unless the widget is null or disposed by
     * then.
     */
    public static void runAsync(final Widget widget, final Runnable action) {
        if (isNull(widget)) {
            return;
        }
        // Checked again when the action runs, as the widget may be disposed between posting and
        // running.
        widget.getDisplay().asyncExec(() -> runSafely(widget, action));
    }

    /** Runs the action later on the display's UI thread, unless the display is disposed. */
    public static void runAsync(final org.eclipse.swt.widgets.Display display, final Runnable action) {
        // A null or disposed display drops the action without running it.
        if (display != null && !display.isDisposed()) {
            display.asyncExec(action);
        }
    }

    /** Gives each child of the composite that has no layout data a GridData spanning span.x columns and span.y rows. */
    public static void applyLayoutHint(final Composite composite, final org.eclipse.swt.graphics.Point span) {
        for (final org.eclipse.swt.widgets.Control child : composite.getChildren()) {
            // Children with layout data keep it, so calling this twice changes nothing.
            if (child.getLayoutData() == null) {
                // Each child gets its own GridData; span.x is columns and span.y rows.
                child.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, span.x, span.y));
            }
        }
    }

    /** Gives a dialog's header banner (and the widgets in it) the list background colour. */
    public static void styleHeader(final Composite header) {
        final Color background = header.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        header.setBackground(background);
        // INHERIT_FORCE makes children take the background even where they would draw their own.
        header.setBackgroundMode(SWT.INHERIT_FORCE);
    }

    /** Adds a cascade item with that text and image to the menu, with a submenu under it. */
    public static ColumnMenu createMenu(final Menu parent, final String text, final org.eclipse.swt.graphics.Image image) {
        final MenuItem item = new MenuItem(parent, SWT.CASCADE);
        item.setText(text);
        item.setImage(image);
        // Menu(MenuItem) makes a drop-down menu, which setMenu attaches to the cascade item.
        final Menu menu = new Menu(item);
        item.setMenu(menu);
        return new ColumnMenu(item, menu);
    }
}
