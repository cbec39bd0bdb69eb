/*
 * Lays out a notice as a two-column grid: the level's system icon pinned to the top-left cell, and
 * a wrapping label that takes the remaining width. The text is kept in a field so that toPair can
 * pair it with the panel for a settings page's search.
 */
package t3.utils.gui.components.panels;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * A notice: the level's icon next to a wrapping text.
 */
public class NoticePanel extends Composite {

    private final String text;

    public NoticePanel(final Composite parent, final String text, final NoticeLevel level) {
        super(parent, SWT.NONE);
        this.text = text;
        setLayout(GridLayoutBuilder.create().numColumns(2).margins(5, 5).build());
        setLayoutData(GridDataBuilder.create().grab(true, false).build());
        final Label icon = new Label(this, SWT.NONE);
        // getSystemImage returns an image that the display owns, so the panel does not dispose it.
        icon.setImage(getDisplay().getSystemImage(level.getIcon()));
        icon.setLayoutData(GridDataBuilder.create().alignment(SWT.BEGINNING, SWT.BEGINNING).build());
        final Label label = new Label(this, SWT.WRAP);
        label.setText(text);
        // The 300-pixel width hint makes the label wrap instead of asking for its full single-line
        // width.
        label.setLayoutData(GridDataBuilder.create().grab(true, false).hint(300, SWT.DEFAULT).build());
    }

    /** The text with the panel, for a settings page's search. */
    public Pair<String, Control> toPair() {
        return new Pair<>(text, this);
    }
}
