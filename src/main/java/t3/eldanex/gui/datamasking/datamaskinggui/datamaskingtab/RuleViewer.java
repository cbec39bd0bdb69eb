package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * The list of masking rules of a field: its data type and technique. Its input is an array of
 * rules; selection listeners hear of the selected rule, change listeners of a change of it.
 */
public final class RuleViewer {

    private final TableViewer viewer;
    private final List<Consumer<MaskingRule>> changeListeners = new ArrayList<>();
    /**
     * The rule the change listeners last heard of. It is compared by identity, so an equal but
     * distinct rule still counts as a change.
     */
    private MaskingRule last;

    private RuleViewer(Composite parent) {
        final Composite holder = new Composite(parent, SWT.NONE);
        holder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final TableColumnLayout layout = new TableColumnLayout();
        holder.setLayout(layout);
        viewer = new TableViewer(holder, SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        column(layout, "Data type", 40, r -> r.getMongoType().toString());
        column(layout, "Masking technique", 60, r -> r.getTechnique().getDescription());
        // Change listeners run only when the selected rule differs from the last one, so selecting
        // the same rule again is silent. A cleared selection counts as a change to null.
        viewer.addSelectionChangedListener(e -> {
            final MaskingRule selected = getSelectedRule();
            if (selected != last) {
                last = selected;
                // Runs over a copy, so a listener may add listeners while it is being told.
                new ArrayList<>(changeListeners).forEach(l -> l.accept(selected));
            }
        });
    }

    /**
     * Adds a column whose cells show text taken from the rule. The weights share out the table
     * width, so 40 and 60 give 40% and 60%.
     */
    private void column(TableColumnLayout layout, String title, int weight, java.util.function.Function<MaskingRule, String> text) {
        final TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                // The content provider hands over the input's elements as they are, so every
                // element must be a MaskingRule.
                return text.apply((MaskingRule) element);
            }
        });
        layout.setColumnData(column.getColumn(), new ColumnWeightData(weight));
    }

    public static RuleViewer create(Composite parent) {
        return new RuleViewer(parent);
    }

    public TableViewer getViewer() {
        return viewer;
    }

    public Table getTable() {
        return viewer.getTable();
    }

    /** The selected rule, or null. */
    public MaskingRule getSelectedRule() {
        return (MaskingRule) viewer.getStructuredSelection().getFirstElement();
    }

    /** Selects the rule (the listeners hear of it). */
    public void select(MaskingRule rule) {
        viewer.setSelection(new StructuredSelection(rule), true);
    }

    public void clearSelection() {
        // Setting the selection fires the selection listeners with null, and the change listeners
        // too if a rule was selected.
        viewer.setSelection(StructuredSelection.EMPTY);
    }

    /** Runs the listener on every selection, with the selected rule (null when none). */
    public void onSelection(Consumer<MaskingRule> listener) {
        // Unlike the change listeners, these run on every selection event, even when the same rule
        // stays selected.
        viewer.addSelectionChangedListener(e -> listener.accept(getSelectedRule()));
    }

    /** Runs the listener when another rule becomes the selected one. */
    public void addChangeListener(Consumer<MaskingRule> listener) {
        changeListeners.add(listener);
    }
}
