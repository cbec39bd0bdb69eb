/*
 * Composite mapping for an object. Copies go through the copy constructor, serialization tags the
 * map as OBJECT, and create rebuilds the mapping from a saved map under a parent node.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.Map;

import t3.utils.sqlexport.model.ParentInfo;

/**
 * Композитное отображение объекта
 */
public class ObjectMapping extends CompositeMapping {

	public ObjectMapping(ParentInfo field) {
		super(field);
	}
	
	public ObjectMapping(ObjectMapping base) {
		super(base);
	}

	public ObjectMapping copyObject() {
		return new ObjectMapping(this);
	}

	@Override
	public MappingMatcher createMatcher() {
		// The same mapping is passed as both owner and remote.
		return new ObjectDiffer(this, this);
	}

	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", MongoMappingType.OBJECT.name());
		return map;
	}
	
	/**
	 * The field is resolved from the parent and the map before construction, and the parent is set
	 * before loadFromMap.
	 */
	public static ObjectMapping create(MappingNode parent, Map map) {
		ParentInfo field = TableElement.resolveField(parent, map);
		ObjectMapping objMap = new ObjectMapping(field);
		objMap.setParent(parent);
		objMap.loadFromMap(map);
		return objMap;
	}

	@Override
	public TableElement copy() {
		return copyObject();
	}
	
	@Override
	public MappingCopy getCopyBase() {
		return copyObject();
	}
	
}
