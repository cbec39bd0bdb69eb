/*
 * Mutable holder for script text with its parts, variables and options.
 */
package app.utils;

import java.util.ArrayList;
import java.util.Map;

public class ScriptBundle {
	public String text;
	public ArrayList parts;
	public Map variables;
	public Map options;
}
