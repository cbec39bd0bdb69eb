package t3.utils.sqlexport.mongomappings;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.utils.NameValidator;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.DocumentObject;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;

/**
 * Eine Container-Klasse, die Mappings nach dem Composite-Pattern aufnimmt.
 */
public abstract class MappingNode extends TableElement {
	
	/**
	 * fields keeps the child order and fieldsByName indexes the same children by field name. A
	 * name maps to one child only.
	 */
	private List fields = new LinkedList();
	private Map fieldsByName = new HashMap();
	
	public MappingNode(ParentInfo field) {
		super(field);
	}
	
	public MappingNode(MappingNode original) {
		super(original);
	}
	
	public abstract List getChildren();
	
	/**
	 * Führt die Mappings aller Kinder aus.
	 */
	@Override
	protected void executeChildren(SqlRecordSession sqlSession) {
		fields.forEach((Consumer<TableElement>) field -> field.execute(sqlSession));
	}
	
	/**
	 * Gives this node the relationship of the link mode (see {@link TableElement#applyLinkMode}).
	 */
	public void setLinkMode(ObjectLinkMode linkMode) {
		applyLinkMode(this, linkMode);
	}
	
	/**
	 * Whether the user may add children to this node.
	 */
	public boolean allowsChildren() {
		return true;
	}
	
	/**
	 * Passes the SQL type registries (per format) on to all children.
	 */
	@Override
	public void setTypeObjects(Map registries) {
		fields.forEach(child -> ((TableElement) child).setTypeObjects(registries));
	}
	
	/**
	 * The children collect their tables, columns and keys.
	 */
	@Override
	protected void collectOwnFields(List fieldPaths) {
		for (Object child : new java.util.ArrayList<>(fields)) {
			((TableElement) child).collectChanges(fieldPaths);
		}
	}
	
	/**
	 * The value of the child's field in the document value (an object's field or an array's
	 * element by position); null when it is missing.
	 */
	protected DocumentField childValue(DocumentField value, TableElement child) {
		String name = child.getField().getName();
		if (value instanceof DocumentObject) {
			return ((DocumentObject) value).getChild(name);
		}
		if (value instanceof DocumentNode) {
			try {
				int index = Integer.parseInt(name);
				java.util.List elements = ((DocumentNode) value).getChildren();
				return index >= 0 && index < elements.size() ? (DocumentField) elements.get(index) : null;
			}
			catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Maps the value's parts by the children and puts the results after start.
	 */
	protected RecordResult mapChildren(SqlRecordSession session, DocumentField value, RecordResult start) {
		RecordResult result = start;
		for (Object child : new java.util.ArrayList<>(fields)) {
			TableElement element = (TableElement) child;
			result = result.merge(element.mapValue(session, childValue(value, element)));
		}
		return result;
	}
	
	/**
	 * When this node's relationship has a table of its own, the values for that table become a
	 * row of it; the rest (values for the parent's table) is returned.
	 */
	protected RecordResult finishRow(SqlRecordSession session, RecordResult result) {
		MappingOwner relationship = getRelationship();
		if (relationship != null && relationship.isLinkTarget() && relationship.getTable() != null) {
			TableDescriptor table = relationship.getTable();
			session.emitRow(table, result.valuesFor(table));
			return result.without(table);
		}
		return result;
	}
	
	public List getChildList() {
		return Collections.unmodifiableList(fields);
	}
	
	public TableElement getChildByName(String elementName) {
		return (TableElement)fieldsByName.get(elementName);
	}
	
	public TableElement findByPath(List path) {
		MappingNode parent = this;
		TableElement target = null;
		int index = 1;
		// Every element except the last must be a MappingNode. An empty path returns null.
		for(String elementName : (List<String>)path) {
			target = parent.getChildByName(elementName);
			if (target == null) {
				return null;
			}
			if (index < path.size()) {
				if (target instanceof MappingNode) {
					parent = (MappingNode)target;
				}
				else {
					return null;
				}
			}
			index++;
		}
		if (index > path.size()) {
			return target;
		}
		return null;
	}
	
	public boolean containsChild(TableElement field) {
		// Checks the name index, so a child missing from it counts as not contained and is not
		// bound.
		return fieldsByName.containsValue(field);
	}
	
	/**
	 * Ersetzt das Kind mit dem Namen name durch field bzw. fügt field hinzu.
	 */
	public void putChild(String name, TableElement field) {
		replaceChild(name, field);
		notifyChanged();
	}
	
	protected void replaceChild(String newName, TableElement newField) {
		TableElement oldField = (TableElement)fieldsByName.get(newName);
		int replaceIndex = -1;
		if (oldField != null) {
			replaceIndex = fields.indexOf(oldField);
		}
		// The old child is removed first, and the new one takes its place after the element before
		// it. At index 0 it goes to the front. A null newField only removes.
		if (replaceIndex >= 0) {
			unregisterChild(oldField);
		}
		TableElement afterChild = null;
		if (replaceIndex < 0) {
			// Einfügen an letzter Stelle.
			afterChild = getLastChild();
		}
		else if (replaceIndex > 0) {
			// Direkt an der Stelle von ersetztem Element einfügen.
			afterChild = (TableElement)fields.get(replaceIndex - 1);
		}
		if (newField != null) {
			registerChild(newField, afterChild);
		}
	}
	
	protected TableElement getLastChild() {
		TableElement lastChild = null;
		if (!fields.isEmpty()) {
			lastChild = (TableElement)fields.get(fields.size() - 1);
		}
		return lastChild;
	}
	
	/**
	 * Registriert childField unter seinem Namen und setzt dieses Element als Parent.
	 */
	protected void bindChild(TableElement childField) {
		ParentInfo field = childField.getField();
		fieldsByName.put(field.getName(), childField);
		childField.setParent(this);
	}
	
	/**
	 * Entfernt childField aus dem Namens-Index.
	 * <br>Achtung: Der Parent von childField bleibt unverändert.
	 */
	protected void unbindChild(TableElement childField) {
		String name = childField.getField().getName();
		fieldsByName.remove(name);
	}
	
	public abstract boolean hasChildren();
	
	public abstract TableElement getFirstChild();
	
	/**
	 * Fügt das Element am Ende der Liste ein.
	 */
	public boolean addChild(TableElement childField) {
		if (appendChild(childField) == false) {
			return false;
		}
		notifyChanged();
		return true;
	}
	
	/**
	 * Fügt das Element nach afterChild in die Liste ein.
	 */
	public boolean insertChild(TableElement childField, TableElement afterChild) {
		if (registerChild(childField, afterChild) == false) {
			return false;
		}
		notifyChanged();
		return true;
	}
	
	public void addAll(List sources) {
		insertAll(sources, getLastChild());
		notifyChanged();
	}
	
	public void insertAll(List sources, TableElement afterField) {
		// Walking backwards while inserting after the same afterField keeps the source order. For
		// [a, b, c], c goes in first, then b ahead of it, then a.
		for(int i = sources.size() - 1; i >= 0; i--) {
			TableElement source = (TableElement)sources.get(i);
			registerChild(source, afterField);
		}
		notifyChanged();
	}
	
	protected boolean appendChild(TableElement childField) {
		return registerChild(childField, getLastChild());
	}
	
	/**
	 * Fügt das Element nach afterChild in die Liste ein.
	 */
	protected boolean registerChild(TableElement childField, TableElement afterChild) {
		// A child may appear only once in the list, so a duplicate add returns false.
		if (fields.contains(childField)) {
			// Nur 1x erlaubt.
			return false;
		}
		MappingNode oldParent = childField.getParentNode();
		if (oldParent != null) {
			// Children im Old Parent ausbinden.
			oldParent.unbindChild(childField);
			oldParent.fields.remove(childField);
		}
		// Nach afterChild einfügen, sonst am Anfang der Liste.
		int newIndex = fields.indexOf(afterChild) + 1;
		if (fields.size() >= newIndex) {
			fields.add(newIndex, childField);
		}
		else {
			fields.add(childField);
		}
		bindChild(childField);
		return true;
	}
	
	public abstract boolean canRemoveChild(TableElement childField);
	
	/**
	 * Löst das Element von dieser Liste.
	 */
	public boolean removeChild(TableElement fieldMapping) {
		if (unregisterChild(fieldMapping) == false) {
			return false;
		}
		notifyChanged();
		return true;
	}
	
	public boolean removeAll(List sources) {
		boolean removedAll = true;
		for (TableElement source : (List<TableElement>)sources) {
			if (unregisterChild(source) == false) {
				removedAll = false;
			}
		}
		notifyChanged();
		return removedAll;
	}
	
	protected boolean unregisterChild(TableElement field) {
		if (field == null) {
			return false;
		}
		MappingOwner objectMapping = getRelationship();
		
		// If this node's primary key references the removed field by its path below the root, it
		// becomes an auto-increment key.
		if (objectMapping.getPrimaryKeyStrategy() instanceof ReferencePrimaryKey
				&& ((ReferencePrimaryKey)objectMapping.getPrimaryKeyStrategy()).getReferenceFieldName().equals(field.buildPath(".", field.getRoot()))) {
			// PK, der auf das Element verweist, durch Auto-Increment ersetzen.
			objectMapping.setPrimaryKeyStrategy(new AutoIncrementMapping(getFieldIndex()));
		}
		unbindChild(field);
		fields.remove(field);
		// Index nicht mehr gebraucht.
		ParentInfo fieldType = field.getField();
		if (fieldType != null) {
			fieldsByName.remove(fieldType.getName());
		}
		// Returns true for any non-null field, so removeAll reports false only for null entries.
		return true;
	}
	
	public abstract boolean canMoveChildUp(TableElement child);
	
	/**
	 * Verschiebt das Element um 1 Position nach oben.
	 */
	public final void moveUp(TableElement fieldMapping) {
		if (fieldMapping == null || canMoveChildUp(fieldMapping) == false) {
			return;
		}
		moveChild(fieldMapping, -1);
		notifyChanged();
	}
	
	public abstract boolean canMoveChildDown(TableElement child);
	
	/**
	 * Verschiebt das Element um 1 Position nach unten.
	 */
	public void moveDown(TableElement child) {
		if (child == null || canMoveChildDown(child) == false) {
			return;
		}
		// Mit "1" wird das Element nach unten verschoben.
		moveChild(child, 1);
		notifyChanged();
	}
	
	/**
	 * Verschiebt das Element in der Liste.
	 *
	 * @param offset
	 * Anzahl der Indizes, um das Element zu verschieben. "-1" verschiebt nach oben.
	 */
	protected void moveChild(TableElement movedField, int offset) {
		int index = fields.indexOf(movedField);
		int targetIndex = index + offset;
		if (index >= 0
				&& targetIndex >= 0
				&& targetIndex < fields.size()) {
			// Rotating the sublist between both positions moves the element and shifts the ones in
			// between. For index 2 and offset -1, the sublist [1..2] rotated by 1 puts the element
			// at 1.
			Collections.rotate(fields.subList(Math.min(index, targetIndex), Math.max(index, targetIndex) + 1), -1 * offset);
		}
	}
	
	protected String uniqueFieldName(String preferredName) {
		Set<String> fieldNames = (Set<String>) ((List<?>) getChildList()).stream()
				.map(child -> (TableElement) child)
				.map(field -> field.getField())
				.map(info -> info.getName())
				.collect(Collectors.toSet());
		String uniqueName = preferredName;
		int index = 0;
		// For example, "name" becomes "name_1", then "name_2", until the name is unused.
		while (fieldNames.contains(uniqueName)) {
			index++;
			uniqueName = preferredName+ "_"+ index;
		}
		return uniqueName;
	}
	
	@Override
	protected Map toMap() {
		Map map = super.toMap();
		List fieldsList = (List)fields.stream().map(f -> ((TableElement)f).toMap()).collect(Collectors.toList());
		map.put("fieldMappings", fieldsList);
		return map;
	}
	
	@Override
	protected void loadFromMap(Map map) {
		super.loadFromMap(map);
		List<Map> fieldsList = (List)map.get("fieldMappings");
		for(Map fieldMap : fieldsList) {
			TableElement field = TableElement.createFromMap(this, fieldMap);
			if (field != null) {
				fields.add(field);
				String name = field.getField().getName();
				fieldsByName.put(name, field);
			}
		}
	}
	
	/**
	 * The matcher that checks the names of new children of this node.
	 */
	public abstract MappingMatcher createMatcher();
	
	/**
	 * Prüft den Namen von next gegen die vorhandenen Kinder; left ist das ggf. ersetzte Element.
	 */
	protected MappingPlaceholder checkChildName(TableElement left, TableElement next) {
		// An invalid name gives KEY_MATCH. A name used by a child other than the one named by left
		// gives NAME_MATCH, else UNRESOLVED.
		MappingPlaceholder target = MappingMatcher.KEY_MATCH;
		String leftName = left != null ? left.getField().getName() : null;
		TableElement oldNext = leftName != null ? (TableElement)fieldsByName.get(leftName) : null;
		ParentInfo oldNextInfo = oldNext != null ? oldNext.getField() : null;
		String name = next.getField().getName();
		if (NameValidator.validateFieldName(name, "").isEmpty()) {
			if (fieldsByName.containsKey(name)
					&& (oldNextInfo == null || oldNextInfo.getName().equals(name) == false))
			{
				target = MappingMatcher.NAME_MATCH;
			}
			else {
				target = MappingMatcher.UNRESOLVED;
			}
		}
		return target;
	}
}
