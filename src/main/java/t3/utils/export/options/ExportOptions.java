/*
 * Mutable bundle of the views involved in an export, plus four suppliers that report whether each
 * export source is available.
 */
package t3.utils.export.options;

import java.util.function.Supplier;

import t3.utils.export.view.CursorView;
import t3.utils.export.view.ItemView;
import t3.utils.export.view.LoadTaskView;
import t3.utils.export.view.QueryView;

public class ExportOptions {
	public LoadTaskView loadTaskView;
	public ItemView itemView;
	public CursorView cursorView;
	public QueryView queryView;

	/**
	 * Every supplier defaults to false, so a source stays disabled unless a factory method
	 * replaces its supplier.
	 */
	public Supplier entireCollectionEnabled = () -> false;
	public Supplier queryEnabled = () -> false;
	public Supplier cursorEnabled = () -> false;
	public Supplier selectedDocsEnabled = () -> false;
}
