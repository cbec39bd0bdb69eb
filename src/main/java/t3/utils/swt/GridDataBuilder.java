package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds grid layout data in chained calls: start from {@link #fillDefaults()} or
 * {@link #swtDefaults()}, set what differs, then {@link #create()}.
 */
public final class GridDataBuilder {

    private final GridData data = new GridData();

    private GridDataBuilder(final int align) {
        data.horizontalAlignment = align;
        // Filling horizontally also fills vertically; any other horizontal alignment is centered
        // vertically.
        data.verticalAlignment = align == SWT.FILL ? SWT.FILL : SWT.CENTER;
    }

    /** Fills the cell both ways, grabs no extra space. */
    public static GridDataBuilder fillDefaults() {
        return new GridDataBuilder(SWT.FILL);
    }

    /** SWT's own defaults: at the beginning horizontally, centered vertically, no grabbing. */
    public static GridDataBuilder swtDefaults() {
        return new GridDataBuilder(SWT.BEGINNING);
    }

    /**
     * Replaces the alignment set by the starting defaults.
     */
    public GridDataBuilder align(final int horizontal, final int vertical) {
        data.horizontalAlignment = horizontal;
        data.verticalAlignment = vertical;
        return this;
    }

    public GridDataBuilder grab(final boolean horizontal, final boolean vertical) {
        data.grabExcessHorizontalSpace = horizontal;
        data.grabExcessVerticalSpace = vertical;
        return this;
    }

    /** The preferred size; SWT.DEFAULT (-1) leaves a dimension to the control. */
    public GridDataBuilder hint(final int width, final int height) {
        data.widthHint = width;
        data.heightHint = height;
        return this;
    }

    /** The number of columns and rows the control takes up. */
    public GridDataBuilder span(final int columns, final int rows) {
        data.horizontalSpan = columns;
        data.verticalSpan = rows;
        return this;
    }

    /** As {@link #create()}. */
    public GridData build() {
        return create();
    }

    /** A new layout data with the settings made so far. */
    public GridData create() {
        // A fresh GridData on each call, so one builder can serve several controls; SWT layout
        // data must not be shared between controls.
        final GridData copy = new GridData(data.horizontalAlignment, data.verticalAlignment,
                data.grabExcessHorizontalSpace, data.grabExcessVerticalSpace, data.horizontalSpan, data.verticalSpan);
        // Hints are set apart as the constructor does not take them; indents and minimum sizes
        // stay at GridData's defaults.
        copy.widthHint = data.widthHint;
        copy.heightHint = data.heightHint;
        return copy;
    }
}
