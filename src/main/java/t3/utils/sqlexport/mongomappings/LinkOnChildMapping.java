package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import app.utils.document.DocumentContext;
import t3.utils.sqlexport.schema.FieldValue;
import t3.utils.sqlexport.schema.RecordResult;
import t3.utils.sqlexport.schema.TableDescriptor;
import t3.utils.sqlexport.schema.ValueType;

/**
 * Child-side link. The foreign key column that points at the parent table is added to this
 * mapping's own table, named "parent_fk" by default.
 */
public class LinkOnChildMapping extends TableMapping implements EmbedTarget, EmbedLink {

    private String foreignKeyName;
    private ValueType foreignKeyColumn;

    public LinkOnChildMapping() {
        super();
    }

    public LinkOnChildMapping(LinkOnChildMapping it) {
        super(it);
        // foreignKeyColumn is not copied. collectChanges sets it again.
        this.foreignKeyName = it.foreignKeyName;
    }

    @Override
    public LinkOnChildMapping copy() {
        return new LinkOnChildMapping(this);
    }

    @Override
    public boolean isLinkTarget() {
        return true;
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
        // without this fallback.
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
                // This walks up past embedded levels to the node whose table holds the parent key.
                // If the chain runs out, no column is added and foreignKeyColumn keeps its old
                // value.
                MappingNode pkTableElement = resolveTableOwner().getParentSchema();
                while (pkTableElement.getRelationship() instanceof EmbedMapping){
                    pkTableElement = pkTableElement.getParentSchema();
                    if (pkTableElement == null){
                        return;
                    }
                }
                // The foreign key takes the parent key's column type so that the two columns
                // match.
                ColumnTypeInfo pkType = pkTableElement.getRelationship().getPrimaryKeyStrategy().getPrimaryKeyType().getColumnTypeInfo();
                this.foreignKeyColumn = table.addForeignKey(foreignKeyName, parentTableDescriptor, pkType);;
            }
        }
    }

    @Override
    protected RecordResult buildRecord(SqlRecordSession session, DocumentContext context) {
        // The parent's key value must already be stored in the session for the parent table, so
        // the parent record is built first.
        RecordResult fkResult = RecordResult.of(FieldValue.of(session.findFieldValue(this.getParentTable(), this.getPrimaryKeyStrategy().getPrimaryKeyType()).getHolder(), this.foreignKeyColumn));
        return resolveBoundRecord(session, context).merge(fkResult);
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
        this.foreignKeyName = (String) obj.get("requestedForeignKeyName");
    }

    public static LinkOnChildMapping fromMap(TableElement parent, Map obj) {
        return (LinkOnChildMapping) createMapping(parent, new LinkOnChildMapping(), obj);
    }


}
