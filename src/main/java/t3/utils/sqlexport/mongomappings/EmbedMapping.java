package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.RecordResult;

/**
 * Встроенное (EMBED) отображение связи: значения элемента пишутся в таблицу родителя.
 */
public class EmbedMapping extends TableMapping implements EmbedLink {

	public EmbedMapping() {
	}

	/**
	 * Конструктор копии
	 * @param base исходное отображение
	 */
	public EmbedMapping(EmbedMapping base) {
		super(base);
	}

	public EmbedMapping copyEmbed() {
		return new EmbedMapping(this);
	}

	/**
	 * An embedded element has no table of its own.
	 */
	@Override
	public boolean isLinkTarget() {
		return false;
	}

	/**
	 * No default table name: the rows join the parent's table.
	 */
	@Override
	protected String computeDefaultTableName() {
		return null;
	}

	@Override
	public void collectChanges(List children) {
		// An unbound mapping contributes no tables.
		if (isBound()) {
			resolveTable(children);
		}
	}

	/**
	 * Это правило не сохраняет записи в своей таблице  
	 */
	@Override
	protected RecordResult buildRecord(SqlRecordSession session, DocumentField model) {
		
		// Always empty, so an embed mapping never adds its own rows.
		return RecordResult.empty();
	}
	
	@Override
	public List getPossibleParents() {
		TableElement parentNode = getOwner();
		if (parentNode == null)
			return Collections.emptyList();
		List results = new ArrayList<>();
		// Walks up the schema ancestors, nearest first. It stops after the first TypeMapping,
		// which is included. The list is empty without a parent.
		while (parentNode.getParentNode() != null) {
			parentNode = parentNode.getParentNode();
			results.add(parentNode);
			if (parentNode instanceof TypeMapping)
				break;
		}
		return results;
		
	}
	
	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", RelationshipType.EMBED.name());
		return map;
	}

	public static EmbedMapping create(TableElement local, Map map) {
		EmbedMapping manyToOne = new EmbedMapping();
		return (EmbedMapping) initMapping(local, manyToOne, map);
	}

	@Override
	public MappingOwner copyOwner() {
		return copyEmbed();
	}

	@Override
	public MappingCopy getCopyBase() {
		return copyEmbed();
	}

}
