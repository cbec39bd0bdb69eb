package t3.utils.sqlexport.mongomappings;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import t3.sqlnosql.tosql.SqlConstant;
import t3.sqlnosql.tosql.SqlIntConverter;
import t3.sqlnosql.tosql.SqlType;
import app.utils.TextUtils;
import app.utils.document.DocumentNode;
import t3.utils.document.DocumentValue;
import app.utils.document.FieldType;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.ParentType;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.sql.SqlBinding;
import t3.utils.sqlexport.sql.SqlColumn;
import t3.utils.sqlexport.sql.SqlFragment;

/**
 * Maps each array element to its own row, keyed by an index column, with one child mapping per
 * distinct element type.
 */
public class ArrayToRowsMapping extends ObjectMapping {
	private String indexColumnName;
	private SqlColumn indexColumn;
	/**
	 * Maps an element type to the child name used to look up that child when building rows.
	 */
	Map elementNames;

	public ArrayToRowsMapping(ParentInfo info) {
		super(info);
		elementNames = new HashMap();
	}
	
	public ArrayToRowsMapping(ArrayToRowsMapping other) {
		super(other);

		indexColumnName = other.indexColumnName;
		// The type map starts empty here; it is filled as children are registered on the copy.
		elementNames = new HashMap();
	}
	
	public ArrayToRowsMapping copy() {
		return new ArrayToRowsMapping(this);
	}

	@Override
	public List getChildFields() {
		ParentInfo info = getInfo();
		// Children are named after their element type and sorted by name, so the order does not
		// depend on the order of the type set.
		return (List) ((ArrayType) info.getType())
			.getElementTypes().stream().
			map(type -> new ParentInfo(info, typeName(type), type, true)).
			sorted(Comparator.comparing(ParentInfo::getName)).
			collect(Collectors.toList());
	}
	
	@Override
	public void applyLinks(ObjectLinkMode mode) {
		addChildren(mode);
	}
	
	protected void copyIndexColumnName(ArrayToRowsMapping other) {
		indexColumnName = other.indexColumnName;
	}
	
	@Override
	protected void onParentChanged(MongoMapping mapping) {
		if(mapping instanceof ArrayToRowsMapping) {
			copyIndexColumnName((ArrayToRowsMapping) mapping);
		} else {
			// A nested row mapping inherits its parent's index column name; any other parent
			// resets it to "INDEX".
			indexColumnName = "INDEX";
		}
	}
	
	public String getIndexColumnName() {
		return indexColumnName;
	}
	
	public void setIndexColumnName(String s) {
		storeIndexColumnName(s);
		fireChanged();
	}
	
	protected void storeIndexColumnName(String indexColumnName) {
		this.indexColumnName = indexColumnName;
	}
	
	@Override
	protected void addSqlColumns(List list) {
		// The index column is added before the children's columns, so it comes first in the table.
		indexColumn = getSqlTable().addColumn(
			indexColumnName,
			SqlType.INT32,
			new SqlIntConverter(SqlType.INT32));
		
		for(MongoMapping child : (List<MongoMapping>) getChildren()) {
			child.appendSqlColumns(list);
		}
	}

	@Override
	protected SqlFragment buildRecord(SqlRecordSession session, DocumentValue value) {
		SqlFragment fragment = SqlFragment.empty();
		if(shouldSkip(value)) {
			return fragment;
		}

		if(! canBuild(session, value)) {
			return fragment;
		}
		
		List list = ((DocumentNode) value).getElements();
		// i is the position in the source array, so skipped elements leave gaps in the index
		// values instead of renumbering.
		for(int i = 0; i < list.size(); i++) {
			SqlFragment rowFragment = createRecord(session, value);
			
			DocumentValue element = (DocumentValue) list.get(i);
			if(element == null) {
				session.log().warn(
					"Element at index " + i + " is 'null'. " +
						"Skipping it.");
				continue;
			}
			
			// The element type is resolved against the parent's info, matching how the element
			// types were gathered for the children.
			ParentType elementType = ParentInfo.resolveType(getParent().getInfo(), element, false, false);
			
			MongoMapping child = null;
			
			String s = (String) elementNames.get(elementType);
			if(s != null) {
				// The stored name is split on dots into a path; an element type with no registered
				// child gives null and is skipped with a warning.
				child = findChildByPath(TextUtils.split(s, "\\."));
			}
			
			if(child == null) {
				FieldType type = elementType.getFieldType();
				session.log().warnType(
					"Element at index " + i + " has unexpected type " +
						"'" + type + "'. " +
						"Skipping it.");
				continue;
			}
			
			SqlFragment elementFragment = child.convert(session, element);

			SqlType type = indexColumn.getSqlType();
			// Each element adds a new record, its own fields and the index binding; for example,
			// three elements give three rows with indexes 0, 1 and 2.
			fragment = fragment.merge(rowFragment.plus(elementFragment.plus(SqlFragment.of(
				SqlBinding.bind(new SqlConstant(type, i), indexColumn)))));
		}
		
		return fragment;
	}

	@Override
	public boolean allowsChildren() {
		return true;
	}

	@Override
	public MongoMapping createDefaultField() {
		String s = newChildName("field");
		MongoMapping field = MongoMapping.create(new ParentInfo(null, s, PrimitiveType.DEFAULT));
		field.setParent(this);
		return field;
	}

	@Override
	protected boolean registerChild(MongoMapping child, MongoMapping other) {
		if(! super.registerChild(child, other)) {
			return false;
		}

		ParentInfo info = child.getInfo();
		ParentType type = info.getType();
		String name = info.getName();
		// Keyed by type, so a second child of the same type replaces the first one's entry.
		elementNames.put(type, name);
		return true;
	}

	@Override
	public boolean canAddChild(MongoMapping child) {
		return true;
	}
	
	@Override
	protected boolean unregisterChild(MongoMapping child) {
		if(! super.unregisterChild(child)) {
			return false;
		}
		
		ParentType type = child.getInfo().getType();
		elementNames.remove(type);
		return true;
	}

	@Override
	public boolean canMoveChildUp(MongoMapping child) {
		// Row order follows array positions, so children cannot be reordered.
		return false;
	}

	@Override
	public boolean canMoveChildDown(MongoMapping child) {
		return false;
	}
	
	private String typeName(ParentType type) {
		return type.getFieldType().toString();
	}
	
	private void addChildren(ObjectLinkMode mode) {
		ParentInfo info = getInfo();
		for(ParentType type : (Set<ParentType>) ((ArrayType) info.getType()).getElementTypes()) {
			String s = typeName(type);

			if(type instanceof PrimitiveType) {
				PrimitiveType primitiveType = (PrimitiveType) type;
				ParentInfo childInfo = new ParentInfo(info, s, primitiveType, true);
				ColumnMapping columnMapping = new ColumnMapping(childInfo);
				addChild(columnMapping);
				linkChild(columnMapping, mode);
			} else if(type instanceof ObjectType) {
				ObjectType objectType = (ObjectType) type;
				ParentInfo childInfo = new ParentInfo(info, s, objectType, true);
				ObjectFieldsMapping objectMapping = new ObjectFieldsMapping(childInfo);
				addChild(objectMapping);
				linkChild(objectMapping, mode);
				// Nested objects and arrays apply links recursively, which builds the whole
				// subtree.
				objectMapping.applyLinks(mode);
			} else if(type instanceof ArrayType) {
				ArrayType arrayType = (ArrayType) type;
				ParentInfo childInfo = new ParentInfo(info, s, arrayType, true);
				ArrayToRowsMapping arrayMapping = new ArrayToRowsMapping(childInfo);
				addChild(arrayMapping);
				linkChild(arrayMapping, mode);
				arrayMapping.applyLinks(mode);
			}
		}
	}

	@Override
	public NameMatcher createConverter() {
		return new ArrayToRowsConverter(this);
	}
	
	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", MongoMappingType.ARRAY_ELEMENTS_TO_ROWS.name());
		// Saved under "requestedIndexColumnName"; loadFromMap reads the same key back.
		map.put("requestedIndexColumnName", indexColumnName);
		return map;
	}
	
	@Override
	protected void loadFromMap(Map map) {
		super.loadFromMap(map);
		
		indexColumnName = (String) map.get("requestedIndexColumnName");
		// Rebuilt from the loaded children, because elementNames itself is not saved in the map.
		for(MongoMapping child : (List<MongoMapping>) getChildren()) {
			ParentType type = child.getInfo().getType();
			String name = child.getInfo().getName();
			elementNames.put(type, name);
		}
	}

	public static ArrayToRowsMapping fromMap(MappingNode parent, Map map) {
		ParentInfo info = readInfo(parent, map);
		ArrayToRowsMapping mapping = new ArrayToRowsMapping(info);
		mapping.setParent(parent);
		mapping.loadFromMap(map);
		return mapping;
	}

	@Override
	public MongoMapping duplicate() {
		return copy();
	}

	@Override
	public MappingCopy copyForRelationship() {
		return copy();
	}
}
