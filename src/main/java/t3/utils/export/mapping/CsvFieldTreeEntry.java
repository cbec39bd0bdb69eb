/*
 * Represents one CSV column in the field tree as a name, plus the check state and custom flag kept
 * by the base class. toMap flattens the subtree into a list of path records. buildCsvTree rebuilds
 * a tree from that list under an unnamed root. copy chains the two, then restores the entry's own
 * name, check state and custom flag, which the list does not hold.
 */
package t3.utils.export.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.eldanex.gui.tree.CheckState;
import app.utils.document.DocumentField;

/**
 * An entry in the field tree representing a CSV column
 */
public class CsvFieldTreeEntry extends AbstractFieldTreeEntry {
    private String fieldName;

    /**
     * A null document field gives an empty name; the entry starts unchecked and not custom.
     */
    public CsvFieldTreeEntry(DocumentField documentField) {
        super(CheckState.UNCHECKED, false);
        this.fieldName = documentField == null ? "" : documentField.getName();
    }

    public CsvFieldTreeEntry(String fieldName) {
        this(fieldName, false);
    }

    /**
     * Constructs a CSV field entry
     *
     * @param fieldName  name of CSV field
     */
    public CsvFieldTreeEntry(String fieldName, boolean custom) {
        super(CheckState.UNCHECKED, custom);
        this.fieldName = fieldName;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Sorts depth first, each child's subtree before the children themselves. Every child is cast
     * to CsvFieldTreeEntry, so the subtree must hold only CSV entries.
     */
    public void sortChildren(Comparator comparator) {
        if (getChildren().isEmpty()) return;
        for (AbstractFieldTreeEntry child : getChildren())
            ((CsvFieldTreeEntry) child).sortChildren(comparator);
        getChildren().sort(comparator);
    }

    @Override
    public Map toMap() {
        Map dumped = new HashMap<>();
        dumped.put("type", "CSVFieldTreeEntry");

        List dumpedChildren = new ArrayList();

        // Writes one record for each entry returned by getAllDescendants, keyed by its path; the
        // tree's shape survives only in these paths.
        for (AbstractFieldTreeEntry child : this.getAllDescendants()) {
            Map dumpedChild = new HashMap();
            dumpedChild.put("path", child.getPath());
            dumpedChild.put("isChecked", child.getFieldType() == CheckState.CHECKED);
            dumpedChild.put("isCustom", child.isCustom());
            dumpedChildren.add(dumpedChild);
        }

        dumped.put("treeEntries", dumpedChildren);
        return dumped;
    }

    @Override
    public AbstractFieldTreeEntry copy() {
        // The map carries only descendant records, so this entry's own fields are copied over
        // afterwards.
        AbstractFieldTreeEntry newEntry = this.fromMap(this.toMap());
        newEntry.fieldType = this.fieldType;
        newEntry.custom = this.custom;
        newEntry.setFieldName(this.getFieldName());
        return newEntry;
    }

    @Override
    public boolean canAdopt(AbstractFieldTreeEntry child) {
        boolean canAdopt = false;

        if (child instanceof CsvFieldTreeEntry) {
            CsvFieldTreeEntry csv = (CsvFieldTreeEntry) child;
            // True only when name, custom flag and check state all match; any non-CSV entry gives
            // false.
            return csv.getFieldName().equals(this.fieldName)
                    && csv.isCustom() == this.isCustom()
                    && csv.getFieldType() == this.getFieldType();
        }

        return canAdopt;
    }

    /**
     * Builds a tree of CSV field mappings
     *
     * @param rootMap  the root map
     * @return  tree of CSV field tree entries, along with a dummy CSV field tree entry as the root
     */
    public static CsvFieldTreeEntry buildCsvTree(Map rootMap) {
        CsvFieldTreeEntry root = new CsvFieldTreeEntry("");

        List treeEntries = (List) rootMap.get("treeEntries");

        for (Object obj : treeEntries) {
            Map treeEntry = (Map) obj;
            String path = (String) treeEntry.get("path");
            // Splits on literal dots, e.g. "order.total" gives "order" then "total"; empty
            // segments, such as the one from a leading dot, are skipped.
            List pathNodes = Arrays.asList(path.split("\\."));

            CsvFieldTreeEntry node = root;

            for (String pathNode : (List<String>) pathNodes) {
                if (pathNode.isEmpty())
                    continue;

                // A segment already created by an earlier record is reused, so "order" and
                // "order.total" share one "order" node.
                CsvFieldTreeEntry child = (CsvFieldTreeEntry) node.findChild(pathNode);

                if (child == null) {
                    // A new node takes the check state and custom flag of the record that first
                    // reaches it, so if "order.total" comes before "order", the "order" node gets
                    // the flags of "order.total".
                    CheckState fieldType = ((boolean) treeEntry.get("isChecked"))
                            ? CheckState.CHECKED
                            : CheckState.UNCHECKED;
                    boolean custom = (boolean) treeEntry.get("isCustom");

                    child = new CsvFieldTreeEntry(pathNode, custom);
                    child.setFieldType(fieldType);
                    node.addChild(child);
                }

                node = child;
            }
        }

        return root;
    }
}
