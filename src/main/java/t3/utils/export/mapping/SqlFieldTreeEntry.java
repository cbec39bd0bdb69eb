/*
 * Represents one SQL column in the field tree: a document field, its column mapping (target name
 * and SqlType), and the check state and custom flag from the base class. toMap flattens the
 * subtree into path records carrying type name, check state, mapping and custom flag. buildSqlTree
 * rebuilds a tree from these records under a root with no field, and copy chains the two before
 * restoring the entry's own state. An entry without a document field also has no mapping; its
 * name, mapping name and mapping type read as "", "" and null.
 */
package t3.utils.export.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import t3.eldanex.gui.tree.CheckState;
import app.utils.TextUtils;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import t3.utils.export.SqlColumnMapping;
import t3.sqlnosql.tosql.SqlType;

/**
 * An entry in the field tree representing a SQL column
 */
public class SqlFieldTreeEntry extends AbstractFieldTreeEntry {
    private DocumentField documentField;
    private SqlColumnMapping columnMapping;

    public SqlFieldTreeEntry(DocumentField documentField) {
        this(documentField, false);
    }

    /**
     * Constructs a SQL field entry
     *
     * @param documentField  abstract document field
     */
    public SqlFieldTreeEntry(DocumentField documentField, boolean custom) {
        super(CheckState.UNCHECKED, custom);
        // A null field leaves both field and mapping unset; the root in buildSqlTree is made this
        // way.
        if (documentField == null)
            return;

        this.documentField = documentField;
        this.columnMapping = new SqlColumnMapping(documentField);
    }

    @Override
    public String getFieldName() {
        if (documentField == null)
            return "";

        return documentField.getName();
    }

    @Override
    public String getDisplayName() {
        // For example, a custom field named "price" displays as "price (custom field)".
        return documentField.getName() + (this.isCustom() ? " (custom field)" : "");
    }

    public DocumentField getDocumentField() {
        return documentField;
    }

    @Override
    public void setFieldName(String fieldName) {
        if (documentField == null)
            return;

        // Renames through the document field itself; an entry without a field ignores the call.
        documentField.rename(fieldName);
    }

    @Override
    public boolean canAdopt(AbstractFieldTreeEntry child) {
        boolean canAdopt = false;

        if (child instanceof SqlFieldTreeEntry) {
            SqlFieldTreeEntry sqlTreeEntry = (SqlFieldTreeEntry) child;
            // True only when both are SQL entries with the same name, custom flag, check state,
            // type summary, mapping name and mapping type. The summary includes the weight, so
            // entries of the same type with different weights do not match.
            return sqlTreeEntry.getFieldName().equals(this.getFieldName())
                    && sqlTreeEntry.isCustom() == this.isCustom()
                    && sqlTreeEntry.getFieldType() == this.getFieldType()
                    && Objects.equals(sqlTreeEntry.getFieldName(), this.getFieldName())
                    && Objects.equals(sqlTreeEntry.getTypeSummary(), this.getTypeSummary())
                    && Objects.equals(sqlTreeEntry.getMappingName(), this.getMappingName())
                    && Objects.equals(sqlTreeEntry.getMappingType(), this.getMappingType());
        }

        return canAdopt;
    }

    public void setColumnMapping(SqlColumnMapping columnMapping) {
        this.columnMapping = columnMapping;
    }

    /**
     * Depth first, as in the CSV tree. Each child is cast to SqlFieldTreeEntry, so the subtree
     * must hold only SQL entries.
     */
    public void sortChildren(Comparator comparator) {
        if (getChildren().isEmpty())
            return;

        for (AbstractFieldTreeEntry child : getChildren()) {
            ((SqlFieldTreeEntry) child).sortChildren(comparator);
        }

        getChildren().sort(comparator);
    }

    /**
     * Gets the type summary of this entry
     * Returns a percentage denoting how frequently this type is observed
     *
     * @return  percentage summary
     */
    public String getTypeSummary() {
        if (documentField == null)
            return null;

        // Uses only the first weighted type, shown as its key followed by its formatted weight in
        // parentheses. An empty list gives "[No Data]", while a missing field gives null.
        return SqlColumnMapping.getWeightedTypes(documentField).stream()
                .findFirst()
                .map(type -> type.getKey() + " (" + TextUtils.formatPercentage(type.getValue()) + ")")
                .orElse("[No Data]");
    }

    public SqlColumnMapping getColumnMapping() {
        return columnMapping;
    }

    public void setMappingName(String mappingName) {
        // Requires a column mapping, which entries built without a document field lack until
        // setColumnMapping is called.
        this.columnMapping.name = mappingName;
    }

    public String getMappingName() {
        if (columnMapping == null)
            return "";

        return columnMapping.name;
    }

    public void setMappingType(SqlType type) {
        // Same precondition as setMappingName.
        this.columnMapping.type = type;
    }

    public SqlType getMappingType() {
        if (columnMapping == null)
            return null;

        return columnMapping.type;
    }

    @Override
    public Map toMap() {
        Map rootMap = new HashMap();
        rootMap.put("type", "SQLFieldTreeEntry");

        List treeEntries = new ArrayList<>();

        for (AbstractFieldTreeEntry child : this.getAllDescendants()) {
            // Non-SQL descendants are left out of the records.
            if (!(child instanceof SqlFieldTreeEntry))
                continue;

            Map dumpedChild = new HashMap();
            dumpedChild.put("path", child.getPath());
            // The type is stored by its description and read back in buildSqlTree with
            // FieldType.fromString, so each descendant here needs a document field.
            dumpedChild.put("typeName", ((SqlFieldTreeEntry) child).getDocumentField().getType().getDescription());
            dumpedChild.put("isChecked", child.getFieldType() == CheckState.CHECKED);
            dumpedChild.put("mapping", ((SqlFieldTreeEntry) child).columnMapping.toMap());
            dumpedChild.put("isCustom", child.isCustom());
            treeEntries.add(dumpedChild);
        }

        rootMap.put("treeEntries", treeEntries);
        return rootMap;
    }

    @Override
    public AbstractFieldTreeEntry copy() {
        // The records hold descendants only, so this entry's check state, custom flag, field and
        // mapping are restored afterwards. The field is duplicated and the mapping is rebuilt from
        // its map form, rather than assigned directly.
        SqlFieldTreeEntry newEntry = (SqlFieldTreeEntry) this.fromMap(this.toMap());
        newEntry.fieldType = this.fieldType;
        newEntry.custom = this.custom;
        newEntry.documentField = this.documentField == null ? null : this.documentField.duplicate();
        newEntry.columnMapping = this.columnMapping == null ? null : SqlColumnMapping.fromMap(this.columnMapping.toMap());
        newEntry.setFieldName(this.getFieldName());
        return newEntry;
    }

    /**
     * Builds a tree of SQL field mappings
     *
     * @param rootMap  the root map
     * @return  tree of SQL field tree entries, along with a dummy SQL field tree entry as the root
     */
    public static SqlFieldTreeEntry buildSqlTree(Map rootMap) {
        SqlFieldTreeEntry root = new SqlFieldTreeEntry(null);

        List treeEntries = (List) rootMap.get("treeEntries");

        for (Object o : treeEntries) {
            Map treeEntry = (Map) o;

            String path = (String) treeEntry.get("path");
            List pathNodes = Arrays.asList(path.split("\\."));

            SqlFieldTreeEntry node = root;

            for (String pathNode : (List<String>) pathNodes) {
                if (pathNode.isEmpty())
                    continue;

                // Segments are split on literal dots with empty ones skipped. A segment already
                // created by an earlier record is reused, so "orders" and "orders.total" share one
                // "orders" node.
                SqlFieldTreeEntry child = (SqlFieldTreeEntry) node.findChild(pathNode);

                if (child == null) {
                    // A new node takes its field type, mapping, check state and custom flag from
                    // the record that first reaches it; its field is named after the segment
                    // alone, not the full path.
                    CheckState fieldType = ((boolean) treeEntry.get("isChecked"))
                            ? CheckState.CHECKED
                            : CheckState.UNCHECKED;
                    boolean custom = (boolean) treeEntry.get("isCustom");
                    SqlColumnMapping columnMapping = SqlColumnMapping.fromMap((Map) treeEntry.get("mapping"));

                    String typeName = (String) treeEntry.get("typeName");

                    DocumentField field = new DocumentField(pathNode, FieldType.fromString(typeName));
                    child = new SqlFieldTreeEntry(field, custom);
                    child.setColumnMapping(columnMapping);
                    child.setFieldType(fieldType);
                    node.addChild(child);
                }

                node = child;
            }
        }

        return root;
    }
}
