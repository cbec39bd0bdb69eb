package t3.utils.sqlexport.mongomappings;

/**
 * Mapping containing rows as fields for an embedded document.
 */
public interface EmbedTarget extends MappingOwner
{}
