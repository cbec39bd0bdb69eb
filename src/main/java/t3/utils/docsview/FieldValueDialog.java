/*
 * Shows a modal dialog that edits one field value as text plus a type picked from TYPES, and
 * optionally the field name. The constructor takes the starting type and text from an existing
 * field. createDialogArea builds the widgets from those, and setValueType may change the type
 * before or after that. okPressed checks the name, then reads the text through parse. On any error
 * it shows a message and leaves the dialog open; getName and getValue return results only after it
 * closes with OK. textOf produces text in the form parse reads back.
 */
package t3.utils.docsview;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import app.utils.gui.TypedValueEditor;
import app.utils.values.types.ValueType;
import t3.utils.mongo.ResultBuilder;

/**
 * Asks for a value and its type (and, when adding a field, its name); the text is read as the
 * chosen type, objects and arrays as JSON.
 */
class FieldValueDialog extends Dialog implements TypedValueEditor {

    /** The types the dialog offers, in menu order. */
    static final List<FieldType> TYPES = List.of(FieldType.STRING, FieldType.NUMBER, FieldType.NUMBER_INT, FieldType.NUMBER_LONG,
            FieldType.NUMBER_DECIMAL, FieldType.BOOLEAN, FieldType.DATE, FieldType.OBJECT_ID, FieldType.NULL, FieldType.OBJECT,
            FieldType.ARRAY);

    private final String title;
    private final String initialName;
    private final boolean askName;
    private FieldType type;
    private String text;
    private Text nameText;
    private Combo typeCombo;
    private Text valueText;
    private Label error;
    /**
     * Set only by okPressed; they stay null until the user confirms valid input.
     */
    private String name;
    private Object value;

    /** askName: whether a field name is asked for (null initialName: adding a field). */
    FieldValueDialog(final Shell parent, final String title, final boolean askName, final String initialName, final DocumentField field) {
        super(parent);
        this.title = title;
        this.askName = askName;
        this.initialName = initialName == null ? "" : initialName;
        // A field whose type is not offered starts as STRING, so TYPES.indexOf never returns -1
        // when the combo selects it.
        this.type = field == null || !TYPES.contains(field.getFieldType()) ? FieldType.STRING : field.getFieldType();
        this.text = field == null ? "" : textOf(field);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        if (askName) {
            new Label(area, SWT.NONE).setText("Name:");
            nameText = new Text(area, SWT.BORDER);
            nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            nameText.setText(initialName);
        }
        new Label(area, SWT.NONE).setText("Type:");
        typeCombo = new Combo(area, SWT.READ_ONLY);
        // Combo items follow TYPES order, so a combo index maps straight back to a type through
        // TYPES.get.
        TYPES.forEach(t -> typeCombo.add(t.getDescription()));
        typeCombo.select(TYPES.indexOf(type));
        new Label(area, SWT.NONE).setText("Value:");
        valueText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 420;
        data.heightHint = 90;
        valueText.setLayoutData(data);
        valueText.setText(text);
        error = new Label(area, SWT.WRAP);
        // The error label spans both grid columns, under the label and input pairs.
        error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        error.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_RED));
        return area;
    }

    @Override
    public void setValueType(final ValueType valueType) {
        // FieldType.valueOf throws when the ValueType name has no FieldType constant; a type
        // outside TYPES is silently ignored.
        final FieldType chosen = FieldType.valueOf(valueType.name());
        if (TYPES.contains(chosen)) {
            type = chosen;
            // Before createDialogArea the combo does not exist yet; the stored type is then
            // selected when the combo is built.
            if (typeCombo != null) {
                typeCombo.select(TYPES.indexOf(chosen));
            }
        }
    }

    @Override
    protected void okPressed() {
        // With no selection the index is -1, which max turns into 0, the STRING entry.
        type = TYPES.get(Math.max(0, typeCombo.getSelectionIndex()));
        if (askName) {
            name = nameText.getText().trim();
            // Rejects a blank name, any name containing a dot, and any name starting with '$'; for
            // example "a.b" and "$x" both fail.
            if (name.isEmpty() || name.contains(".") || name.startsWith("$")) {
                error.setText("Enter a field name without '.' that does not start with '$'.");
                // Returning without calling super.okPressed keeps the dialog open so the user can
                // correct the input.
                return;
            }
        }
        try {
            value = parse(type, valueText.getText());
        } catch (final RuntimeException e) {
            error.setText("Not a valid " + type.getDescription() + ": " + e.getMessage());
            // Relayout gives the wrapped message room, since its text may be longer than the
            // label's current size.
            error.getParent().layout(true, true);
            return;
        }
        super.okPressed();
    }

    String getName() {
        return name;
    }

    Object getValue() {
        return value;
    }

    /** The text of the field's value as the dialog shows it. */
    static String textOf(final DocumentField field) {
        final Object value = new ResultBuilder().toBson(field);
        // Dates are shown as ISO-8601 instant text, the same form Instant.parse reads in the DATE
        // case.
        if (value instanceof Date date) {
            return date.toInstant().toString();
        }
        if (value instanceof Document || value instanceof List) {
            // Wrapping the value under key "v" lets Document.toJson serialize a list too;
            // stripping the leading wrapper and the final brace leaves only the value. For example
            // [1, 2] becomes {"v": [1, 2]}, then [1, 2].
            return new Document("v", value).toJson().replaceFirst("^\\{\"v\": ", "").replaceFirst("}$", "");
        }
        return value == null ? "" : value.toString();
    }

    /** The value of the text read as the type. */
    static Object parse(final FieldType type, final String text) {
        final String trimmed = text.trim();
        switch (type) {
        case STRING:
            // Only strings keep surrounding whitespace; every other type reads the trimmed text.
            return text;
        case NUMBER:
            return Double.parseDouble(trimmed);
        case NUMBER_INT:
            return Integer.parseInt(trimmed);
        case NUMBER_LONG:
            return Long.parseLong(trimmed);
        case NUMBER_DECIMAL:
            return Decimal128.parse(trimmed);
        case BOOLEAN:
            // Accepts only lowercase true or false; parseBoolean alone would turn any other text
            // into false.
            if (!trimmed.equals("true") && !trimmed.equals("false")) {
                throw new IllegalArgumentException("enter true or false");
            }
            return Boolean.parseBoolean(trimmed);
        case DATE:
            return Date.from(Instant.parse(trimmed));
        case OBJECT_ID:
            return new ObjectId(trimmed);
        case NULL:
            return null;
        default:
            // OBJECT and ARRAY text is parsed as JSON inside the same "v" wrapper textOf strips.
            final Object parsed = Document.parse("{\"v\": " + trimmed + "}").get("v");
            // && binds tighter than ||, so the check fails when OBJECT text is not a document or
            // ARRAY text is not a list; for example "[1]" typed as OBJECT is rejected.
            if (type == FieldType.OBJECT && !(parsed instanceof Document) || type == FieldType.ARRAY && !(parsed instanceof List)) {
                throw new IllegalArgumentException("enter a JSON " + (type == FieldType.OBJECT ? "object" : "array"));
            }
            return parsed;
        }
    }
}
