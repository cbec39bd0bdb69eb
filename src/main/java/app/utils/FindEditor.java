/*
 * Builds a two-column form with one labelled single-line text per query part and checks each text
 * as it changes. A Modify listener re-validates the field, colours it red with the parse error as
 * its tooltip, and reports user edits through onEdit. The apply methods load a whole query at once
 * with onEdit held back. The getters return trimmed texts, and getErrors collects the current
 * parse failures. A part without a field, such as the projection when it is turned off, reads as
 * empty and ignores writes.
 */
package app.utils;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.model.query.FindOptions;

/**
 * The fields of a find query (query, projection, sort, collation, hint, max time, options), each
 * JSON text; a field with bad JSON is marked and listed by {@link #getErrors()}.
 */
public class FindEditor extends Composite {

    /**
     * Holds only the parts that got a field; the EnumMap keeps QueryPart's declaration order for
     * getErrors and refresh.
     */
    private final Map<QueryPart, Text> fields = new EnumMap<>(QueryPart.class);
    /**
     * True while apply fills the fields, so the Modify events it causes still mark the fields but
     * are not reported as edits.
     */
    private boolean applying;

    public FindEditor(Composite parent, boolean projection, Runnable onEdit, Supplier<?> stateSupplier) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        for (QueryPart part : QueryPart.values()) {
            if (part == QueryPart.PROJECTION && !projection) {
                continue;
            }
            new Label(this, SWT.NONE).setText(part.getDescription() + ":");
            final Text text = new Text(this, SWT.BORDER | SWT.SINGLE);
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Tags the text with the lower-cased part name, for example "max_time" for MAX_TIME.
            text.setData("name", part.name().toLowerCase());
            text.addListener(SWT.Modify, e -> {
                mark(part);
                if (!applying) {
                    onEdit.run();
                }
            });
            fields.put(part, text);
        }
    }

    public void apply(String query, String projection, String sort, String collation, String hint, String maxTime, Document options) {
        applying = true;
        try {
            set(QueryPart.QUERY, query);
            set(QueryPart.PROJECTION, projection);
            set(QueryPart.SORT, sort);
            set(QueryPart.COLLATION, collation);
            set(QueryPart.HINT, hint);
            set(QueryPart.MAX_TIME, maxTime);
            set(QueryPart.OPTIONS, OptionsCodec.encode(options));
        } finally {
            // Reset in finally so that an exception from a setter or OptionsCodec does not leave
            // later edits silenced.
            applying = false;
        }
    }

    public void apply(FindOptions options) {
        apply(options.getQuery(), options.getProjection(), options.getSort(), options.getCollation(), options.getHint(),
                options.getMaxTime(), OptionsCodec.decode(options.getOptions()));
    }

    private void set(QueryPart part, String value) {
        final Text text = fields.get(part);
        // An unchanged value is not written again, and a null value counts as the empty string.
        if (text != null && !text.getText().equals(StringUtils.defaultString(value))) {
            text.setText(StringUtils.defaultString(value));
        }
    }

    private String get(QueryPart part) {
        final Text text = fields.get(part);
        return text == null ? "" : text.getText().trim();
    }

    public String getQuery() { return get(QueryPart.QUERY); }
    public String getProjection() { return get(QueryPart.PROJECTION); }
    public String getSort() { return get(QueryPart.SORT); }
    public String getCollation() { return get(QueryPart.COLLATION); }
    public String getHint() { return get(QueryPart.HINT); }
    public String getMaxTime() { return get(QueryPart.MAX_TIME); }

    /** The options; empty while their text is not JSON. */
    public Document getOptions() {
        // Checked first so that text which does not parse yields an empty Document instead of
        // reaching the decoder.
        return error(QueryPart.OPTIONS) == null ? OptionsCodec.decode(get(QueryPart.OPTIONS)) : new Document();
    }

    /** The error of each part whose text does not read (max time must be a whole number). */
    public Map<QueryPart, String> getErrors() {
        final Map<QueryPart, String> errors = new EnumMap<>(QueryPart.class);
        for (QueryPart part : fields.keySet()) {
            final String error = error(part);
            if (error != null) {
                errors.put(part, error);
            }
        }
        return errors;
    }

    private String error(QueryPart part) {
        final String value = get(part);
        // An empty or blank field is never an error.
        if (value.isEmpty()) {
            return null;
        }
        try {
            if (part == QueryPart.MAX_TIME) {
                // Max time must be a whole number: "500" passes, while "5.5" throws
                // NumberFormatException, whose message becomes the error.
                Long.parseLong(value);
            } else {
                Document.parse(value);
            }
            return null;
        } catch (RuntimeException e) {
            // Any runtime failure of the parse, such as a JsonParseException for "{a: 1", is
            // reported by its message.
            return e.getMessage();
        }
    }

    private void mark(QueryPart part) {
        final String error = error(part);
        final Text text = fields.get(part);
        // Once the text parses again, a null colour restores the default foreground and a null
        // tooltip removes the tooltip.
        text.setForeground(error == null ? null : getDisplay().getSystemColor(SWT.COLOR_RED));
        text.setToolTipText(error);
    }

    /** Marks the fields again after their texts were set. */
    public void refresh() {
        fields.keySet().forEach(this::mark);
    }
}
