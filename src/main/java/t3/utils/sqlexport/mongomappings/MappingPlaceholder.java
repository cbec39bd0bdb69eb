/*
 * An empty class with no fields or methods, only the implicit default constructor.
 */
package t3.utils.sqlexport.mongomappings;

public class MappingPlaceholder
{}
