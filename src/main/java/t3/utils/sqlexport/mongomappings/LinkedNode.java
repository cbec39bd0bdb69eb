/*
 * Mapping node that can receive an EmbedLink as its relationship. When attached under a LinkedNode
 * parent, it takes a copy of that parent's relationship; under any other parent it gets a
 * LinkOnParentMapping.
 */
package t3.utils.sqlexport.mongomappings;

import t3.utils.sqlexport.model.ParentInfo;

/**
 * Узел отображения, принимающий связь EmbedLink.
 */
public abstract class LinkedNode extends MappingNode implements LinkOwner {
	
	
	public LinkedNode(ParentInfo field) {
		super(field);
	}

	/**
	 * Конструктор копии
	 * @param base исходный узел
	 */
	public LinkedNode(LinkedNode base) {
		super(base);
	}

	@Override
	public void applyLink(EmbedLink link) {
		setRelationship(link);
		notifyChanged();
	}

	
	/**
	 * copyOwner gives this node its own relationship object. If the source has none, this node's
	 * relationship is left unchanged.
	 */
	protected void applyLinkedNode(LinkedNode source) {
		MappingOwner base = source.getRelationship();
		if (base != null) {
			setRelationship(base.copyOwner());
		}
	}
	
	@Override
	protected void setOwner(TableElement parentNode) {
		if (parentNode instanceof LinkedNode) {
			applyLinkedNode((LinkedNode) parentNode);
		} else
			setRelationship(new LinkOnParentMapping());
	}


}
