/*
 * Dialog that builds one mapping for a field, starting from a template mapping. The field counts
 * as new when its info is virtual and the parent does not contain the template yet; then the name
 * and a field type from a fixed list define the field info, otherwise the template's own info is
 * used. fillTypes offers the mapping types that apply to that info, and picking a column type
 * shows a column editor on a copy of the template. validate checks a new name with the parent's
 * matcher and enables OK, and okPressed builds the mapping that add() returns.
 */
package eldanex.gui.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.model.SchemaType;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.MappingMatcher;
import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MappingPlaceholder;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * Dialog that defines one mapping: for a field the user adds, its name and type; for every field
 * the mapping type, and for a column its column name and SQL type. add() gives the new mapping.
 */
class SelectorPanel extends Dialog {
    /**
     * Order matters: the combo is filled from this array, and fieldInfo reads the array at the
     * combo's selection index.
     */
    private static final FieldType[] NEW_FIELD_TYPES = { FieldType.STRING, FieldType.NUMBER_INT, FieldType.NUMBER_LONG,
            FieldType.NUMBER, FieldType.NUMBER_DECIMAL, FieldType.BOOLEAN, FieldType.DATE, FieldType.OBJECT_ID,
            FieldType.OBJECT, FieldType.ARRAY };

    private final TableElement template;
    private final boolean newField;
    private Text nameText;
    private Combo fieldTypeCombo;
    Combo combo;
    /**
     * Stays -1 until fillTypes runs; selectedType treats any index outside types as no type.
     */
    int selectedIndex = -1;
    private List<MongoMappingType> types = new ArrayList<>();
    private Composite editorArea;
    private BasicFieldMappingEditor columnEditor;
    private Label problem;
    private TableElement result;

    /**
     * A template without a parent node is always treated as an existing field.
     */
    SelectorPanel(Shell shell, TableElement template) {
        super(shell);
        this.template = template;
        // a field that the user defines (not one of the documents')
        this.newField = template.getParentNode() != null && template.getField().isVirtual()
                && !template.getParentNode().containsChild(template);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(newField ? "Add Field Mapping" : "Edit Field Mapping");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));

        new Label(area, SWT.NONE).setText("Field:");
        nameText = new Text(area, SWT.BORDER);
        nameText.setText(template.getField().getName());
        // An existing field keeps its name: the text is read-only and fieldInfo does not read it.
        nameText.setEditable(newField);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Each keystroke runs the name check again, and the check also sets whether OK is enabled.
        nameText.addModifyListener(e -> validate());

        if (newField) {
            new Label(area, SWT.NONE).setText("Field type:");
            fieldTypeCombo = new Combo(area, SWT.READ_ONLY);
            Arrays.stream(NEW_FIELD_TYPES).forEach(t -> fieldTypeCombo.add(t.toString()));
            fieldTypeCombo.select(0);
            // Another field type can change which mapping types apply, so the list is rebuilt.
            fieldTypeCombo.addListener(SWT.Selection, e -> fillTypes());
        }

        new Label(area, SWT.NONE).setText("Mapping type:");
        combo = new Combo(area, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        combo.addSelectionListener(new ComboSelectionListener(this));

        editorArea = new Composite(area, SWT.NONE);
        editorArea.setLayout(new GridLayout());
        editorArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        problem = new Label(area, SWT.WRAP);
        problem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // This runs after problem and editorArea exist, because selectionChanged and validate use
        // them. The OK button does not exist yet, so validate skips it.
        fillTypes();
        return area;
    }

    /** The field's info as the dialog defines it. */
    private ParentInfo fieldInfo() {
        if (!newField) {
            return template.getField();
        }
        // max(0, ...) falls back to the first entry, STRING, when nothing is selected.
        FieldType type = NEW_FIELD_TYPES[Math.max(0, fieldTypeCombo.getSelectionIndex())];
        // Object and array fields get container schema types; every other choice becomes a
        // primitive type of that field type.
        SchemaType schemaType = type == FieldType.OBJECT ? new ObjectType()
                : type == FieldType.ARRAY ? new ArrayType() : new PrimitiveType(type);
        // The name is trimmed, so " a " and "a" define the same field.
        return new ParentInfo(template.getParentNode().getField(), StringUtils.trim(nameText.getText()), schemaType, true);
    }

    private void fillTypes() {
        ParentInfo info = fieldInfo();
        types = Arrays.stream(MongoMappingType.values()).filter(t -> t.isApplicableFor(info)).collect(Collectors.toList());
        combo.removeAll();
        types.forEach(t -> combo.add(t.getDisplayText()));
        MongoMappingType current = MongoMappingType.forClass(template.getClass());
        // If the template's own type does not apply, indexOf gives -1 and the first listed type is
        // chosen. With no types at all, index 0 is past the list, so selectedType returns null and
        // OK stays disabled.
        selectedIndex = Math.max(0, types.indexOf(current));
        combo.select(selectedIndex);
        selectionChanged();
    }

    /** The mapping type chosen: shows the column editor for columns. */
    void selectionChanged() {
        // The previous editor is disposed first, so switching types leaves at most one column
        // editor in the area.
        if (columnEditor != null) {
            columnEditor.dispose();
            columnEditor = null;
        }
        MongoMappingType type = selectedType();
        // The column editor only appears when the template itself is a column mapping and the
        // column type is chosen. It edits a copy, so cancelling leaves the template unchanged.
        if (type == MongoMappingType.PRIMITIVE && template instanceof ColumnMapping) {
            columnEditor = new BasicFieldMappingEditor(editorArea);
            columnEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            columnEditor.set(template.copy());
        }
        editorArea.layout(true, true);
        // pack resizes the dialog to fit an editor that appeared or went away.
        getShell().pack();
        validate();
    }

    /** Shows the chosen mapping type again (reload: whether the selection changed). */
    void refresh(boolean reload) {
        if (reload) {
            selectionChanged();
        }
    }

    private MongoMappingType selectedType() {
        return selectedIndex >= 0 && selectedIndex < types.size() ? types.get(selectedIndex) : null;
    }

    /** Checks a new field's name against its siblings (see {@link MappingMatcher}). */
    private void validate() {
        String message = "";
        if (newField) {
            MappingNode parent = template.getParentNode();
            TableElement candidate = TableElement.createFor(fieldInfo());
            // The candidate mapping is resolved against the parent's mappings, and describe turns
            // the matcher's answer into a message.
            MappingPlaceholder match = parent.createMatcher().resolve(null, candidate);
            message = describe(match);
        }
        problem.setText(message);
        if (getButton(IDialogConstants.OK_ID) != null) {
            // OK needs both an empty message and an applicable mapping type.
            getButton(IDialogConstants.OK_ID).setEnabled(message.isEmpty() && selectedType() != null);
        }
    }

    /** The problem a name check found, empty when there is none. */
    static String describe(MappingPlaceholder match) {
        // The markers are compared by identity, and any other result, including null, means the
        // name is accepted.
        if (match == MappingMatcher.KEY_MATCH) {
            return "The name is not a valid field name.";
        }
        if (match == MappingMatcher.NAME_MATCH) {
            return "A field of this name is mapped already.";
        }
        if (match == t3.utils.sqlexport.mongomappings.NumericNameMapping.NOT_NUMERIC) {
            return "The name must be an array position (0, 1, 2, ...).";
        }
        if (match == t3.utils.sqlexport.mongomappings.ReferenceDiffer.MATCHED) {
            return "Elements of this type are mapped already.";
        }
        return "";
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // The check runs again here because the buttons did not exist when createDialogArea first
        // ran it.
        validate();
    }

    @Override
    protected void okPressed() {
        MongoMappingType type = selectedType();
        ParentInfo info = fieldInfo();
        TableElement mapping;
        // An existing field that keeps its mapping class gets a copy of the template; any other
        // case gets a fresh mapping from the field info. type is not null here, because validate
        // disables OK when there is no type.
        if (!newField && type != null && type.getMappingClass() == template.getClass()) {
            mapping = template.copy();
        } else {
            mapping = type.createMongoMapping(info);
            // known to the parent for names and SQL types, added by the caller
            mapping.setParent(template.getParentNode());
        }
        // Column values carry over only when the result is a column mapping. saveTo writes the
        // editor's fields into it and then restores the mapping the editor shows.
        if (columnEditor != null && mapping instanceof ColumnMapping) {
            // the editor's fields as the user left them
            columnEditor.saveTo(mapping);
        }
        // The result is stored before super.okPressed closes the dialog, so add() can return it;
        // before OK or after cancel, add() returns null.
        result = mapping;
        super.okPressed();
    }

    /** The mapping defined by the dialog (after OK). */
    TableElement add() {
        return result;
    }
}
