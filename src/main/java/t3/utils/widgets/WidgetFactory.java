/*
 * Base for objects that each build one SWT widget in a given parent: subclasses implement
 * createWidget, and create forwards to it. The static helpers createToolBar, createTable and
 * createTree turn boolean flags into SWT style bits. They also attach paint, erase and measure
 * listeners that read ThemeSettings.current and the platform every time they fire, so a theme
 * change takes effect on the next repaint rather than at creation. The static constants are shared
 * factory instances and aliases to them, built once when the class is initialized. Widgets must be
 * created on the SWT UI thread.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import app.utils.PlatformUtil;
import app.utils.gui.ImageLoader;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.gui.theming.Theme;
import t3.utils.swt.SwtUtils;

public abstract class WidgetFactory {

    /**
     * Must build a new widget as a child of parent and return it; SWT widget constructors reject a
     * null or disposed parent with an exception.
     */
    public abstract Widget createWidget(Composite parent);

    /** Creates this factory's widget in the parent. */
    public Widget create(Composite parent) {
        // Only forwards to createWidget. Typed overrides both methods so that callers get the
        // concrete widget type back.
        return createWidget(parent);
    }

    /**
     * The one-element array gives the paint lambda below a handle on the toolbar it is attached
     * to. The caller's style is ORed with SWT.FLAT, so every toolbar made here is flat whatever
     * style is passed.
     */
    static ToolBar createToolBar(Composite parent, int style) {
        final ToolBar[] toolBar = new ToolBar[1];
        toolBar[0] = new ToolBar(parent, SWT.FLAT | style);
        // Display.getCurrent is null off the UI thread, so this branch needs the UI thread. The
        // themed "text" color falls back to system black when the theme has none.
        if (PlatformUtil.isMac()) {
            toolBar[0].setForeground(Theme.getColorOrDefault("text", Display.getCurrent().getSystemColor(SWT.COLOR_BLACK)));
        }

        // Runs on every repaint. In the dark theme, items with a drop-down arrow get it redrawn
        // from a dark icon, except on Linux, and disabled items get a generated disabled image. In
        // the light theme, only Linux generates disabled images.
        toolBar[0].addPaintListener((PaintEvent pe) -> {
            if (ThemeSettings.current.isDarkTheme()) {
                for (ToolItem item : toolBar[0].getItems()) {
                    Rectangle itemBounds = item.getBounds();
                    Image itemImage = item.getImage();
                    if (!PlatformUtil.isLinux() && 0 != (item.getStyle() & SWT.DROP_DOWN)) {
                        Image arrowImage = ImageLoader.getImage("t3/utils/Icons8/dark/Dropdown-arrow.png");
                        Image arrowToUse = item.isEnabled() ? arrowImage : createDisabledImage(arrowImage);
                        Rectangle arrowImageBounds = arrowToUse.getBounds();
                        pe.gc.setBackground(toolBar[0].getBackground());
                        // Start of the band that is cleared to the toolbar background to hide the
                        // native arrow. For example, with item x 100 and width 40, an enabled
                        // arrow 9 wide and a scaled offset of 7, arrowX is 124 and the band is 16
                        // pixels wide, reaching the item's right edge.
                        int arrowX = itemBounds.x +
                                itemBounds.width - (item.isEnabled() ? arrowImageBounds.width : 9) -
                                SwtUtils.scaleX(PlatformUtil.isMac() ? 1 : 7);
                        pe.gc.fillRectangle(arrowX, itemBounds.y,
                                itemBounds.x + itemBounds.width - arrowX, itemBounds.height);
                        // Draws the whole source image into a fixed 9 by 6 target. The x offset
                        // uses 4 instead of 7, so the arrow sits inside the cleared band. The y
                        // value centers it on the toolbar height: with height 24 and an arrow 6
                        // high, it is 12 minus 3 plus one scaled pixel.
                        pe.gc.drawImage(arrowToUse,
                                arrowImageBounds.x,
                                arrowImageBounds.y,
                                arrowImageBounds.width,
                                arrowImageBounds.height,
                                itemBounds.x + itemBounds.width - (item.isEnabled() ? arrowImageBounds.width : 9) -
                                        SwtUtils.scaleX(PlatformUtil.isMac() ? 1 : 4),
                                toolBar[0].getBounds().height / 2 - (item.isEnabled() ? arrowImageBounds.height : 6) / 2
                                        + SwtUtils.scaleY(1), 9, 6);
                        if (arrowToUse != arrowImage) {
                            arrowToUse.dispose();
                        }
                    }
                    // The disabled image is generated only once, the first time a disabled item
                    // with an image paints without one. Later paints find it already set and skip
                    // this step.
                    if (!item.isEnabled() && itemImage != null && (PlatformUtil.isLinux() || PlatformUtil.isWindows())) {
                        if (item.getDisabledImage() == null) {
                            item.setDisabledImage(createDisabledImage(item.getImage()));
                        }
                    }
                }
            } else {
                if (PlatformUtil.isLinux()) {
                    for (ToolItem item : toolBar[0].getItems()) {
                        if (!item.isEnabled() && item.getImage() != null) {
                            if (item.getDisabledImage() == null) {
                                item.setDisabledImage(createDisabledImage(item.getImage()));
                            }
                        }
                    }
                }
            }
        });
        return toolBar[0];
    }

    /**
     * Returns a new image on the same device that the caller must dispose. For each zoom SWT asks
     * for, it reads the source pixels (on macOS always at zoom 100) and sets every non-zero alpha
     * to 90. Fully transparent pixels stay transparent. The source must have per-pixel alpha,
     * since alphaData is read directly.
     */
    public static Image createDisabledImage(Image image) {
        return new Image(image.getDevice(), (ImageDataProvider) zoom -> {
            ImageData data = image.getImageData(PlatformUtil.isMac() ? 100 : zoom);
            for (int i = 0; i < data.alphaData.length; i++) {
                if (data.alphaData[i] != 0) {
                    data.alphaData[i] = 90;
                }
            }
            return data;
        });
    }

    /**
     * The order of flags is header, lines, multi-select, clickItem, checkbox, virtual, border. It
     * differs from createTree's order, so check call sites when adding flags.
     */
    static Table createTable(Composite parent, boolean headerVisible,
                             boolean linesVisible,
                             boolean allowMultiSelect,
                             boolean clickItem,
                             boolean checkbox,
                             boolean virtual,
                             boolean border) {
        // SWT.NULL is zero, so each false flag adds no style bit to the OR below.
        int lazy = virtual ? SWT.VIRTUAL : SWT.NULL;
        int multi = allowMultiSelect ? SWT.MULTI : SWT.SINGLE;
        // On Windows, full-row selection is always on, even when clickItem is false.
        int fullSelect = clickItem || PlatformUtil.isWindows() ? SWT.FULL_SELECTION : SWT.NONE;
        int check = checkbox ? SWT.CHECK : SWT.NULL;
        int borderStyle = border ? SWT.BORDER : SWT.NULL;
        Table table = new Table(parent, borderStyle | SWT.H_SCROLL | SWT.V_SCROLL |
                multi |
                fullSelect |
                check | lazy);
        table.setHeaderVisible(headerVisible);
        // On Windows with custom painting, native grid lines are turned off because the EraseItem
        // listener below draws its own borders instead.
        table.setLinesVisible(linesVisible && !(PlatformUtil.isWindows() && ThemeSettings.current.isCustomPainted()));
        if (ThemeSettings.current.isCustomPainted()) {
            table.addListener(SWT.EraseItem, event -> {
                TableItem tableItem = (TableItem) event.item;
                GC gc = event.gc;

                if (linesVisible) {
                    if (PlatformUtil.isWindows()) {
                        // Compares the erased item with the table's last row on every erase. There
                        // is at least one row here because the event carries an item.
                        boolean lastItem = tableItem.equals(table.getItem(table.getItemCount() - 1));
                        gc.setBackground(Theme.getColor("smooth-border"));
                        // Right border, plus a bottom border under the last item
                        event.gc.fillRectangle(event.x + event.width - 1, event.y, 1, event.height);
                        if (lastItem) {
                            event.gc.fillRectangle(event.x, event.y + event.height - 1, event.width, 1);
                        }
                        // Shrinks the event bounds by the border pixel just drawn, and for the
                        // last row also by the bottom pixel.
                        event.width -= 1;
                        if (lastItem) {
                            event.height -= 1;
                        }
                    }
                }

                // A selected row gets black text when clickItem is false. When clickItem is true,
                // on Windows the cell is filled with the list selection color, and at device zoom
                // above 200 the fill moves up one pixel.
                if ((event.detail & SWT.SELECTED) != 0) {
                    if (!clickItem) {
                        tableItem.setForeground(tableItem.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                    } else {
                        if (PlatformUtil.isWindows()) {
                            gc.setBackground(tableItem.getDisplay().getSystemColor(
                                    SWT.COLOR_LIST_SELECTION));
                            Rectangle rect = event.getBounds();
                            if (SwtUtils.getDeviceZoom() > 200) {
                                rect.y -= 1;
                            }
                            gc.fillRectangle(rect);
                        }
                    }
                } else {
                    // An unselected row goes back to the table's foreground, which undoes the
                    // black set while it was selected.
                    tableItem.setForeground(table.getForeground());
                }
            });
        }

        // Fixed row height, scaled to the display
        table.addListener(SWT.MeasureItem, event -> event.height = (int) Math.round(20 * SwtUtils.getScaleFactorY()));
        return table;
    }

    /**
     * The order of flags is header, lines, multi-select, checkboxes, border, virtual, horizontal
     * scroll, unlike createTable's order.
     */
    static Tree createTree(Composite parent, boolean headerVisible,
                           boolean linesVisible,
                           boolean allowMultiSelect,
                           boolean checkboxes,
                           boolean border,
                           boolean virtual,
                           boolean horizontalScroll) {

        int borderStyle = border ? SWT.BORDER : SWT.NULL;
        // Without horizontalScroll, SWT.NO_SCROLL is ORed in, yet SWT.V_SCROLL is still added
        // below, so a vertical scroll bar is always requested. Full-row selection is always on.
        int scroll = horizontalScroll ? SWT.H_SCROLL : SWT.NO_SCROLL;
        int selection = SWT.FULL_SELECTION;
        int multi = allowMultiSelect ? SWT.MULTI : SWT.SINGLE;
        int lazy = virtual ? SWT.VIRTUAL : SWT.NULL;

        int style = borderStyle | scroll | SWT.V_SCROLL | selection | multi | lazy;

        if (checkboxes) {
            style |= SWT.CHECK;
        }

        Tree tree;
        tree = new Tree(parent, style);
        tree.setHeaderVisible(headerVisible);

        // As in createTable, native lines on Windows give way to borders drawn in EraseItem when
        // the theme is custom painted.
        tree.setLinesVisible(linesVisible && !(PlatformUtil.isWindows() && ThemeSettings.current.isCustomPainted()));
        if (ThemeSettings.current.isCustomPainted()) {
            tree.addListener(SWT.EraseItem, event -> {
                TreeItem item = (TreeItem) event.item;
                // Works out whether the item is last (via TreeItemUtils.isLastItem) only on
                // Windows with lines, and only for collapsed or selected items, since only those
                // cases use it below.
                boolean lastItem = false;
                if (PlatformUtil.isWindows()) {
                    if (linesVisible && (!item.getExpanded() || 0 != (event.detail & SWT.SELECTED))) {
                        lastItem = TreeItemUtils.isLastItem(item);
                    }
                }
                if (linesVisible) {
                    if (PlatformUtil.isWindows()) {
                        event.gc.setBackground(Theme.getColor("smooth-border"));
                        event.gc.fillRectangle(event.x + event.width - 1, event.y, 1, event.height);
                        // The bottom border is drawn only under a collapsed last item; an expanded
                        // one has children below it.
                        if (!item.getExpanded() && lastItem) {
                            event.gc.fillRectangle(event.x, event.y + event.height - 1, event.width, 1);
                        }
                    }
                }

                // On Windows, a selected item is filled with the system selection colors. Clearing
                // SWT.SELECTED from event.detail then stops SWT from drawing its own selection
                // over that fill. With lines, the area is first shrunk so the borders drawn above
                // stay visible.
                if ((event.detail & SWT.SELECTED) != 0 && PlatformUtil.isWindows()) {
                    if (linesVisible) {
                        event.width -= 1;
                        if (lastItem) {
                            event.height -= 1;
                        }
                    }
                    GC gc = event.gc;
                    gc.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
                    gc.setBackground(item.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
                    gc.fillRectangle(event.getBounds());
                    event.detail &= ~SWT.SELECTED;
                } else if (0 != (event.detail & SWT.CHECK) && PlatformUtil.isWindows()) {
                    item.setForeground(item.getForeground());
                } else {
                    item.setForeground(item.getForeground());
                }
            });
        }

        // On Windows, a tree without columns has each item's width stretched to the right edge of
        // the client area. For example, with client width 300, item x 20 and width 100, the width
        // becomes 280. Items that already reach the edge are left alone.
        if (PlatformUtil.isWindows()) {
            tree.addListener(SWT.MeasureItem, event -> {
                if (tree.getClientArea().width > event.x + event.width
                        && tree.getColumnCount() < 1) {
                    event.width = tree.getClientArea().width - event.x;
                }
            });
        }

        // Fixed row height, scaled to the display
        tree.addListener(SWT.MeasureItem, event -> event.height = (int) Math.round(20 * SwtUtils.getScaleFactorY()));
        return tree;
    }

    public static final WidgetFactory variant0 = new WidgetVariant0();
    /** The tool bars of the query panes (flat, the text right of the image). */
    public static final WidgetFactory instance = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Passes SWT.RIGHT, which createToolBar combines with SWT.FLAT.
            return createToolBar(parent, SWT.RIGHT);
        }
    };
    public static final WidgetFactory variant1 = new WidgetVariant1();
    public static final WidgetFactory toolItemDescriptor = new ToolItemDescriptor();
    public static final WidgetFactory variant2 = new WidgetVariant2();
    public static final WidgetFactory dialogWidgetFactory = new DialogWidgetFactory();
    public static final WidgetFactory variant3 = new WidgetVariant3();
    public static final WidgetFactory variant4 = new WidgetVariant4();
    public static final WidgetFactory variant5 = new WidgetVariant5();
    /**
     * PASSWORD_TEXT further down aliases this field. Static fields initialize in textual order, so
     * an alias moved above the field it copies would read null; the same holds for
     * headerTreeFactory and plainTreeFactory.
     */
    public static final WidgetFactory passwordFieldFactory = new PasswordFieldFactory();
    public static final WidgetFactory variant6 = new WidgetVariant6();
    public static final WidgetFactory variant7 = new WidgetVariant7();
    public static final WidgetFactory variant8 = new WidgetVariant8();
    public static final WidgetFactory variant9 = new WidgetVariant9();
    public static final WidgetFactory variant10 = new WidgetVariant10();
    public static final WidgetFactory variant11 = new WidgetVariant11();
    public static final WidgetFactory variant12 = new WidgetVariant12();
    public static final WidgetFactory actionOwner = new ActionOwner();
    public static final WidgetFactory variant13 = new WidgetVariant13();
    public static final WidgetFactory variant14 = new WidgetVariant14();
    public static final WidgetFactory toolBarHolder = new ToolBarHolder();
    public static final WidgetFactory variant15 = new WidgetVariant15();
    public static final WidgetFactory toolBarMouseTrackListener = new ToolBarMouseTrackListener();
    public static final WidgetFactory toolBarMouseListener = new ToolBarMouseListener();
    public static final WidgetFactory connectSelectionListener = new ConnectSelectionListener();
    public static final WidgetFactory tableFactory = new TableFactory();
    public static final WidgetFactory featureSelectionListener = new FeatureSelectionListener();
    public static final WidgetFactory migrationSelectionListener = new MigrationSelectionListener();
    public static final WidgetFactory variant16 = new WidgetVariant16();
    public static final WidgetFactory reservedCharacter = new ReservedCharacter();
    public static final WidgetFactory imageLoader = new ImageWidgetFactory();
    public static final WidgetFactory variant17 = new WidgetVariant17();
    public static final WidgetFactory variant18 = new WidgetVariant18();
    public static final WidgetFactory variant19 = new WidgetVariant19();
    public static final WidgetFactory variant20 = new WidgetVariant20();
    public static final WidgetFactory variant21 = new WidgetVariant21();
    public static final WidgetFactory variant22 = new WidgetVariant22();
    public static final WidgetFactory osDetector = new OsDetector();
    public static final WidgetFactory variant23 = new WidgetVariant23();
    public static final WidgetFactory variant24 = new WidgetVariant24();
    public static final WidgetFactory variant25 = new WidgetVariant25();
    public static final WidgetFactory variant26 = new WidgetVariant26();
    public static final WidgetFactory variant27 = new WidgetVariant27();
    public static final WidgetFactory variant28 = new WidgetVariant28();
    public static final WidgetFactory variant29 = new WidgetVariant29();
    public static final WidgetFactory variant30 = new WidgetVariant30();
    public static final WidgetFactory variant31 = new WidgetVariant31();
    public static final WidgetFactory variant32 = new WidgetVariant32();
    public static final WidgetFactory variant33 = new WidgetVariant33();
    public static final WidgetFactory headerTreeFactory = new HeaderTreeFactory();
    public static final WidgetFactory variant34 = new WidgetVariant34();
    public static final WidgetFactory variant35 = new WidgetVariant35();
    public static final WidgetFactory variant36 = new WidgetVariant36();
    public static final WidgetFactory variant37 = new WidgetVariant37();
    public static final WidgetFactory variant38 = new WidgetVariant38();
    public static final WidgetFactory variant39 = new WidgetVariant39();
    public static final WidgetFactory plainTreeFactory = new PlainTreeFactory();
    public static final WidgetFactory variant40 = new WidgetVariant40();
    public static final WidgetFactory variant41 = new WidgetVariant41();

    /** A bordered tree with headers, lines, multiple selection and check boxes (the export field trees). */
    public static final WidgetFactory INSTANCE = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Sets header, lines, multi-select, check boxes, border and horizontal scrolling; only
            // virtual loading is off.
            return createTree(parent, true, true, true, true, true, false, true);
        }
    };

    /** The team sharing tree: one selection, no header, lines or border. */
    public static final WidgetFactory SHARING_TREE = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Sets horizontal scrolling only: single selection, no header, lines, check boxes,
            // border or virtual loading.
            return createTree(parent, false, false, false, false, false, false, true);
        }
    };

    /** A single-line text field with a border. */
    public static final WidgetFactory TEXT = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Each call creates a new Text, so the instance holds no state and can be shared.
            return new Text(parent, SWT.BORDER | SWT.SINGLE);
        }
    };

    /** A masked password field. */
    public static final WidgetFactory PASSWORD_TEXT = passwordFieldFactory;

    /** The same as {@link #TEXT}. */
    public static final WidgetFactory textFieldFactory = TEXT;

    /** A flat toolbar (used for the buttons beside input fields). */
    public static final WidgetFactory FLAT_TOOLBAR = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // SWT.FLAT here has no extra effect because createToolBar always adds it.
            return createToolBar(parent, SWT.FLAT);
        }
    };

    /** The same as {@link #FLAT_TOOLBAR}: {@link #createToolBar} makes every toolbar flat. */
    public static final WidgetFactory TOOLBAR = FLAT_TOOLBAR;

    /** The same as {@link #FLAT_TOOLBAR}. */
    public static final WidgetFactory toolBarFactory = FLAT_TOOLBAR;

    /** A bordered table with headers, lines, multiple selection and check boxes. */
    public static final WidgetFactory CHECKED_TABLE = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Because clickItem is true, selected rows are filled with the selection color on
            // Windows when custom painted, rather than turned black.
            return createTable(parent, true, true, true, true, true, false, true);
        }
    };

    /** The same table without check boxes. */
    public static final WidgetFactory PLAIN_TABLE = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Takes the same flags as CHECKED_TABLE with the checkbox flag off, so it gets the
            // same borders and selection painting without SWT.CHECK.
            return createTable(parent, true, true, true, true, false, false, true);
        }
    };

    /** The main window's global toolbar: labels below the icons. */
    public static final WidgetFactory factory = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // SWT.HORIZONTAL is combined with SWT.FLAT by createToolBar; no SWT.RIGHT is passed
            // here.
            return createToolBar(parent, SWT.HORIZONTAL);
        }
    };

    /** The global toolbar of the branded variant: labels beside the icons. */
    public static final WidgetFactory roboFactory = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Adds SWT.RIGHT to the horizontal flat style.
            return createToolBar(parent, SWT.HORIZONTAL | SWT.RIGHT);
        }
    };

    /** A tree without a header, for lists of items. */
    public static final WidgetFactory treeFactory = plainTreeFactory;
    /** A tree with native (not themed) look and a header. */
    public static final WidgetFactory nativeHeaderTreeFactory = headerTreeFactory;
    /** A tree with native (not themed) look, without a header. */
    public static final WidgetFactory nativeTreeFactory = plainTreeFactory;

    /** A flat toolbar. */
    public static final WidgetFactory TOOL_BAR = FLAT_TOOLBAR;

    /** A read-only drop-down combo. */
    public static final WidgetFactory COMBO = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Delegates to ControlFactory.instance, so that instance must exist when a combo is
            // created.
            return ControlFactory.instance.createCombo(parent);
        }
    };

    /** A factory whose create gives the widget's own type. */
    public static final class Typed<T extends Widget> extends WidgetFactory {
        /**
         * Builds the widget from the parent; it is called afresh on every create or createWidget.
         */
        private final java.util.function.Function<Composite, T> maker;

        /**
         * The constructor is package-private, so only this package can add typed factories such as
         * textFactory and comboFactory below.
         */
        Typed(java.util.function.Function<Composite, T> maker) {
            this.maker = maker;
        }

        @Override
        public T createWidget(Composite parent) {
            return maker.apply(parent);
        }

        @Override
        public T create(Composite parent) {
            // Calls maker directly instead of going through createWidget. Either way gives one new
            // widget per call, returned as T, so no cast is needed.
            return maker.apply(parent);
        }
    }

    /** A single-line text field with a border, typed. */
    public static final Typed<Text> textFactory = new Typed<>(p -> new Text(p, SWT.BORDER | SWT.SINGLE));

    /** A read-only drop-down combo, typed. */
    public static final Typed<org.eclipse.swt.widgets.Combo> comboFactory = new Typed<>(ControlFactory.instance::createCombo);
}
