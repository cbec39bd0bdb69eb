/*
 * Maps a field to a table whose primary key is referenced by a foreign key column in the parent's
 * table. collectChanges resolves this table and adds the foreign key to the parent table, typed
 * like this table's key. A referenced key takes its mapping's SQL type, or VARCHAR when it has
 * none; any other strategy takes its key column's type, or INTEGER when unset. buildRecord takes
 * the key value from this mapping's own records and adds it under the foreign key column. The
 * default column name is the parent field's name plus _fk.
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

/**
 * {@link TableMapping} linked on parent table. Foreign key is stored in the parent table.
 */
public class LinkOnParentMapping extends TableMapping implements EmbedLink {

    private String foreignKeyName;
    private ValueType foreignKeyColumn;

    public LinkOnParentMapping() {
        super();
    }

    /**
     * Copies only the column name; collectChanges adds the foreign key column again.
     */
    public LinkOnParentMapping(LinkOnParentMapping it) {
        super(it);
        this.foreignKeyName = it.foreignKeyName;
    }

    public LinkOnParentMapping copy() {
        return new LinkOnParentMapping(this);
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

    /**
     * Gets foreign key column name.
     *
     * @return foreign key column name.
     */
    public String getForeignKeyName() {
        return foreignKeyName;
    }

    /**
     * Sets foreign key column name.
     *
     * @param foreignKeyName foreign key column name
     */
    public void setForeignKeyName(String foreignKeyName) {
        String name = foreignKeyName;
        if (StringUtils.isBlank(name)) {
            name = defaultForeignKeyName();
        }
        this.foreignKeyName = name;
    }

    protected String defaultForeignKeyName() {
        // Example: a parent field named address gives address_fk; with no parent the name is just
        // _fk.
        TableElement parent = (TableElement) getParent();
        String parentName = "";
        if (parent != null) {
            parentName = parent.getField().getName();
        }
        return parentName + "_fk";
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
                ColumnTypeInfo pkType;
                PrimaryKeyStrategy s = this.getPrimaryKeyStrategy();
                if (s instanceof ReferencePrimaryKey) {
                    LinkMapping mapping = ((ReferencePrimaryKey) s).getReferencedMappingNode();
                    // Until the referenced mapping is set, as SchemaMapping.bindPrimaryKeys does,
                    // no foreign key is added.
                    if (mapping == null) {
                        return;
                    }
                    pkType = mapping.getTypeObject() != null ? mapping.getTypeObject().getSqlTarget() : new ColumnTypeInfo(SqlType.VARCHAR);
                } else {
                    ValueType key = this.getPrimaryKeyStrategy().getPrimaryKeyType();
                    pkType = key != null ? key.getColumnTypeInfo() : new ColumnTypeInfo(SqlType.INTEGER);
                }
                // The column goes into the parent table and points at this mapping's table, the
                // reverse of LinkOnChildMapping.
                this.foreignKeyColumn = parentTableDescriptor.addForeignKey(foreignKeyName, table, pkType);
            }
        }
    }

    /**
     * Creates result set values for this foreign key.
     *
     * @param session SQL record session
     * @param context docuemnt context
     * @return mapping result for this mapping
     */
    @Override
    protected RecordResult buildRecord(SqlRecordSession session, DocumentField context) {
        PrimaryKeyStrategy pkStrategy = getPrimaryKeyStrategy();
        // Without a key strategy, not even this mapping's own records are returned.
        if (pkStrategy == null) {
            return RecordResult.empty();
        }

        RecordResult records = resolveBoundRecord(session, context);
        // The key is read from the records just built, so the foreign key gets the same value as
        // this table's key column. When the key is absent, the foreign key is null.
        FieldValue key = records.getFieldValue(pkStrategy.getPrimaryKeyType());
        if (this.foreignKeyColumn != null) {
            RecordResult pkResult = RecordResult.of(FieldValue.of(key != null ? key.getHolder() : null, this.foreignKeyColumn));
            records = records.merge(pkResult);
        }
        return records;
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.LINK_ON_PARENT.name());
        map.put("requestedForeignKeyName", this.foreignKeyName);
        return map;
    }

    @Override
    protected void loadFromMap(Map obj) {
        super.loadFromMap(obj);
        // Unlike setForeignKeyName, the stored name is assigned as is, so a missing entry leaves
        // the name null rather than the default.
        this.foreignKeyName = (String) obj.get("requestedForeignKeyName");
    }

    public static LinkOnParentMapping fromMap(TableElement parent, Map obj) {
        return (LinkOnParentMapping) initMapping(parent, new LinkOnParentMapping(), obj);
    }
}
