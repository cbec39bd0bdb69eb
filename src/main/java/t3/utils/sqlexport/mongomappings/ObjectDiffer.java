/*
 * Matcher for object mappings whose fallback returns UNRESOLVED for every node pair. The local
 * owner is kept in a field.
 */
package t3.utils.sqlexport.mongomappings;

/**
 * Различие узлов объектного типа
 */
class ObjectDiffer extends MappingMatcher {
	final ObjectMapping owner;

	ObjectDiffer(ObjectMapping owner, ObjectMapping remote) {
		super(remote);
		this.owner = owner;
	}

	@Override
	protected MappingPlaceholder resolveFallback(TableElement remoteNode, TableElement localNode) {
		return UNRESOLVED;
	}
	
	
	
}
