package app.eldanex.gui;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.eldanex.mongodb.settings.layout.SashWeightStore;

/**
 * A tab's split between the visual query builder (top) and the results (bottom); the sash
 * weights are kept in the user's preferences under {@link #weightsKey}.
 */
public class ColumnDefinition {

    /**
     * Created in the constructor; the builder becomes its first child (top) and the results its
     * second (bottom).
     */
    final SashForm sashForm;
    final String weightsKey;
    private final Control builder;

    ColumnDefinition(final Composite parent, final String weightsKey,
            final Function<Composite, Control> builderPart,
            final Function<Composite, Control> resultsPart) {
        this.sashForm = new SashForm(parent, SWT.VERTICAL);
        this.weightsKey = weightsKey;
        // The builder is created first so it sits on top; the two children are what a stored
        // two-entry weight array is matched against.
        this.builder = builderPart.apply(sashForm);
        resultsPart.apply(sashForm);
        final int[] weights = SashWeightStore.load(weightsKey);
        // SashForm rejects a weight array whose length differs from its child count, so anything
        // but two entries, or nothing stored, keeps the default split.
        if (weights != null && weights.length == 2) {
            sashForm.setWeights(weights);
        }
        sashForm.addControlListener(new ResizeControlAdapter(this));
    }

    /** Lays out the split and its parts again. */
    void refreshLayout() {
        sashForm.layout(true, true);
    }

    /** Shows the visual query builder when it is hidden, hides it when it is shown. */
    void invoke() {
        // The layout pass afterwards lets the results take the builder's space when it hides, and
        // give it back when it shows.
        builder.setVisible(!builder.getVisible());
        refreshLayout();
    }
}
