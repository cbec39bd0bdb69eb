package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds the {@link GridData} of a control: filling its cell, and grabbing extra space as chosen.
 */
public final class LayoutDataBuilder {

    /**
     * Starts filling horizontally, centered vertically, with no grabbing.
     */
    private final GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);

    private LayoutDataBuilder() {
    }

    public static LayoutDataBuilder create() {
        return new LayoutDataBuilder();
    }

    /** Whether the control takes extra horizontal and vertical space; grabbing vertically also fills vertically. */
    public LayoutDataBuilder grab(final boolean horizontal, final boolean vertical) {
        data.grabExcessHorizontalSpace = horizontal;
        data.grabExcessVerticalSpace = vertical;
        if (vertical) {
            data.verticalAlignment = SWT.FILL;
        }
        return this;
    }

    public GridData build() {
        // Returns the builder's own object, not a copy, so each control needs its own builder.
        return data;
    }
}
