/*
 * Callback that is told which export node's data changed; as a functional interface it can be
 * given as a lambda.
 */
package t3.utils.export.dialog;

@FunctionalInterface
public interface NodeDataListener {
	void nodeDataChanged(ExportNode node);
}
