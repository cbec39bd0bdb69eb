package t3.utils.sqlexport.mongomappings;

import app.utils.TextUtils;
import t3.utils.sqlexport.fields.NameKey;
import t3.utils.sqlexport.fields.ParentInfo;

public class ReferenceDiffer extends MappingMatcher {
	public static final MappingPlaceholder MATCHED = new MappingPlaceholder();
	
	/**
	 * @param owner отображение-владелец
	 */
	public ReferenceDiffer(ArrayToRowsMapping owner) {
		super(owner);
	}

	@Override
	protected MappingPlaceholder resolveFallback(TableElement localParent, TableElement importParent) {
		ArrayToRowsMapping localMapping = (ArrayToRowsMapping) getOwner();
		ParentInfo localPath = null;
		if (localParent != null) {
			// The local node is found by splitting the local parent's full dotted name into path
			// segments.
			TableElement localNode = localMapping.findByPath(TextUtils.split(localParent.getField().getFullName(), "\\."));
			localPath = localNode == null? null : localNode.getField();
		}
		// проверяем, есть ли дочерний узел с таким именем и другой ссылкой
		NameKey importedKeyName = importParent.getField().getKey();
		// MATCHED when the local mapping has an element with the imported key and the local node
		// is absent or has a different key; otherwise UNRESOLVED.
		return localMapping.elementNames.containsKey(importedKeyName)
				&& (localPath == null || !localPath.getKey().equals(importedKeyName)) ? MATCHED : UNRESOLVED;
	}

}
