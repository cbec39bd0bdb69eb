package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import t3.sqlnosql.SqlFormat;
import app.utils.TextUtils;
import app.utils.document.FieldType;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.sql.DatabaseOptions;
import t3.utils.sqlexport.sql.TableSchema;

/**
 * Schema-level mapping. It holds the target TableSchema, the per-format SqlRegistry map, the
 * chosen primary key, the drop-table option and the change listeners. isBound is always true for
 * it.
 */
public class SchemaMapping extends CompositeMapping {

    private TableSchema sqlDatabase;
    private Map registries;

    private List listeners = new ArrayList<>();
    private String primaryKeyName;
    private TableElement primaryKeyMapping;

    private DocsTableView dropTableMethod = DocsTableView.NO_DROP;

    private int defaultPrimaryKeyValue = 0;

    /**
     * A mapping of the sampled documents (info: the collection's field, whose type holds the
     * sampled fields) with the SQL type registries per format; children are made by applyLinks.
     */
    public SchemaMapping(ParentInfo info, Map registries, int defaultPrimaryKeyValue) {
        super(info);
        this.defaultPrimaryKeyValue = defaultPrimaryKeyValue;
        // This runs before sqlDatabase and registries are assigned, so both are still null while
        // initialize() executes.
        initialize();
        this.sqlDatabase = new TableSchema(new DatabaseOptions(), "DB");
        this.registries = registries;
    }

    /**
     * Copy constructor.
     *
     * @param it source mapping for copying
     */
    public SchemaMapping(SchemaMapping it) {
        // Besides the superclass state, only defaultPrimaryKeyValue is copied here. The database,
        // registries, key name and drop method keep their field defaults, and the listener list
        // starts empty.
        super(it);
        this.defaultPrimaryKeyValue = it.defaultPrimaryKeyValue;
        this.registries = it.registries;
        this.dropTableMethod = it.dropTableMethod;
        if (it.sqlDatabase != null) {
            this.sqlDatabase = new TableSchema(new DatabaseOptions(it.sqlDatabase.getFormat()), it.sqlDatabase.getName());
        }
    }

    @Override
    public SchemaMapping copy() {
        return new SchemaMapping(this);
    }

    /**
     * Creates a copy of this mapping from its serialized form without parent field information.
     *
     * @return copy of this mapping
     */
    public SchemaMapping copyDetached() {
        // With null info, the name and kind are read from the serialized map itself.
        return copyWithDatabase((ParentInfo) null);
    }

    /**
     * Creates copy of this mapping with primary key and database information.
     *
     * @param info description of parent field
     * @return copy of this mapping
     */
    public SchemaMapping copyWithDatabase(ParentInfo info) {
        // This round-trips through toMap so that the database names, registries, primary key path
        // and drop method carry over, unlike the copy constructor.
        return fromMapWithDatabase(this.toMap(), info);
    }

    @Override
    public boolean isBound() {
        return true;
    }

    @Override
    public TableSchema getDocumentField() {
        return sqlDatabase;
    }

    @Override
    public Map getSettings() {
        return this.registries;
    }

    @Override
    public int getFieldIndex() {
        return defaultPrimaryKeyValue;
    }


    /**
     * Sets database for this mapping.
     *
     * @param sqlDatabase new database
     */
    public void setSqlDatabase(TableSchema sqlDatabase) {
        // A non-null database is rebuilt at once. The collected changes are discarded and
        // listeners are not told, unlike refreshTables.
        this.sqlDatabase = sqlDatabase;
        if (this.sqlDatabase != null) {
            collectChanges(new ArrayList<>());
        }
    }

    /**
     * Refresh sql tables
     */
    public void refreshTables(){
        if (sqlDatabase == null){
            return;
        }
        List changes = new ArrayList();
        collectChanges(changes);
        // A null element tells listeners that the whole schema changed, not one child.
        notifyMappingChanged(null, changes);
    }

    @Override
    public void collectChanges(List changes) {
        if (sqlDatabase != null) {
            // Tables and constraints are cleared first so the children re-add them from scratch
            // instead of appending duplicates.
            sqlDatabase.clearTables();
            sqlDatabase.clearConstraints();
            List l = new LinkedList();
            super.collectChanges(l);
            // Children may report the same change more than once. distinct() drops repeats by
            // equals and keeps the first-seen order.
            changes.addAll((List) l.stream().distinct().collect(Collectors.toList()));
        }
    }

    public void setRegistries(Map registries) {
        this.registries = registries;
        Queue<TableElement> q = new LinkedList<>();
        q.addAll(getChildList());
        while (!q.isEmpty()){
            // Only direct children are queued and nothing is added during the loop. Deeper nodes
            // receive the registries from their parent node.
            q.remove().setTypeObjects(this.registries);
        }
    }

    /**
     * Sets the SQL format of the target database; the columns take their types for it.
     */
    public void setSqlFormat(SqlFormat format) {
        if (sqlDatabase != null) {
            sqlDatabase.getOptions().setFormat(format);
            refreshTables();
        }
    }

    @Override
    public void applyLinks(ObjectLinkMode mode) {
        super.applyLinks(mode);
        bindPrimaryKeyFromDatabase();
    }

    /**
     * Takes the relationship of the given schema; otherwise the root gets a table of its own
     * without a link (a detach mapping).
     *
     * @param parentNode new parent node
     */
    @Override
    protected void setOwner(TableElement parentNode) {
        if (parentNode instanceof SchemaMapping && parentNode.getRelationship() != null) {
            setRelationship(parentNode.getRelationship().copyOwner());
        } else {
            setRelationship(new DetachMapping());
        }
    }

    /**
     * The documents' "_id" field becomes the primary key when it is mapped to a column.
     */
    protected void bindPrimaryKeyFromDatabase() {
        TableElement mapping = getChildByName("_id");
        if (mapping instanceof LinkMapping) {
            setPrimaryKeyMapping(mapping);
        }
    }

    @Override
    protected boolean unregisterChild(TableElement node) {
        // The key is cleared when the key node itself is detached. The check is by equals against
        // the stored node only.
        boolean removed = super.unregisterChild(node);
        if (node != null && node.equals(primaryKeyMapping)) {
            setPrimaryKeyMapping(null);
        }
        return removed;
    }

    /**
     * Gets primary key mapping.
     *
     * @return primary key mapping
     */
    public LinkMapping getPrimaryKeyMapping() {
        // The key is resolved by its path on every call, so a renamed or moved field is not
        // followed. A path that resolves to no column gives null.
        if (primaryKeyName == null) {
            return null;
        }
        TableElement found = findByPath(Arrays.asList(primaryKeyName.split("\\.")));
        return found instanceof LinkMapping ? (LinkMapping) found : null;
    }

    /**
     * Walks all nested mappings once and passes every referenced primary key to the action.
     */
    private void forEachJoinKey(Consumer<ReferencePrimaryKey> action) {
        // The visited set stops a node reachable by two routes from being handled twice. The walk
        // is breadth-first.
        Set<TableElement> visited = new HashSet<>();
        Queue<TableElement> queue = new LinkedList<>(getChildList());

        while (!queue.isEmpty()) {
            TableElement child = queue.remove();

            if (visited.contains(child))
                continue;
            visited.add(child);

            PrimaryKeyStrategy strategy = child.getRelationship() != null ? child.getRelationship().getPrimaryKeyStrategy() : null;
            if (strategy instanceof ReferencePrimaryKey) {
                action.accept((ReferencePrimaryKey) strategy);
            }
            if (child instanceof MappingNode) {
                queue.addAll(((MappingNode) child).getChildList());
            }
        }
    }

    public void bindPrimaryKeys(){
        forEachJoinKey(key -> {
            // Only keys that have a path but no resolved node are looked up. Already-resolved
            // references are kept.
            if (key.getReferenceFieldName() != null && key.getReferencedMappingNode() == null) {
                TableElement mapping = this.findByPath(Arrays.asList(key.getReferenceFieldName().split("\\.")));
                key.setReferencedMapping(mapping);
            }
        });
    }


    public List getMappedFields() {
        // The schema's own key comes first, followed by each referenced key in breadth-first
        // order.
        List result = new ArrayList();
        if (primaryKeyName != null) {
            result.add(this.getPrimaryKeyMapping());
        }
        forEachJoinKey(key ->  result.add(key.getReferencedMapping()));
        return result;
    }

    public void setPrimaryKey(TableElement primaryKeyMapping) {
        this.setPrimaryKeyMapping(primaryKeyMapping);
        notifyChanged();
    }

    /**
     * A non-null node that fails canBePrimaryKey leaves the previous key in place. The owner's
     * strategy is still rebuilt below.
     */
    protected void setPrimaryKeyMapping(TableElement primaryKeyNode) {
        if (primaryKeyNode == null) {
            this.primaryKeyName = null;
            this.primaryKeyMapping = null;
        } else if (canBePrimaryKey(primaryKeyNode)) {
            // The key is stored as a dotted path from the root, for example "address.id".
            this.primaryKeyName = primaryKeyNode.buildPath(".", primaryKeyNode.getRoot());
            this.primaryKeyMapping = primaryKeyNode;
        }
        updatePrimaryKeyLink();
    }

    /**
     * Is linked field can be primary key.
     *
     * @param linkMapping linkMapping mapping
     * @return true if field can be primary key else false
     */
    public boolean canBePrimaryKey(TableElement linkMapping) {
        // A key must be a non-ignored ColumnMapping whose table owner is this schema, not a nested
        // table.
        if (linkMapping.isIgnored()) {
            return false;
        }
        if (linkMapping.getRelationship() == null || linkMapping.getRelationship().resolveTableOwner() != this) {
            return false;
        }
        if (linkMapping instanceof ColumnMapping) {
            return true;
        }
        return false;
    }

    private void updatePrimaryKeyLink() {
        MappingOwner owner = this.getRelationship();
        if (owner == null) {
            return;
        }
        PrimaryKeyStrategy pkStrategy;
        if (this.primaryKeyName == null) {
            // With no key, rows get a generated counter that starts at defaultPrimaryKeyValue.
            // Each call installs a fresh strategy object.
            pkStrategy = new AutoIncrementMapping(this.defaultPrimaryKeyValue);
        } else {
            pkStrategy = new ReferencePrimaryKey(primaryKeyName, primaryKeyMapping);
        }
        owner.setPrimaryKeyStrategy(pkStrategy);
    }

    /**
     * Gets options for removing tables in sql dump.
     *
     * @return drop table method
     */
    public DocsTableView getDropTableMethod() {
        return dropTableMethod;
    }

    /**
     * Sets options for removing tables in sql dump.
     *
     * @param dropTableMethod drop table method
     */
    public void setDropTableMethod(DocsTableView dropTableMethod) {
        this.dropTableMethod = dropTableMethod;
    }

    @Override
    protected void notifyParent(TableElement child) {
        // The key is checked before listeners are told, so they see the corrected key.
        unbindInvalidKey(child);
        // The tables are collected again, so listeners see the new table and column names.
        List changes = new ArrayList();
        collectChanges(changes);
        notifyMappingChanged(child, changes);
    }

    private void unbindInvalidKey(TableElement child) {
        TableElement currentPkField = getPrimaryKeyMapping();
        TableElement auxElement = currentPkField;
        // Every level from the key node up to this schema must be an EmbedMapping, meaning the key
        // sits in this schema's own table. Any other relationship on the way drops the key.
        while (auxElement != null && auxElement != this) {
            if (!(auxElement.getRelationship() instanceof EmbedMapping)) {
                setPrimaryKeyMapping(null);
                return;
            }
            auxElement = auxElement.getParentNode();
        }

        // The key is also dropped when its stored path no longer resolves, or when the changed
        // child is the key and no longer qualifies.
        if ((primaryKeyMapping != null && currentPkField == null) || (child == currentPkField && !canBePrimaryKey(currentPkField))) {
            setPrimaryKeyMapping(null);
        }
    }

    private void notifyMappingChanged(TableElement child, List changes) {
        if (listeners != null) {
            listeners.forEach((Consumer<MappingChangeListener>) listener -> listener.mappingChanged(child, changes));
        }
    }



    @Override
    public MappingMatcher createMatcher() {
        return new NodeDiffer(this, this);
    }

    @Override
    public Map toMap() {
        // registries must be non-null here, or the stream calls below throw a
        // NullPointerException.
        Map map = super.toMap();
        map.put("type", MongoMappingType.SCHEMA.name());
        map.put("primaryKeyFieldMappingName", primaryKeyName);
        if (this.sqlDatabase != null) {
            // Database entries are written only when a database exists. loadFromMap recreates it
            // only when sqlDatabase.name is present.
            map.put("sqlDatabase.name", this.sqlDatabase.getName());
            map.put("sqlDatabase.predefinedTableNames", this.sqlDatabase.getPredefinedTableNames());
            map.put("sqlDatabase.predefinedConstraintNames", this.sqlDatabase.getPredefinedConstraintNames());
            map.put("sqlFormat", sqlDatabase.getFormat().name());
        }
        map.put("dropTableMethod", dropTableMethod.getDescription());
        // Formats and registries are stored as two parallel lists in the map's iteration order.
        // loadFromMap pairs them back by index.
        map.put("sqlFormats", registries.keySet().stream().map(f -> ((SqlFormat) f).name()).collect(Collectors.toList()));
        map.put("registries", registries.keySet().stream().map(f -> ((SqlTypeRegistry) registries.get(f)).toMap()).collect(Collectors.toList()));
        map.put("defaultPrimaryKeyValue", this.defaultPrimaryKeyValue);
        return map;
    }

    @Override
    protected void loadFromMap(Map obj) {
        String databaseName = (String) obj.get("sqlDatabase.name");
        if (databaseName != null) {
            String formatName = (String) obj.get("sqlFormat");
            DatabaseOptions options = formatName != null ? new DatabaseOptions(SqlFormat.fromString(formatName)) : new DatabaseOptions();
            this.sqlDatabase = new TableSchema(options, databaseName);

            // The stored names may come back as any collection (e.g. a list from JSON).
            java.util.Collection tables = (java.util.Collection) obj.get("sqlDatabase.predefinedTableNames");
            this.sqlDatabase.setPredefinedTableNames(tables != null ? new HashSet<String>(tables) : null);
            java.util.Collection constraints = (java.util.Collection) obj.get("sqlDatabase.predefinedConstraintNames");
            this.sqlDatabase.setPredefinedConstraintNames(constraints != null ? new HashSet<String>(constraints) : null);
        }
        // The registries are always rebuilt. Any format in availableMigrationExportFormats that
        // the map lacks gets a new empty SqlRegistry.
        this.registries = new java.util.LinkedHashMap();
        if (obj.containsKey("sqlFormats") && obj.containsKey("registries")) {
            List<SqlFormat> formats = (List<SqlFormat>) ((List) obj.get("sqlFormats")).stream().map(n -> SqlFormat.valueOf((String) n)).collect(Collectors.toList());
            List<SqlTypeRegistry> registriesObj = (List<SqlTypeRegistry>) ((List) obj.get("registries")).stream().map(m -> SqlTypeRegistry.fromMap((Map) m)).collect(Collectors.toList());

            int index = 0;
            for (SqlFormat format : formats) {
                // Pairs are matched by position. A registries list shorter than the formats list
                // throws, and extra registries are ignored.
                registries.put(format, registriesObj.get(index));
                index++;
            }
            for (SqlFormat format : SqlFormat.availableMigrationExportFormats()) {
                boolean add = true;
                for (Map.Entry e : (Set<Map.Entry>) this.registries.entrySet()) {
                    if (((SqlFormat) e.getKey()).equals(format)) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    this.registries.put(format, new SqlTypeRegistry(format));
                }
            }
        } else {
            for (SqlFormat format : SqlFormat.availableMigrationExportFormats()) {
                this.registries.put(format, new SqlTypeRegistry(format));
            }
        }

        // Children must be loaded before the key paths below can be resolved.
        super.loadFromMap(obj);

        String path = (String) obj.get("primaryKeyFieldMappingName");
        if (path != null) {
            LinkMapping mapping = null;
            // A stored path that no longer resolves to a LinkMapping clears the key.
            TableElement element = this.findByPath(Arrays.stream(path.split("\\.")).toList());
            if (element instanceof LinkMapping) {
                mapping = (LinkMapping) element;
            }
            this.setPrimaryKeyMapping(mapping);
        }
        // Reference keys are resolved only after all children exist, since they point by path to
        // nodes anywhere in the tree.
        bindPrimaryKeys();
        if (obj.containsKey("dropTableMethod")) {
            String d = (String) obj.get("dropTableMethod");
            if (d != null) {
                // If the entry is missing or null, the drop method stays NO_DROP.
                this.dropTableMethod = DocsTableView.fromDescription(d);
            }
        }
    }

    /**
     * Create {@link SchemaMapping} from given map object
     *
     * @param obj map object
     * @return parsed schema mapping
     */
    public static SchemaMapping fromMap(Map obj) {
        return fromMapWithDatabase(obj, null);
    }

    /**
     * Create {@link SchemaMapping} from given map object and parent field information.
     *
     * @param obj                  map object
     * @param parentFieldInfoField parent field information
     * @return parsed schema mapping
     */
    public static SchemaMapping fromMapWithDatabase(Map obj, ParentInfo parentFieldInfoField) {
        ParentInfo info = TableElement.resolveField(null, obj);
        // The parent field's info replaces the map's own only when the parent is an OBJECT or
        // document field.
        if (parentFieldInfoField != null && (parentFieldInfoField.getType().getFieldType() == FieldType.OBJECT
                || parentFieldInfoField.getType().getFieldType() == FieldType.DOCUMENT)) {
            info = parentFieldInfoField;
        }
        String name = info.getName();

        int defaultPrimaryKeyValue = 0;
        if (obj.containsKey("defaultPrimaryKeyValue")) {
            // The value must be stored as an Integer. A missing entry means 0.
            defaultPrimaryKeyValue = (Integer) obj.get("defaultPrimaryKeyValue");
        }
        // Registries stay null until loadFromMap fills them.
        SchemaMapping mapping = new SchemaMapping(info, null, defaultPrimaryKeyValue);
        mapping.loadFromMap(obj);
        return mapping;
    }

    /**
     * Duplicates are allowed. Each add gives one more callback, and remove drops one occurrence.
     */
    public void addListener(MappingChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(MappingChangeListener listener) {
        this.listeners.remove(listener);
    }
}
