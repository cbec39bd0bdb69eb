/*
 * Edits one view's colour scheme. The constructor builds a label and a swatch button per type, and
 * each swatch keeps its type's enum name as data, used as the key into current. The colour dialog,
 * reset and import buttons change current and then call paint to recolour the swatches. load
 * replaces current with the reader's scheme, and save hands current to the writer, so edits stay
 * local until save.
 */
package t3.utils.gui.account.license.panel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.document.FieldType;
import t3.utils.gui.account.license.panel.colors.AbstractNode;
import t3.utils.gui.account.license.panel.colors.Node;
import t3.utils.widgets.GridDataBuilder;

/**
 * Preferences page of one view's colour scheme: a colour button per type, reset to the defaults,
 * and import of another view's current scheme.
 */
public class EditorPage extends SettingsPage {

    private final AbstractNode defaults;
    /**
     * Each element must be an enum constant, and a FieldType when fieldTypes is true; otherwise
     * the casts in addSwatches throw.
     */
    private final List types;
    private final Supplier<AbstractNode> reader;
    private final Consumer<AbstractNode> writer;
    private final boolean fieldTypes;
    private AbstractNode current;
    private final List<Button> swatches = new ArrayList<>();
    private Composite importRow;

    /**
     * @param fieldTypes whether the types are field types (shown by their description) rather than
     *                   editor token types (shown by name)
     */
    public EditorPage(Composite parent, String name, AbstractNode defaults, List types,
                      Supplier<AbstractNode> reader, Consumer<AbstractNode> writer, boolean fieldTypes) {
        super(parent, name, "");
        this.defaults = defaults;
        this.types = types;
        this.reader = reader;
        this.writer = writer;
        this.fieldTypes = fieldTypes;
        // Edits go to the object returned by copy(), and reset takes a new copy in the same way.
        this.current = defaults.copy();
        // This runs here, after the fields are assigned, because it reads types, fieldTypes and
        // current.
        addSwatches();
    }

    @Override
    void addFields() {
        // the fields need the constructor's arguments: see addSwatches
    }

    private void addSwatches() {
        for (Object t : types) {
            // The constant's name, e.g. "STRING" for a STRING constant, is the key used by the
            // dialog, by setData and by paint.
            final String key = ((Enum<?>) t).name();
            final Label l = new Label(root, SWT.NONE);
            l.setText(fieldTypes ? ((FieldType) t).getDescription() : key);
            final Button b = new Button(root, SWT.PUSH);
            // The blank text only gives the button enough width to show its colour.
            b.setText("      ");
            b.setData(key);
            b.addListener(SWT.Selection, e -> {
                final ColorDialog d = new ColorDialog(root.getShell());
                d.setRGB(current.get(key));
                final RGB rgb = d.open();
                // A cancelled dialog returns null and leaves the colour unchanged.
                if (rgb != null) {
                    current.put(key, rgb);
                    paint();
                }
            });
            swatches.add(b);
        }
        // Built after every swatch, so it sits below them; it spans two cells, one
        // label-and-swatch pair.
        importRow = new Composite(root, SWT.NONE);
        importRow.setLayout(new org.eclipse.swt.layout.RowLayout());
        importRow.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        final Button reset = new Button(importRow, SWT.PUSH);
        reset.setText("Reset to defaults");
        reset.addListener(SWT.Selection, e -> {
            current = defaults.copy();
            paint();
        });
    }

    /** Adds one "Import from" button per source. */
    public void setImportSources(final List<Node> sources) {
        // This needs importRow, so it only works after construction; each call appends more
        // buttons after "Reset to defaults" without checking for repeats.
        for (Node n : sources) {
            final Button b = new Button(importRow, SWT.PUSH);
            b.setText("Import from " + n.getName());
            b.addListener(SWT.Selection, e -> {
                // The source's colours are copied at click time, so whatever it holds then is
                // imported.
                current = n.getColors().copy();
                paint();
            });
        }
    }

    /** The colours as currently edited (not yet saved). */
    public AbstractNode getCurrentColors() {
        return current;
    }

    private void paint() {
        for (Button b : swatches) {
            final RGB rgb = current.get((String) b.getData());
            // A key with no colour leaves its swatch as it was.
            if (rgb != null) {
                b.setBackground(new Color(rgb));
            }
        }
    }

    @Override
    public void load() {
        // Unsaved edits are dropped, because the reader's scheme replaces current entirely.
        current = reader.get();
        paint();
    }

    @Override
    public void save() {
        // The writer receives current itself, and later edits go on changing that same object.
        writer.accept(current);
    }
}
