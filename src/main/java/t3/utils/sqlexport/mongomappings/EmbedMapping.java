package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.utils.document.DocumentElement;
import t3.utils.sqlexport.sql.RecordResult;

/**
 * Встроенное (EMBED) отображение связи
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

	@Override
	protected String getKeyName() {
		return null;
	}

	@Override
	public boolean isKeyless() {
		return false;
	}

	@Override
	public void collectInto(List children) {
		// An unbound mapping contributes no tables.
		if (isBound()) {
			resolveTable(children);
		}
	}

	/**
	 * Это правило не сохраняет записи в своей таблице  
	 */
	@Override
	protected RecordResult buildRecord(SqlRecordSession session, DocumentElement model) {
		
		// Always empty, so an embed mapping never adds its own rows.
		return RecordResult.empty();
	}
	
	@Override
	public List getPossibleParents() {
		TableElement parentNode = (TableElement) getParent();
		if (parentNode == null)
			return Collections.emptyList();
		List results = new ArrayList<>();
		// Walks up the schema ancestors, nearest first. It stops after the first TypeMapping,
		// which is included. The list is empty without a parent.
		while (parentNode.getParentSchema() != null) {
			parentNode = parentNode.getParentSchema();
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
