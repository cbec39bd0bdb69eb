/*
 * Callback with no arguments, used to signal that text changed.
 */
package app.utils.gui;

@FunctionalInterface
public interface TextChangeListener {
	void textChanged();
}
