/*
 * Lays out one edition feature: a centred icon label above a centred text label, with the
 * composite itself centred at the top of its parent's cell.
 */
package t3.common.license.ui.edition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * One feature in an edition box: its icon above its name, both centred.
 */
class EditionReadable extends Composite {

    EditionReadable(final Composite parent, final EditionPreferenceEntry entry) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 5).create());
        setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).create());
        final Label icon = new Label(this, SWT.NONE);
        icon.setImage(entry.image());
        icon.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.CENTER).create());
        // SWT.CENTER centres the text inside the label itself, which matters once a name wraps or
        // is narrower than the label.
        final Label text = new Label(this, SWT.CENTER);
        text.setText(entry.text());
        text.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.CENTER).create());
    }
}
