package t3.utils.widgets;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.swt.SwtUtils;

/** Helper class for creating grid layouts. Margins and spacings are
 * scaled to the display when the layout is built.
 */
public final class GridLayoutBuilder {

    /**
     * Holds unscaled values. Setters take unscaled values, and scaling to the display happens only
     * on a copy in build and applyTo, so one builder can be built many times.
     */
    private GridLayout layout;

    private GridLayoutBuilder(GridLayout layout) {
        this.layout = layout;
    }

    /**
     * Returns a builder from an existing layout. The layout is copied, so
     * the builder does not change the given layout.
     */
    public static GridLayoutBuilder of(GridLayout layout) {
        // Values in the given layout are taken as already scaled and are converted back to
        // unscaled.
        return new GridLayoutBuilder(scaleDown(copyLayout(layout)));
    }

    public static GridLayoutBuilder of(Composite comp){
        // The composite's layout must be a GridLayout, or the cast throws.
        return new GridLayoutBuilder(scaleDown(copyLayout((GridLayout) comp.getLayout())));
    }

    public GridLayoutBuilder copy(){
        // No rescaling here, because the stored layout already holds unscaled values.
        return new GridLayoutBuilder(copyLayout(layout));
    }

    /**
     * Returns a builder for an empty grid layout.
     */
    public static GridLayoutBuilder create(){
        return new GridLayoutBuilder(new GridLayout());
    }

    /**
     * Returns a builder for a grid layout with zero margins and the default spacing.
     */
    public static GridLayoutBuilder withDefaults(){
        GridLayout gl = new GridLayout();
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        Point points = LayoutConstants.getSpacing();
        // LayoutConstants gives scaled pixels, so they are divided back to unscaled values and
        // truncated. Example: 10 at factor 1.5 gives 6.
        gl.horizontalSpacing = Double.valueOf(points.x / SwtUtils.getScaleFactorX()).intValue();
        gl.verticalSpacing = Double.valueOf(points.y / SwtUtils.getScaleFactorY()).intValue();
        return new GridLayoutBuilder(gl);
    }

    /**
     * Returns a builder with zero margins and zero spacing.
     */
    public static GridLayoutBuilder withZeroMargins(){
        return withDefaults().setSpacing(0, 0);
    }

    /** Same as {@link #withDefaults()}. */
    public static GridLayoutBuilder defaults(){
        return withDefaults();
    }

    /** Same as {@link #withDefaults()}. */
    public static GridLayoutBuilder gridLayout(){
        return withDefaults();
    }

    /** Same as {@link #compact()}. */
    public static GridLayoutBuilder compactGridLayout(){
        return compact();
    }

    /** The margins on each side: left, top, right, bottom. */
    public GridLayoutBuilder margins4(int left, int top, int right, int bottom){
        return setMarginInsets(left, right, top, bottom);
    }

    /** Same as {@link #withZeroMargins()}. */
    public static GridLayoutBuilder noMargins(){
        return withZeroMargins();
    }

    /** A builder for a tight layout: no margins, half the default spacing. */
    public static GridLayoutBuilder compact(){
        GridLayoutBuilder b = withDefaults();
        return b.setSpacing(b.layout.horizontalSpacing / 2, b.layout.verticalSpacing / 2);
    }

    /** Same as {@link #setNumColumns(int)}. */
    public GridLayoutBuilder columns(int columns){
        return setNumColumns(columns);
    }

    public GridLayoutBuilder numColumns(int columns){
        return setNumColumns(columns);
    }

    public GridLayoutBuilder setEqualColumnWidths(boolean equalWidths){
        layout.makeColumnsEqualWidth = equalWidths;
        return this;
    }

    public GridLayoutBuilder makeColumnsEqualWidth(boolean equalWidths){
        return setEqualColumnWidths(equalWidths);
    }

    /** Sets the left and right margins. */
    public GridLayoutBuilder marginWidth(int left, int right){
        layout.marginWidth = 0;
        layout.marginLeft = left;
        layout.marginRight = right;
        return this;
    }

    /** Sets the top and bottom margins. */
    public GridLayoutBuilder marginHeight(int top, int bottom){
        layout.marginHeight = 0;
        layout.marginTop = top;
        layout.marginBottom = bottom;
        return this;
    }

    public GridLayoutBuilder margins(int width, int height){
        return setMargins(width, height);
    }

    /** Sets the margins on each side (left, right, top, bottom), as {@link #withMargins}. */
    public GridLayoutBuilder margins(int left, int right, int top, int bottom){
        return withMargins(left, right, top, bottom);
    }

    public GridLayoutBuilder setSpacing(int horizontal, int vertical){
        layout.horizontalSpacing = horizontal;
        layout.verticalSpacing = vertical;
        return this;
    }

    public GridLayoutBuilder setSpacingPoint(Point point){
        layout.horizontalSpacing = point.x;
        layout.verticalSpacing = point.y;
        return this;
    }

    public GridLayoutBuilder setHorizontalSpacing(int horizontal){
        layout.horizontalSpacing = horizontal;
        return this;
    }

    public GridLayoutBuilder setVerticalSpacing(int vertical){
        layout.verticalSpacing = vertical;
        return this;
    }

    public GridLayoutBuilder setMarginPoint(Point point){
        layout.marginWidth = point.x;
        layout.marginHeight = point.y;
        return this;
    }

    public GridLayoutBuilder setMargins(int width, int height){
        layout.marginWidth = width;
        layout.marginHeight = height;
        return this;
    }

    public GridLayoutBuilder setMarginInsets(int left, int right, int top, int bottom){
        layout.marginLeft = left;
        layout.marginRight = right;
        layout.marginTop = top;
        layout.marginBottom = bottom;
        return this;
    }

    /**
     * Sets the margins on each side (left, right, top, bottom), with no extra margin around them.
     */
    public GridLayoutBuilder withMargins(int left, int right, int top, int bottom){
        setMargins(0, 0);
        return setMarginInsets(left, right, top, bottom);
    }

    /**
     * Turns a trim rectangle into insets. Example: x=-2, y=-3, width=6, height=8 gives left 2, top
     * 3, bottom 5, right 4, all taken as unscaled.
     */
    public GridLayoutBuilder setMarginsFromRect(Rectangle rect){
        layout.marginLeft = -rect.x;
        layout.marginTop = -rect.y;
        layout.marginBottom = rect.y + rect.height;
        layout.marginRight = rect.x + rect.width;
        return this;
    }

    public GridLayoutBuilder setNumColumns(int columns){
        layout.numColumns = columns;
        return this;
    }

    public GridLayout build(){
        return scaleUp(copyLayout(layout));
    }

    public void applyTo(Composite composite){
        composite.setLayout(scaleUp(copyLayout(layout)));
    }

    /**
     * Copies only the column count, equal-width flag, margins and spacings.
     */
    public static GridLayout copyLayout(GridLayout layout) {
        GridLayout newLayout = new GridLayout(layout.numColumns, layout.makeColumnsEqualWidth);
        newLayout.horizontalSpacing = layout.horizontalSpacing;
        newLayout.marginBottom = layout.marginBottom;
        newLayout.marginHeight = layout.marginHeight;
        newLayout.marginLeft = layout.marginLeft;
        newLayout.marginRight = layout.marginRight;
        newLayout.marginTop = layout.marginTop;
        newLayout.marginWidth = layout.marginWidth;
        newLayout.verticalSpacing = layout.verticalSpacing;
        return newLayout;
    }

    private GridLayout scaleUp(GridLayout layout){
        layout.marginWidth = SwtUtils.scaleX(layout.marginWidth);
        layout.marginHeight = SwtUtils.scaleY(layout.marginHeight);
        layout.marginLeft = SwtUtils.scaleX(layout.marginLeft);
        layout.marginTop = SwtUtils.scaleY(layout.marginTop);
        layout.marginRight = SwtUtils.scaleX(layout.marginRight);
        layout.marginBottom = SwtUtils.scaleY(layout.marginBottom);
        layout.horizontalSpacing = SwtUtils.scaleX(layout.horizontalSpacing);
        layout.verticalSpacing = SwtUtils.scaleY(layout.verticalSpacing);
        return layout;
    }

    private static GridLayout scaleDown(GridLayout layout){
        layout.marginWidth = SwtUtils.unscaleX(layout.marginWidth);
        layout.marginHeight = SwtUtils.unscaleY(layout.marginHeight);
        layout.marginLeft = SwtUtils.unscaleX(layout.marginLeft);
        layout.marginTop = SwtUtils.unscaleY(layout.marginTop);
        layout.marginRight = SwtUtils.unscaleX(layout.marginRight);
        layout.marginBottom = SwtUtils.unscaleY(layout.marginBottom);
        layout.horizontalSpacing = SwtUtils.unscaleX(layout.horizontalSpacing);
        layout.verticalSpacing = SwtUtils.unscaleY(layout.verticalSpacing);
        return layout;
    }

    /** A layout factory with no margins and no spacing (chain numColumns, margins ..., then create()). */
    public static LayoutFactory fillDefaults() {
        return new LayoutFactory(org.eclipse.jface.layout.GridLayoutFactory.fillDefaults());
    }

    /** A layout factory with SWT's default margins and spacing. */
    public static LayoutFactory swtDefaults() {
        return new LayoutFactory(org.eclipse.jface.layout.GridLayoutFactory.swtDefaults());
    }

    /** JFace's grid layout factory, plus a vertical spacing of its own. */
    public static final class LayoutFactory {
        private final org.eclipse.jface.layout.GridLayoutFactory factory;
        private Integer verticalSpacing;

        LayoutFactory(org.eclipse.jface.layout.GridLayoutFactory factory) {
            this.factory = factory;
        }

        public LayoutFactory numColumns(int columns) {
            factory.numColumns(columns);
            return this;
        }

        public LayoutFactory equalWidth(boolean equal) {
            factory.equalWidth(equal);
            return this;
        }

        public LayoutFactory margins(int width, int height) {
            factory.margins(width, height);
            return this;
        }

        public LayoutFactory extendedMargins(int left, int right, int top, int bottom) {
            factory.extendedMargins(left, right, top, bottom);
            return this;
        }

        public LayoutFactory spacing(int horizontal, int vertical) {
            factory.spacing(horizontal, vertical);
            verticalSpacing = null;
            return this;
        }

        public LayoutFactory verticalSpacing(int vertical) {
            verticalSpacing = vertical;
            return this;
        }

        public GridLayout create() {
            final GridLayout layout = factory.create();
            if (verticalSpacing != null) {
                layout.verticalSpacing = verticalSpacing;
            }
            return layout;
        }
    }

    /** Returns a builder for a default grid layout (one column, SWT's default margins and spacing). */
    public static GridLayoutBuilder createDefault() {
        return create();
    }

    /** Sets the horizontal and vertical spacing (unscaled). */
    public GridLayoutBuilder spacing(int horizontal, int vertical) {
        return setSpacing(horizontal, vertical);
    }

    /** Whether all columns get the same width. */
    public GridLayoutBuilder equalWidth(boolean equalWidths) {
        return setEqualColumnWidths(equalWidths);
    }

    /** Margins on each side (left, right, top, bottom) added to the plain margins. */
    public GridLayoutBuilder extendedMargins(int left, int right, int top, int bottom) {
        return setMarginInsets(left, right, top, bottom);
    }

    /** Margins on each side (left, right, top, bottom) only, as {@link #withMargins}. */
    public GridLayoutBuilder padding(int left, int right, int top, int bottom) {
        return withMargins(left, right, top, bottom);
    }
}
