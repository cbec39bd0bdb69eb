package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Helper class for creating grid layout data: start from {@link #create()}, {@link #defaults()}
 * or {@link #horizontal()}, chain the settings, then {@link #build()}.
 */
public final class GridDataBuilder {

    /**
     * The builder's working data; build() hands out copies, so this object is never given to a
     * control.
     */
    private final GridData data = new GridData();

    /**
     * Every starting point sets alignment and grab here; span stays 1 by 1 and the hints stay
     * SWT.DEFAULT, GridData's own defaults.
     */
    private GridDataBuilder(final int horizontalAlignment, final int verticalAlignment,
                            final boolean grabHorizontal, final boolean grabVertical) {
        align(horizontalAlignment, verticalAlignment);
        grab(grabHorizontal, grabVertical);
    }

    /** Fills its cell both ways, no grabbing: grab(...) then makes the control take the extra space. */
    public static GridDataBuilder create() {
        // create(), defaults() and the factories built on them all start from identical settings.
        return new GridDataBuilder(SWT.FILL, SWT.FILL, false, false);
    }

    /** Fills the cell both ways without grabbing extra space. */
    public static GridDataBuilder defaults() {
        return new GridDataBuilder(SWT.FILL, SWT.FILL, false, false);
    }

    /** Fills the cell horizontally and grabs the extra horizontal space; centered vertically. */
    public static GridDataBuilder horizontal() {
        return new GridDataBuilder(SWT.FILL, SWT.CENTER, true, false);
    }

    /** Fills its cell both ways; grab(...) makes it take the extra space. */
    public static GridDataBuilder fill() {
        return create();
    }

    /** Fills its cell both ways, as {@link #create()}. */
    public static GridDataBuilder createFill() {
        return create();
    }

    /** Keeps its size: aligned to the start of its cell, centered vertically, no grabbing. */
    public static GridDataBuilder fixed() {
        return new GridDataBuilder(SWT.BEGINNING, SWT.CENTER, false, false);
    }

    /** As {@link #defaults()}. */
    public static GridDataBuilder data() {
        return defaults();
    }

    /** As {@link #defaults()}. */
    public static GridDataBuilder withDefaults() {
        return defaults();
    }

    /** The preferred width and height (SWT.DEFAULT for the computed size). */
    public GridDataBuilder hint(final int width, final int height) {
        data.widthHint = width;
        data.heightHint = height;
        return this;
    }

    /** Sets the horizontal and vertical alignment (SWT.BEGINNING, CENTER, END or FILL). */
    public GridDataBuilder align(final int horizontal, final int vertical) {
        data.horizontalAlignment = horizontal;
        data.verticalAlignment = vertical;
        return this;
    }

    /** Same as {@link #align(int, int)}: how the control spaces itself out in its cell. */
    public GridDataBuilder withSpacing(final int horizontalAlignment, final int verticalAlignment) {
        return align(horizontalAlignment, verticalAlignment);
    }

    /** Indents the cell by these margins (left, top). */
    public GridDataBuilder margins(final int horizontal, final int vertical) {
        // Writes the same fields as indent(int, int), so whichever of the two is called last wins.
        data.horizontalIndent = horizontal;
        data.verticalIndent = vertical;
        return this;
    }

    /**
     * Grabbing only widens the cell; with BEGINNING or CENTER alignment the control keeps its own
     * size within it.
     */
    public GridDataBuilder grab(final boolean horizontal, final boolean vertical) {
        data.grabExcessHorizontalSpace = horizontal;
        data.grabExcessVerticalSpace = vertical;
        return this;
    }

    public GridDataBuilder withGrab(final boolean horizontal, final boolean vertical) {
        return grab(horizontal, vertical);
    }

    /** The number of columns and rows the control takes up. */
    public GridDataBuilder withSpan(final int columns, final int rows) {
        data.horizontalSpan = columns;
        data.verticalSpan = rows;
        return this;
    }

    /** The smallest size the control is given. */
    public GridDataBuilder minimumSize(final int width, final int height) {
        data.minimumWidth = width;
        data.minimumHeight = height;
        return this;
    }

    public GridDataBuilder indent(final int horizontal, final int vertical) {
        data.horizontalIndent = horizontal;
        data.verticalIndent = vertical;
        return this;
    }

    /** As {@link #indent(int, int)}: space left before the control. */
    public GridDataBuilder padding(final int horizontal, final int vertical) {
        return indent(horizontal, vertical);
    }

    /** A new layout data with the settings made so far; the builder can be built again. */
    public GridDataBuilder setAlignment(final int horizontal, final int vertical) {
        // Only sets the alignment, as align(int, int) does; nothing is built.
        return align(horizontal, vertical);
    }

    public GridDataBuilder setGrab(final boolean horizontal, final boolean vertical) {
        return grab(horizontal, vertical);
    }

    public GridDataBuilder setHint(final int width, final int height) {
        return hint(width, height);
    }

    /**
     * A fresh GridData on each call: a control needs its own, so one builder can serve several
     * controls, and later changes to the builder leave data already handed out untouched.
     */
    public GridData build() {
        // The constructor carries alignment, grab and span; every other field is copied by hand
        // below, so a setting added to the builder needs its own line here too.
        final GridData copy = new GridData(data.horizontalAlignment, data.verticalAlignment,
                data.grabExcessHorizontalSpace, data.grabExcessVerticalSpace, data.horizontalSpan, data.verticalSpan);
        copy.horizontalIndent = data.horizontalIndent;
        copy.verticalIndent = data.verticalIndent;
        copy.minimumWidth = data.minimumWidth;
        copy.minimumHeight = data.minimumHeight;
        copy.widthHint = data.widthHint;
        copy.heightHint = data.heightHint;
        copy.exclude = data.exclude;
        return copy;
    }

    /** As {@link #align(int, int)}. */
    public GridDataBuilder alignment(final int horizontal, final int vertical) {
        return align(horizontal, vertical);
    }

    /** As {@link #withSpan(int, int)}. */
    public GridDataBuilder span(final int columns, final int rows) {
        return withSpan(columns, rows);
    }

    /** Whether the layout leaves the control out (a hidden control then takes no room). */
    public GridDataBuilder exclude(final boolean exclude) {
        data.exclude = exclude;
        return this;
    }

    /** JFace's layout data factory that fills its cell (chain grab, span, hint ..., then create()). */
    public static org.eclipse.jface.layout.GridDataFactory fillDefaults() {
        // Not this builder: the chain uses JFace's methods, and build() is not among them.
        return org.eclipse.jface.layout.GridDataFactory.fillDefaults();
    }

    /** JFace's layout data factory with SWT's default layout data. */
    public static org.eclipse.jface.layout.GridDataFactory swtDefaults() {
        // Starts from SWT's GridData defaults (BEGINNING horizontally, CENTER vertically, no
        // grabbing), unlike fillDefaults().
        return org.eclipse.jface.layout.GridDataFactory.swtDefaults();
    }

    /** As {@link #create()}. */
    public static GridDataBuilder createDefault() {
        return create();
    }

    /** Same as {@link #build()}. */
    public GridData toGridData() {
        return build();
    }
}
