package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.stream.Collectors;

import t3.utils.document.DocumentObject;
import t3.utils.document.DocumentValue;
import t3.utils.sqlexport.model.CompositeType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.sql.SqlFragment;

/**
 * A mapping whose children are the fields of a composite type, with freely reorderable children.
 */
public abstract class CompositeMapping extends ContainerMapping {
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
	
	@Override
	public List getChildFields() {
		CompositeType t = (CompositeType) getInfo().getType();
		return t.getChildInfos();
	}
	
	@Override
	public void applyLinks(ObjectLinkMode mode) {
		for(ParentInfo info : (List<ParentInfo>) ((CompositeType) getInfo().getType()).
				getChildInfos().stream().
				limit(MAX_ROWS).
				collect(Collectors.toList())) {
			MongoMapping child = MongoMapping.create(info);
			addChild(child);
			
			MongoMapping.linkChild(child, mode);
			
			// Only container children recurse, so primitive children end the descent.
			if(child instanceof MappingNode) {
				((MappingNode) child).applyLinks(mode);
			}
		}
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
	public boolean canAddChild(MongoMapping child) {
		return true;
	}
	
	@Override
	public boolean canMoveChildUp(MongoMapping child) {
		return getChildren().indexOf(child) > 0;
	}

	@Override
	public boolean canMoveChildDown(MongoMapping child) {
		List list = getChildren();
		// Also false when the child is absent, since indexOf gives -1 and the list is empty or
		// longer than zero.
		return list.indexOf(child) < list.size() - 1;
	}

	@Override
	protected void onParentChanged(MongoMapping mapping) {
	}

	@Override
	protected void addSqlColumns(List list) {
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
		
		SqlFragment result = fragment.plus(createRecord(session, value));
		
		DocumentObject object;
		// For a non-object value every child gets null, so each child decides how to handle a
		// missing field.
		if(value instanceof DocumentObject) {
			object = (DocumentObject) value;
		} else {
			object = null;
		}

		// Fields owned by the current SQL table itself are skipped
		String s = null;
		TableRef tableRef = getTableRefOwner().getTableRef();
		if(tableRef instanceof SqlTableRef) {
			SqlTableRef sqlTableRef = (SqlTableRef) tableRef;
			// The full dotted table name, compared with each child's owner name so that the
			// table's own fields are left out.
			s = sqlTableRef.getNameParts().join(".", sqlTableRef.getNameParts().size());
		}
		
		for(MongoMapping child : (List<MongoMapping>) getChildren()) {
			ParentInfo info = child.getInfo();
			if(info.getOwnerName().equals(s)) {
				continue;
			}
			
			DocumentValue childValue = null;
			if(object != null) {
				childValue = object.getField(info.getName());
			}
			SqlFragment childFragment = child.convert(session, childValue);
			// A child may return null; it is skipped so it adds nothing to the record.
			if(childFragment != null) {
				result = result.plus(childFragment);
			}
		}
		
		return result;
	}
}
