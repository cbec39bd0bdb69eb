/*
 * Three link modes passed through applyLinks to TableElement.applyLinkMode for each child mapping
 * created.
 */
package t3.utils.sqlexport.mongomappings;

public enum ObjectLinkMode {
	EMBED_OBJECTS,
	LINK_OBJECTS_ON_CHILD,
	LINK_OBJECTS_ON_PARENT
}
