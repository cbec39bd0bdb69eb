/*
 * Marker relationship type with no members; RelationshipType offers its implementers to LinkOwner
 * mappings.
 */
package t3.utils.sqlexport.mongomappings;

public interface EmbedLink extends MappingOwner {
}
