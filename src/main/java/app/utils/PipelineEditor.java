/*
 * Shows an aggregation's filter, pipeline and options read-only, each as a label and a bordered
 * text field in a two-column grid. apply fills all three at once, showing null as empty text.
 */
package app.utils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Shows an aggregation's filter, pipeline and options; they are edited in the aggregation editor. */
public class PipelineEditor extends Composite {

    private final Text filter;
    private final Text pipeline;
    private final Text options;

    public PipelineEditor(Composite parent) {
        super(parent, SWT.NONE);
        // Two columns so that each field call's label and text share one row.
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        filter = field("Filter:", SWT.SINGLE);
        pipeline = field("Pipeline:", SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        // Replaces the field's default layout so that only the pipeline box grows vertically.
        pipeline.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        options = field("Options:", SWT.SINGLE);
    }

    /**
     * Adds the label before the text; the grid fills cells in order, so swapping them would
     * misalign the rows.
     */
    private Text field(String label, int style) {
        new Label(this, SWT.NONE).setText(label);
        final Text text = new Text(this, SWT.BORDER | SWT.READ_ONLY | style);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    /**
     * Takes the pipeline first, though the filter is shown first.
     */
    public void apply(String pipelineText, String filterText, String optionsText) {
        // SWT's setText rejects null, so a missing part becomes empty text.
        filter.setText(StringUtils.defaultString(filterText));
        pipeline.setText(StringUtils.defaultString(pipelineText));
        options.setText(StringUtils.defaultString(optionsText));
    }
}
