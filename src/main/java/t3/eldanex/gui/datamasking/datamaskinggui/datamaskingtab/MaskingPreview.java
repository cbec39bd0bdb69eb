/*
 * Builds a two-row form: an editable sample text and a label with its masked result. Every edit of
 * the sample calls refresh, which reads the rule anew from the context each time, so it reflects
 * the current technique and options. maskedText does the parse-then-apply step without widgets: it
 * turns the typed text into a value of the rule's type, runs the technique, and renders the result
 * or the error as text.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog.PreviewContext;
import t3.utils.sqlexport.model.MongoDataType;

/**
 * Shows what the rule being edited does to a sample value: the user types a value of the rule's
 * data type and sees it masked with the current technique and options.
 */
public final class MaskingPreview extends Composite {

    private final PreviewContext context;
    private final Text sample;
    private final Label masked;
    /**
     * Null at first, so the first refresh with a rule always loads a sample.
     */
    private MongoDataType shownType;

    private MaskingPreview(Composite parent, PreviewContext context) {
        super(parent, SWT.NONE);
        this.context = context;
        setLayout(new GridLayout(2, false));
        new Label(this, SWT.NONE).setText("Sample value:");
        sample = new Text(this, SWT.BORDER);
        sample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        sample.addModifyListener(e -> refresh());
        new Label(this, SWT.NONE).setText("Masked value:");
        masked = new Label(this, SWT.WRAP);
        masked.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    public static MaskingPreview create(Composite parent, PreviewContext context) {
        return new MaskingPreview(parent, context);
    }

    /** Masks the sample again with the rule as it is now (a new sample when the data type changed). */
    public void refresh() {
        // The modify listener can still fire after the widget is disposed.
        if (isDisposed()) {
            return;
        }
        final MaskingRule rule = context.getPreviewRule();
        if (rule == null) {
            masked.setText("");
            return;
        }
        // setText fires the modify listener, so refresh runs again with shownType already set and
        // fills the label. Returning here avoids masking twice. Example: switching from an INT32
        // rule to a STRING rule sets "Sample text", and the nested call masks it.
        if (rule.getMongoType() != shownType) {
            shownType = rule.getMongoType();
            sample.setText(sampleOf(shownType));
            return;
        }
        masked.setText(maskedText(rule, sample.getText()));
        // The wrapping label's text length changes, so the layout is recomputed.
        layout(true);
    }

    /** The sample text masked by the rule, or what keeps it from being masked. */
    static String maskedText(MaskingRule rule, String text) {
        // Shuffling needs other documents, so one value has no result to show.
        if (rule.getTechnique() == MaskingTechnique.SHUFFLING) {
            return "(the value of another document)";
        }
        try {
            // A sample that does not parse, such as "12a" for INT32, or a missing required option
            // throws here and is reported by the catch below.
            final Object result = rule.getTechnique().apply(parse(rule.getMongoType(), text), rule.getOptions(), new Random());
            if (result == MaskingTechnique.REMOVE) {
                return "(the field is removed)";
            }
            // Dates are shown as ISO-8601 instants, the same form parse reads back; a null result
            // from NULL_OUT shows as "null".
            return result instanceof Date ? ((Date) result).toInstant().toString() : String.valueOf(result);
        } catch (RuntimeException e) {
            return "(cannot be masked: " + e.getMessage() + ")";
        }
    }

    private static String sampleOf(MongoDataType type) {
        // Each sample parses back through parse for its type, so the first mask after a type
        // change succeeds.
        switch (type) {
        case INT32: case INT64: return "1234";
        case DOUBLE: case DECIMAL128: return "1234.5";
        case BOOLEAN: return "true";
        case DATE: return Instant.now().toString();
        case OBJECT_ID: return new ObjectId().toHexString();
        default: return "Sample text";
        }
    }

    /**
     * Typed values are trimmed before parsing; strings and arrays keep the text exactly as typed.
     */
    private static Object parse(MongoDataType type, String text) {
        switch (type) {
        case INT32: return Integer.parseInt(text.trim());
        case INT64: return Long.parseLong(text.trim());
        case DOUBLE: return Double.parseDouble(text.trim());
        case DECIMAL128: return new Decimal128(new BigDecimal(text.trim()));
        case BOOLEAN: return Boolean.parseBoolean(text.trim());
        case DATE: return Date.from(Instant.parse(text.trim()));
        case OBJECT_ID: return new ObjectId(text.trim());
        // An array sample is a one-element list holding the raw text.
        case ARRAY: return List.of(text);
        default: return text;
        }
    }
}
