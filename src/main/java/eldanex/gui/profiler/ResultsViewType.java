/*
 * Enumerates the two results view types, a group-by table and a plain results table.
 */
package eldanex.gui.profiler;

public enum ResultsViewType {
	GROUP_BY_TABLE, RESULTS_TABLE;
}
