package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;
import t3.sqlnosql.tosql.SqlValue;
import t3.utils.sqlexport.SqlTypeRegistry;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.model.SchemaType;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/**
 * Maps each array element to its own row, keyed by an index column, with one child mapping per
 * distinct element type. The rows go to a table of their own, so only table relationships
 * (see {@link EmbedTarget}) apply.
 */
public class ArrayToRowsMapping extends ObjectMapping implements TypeMapping {
	private String indexColumnName;
	private ValueType indexColumn;
	/**
	 * Maps an element's field type to the name of the child that maps elements of that type.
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
	
	@Override
	public ArrayToRowsMapping copy() {
		return new ArrayToRowsMapping(this);
	}

	@Override
	public List getChildFields() {
		ParentInfo info = getField();
		if (!(info.getType() instanceof ArrayType)) {
			return new ArrayList();
		}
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
	
	@Override
	public void visit(EmbedTarget object) {
		setRelationship(object);
		notifyChanged();
	}
	
	/**
	 * Array rows take a table relationship: the original's, or PK &larr; FK to the parent.
	 */
	@Override
	protected void setOwner(TableElement original) {
		if (original != null && original.getRelationship() instanceof EmbedTarget) {
			setRelationship(original.getRelationship().copyOwner());
		} else {
			setRelationship(new LinkOnChildMapping());
		}
	}
	
	protected void copyIndexColumnName(ArrayToRowsMapping other) {
		indexColumnName = other.indexColumnName;
	}
	
	@Override
	protected void setOwnerAlt(TableElement mapping) {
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
		notifyChanged();
	}
	
	protected void storeIndexColumnName(String indexColumnName) {
		this.indexColumnName = indexColumnName;
	}
	
	/**
	 * The index column comes right after the table's key, before the children's columns.
	 */
	@Override
	protected void collectOwnFields(List list) {
		indexColumn = null;
		TableDescriptor table = getRelationshipDef();
		if (table != null && getRelationship().isLinkTarget()) {
			ColumnTypeInfo type = new ColumnTypeInfo(SqlType.INTEGER);
			Map registries = getSettings();
			if (registries != null && registries.get(table.getSchema().getFormat()) != null) {
				type = ((SqlTypeRegistry) registries.get(table.getSchema().getFormat())).createValue(SqlType.INTEGER).getSqlTarget();
			}
			indexColumn = table.addColumn(indexColumnName != null ? indexColumnName : "INDEX", SqlType.INTEGER, type);
		}
		super.collectOwnFields(list);
	}

	@Override
	protected RecordResult buildRecord(SqlRecordSession session, DocumentField value) {
		RecordResult fragment = RecordResult.empty();
		if (isNullValue(value)) {
			return fragment;
		}

		if (! checkTypeOrSkip(session, value) || !(value instanceof DocumentNode)) {
			return fragment;
		}
		
		List list = ((DocumentNode) value).getChildren();
		// i is the position in the source array, so skipped elements leave gaps in the index
		// values instead of renumbering.
		for(int i = 0; i < list.size(); i++) {
			DocumentField element = (DocumentField) list.get(i);
			if(isNullValue(element)) {
				session.getLog().warning(
					"Element at index " + i + " is 'null'. " +
						"Skipping it.");
				continue;
			}
			
			FieldType elementType = kindOf(element);
			
			TableElement child = null;
			
			String s = (String) elementNames.get(elementType);
			if(s != null) {
				child = getChildByName(s);
			}
			
			if(child == null) {
				session.getLog().warning(
					"Element at index " + i + " has unexpected type " +
						"'" + elementType + "'. " +
						"Skipping it.");
				continue;
			}
			
			// Each element adds a new record: its key, the link to the parent, the index and the
			// element's own values; three elements give three rows with indexes 0, 1 and 2.
			RecordResult rowFragment = getRelationship().resolveRecord(session, element);
			if (indexColumn != null) {
				rowFragment = rowFragment.merge(RecordResult.of(
					FieldValue.of(new SqlValue(indexColumn.getSqlType(), i), indexColumn)));
			}
			RecordResult elementFragment = child.mapValue(session, element);
			fragment = fragment.merge(finishRow(session, rowFragment.merge(elementFragment)));
		}
		
		return fragment;
	}

	/**
	 * The kind of an element, as the element children are named: objects and documents are one
	 * kind, as are true/false and booleans.
	 */
	private static FieldType kindOf(DocumentField element) {
		FieldType type = element.getFieldType();
		if (type == FieldType.DOCUMENT) {
			return FieldType.OBJECT;
		}
		if (type == FieldType.TRUE || type == FieldType.FALSE) {
			return FieldType.BOOLEAN;
		}
		return type;
	}

	@Override
	public boolean allowsChildren() {
		return true;
	}

	@Override
	protected boolean registerChild(TableElement child, TableElement other) {
		if(! super.registerChild(child, other)) {
			return false;
		}

		ParentInfo info = child.getField();
		// Keyed by the element kind, so a second child of the same kind replaces the first one's
		// entry.
		elementNames.put(info.getType().getFieldType(), info.getName());
		return true;
	}

	@Override
	protected boolean unregisterChild(TableElement child) {
		if(! super.unregisterChild(child)) {
			return false;
		}
		
		elementNames.remove(child.getField().getType().getFieldType());
		return true;
	}

	@Override
	public boolean canMoveChildUp(TableElement child) {
		// Row order follows array positions, so children cannot be reordered.
		return false;
	}

	@Override
	public boolean canMoveChildDown(TableElement child) {
		return false;
	}
	
	private String typeName(SchemaType type) {
		return type.getFieldType().toString();
	}
	
	private void addChildren(ObjectLinkMode mode) {
		ParentInfo info = getField();
		if (!(info.getType() instanceof ArrayType)) {
			return;
		}
		for(SchemaType type : ((ArrayType) info.getType()).getElementTypes()) {
			String s = typeName(type);

			if(type instanceof PrimitiveType) {
				if (PrimitiveType.ANY.equals(type)) {
					// null elements are skipped
					continue;
				}
				ParentInfo childInfo = new ParentInfo(info, s, type, true);
				PrimitiveMapping columnMapping = new PrimitiveMapping(childInfo);
				addChild(columnMapping);
				TableElement.applyLinkMode(columnMapping, mode);
			} else if(type instanceof ObjectType) {
				ParentInfo childInfo = new ParentInfo(info, s, type, true);
				ObjectMapping objectMapping = new ObjectMapping(childInfo);
				addChild(objectMapping);
				// Element objects go into the rows of this table unless the mode links them.
				TableElement.applyLinkMode(objectMapping, mode);
				// Nested objects and arrays apply links recursively, which builds the whole
				// subtree.
				objectMapping.applyLinks(mode);
			} else if(type instanceof ArrayType) {
				ParentInfo childInfo = new ParentInfo(info, s, type, true);
				ArrayToRowsMapping arrayMapping = new ArrayToRowsMapping(childInfo);
				addChild(arrayMapping);
				arrayMapping.applyLinks(mode);
			}
		}
	}

	@Override
	public MappingMatcher createMatcher() {
		return new ReferenceDiffer(this);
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
		for(TableElement child : (List<TableElement>) getChildList()) {
			elementNames.put(child.getField().getType().getFieldType(), child.getField().getName());
		}
	}

	public static ArrayToRowsMapping fromMap(MappingNode parent, Map map) {
		ParentInfo info = TableElement.resolveField(parent, map);
		ArrayToRowsMapping mapping = new ArrayToRowsMapping(info);
		mapping.setParent(parent);
		mapping.loadFromMap(map);
		return mapping;
	}

	@Override
	public MappingCopy getCopyBase() {
		return copy();
	}
}
