package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.stream.Collectors;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.model.CompositeType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.sql.RecordResult;

/**
 * A mapping whose children are the fields of a composite type, with freely reorderable children.
 */
public abstract class CompositeMapping extends LinkedNode {
	/**
	 * At most this many child fields get mappings in applyLinks; any further fields are left
	 * unmapped.
	 */
	private static final long MAX_ROWS = 1000L;

	public CompositeMapping(ParentInfo info) {
		super(info);
	}
	
	public CompositeMapping(CompositeMapping other) {
		super(other);
	}
	
	/**
	 * The fields of the sampled type (empty for a field that is no composite).
	 */
	public List getChildFields() {
		if (getField().getType() instanceof CompositeType) {
			return ((CompositeType) getField().getType()).getChildInfos(getField());
		}
		return java.util.Collections.emptyList();
	}
	
	/**
	 * Creates a mapping for each field of the type, with relationships by the link mode, and
	 * does the same below them.
	 */
	public void applyLinks(ObjectLinkMode mode) {
		for(ParentInfo info : (List<ParentInfo>) getChildFields().stream().
				limit(MAX_ROWS).
				collect(Collectors.toList())) {
			TableElement child = TableElement.createFor(info);
			addChild(child);
			
			TableElement.applyLinkMode(child, mode);
			
			// Only container children recurse, so primitive children end the descent.
			if(child instanceof CompositeMapping) {
				((CompositeMapping) child).applyLinks(mode);
			}
		}
	}

	@Override
	public List getChildren() {
		return getChildList();
	}

	@Override
	public boolean hasChildren() {
		return !getChildList().isEmpty();
	}

	@Override
	public TableElement getFirstChild() {
		return hasChildren() ? (TableElement) getChildList().get(0) : null;
	}

	@Override
	public boolean canRemoveChild(TableElement childField) {
		return containsChild(childField);
	}

	/**
	 * A new child for the user to define: a string field with an unused name.
	 */
	public TableElement getChildTemplate() {
		return allowsChildren() ? createDefaultField() : null;
	}

	/**
	 * A new child for the user to define: a string field with an unused name.
	 */
	public TableElement createDefaultField() {
		String s = uniqueFieldName("field");
		TableElement field = TableElement.createFor(new ParentInfo(getField(), s, PrimitiveType.DEFAULT, true));
		// The template knows its parent (for names and SQL types) but is not one of its children
		// until it is added.
		field.setParent(this);
		return field;
	}

	public boolean canAddChild(TableElement child) {
		return true;
	}
	
	@Override
	public boolean canMoveChildUp(TableElement child) {
		return getChildren().indexOf(child) > 0;
	}

	@Override
	public boolean canMoveChildDown(TableElement child) {
		List list = getChildren();
		int index = list.indexOf(child);
		// False when the child is absent.
		return index >= 0 && index < list.size() - 1;
	}

	@Override
	protected void setOwnerAlt(TableElement mapping) {
	}

	/**
	 * The object's fields are mapped by the children; with a table of its own the node makes a
	 * row of it (key first), otherwise the values go to the parent's table.
	 */
	@Override
	protected RecordResult buildRecord(SqlRecordSession session, DocumentField value) {
		if (isNullValue(value)) {
			value = null;
		}
		else if (!checkTypeOrUseNull(session, value)) {
			value = null;
		}
		MappingOwner relationship = getRelationship();
		if (relationship != null && relationship.isLinkTarget() && value == null) {
			// no object, no row
			return RecordResult.empty();
		}
		RecordResult result = relationship != null ? relationship.resolveRecord(session, value) : RecordResult.empty();
		result = mapChildren(session, value, result);
		return finishRow(session, result);
	}
}
