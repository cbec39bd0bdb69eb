package eldanex.gui.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.sqlnosql.SqlFormat;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.ValueRow;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.swt.GridDataBuilder;

/**
 * Editor for the basic (scalar, SQL friendly) fields.
 *
 */
class BasicFieldMappingEditor extends MappingEditorBase {
    private Text columnNameText;
    private Combo columnTypeCombo;
    private Button checkButton;

    /**
     * Available SQL types, filled in load()
     */
    private List<ValueRow> sqlTypes = new ArrayList();

    private List customSqlTypes;

    public BasicFieldMappingEditor(Composite editorArea) {
        super(editorArea, "Map a basic, non-structured field to a dedicated column in SQL.");

        ((Label) addLabel(new Label(this, SWT.WRAP))).setText("Column name:");
        columnNameText = (Text) addField(new Text(this, SWT.BORDER));
        columnNameText.addModifyListener(e -> fireChanged());

        ((Label) addLabel(new Label(this, SWT.WRAP))).setText("Column type:");
        columnTypeCombo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
        columnTypeCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).create());
        columnTypeCombo.addListener(SWT.Selection, e -> fireChanged());

        // The warning choice for values of another type than the field's.
        new Label(this, SWT.NONE);
        checkButton = new Button(this, SWT.CHECK);
        checkButton.setText("Warn when a value has an unexpected type");
        addField(checkButton);
    }

    /** The SQL format of the mapping's target database. */
    private static SqlFormat formatOf(ColumnMapping basic) {
        return basic.getDocumentField() != null ? basic.getDocumentField().getFormat()
                : SqlFormat.availableMigrationExportFormats().get(0);
    }

    /**
     * Builds the combo labels in the same order as sqlTypes, so a combo index maps directly to a
     * sqlTypes index.
     */
    private void populateTypes(boolean initialSet) {
        TableElement mapped = get();
        if (mapped instanceof ColumnMapping && mapped.getSettings() != null) {
            ColumnMapping basic = (ColumnMapping) mapped;
            SqlFormat format = formatOf(basic);
            SqlTypeRegistry registry = (SqlTypeRegistry) basic.getSettings().get(format);
            // Labels are the column types of the target SQL format and may repeat.
            List<String> distinctTypeLabels = sqlTypes.stream().map(ValueRow::getNativeType).collect(Collectors.toList());
            // The default is the registry's row of the recommended type; if it is not listed the
            // index is -1 and no entry gets "[DEFAULT]".
            int defaultTypeIndex = sqlTypes.indexOf(registry.createValue(basic.recommendedSqlType()));
            if (defaultTypeIndex != -1) {
                distinctTypeLabels.set(defaultTypeIndex, distinctTypeLabels.get(defaultTypeIndex) + " " + "[DEFAULT]");
            }

            // A type counts as custom if its definition is customized or it is in the registry's
            // custom list; then " [CUSTOM]" is appended, after any " [DEFAULT]".
            List<Boolean> typeTags = sqlTypes.stream().map(st -> st.isCustomized() || customSqlTypes.contains(st)).collect(Collectors.toList());
            List<String> markedLabels = new ArrayList();
            int idx = 0;
            for (String lab : distinctTypeLabels) {
                if (typeTags.get(idx)) {
                    markedLabels.add(lab + " [CUSTOM]");
                } else {
                    markedLabels.add(lab);
                }
                ++idx;
            }

            columnTypeCombo.setItems(markedLabels.toArray(new String[0]));

            if (initialSet) {
                // With initialSet the default entry is selected; an index of -1 leaves the
                // selection unchanged.
                columnTypeCombo.select(defaultTypeIndex);
            }
        }
    }

    @Override
    protected void load() {
        TableElement mapped = get();
        if (mapped instanceof ColumnMapping && mapped.getSettings() != null) {
            ColumnMapping basic = (ColumnMapping) mapped;

            SqlFormat format = formatOf(basic);

            String columnName = basic.getColumnName();
            columnNameText.setText(StringUtils.trimToEmpty(columnName));
            checkButton.setSelection(basic.isWarnOnMismatch());

            ValueRow suggestedType = basic.getTypeObject();
            SqlTypeRegistry drs = (SqlTypeRegistry) basic.getSettings().get(format);
            // A copy of the registry's list, so the add below does not go into the registry.
            sqlTypes = new ArrayList<>(drs.getTypes());
            customSqlTypes = drs.getCustomTypes();

            // Find the entry equal to the mapping's type, then populate the rest
            ValueRow toSelectMatch = null;
            // There is no break, so with several equal entries the last one is selected.
            for (ValueRow vr : (List<ValueRow>) drs.getTypes()) {
                if (vr.equals(suggestedType)) {
                    toSelectMatch = vr;
                }
            }

            if (toSelectMatch == null && suggestedType != null) {
                // Make sure it's there so it can be selected
                sqlTypes.add(suggestedType);
                toSelectMatch = suggestedType;
            }

            // Called after the append so the labels include the added type and the indexes stay
            // aligned.
            populateTypes(false);

            if (toSelectMatch != null) {
                columnTypeCombo.select(sqlTypes.indexOf(toSelectMatch));
            }
        }
    }

    @Override
    protected void save() {
        TableElement mapped = get();
        if (mapped instanceof ColumnMapping) {
            ColumnMapping basic = (ColumnMapping) mapped;

            // Surrounding whitespace is dropped and null becomes "", and the name is written only
            // when it differs.
            String cleaned = StringUtils.trimToEmpty(columnNameText.getText());
            if (!cleaned.isEmpty() && !Objects.equals(basic.getColumnName(), cleaned)) {
                basic.setColumnName(cleaned);
            }

            // Relies on the combo order matching sqlTypes; a combo with no selection keeps the
            // type.
            int index = columnTypeCombo.getSelectionIndex();
            if (index >= 0 && index < sqlTypes.size() && sqlTypes.get(index) != basic.getTypeObject()) {
                basic.replaceTypeObject(sqlTypes.get(index));
            }
            if (basic.isWarnOnMismatch() != checkButton.getSelection()) {
                basic.setWarnOnMismatch(checkButton.getSelection());
            }
        }
    }

}
