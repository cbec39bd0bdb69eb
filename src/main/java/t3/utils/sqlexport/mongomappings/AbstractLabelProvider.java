/*
 * Holds a name and a type string, both set by the constructor.
 */
package t3.utils.sqlexport.mongomappings;

class AbstractLabelProvider {
	
	String name;
	String type;
	
	public AbstractLabelProvider(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
