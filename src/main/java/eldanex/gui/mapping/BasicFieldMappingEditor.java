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
import t3.utils.sqlexport.mongomappings.BasicFieldMapping;
import t3.utils.sqlexport.mongomappings.MongoMapping;
import t3.utils.widgets.GridDataBuilder;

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
        columnTypeCombo.addSelectionListener(new TypeComboListener(this));
    }

    /**
     * Builds the combo labels in the same order as sqlTypes, so a combo index maps directly to a
     * sqlTypes index.
     */
    private void populateTypes(boolean initialSet) {
        MongoMapping mapped = (MongoMapping) get();
        if (mapped instanceof BasicFieldMapping) {
            BasicFieldMapping basic = (BasicFieldMapping) mapped;
            SqlFormat format = basic.getContext().getExportConfig().getTarget().getSqlFormat();
            // Labels come from each type's native display text for the target SQL format and may
            // repeat.
            List<String> distinctTypeLabels = sqlTypes.stream().map(st -> st.getTypeDefinition().getBaseType().toNativeDisplayString(format, st.getTypeDefinition())).collect(Collectors.toList());
            // The default is found by matching label text; if nothing matches the index is -1 and
            // no entry gets "[DEFAULT]".
            int defaultTypeIndex = distinctTypeLabels.indexOf(basic.getDefaultBaseType().toNativeDisplayString(format));
            if (defaultTypeIndex != -1) {
                distinctTypeLabels.set(defaultTypeIndex, distinctTypeLabels.get(defaultTypeIndex) + " " + "[DEFAULT]");
            }

            // A type counts as custom if its definition is customized or it is in the registry's
            // custom list; then " [CUSTOM]" is appended, after any " [DEFAULT]".
            List<Boolean> typeTags = sqlTypes.stream().map(st -> st.getTypeDefinition().isCustomized() || customSqlTypes.contains(st)).collect(Collectors.toList());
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
        MongoMapping mapped = (MongoMapping) get();
        if (mapped instanceof BasicFieldMapping) {
            BasicFieldMapping basic = (BasicFieldMapping) mapped;

            SqlFormat format = basic.getContext().getExportConfig().getTarget().getSqlFormat();

            String columnName = basic.getColumnName();
            columnNameText.setText(StringUtils.trimToEmpty(columnName));

            ValueRow suggestedType = basic.getSqlType();
            SqlTypeRegistry drs = (SqlTypeRegistry) basic.getSqlTypeRegistries().get(format);
            // sqlTypes is the registry's own list, so the add below also goes into that list.
            sqlTypes = drs.getTypes();
            customSqlTypes = drs.getCustomTypes();

            // Find the entry equal to the mapping's type, then populate the rest
            ValueRow toSelectMatch = null;
            // There is no break, so with several equal entries the last one is selected.
            for (ValueRow vr : (List<ValueRow>) drs.getTypes()) {
                if (vr.equals(suggestedType)) {
                    toSelectMatch = vr;
                }
            }

            if (toSelectMatch == null) {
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
        MongoMapping mapped = (MongoMapping) get();
        if (mapped instanceof BasicFieldMapping) {
            BasicFieldMapping basic = (BasicFieldMapping) mapped;

            // Surrounding whitespace is dropped and null becomes "", and the name is written only
            // when it differs.
            String cleaned = StringUtils.trimToEmpty(columnNameText.getText());
            if (!Objects.equals(basic.getColumnName(), cleaned)) {
                basic.setColumnName(cleaned);
            }

            // Relies on the combo order matching sqlTypes; a combo with no selection gives index
            // -1.
            basic.setSqlType(sqlTypes.get(columnTypeCombo.getSelectionIndex()));
        }
    }

}
