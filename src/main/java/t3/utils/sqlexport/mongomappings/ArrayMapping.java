/*
 * Maps the elements of an array onto columns, naming its children by number instead of by field. A
 * new child gets the next integer after the highest numeric child name, and registration slots
 * each child after a child with a smaller index. Moving children up or down is always refused,
 * since their order follows their indices. Serialization tags the map as
 * ARRAY_ELEMENTS_TO_COLUMNS, and every copy path goes through the copy constructor.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import t3.utils.sqlexport.model.ParentInfo;

/**
 * Отображение элементов массива на колонки.
 */
public class ArrayMapping extends CompositeMapping {

	public ArrayMapping(ParentInfo field) {
		super(field);
	}
	
	public ArrayMapping(ArrayMapping base) {
		super(base);
	}

	/**
	 * The element columns go to the parent's table unless an original passes its relationship on.
	 */
	@Override
	protected void setOwner(TableElement original) {
		// A LinkedNode original passes on a copy of its relationship; if it has none, this node's
		// current relationship is left as it is.
		if (original instanceof LinkedNode) {
			applyLinkedNode((LinkedNode) original);
		} else {
			setRelationship(new EmbedMapping());
		}
	}

	public ArrayMapping copyArray() {
		return new ArrayMapping(this);
	}

	@Override
	protected String uniqueFieldName(String name) {
		// числовые имена для дочерних узлов
		int last = 0;
		// The requested name is ignored and non-numeric child names are skipped; for children "1",
		// "3" and "x" the result is "4", and with no numeric children it is "1".
		for (TableElement child : (List<TableElement>) getChildList()) {
			String index = child.getField().getName();
			try {
				last = Math.max(Integer.parseInt(index), last);
			} catch (NumberFormatException ignored) {
			}
		}
		return Integer.toString(last + 1);
	}

	@Override
	public boolean canMoveChildUp(TableElement child) {
		return false;
	}

	@Override
	public boolean canMoveChildDown(TableElement child) {
		return false;
	}

	/**
	 * A null afterChild reaches the superclass when no child has a smaller index or the new name
	 * is not numeric.
	 */
	@Override
	protected boolean registerChild(TableElement child, TableElement afterChild) {
		// The given afterChild is replaced by the child found by findPreviousElement.
		return super.registerChild(child, findPreviousElement(child));
	}

	/**
	 * Returns the last child in list order whose numeric name is below the new child's. For
	 * children 1, 2, 5 and a new 3 it returns 2; for list order 2, 1 it returns 1, not the
	 * highest.
	 */
	private TableElement findPreviousElement(TableElement child) {
		TableElement previousChild = null;
		String name = child.getField().getName();
		try {
			int index = Integer.parseInt(name);
			for (TableElement el : (List<TableElement>) getChildList()) {
				String elIndex = el.getField().getName();
				try {
					int id = Integer.parseInt(elIndex);
					if (id < index) {
						previousChild = el;
					}
				} catch (NumberFormatException ignored) {
				}
			}
		} catch (NumberFormatException ignored) {
		}
		return previousChild;
	}
	
	@Override
	public MappingMatcher createMatcher() {
		return new NumericNameMapping(this);
	}

	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS.name());
		return map;
	}
	
	/**
	 * The field is resolved from the parent and the saved map, and the parent is set before the
	 * map's contents are loaded.
	 */
	public static ArrayMapping create(MappingNode parent, Map map) {
		ParentInfo field = TableElement.resolveField(parent, map);
		ArrayMapping aryMap = new ArrayMapping(field);
		aryMap.setParent(parent);
		aryMap.loadFromMap(map);
		return aryMap;
	}

	@Override
	public TableElement copy() {
		return copyArray();
	}

	@Override
	public MappingCopy getCopyBase() {
		return copyArray();
	}
	
	
	
}
