/*
 * Builds a two-column settings page with a bold title and a wrapping description across both
 * columns, followed by the fields that a subclass adds in addFields. A checkbox takes a full row.
 * A text, combo or spinner field puts its label in the left cell and its control in the right.
 * Each label or checkbox is passed with its text to registerSearchable, so the base panel's search
 * can match it. Subclasses then copy values between the widgets and the settings store in load and
 * save.
 */
package t3.utils.gui.account.license.panel;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.account.license.BaseLicensePanel;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * A preferences page of labelled settings in two columns under a title and a description;
 * subclasses add their fields in addFields and read and write them in load and save.
 */
abstract class SettingsPage extends BaseLicensePanel {

    private final String title;
    private final String description;

    SettingsPage(final Composite parent, final String title, final String description) {
        super(parent);
        this.title = title;
        this.description = description;
        // This call comes after title and description are assigned because buildContent reads
        // both.
        buildContent(parent);
    }

    @Override
    protected final void buildContent(final Composite parent) {
        root = new Composite(parent, SWT.NONE);
        // There are two columns: the labels or full-width checkboxes fill the first, and the
        // controls fill the second.
        root.setLayout(GridLayoutBuilder.create().numColumns(2).margins(25, 10).spacing(10, 8).build());
        final Label head = new Label(root, SWT.NONE);
        head.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        head.setText(title);
        head.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        final Label text = new Label(root, SWT.WRAP);
        text.setText(description);
        text.setLayoutData(GridDataBuilder.create().span(2, 1).grab(true, false).hint(400, SWT.DEFAULT).build());
        // addFields runs last, so every subclass field follows the heading and the description in
        // grid order.
        addFields();
    }

    /** Adds the page's settings. */
    abstract void addFields();

    Button checkbox(final String label) {
        // The one-element array lets the supplier lambda assign the button; the method returns
        // whatever the supplier stored there.
        final Button[] b = new Button[1];
        registerSearchable(() -> {
            b[0] = new Button(root, SWT.CHECK);
            b[0].setText(label);
            b[0].setLayoutData(GridDataBuilder.create().span(2, 1).build());
            return new Pair<String, Control>(label, b[0]);
        });
        return b[0];
    }

    Text text(final String label) {
        // labelled adds the label first, so the text field lands in the next cell, the right-hand
        // column.
        final Text t = new Text(labelled(label), SWT.BORDER);
        t.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        return t;
    }

    Combo combo(final String label, final String... items) {
        // READ_ONLY limits the text to one of the given items.
        final Combo c = new Combo(labelled(label), SWT.READ_ONLY);
        c.setItems(items);
        return c;
    }

    Spinner spinner(final String label, final int min, final int max) {
        final Spinner s = new Spinner(labelled(label), SWT.BORDER);
        s.setMinimum(min);
        s.setMaximum(max);
        return s;
    }

    private Composite labelled(final String label) {
        registerSearchable(() -> {
            final Label l = new Label(root, SWT.NONE);
            l.setText(label);
            return new Pair<String, Control>(label, l);
        });
        return root;
    }

    /** Selects the item equal to value, or the first one. */
    static void select(final Combo combo, final String value) {
        // indexOf returns -1 for a value that is not in the list, and Math.max turns that into 0.
        // For example, an unknown stored name selects item 0.
        combo.select(Math.max(0, combo.indexOf(value)));
    }
}
