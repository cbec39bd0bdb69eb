package t3.gui.tasks;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The type filter of the tasks tab: a choice of task type, Apply shows only the tasks of that
 * type (with their folders), Reset shows all tasks again.
 */
class ToolbarPresenter {

    private final Combo typeCombo;
    /**
     * The types offered, in combo order: types.get(i) is combo item i + 1, as item 0 is All tasks.
     */
    private final List<TaskType> types = new ArrayList<>();
    private final Consumer<Set<TaskType>> onFilter;

    ToolbarPresenter(Composite parent, Consumer<Set<TaskType>> onFilter) {
        this.onFilter = onFilter;
        final Composite bar = new Composite(parent, SWT.NONE);
        // Four columns: the label, the combo, Apply and Reset.
        bar.setLayout(new GridLayout(4, false));
        new Label(bar, SWT.NONE).setText("Show:");
        typeCombo = new Combo(bar, SWT.READ_ONLY);
        typeCombo.add("All tasks");
        for (TaskType type : TaskType.values()) {
            // Types with an empty description and FAILED_TO_LOAD are not offered; filling both
            // lists in this one loop keeps their indices aligned.
            if (!type.getDescription().isEmpty() && type != TaskType.FAILED_TO_LOAD) {
                types.add(type);
                typeCombo.add(type.getDescription().replace("&", "&&"));
            }
        }
        typeCombo.select(0);
        final Button apply = new Button(bar, SWT.PUSH);
        apply.setText("Apply");
        apply.addSelectionListener(new ApplyListener(this));
        final Button reset = new Button(bar, SWT.PUSH);
        reset.setText("Reset");
        reset.addSelectionListener(new ResetListener(this));
    }

    /** The chosen types, or null for all. */
    Set<TaskType> getChosenTypes() {
        final int index = typeCombo.getSelectionIndex();
        // Both -1 (nothing selected) and 0 (All tasks) mean all types.
        return index <= 0 ? null : EnumSet.of(types.get(index - 1));
    }

    /** Shows the chosen type (null: all). */
    void choose(Set<TaskType> chosen) {
        // A set of several types, or a type not offered (indexOf gives -1, plus 1 is 0), shows All
        // tasks.
        typeCombo.select(chosen == null || chosen.size() != 1 ? 0 : types.indexOf(chosen.iterator().next()) + 1);
    }

    void apply() {
        onFilter.accept(getChosenTypes());
    }

    void reset() {
        typeCombo.select(0);
        onFilter.accept(null);
    }
}
