/*
 * Maps a field to a table of its own with no foreign key to its parent. When bound, collectChanges
 * only resolves the table, and buildRecord returns the bound record unchanged. The map form is the
 * base map tagged DETACH, and fromMap builds it through initMapping.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.RecordResult;

public class DetachMapping extends TableMapping implements EmbedTarget, EmbedLink {

    public DetachMapping() {
    }

    public DetachMapping(DetachMapping it) {
        super(it);
    }

    public DetachMapping copy() {
        return new DetachMapping(this);
    }

    /**
     * Returns a DetachMapping, so copying the owner keeps the detached relationship.
     */
    @Override
    public MappingOwner copyOwner() {
        return copy();
    }

    @Override
    public void collectChanges(List changes) {
        if (isBound()) {
            resolveTable(changes);
        }
    }

    @Override
    protected RecordResult buildRecord(SqlRecordSession session, DocumentField context) {
        return resolveBoundRecord(session, context);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", RelationshipType.DETACH.name());
        return map;
    }

    public static DetachMapping fromMap(TableElement parent, Map obj) {
        return (DetachMapping) initMapping(parent, new DetachMapping(), obj);
    }
}
