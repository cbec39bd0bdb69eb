package eldanex.gui.mapping;

import java.util.function.BiFunction;

import t3.utils.sqlexport.mongomappings.TableElement;

/**
 * The SQL Table column: the table the mapping's values go into.
 */
class SqlTableLabelProvider extends MappingLabelProvider {

	SqlTableLabelProvider(MappingTreeComposite owner, BiFunction colorFunction) {
		super(owner, colorFunction);
	}

	@Override
	protected String getText(TableElement mapping) {
		if (mapping.isIgnored()) {
			return "-";
		}
		String name = mapping.getRelationshipName();
		// A mapping without a relationship name shows an empty cell. Ignored mappings show a dash.
		return name != null ? name : "";
	}
}
