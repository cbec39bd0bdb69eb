/*
 * Maps a field to a child table that holds a foreign key to the parent's table. collectChanges
 * resolves the child table and finds the nearest ancestor node whose relationship is not an embed
 * mapping. It keeps that node's primary key strategy and adds the foreign key column with the
 * key's column type. buildRecord copies the parent's key value from the record session into that
 * column, so the parent's record must store its key before the child's records are built. The
 * column name is kept in the map form and falls back to parent_fk when blank.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;
import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

public class LinkOnChildMapping extends TableMapping implements EmbedTarget, EmbedLink {

    private String foreignKeyName;
    private ValueType foreignKeyColumn;
    private PrimaryKeyStrategy parentKeyStrategy;

    public LinkOnChildMapping() {
        super();
    }

    /**
     * Copies only the column name; collectChanges sets the foreign key column and the parent key
     * strategy again.
     */
    public LinkOnChildMapping(LinkOnChildMapping it) {
        super(it);
        this.foreignKeyName = it.foreignKeyName;
    }

    public LinkOnChildMapping copy() {
        return new LinkOnChildMapping(this);
    }

    @Override
    public MappingOwner copyOwner() {
        return copy();
    }

    @Override
    protected void initialize() {
        super.initialize();
        this.foreignKeyName = defaultForeignKeyName();
    }

    public String getForeignKeyName() {
        return foreignKeyName;
    }

    public void setForeignKeyName(String foreignKeyName) {
        // A null or blank name falls back to the default. loadFromMap assigns the stored name
        // through this fallback.
        String name = foreignKeyName;
        if (StringUtils.isBlank(name)) {
            name = defaultForeignKeyName();
        }
        this.foreignKeyName = name;
    }

    protected String defaultForeignKeyName(){
        return "parent_fk";
    }

    public ValueType getForeignKeyColumn() {
        return foreignKeyColumn;
    }

    @Override
    public void collectChanges(List changes) {
        if (isBound()) {
            TableDescriptor table = resolveTable(changes);
            TableDescriptor parentTableDescriptor = getParentTable();
            if (parentTableDescriptor != null) {
                // Ancestors whose relationship is an EmbedMapping are skipped. If the parent node
                // is embedded in the grandparent, the grandparent's key strategy is used.
                MappingNode pkTableElement = resolveTableOwner().getParentNode();
                while (pkTableElement != null && pkTableElement.getRelationship() instanceof EmbedMapping){
                    pkTableElement = pkTableElement.getParentNode();
                }
                // With no such ancestor, no foreign key column is added.
                if (pkTableElement == null){
                    return;
                }
                // The foreign key takes the parent key's column type so that the two columns
                // match (an integer until the parent key is known).
                this.parentKeyStrategy = pkTableElement.getRelationship().getPrimaryKeyStrategy();
                ValueType parentKey = parentKeyStrategy != null ? parentKeyStrategy.getPrimaryKeyType() : null;
                ColumnTypeInfo pkType = parentKey != null ? parentKey.getColumnTypeInfo() : new ColumnTypeInfo(SqlType.INTEGER);
                this.foreignKeyColumn = table.addForeignKey(foreignKeyName, parentTableDescriptor, pkType);
            }
        }
    }

    @Override
    protected RecordResult buildRecord(SqlRecordSession session, DocumentField context) {
        RecordResult result = resolveBoundRecord(session, context);
        // Without a foreign key column, only the mapping's own record is returned.
        if (this.foreignKeyColumn == null) {
            return result;
        }
        // The parent key is looked up by the parent table and the parent strategy's key column; a
        // null strategy looks up with a null column.
        FieldValue parentKey = session.getFieldValue(this.getParentTable(), this.parentKeyStrategy != null ? this.parentKeyStrategy.getPrimaryKeyType() : null);
        if (parentKey == null) {
            // A missing parent key is logged, and the foreign key column is still emitted with a
            // null value.
            session.getLog().error("Missing primary key value of the parent table for '" + this.foreignKeyName + "'.");
            return result.merge(RecordResult.of(FieldValue.of(null, this.foreignKeyColumn)));
        }
        return result.merge(RecordResult.of(FieldValue.of(parentKey.getHolder(), this.foreignKeyColumn)));
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.LINK_ON_CHILD.name());
        map.put("requestedForeignKeyName", this.foreignKeyName);
        return map;
    }

    @Override
    protected void loadFromMap(Map obj) {
        super.loadFromMap(obj);
        setForeignKeyName((String) obj.get("requestedForeignKeyName"));
    }

    public static LinkOnChildMapping fromMap(TableElement parent, Map obj) {
        return (LinkOnChildMapping) initMapping(parent, new LinkOnChildMapping(), obj);
    }


}
