package t3.utils.sqlexport.mongomappings;

import app.utils.document.FieldType;
import t3.utils.sqlexport.model.ParentInfo;

/**
 * Checks the children of an array mapped to rows: a new child may not take the element kind
 * of another child (MATCHED).
 */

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
			TableElement localNode = localMapping.getChildByName(localParent.getField().getName());
			localPath = localNode == null? null : localNode.getField();
		}
		// проверяем, есть ли дочерний узел с таким именем и другой ссылкой
		FieldType importedKeyName = importParent.getField().getType().getFieldType();
		// MATCHED when the local mapping has an element with the imported key and the local node
		// is absent or has a different key; otherwise UNRESOLVED.
		return localMapping.elementNames.containsKey(importedKeyName)
				&& (localPath == null || !localPath.getType().getFieldType().equals(importedKeyName)) ? MATCHED : UNRESOLVED;
	}

}
