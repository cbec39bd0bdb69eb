/*
 * Shows one editable sort field as a row with a drag handle, a field-name combo with
 * autocompletion, an ascending/descending combo, a delete button and an include checkbox. Each
 * edit is written straight into the SortField and reported to the inherited editor, which triggers
 * a query change and a state save. Rows can be dragged from the row, the handle or the combo and
 * dropped onto each other to reorder them. getDisplayText renders the field as a name/direction
 * pair for the sort string.
 */
package t3.eldanex.mongodb.editor;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.PlatformUtil;
import t3.utils.actions.ActionBinder;
import t3.utils.keys.KeyBinding;
import t3.utils.keys.KeyListeners;
import t3.utils.gui.ComboField;
import t3.utils.gui.icons.AppIcon;
import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;
import t3.eldanex.mongodb.query.editor.model.SortField;
import t3.eldanex.mongodb.query.editor.model.SortOrder;

public final class SortFieldRow extends ValueEditorBase {

    final Combo fieldCombo;
    private final ComboField orderCombo;
    final Button includeCheck;
    private final SortField sortField;

    private FieldAutoComplete comboBinding;
    /**
     * Set while reset rebuilds the combo items, so that the modify listener ignores the text
     * changes it causes.
     */
    private boolean updatingItems;

    public SortFieldRow(Composite parent, ProjectionHost host, SortField sortField) {
        // A null host gives a borderless row with no autocompletion.
        super(parent, host == null ? 0 : SWT.BORDER, host);

        this.sortField = sortField;

        setLayout(GridLayoutBuilder.create()
                .setNumColumns(5)
                .setEqualColumnWidths(false)
                .setMargins(1, 1)
                .setMarginInsets(0, 0, 0, 0)
                .build());
        setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

        // Drag sources go on the row, the handle and the combo, so a drag can start from any of
        // them.
        registerDrag(this);
        registerDrop();

        Label handle = new Label(this, 0);
        handle.setImage(IconLoader.get(AppIcon.Move));
        handle.setToolTipText("Drag this icon to move this sort field");
        handle.setLayoutData(GridDataBuilder.create().setAlignment(4, SWT.CENTER).setHint(3, -1).build());
        // The handle's mouse listener is not attached on Linux.
        if (!PlatformUtil.isLinux()) {
            handle.addMouseListener(new SortFieldMouseListener(this, handle));
        }
        handle.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        registerDrag(handle);

        fieldCombo = (Combo) WidgetFactory.COMBO.create(this);
        fieldCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());

        updatingItems = false;
        // Every text change goes straight into the model. Because this listener is attached before
        // the initial setText, that call also fires onQueryChanged and notifyStateChanged.
        fieldCombo.addModifyListener(event -> {
            if (updatingItems) {
                return;
            }
            sortField.setFieldName(fieldCombo.getText());
            editor.getCallbacks().onQueryChanged();
            editor.notifyStateChanged();
        });
        fieldCombo.setText(sortField.getFieldName());

        KeyBinding binding = new KeyBinding();
        // The submit key in the combo runs the query.
        binding.forKey(ActionBinder.submitKey()).execute(() -> {
            editor.getCallbacks().runQuery();
        });
        fieldCombo.addKeyListener(KeyListeners.create(binding));
        // Autocompletion is only built when there is a host; reset rebuilds it only when it
        // exists.
        comboBinding = host == null ? null : new FieldAutoComplete(fieldCombo, host.getCallbacks().getFieldNames(), editor.isExpanded());

        registerDrag(fieldCombo);
        // The combo's own colours are captured before the drop listener is attached and passed to
        // it with the sort field.
        Color background = fieldCombo.getBackground();
        Color foreground = fieldCombo.getForeground();
        DropTarget fieldDropTarget = new DropTarget(fieldCombo, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        fieldDropTarget.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        fieldDropTarget.addDropListener(new SortFieldDropListener(this, background, foreground, sortField));

        // Each order is listed by its sort-order text in lower case.
        orderCombo = new ComboField(this, List.of(SortOrder.values()), sortField.getOrder(), (Function<SortOrder, String>) so -> {
            return so.getSortOrder().toLowerCase();
        });
        orderCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).build());
        orderCombo.onSelect((Consumer<SortOrder>) order -> {
            sortField.setOrder(order);
            editor.getCallbacks().onQueryChanged();
            editor.notifyStateChanged();
        });

        ToolBar toolBar = (ToolBar) WidgetFactory.TOOL_BAR.create(this);
        toolBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false).build());
        toolBar.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        ToolItem removeItem = new ToolItem(toolBar, 8);
        removeItem.setImage(IconLoader.get(AppIcon.Delete));
        removeItem.addSelectionListener(new SortFieldDeleteListener(this));

        includeCheck = new Button(this, 32);
        includeCheck.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).build());
        includeCheck.setToolTipText("Include this sort field");
        includeCheck.setSelection(sortField.isIncluded());
        includeCheck.addSelectionListener(new IncludeToggleListener(this, sortField));

    }

    /**
     * setText also fires the modify listener, which stores the name again and signals a query
     * change.
     */
    public void setFieldName(String fieldName) {
        sortField.setFieldName(fieldName);
        fieldCombo.setText(fieldName);
        editor.notifyStateChanged();
    }

    public void focusField() {
        fieldCombo.setFocus();
    }

    /**
     * Both combos are enabled only while the sort field is included; disposed combos are skipped.
     */
    protected void updateEnabled() {
        if (!SwtUtils.isDisposed(fieldCombo)) {
            fieldCombo.setEnabled(isDropAllowed());
        }
        if (!SwtUtils.isDisposed(orderCombo)) {
            orderCombo.setEnabled(isDropAllowed());
        }
    }

    public FieldAutoComplete getComboBinding() {
        return comboBinding;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private void registerDrag(Control source) {
        DragSource dragSource = new DragSource(source, DND.DROP_MOVE);
        dragSource.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        dragSource.addDragListener(new SortFieldDragListener(this, () -> this));
    }

    private void registerDrop() {
        DropTarget fieldDropTarget = new DropTarget(this, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        fieldDropTarget.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        fieldDropTarget.addDropListener(new FieldDropListener(this, (Consumer<SortFieldRow>) row -> {
            // The row receiving the drop becomes the editor's drop target before the dropped row
            // is moved onto its position.
            editor.setDropTarget(this);
            editor.moveRowToDropTarget(row);
        }));
    }

    @Override
    public void reset() {
        if (fieldCombo.isDisposed()) {
            return;
        }
        // setItems clears the text, so the current text is saved first and written back
        // afterwards; the flag keeps those changes out of the model.
        updatingItems = true;
        try {
            String fieldName = fieldCombo.getText();
            fieldCombo.setItems(editor.getCallbacks().getFieldNames());
            fieldCombo.setText(fieldName);
            if (comboBinding != null) {
                // The old autocomplete is detached before a new one is built with the fresh field
                // names.
                comboBinding.detach();
                comboBinding = new FieldAutoComplete(fieldCombo, editor.getCallbacks().getFieldNames(), editor.isExpanded());
            }
        } finally {
            updatingItems = false;
        }
    }

    @Override
    public void setActive(boolean active) {
        // The model, the checkbox, the saved state and the enabled combos are all updated
        // together.
        sortField.setIncluded(active);
        includeCheck.setSelection(active);
        editor.notifyStateChanged();
        updateEnabled();
    }

    @Override
    public boolean isDropAllowed() {
        return sortField.isIncluded();
    }

    public SortField getSortField() {
        return sortField;
    }

    @Override
    public String getDisplayText() {
        StringBuilder sb = new StringBuilder();
        sb.append(TypeLabelPrefs.quoteFieldName(sortField.getFieldName()));
        sb.append(": ");
        // ASCENDING gives 1 and any other order gives -1. Field qty in descending order becomes
        // the quoted name followed by ": -1".
        sb.append(sortField.getOrder().equals(SortOrder.ASCENDING) ? "1" : "-1");

        return sb.toString();
    }
}
