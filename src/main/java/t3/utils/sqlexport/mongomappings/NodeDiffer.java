/*
 * Matcher for schema nodes whose fallback returns UNRESOLVED for every pair of nodes.
 */
package t3.utils.sqlexport.mongomappings;

/**
 * Сопоставитель узлов схемы
 */
class NodeDiffer extends MappingMatcher {
	/**
	 * The local schema; the remote one goes to the superclass.
	 */
	final SchemaMapping schema;

	NodeDiffer(SchemaMapping schema, SchemaMapping remote) {
		super(remote);
		this.schema = schema;
	}

	@Override
	protected MappingPlaceholder resolveFallback(TableElement myNode, TableElement theirNode) {
		return UNRESOLVED;
	}

}
