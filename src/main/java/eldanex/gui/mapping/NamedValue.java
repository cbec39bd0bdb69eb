/*
 * Pair of a name and a string value, set once in the constructor and exposed only through getters.
 */
package eldanex.gui.mapping;

public class NamedValue {
	private String name;
	private String value;
	
	public NamedValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
}
