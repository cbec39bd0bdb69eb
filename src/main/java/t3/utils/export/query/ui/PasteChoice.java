/*
 * How a paste treats query text: keep current, switch, or cancel.
 */
package t3.utils.export.query.ui;

public enum PasteChoice {
	KEEP,
	SWITCH,
	CANCEL
}
