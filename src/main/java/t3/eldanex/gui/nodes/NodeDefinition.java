package t3.eldanex.gui.nodes;

/**
 * The job a tab offers for its "Show Visual Query Builder" menu item.
 */
@FunctionalInterface
public interface NodeDefinition {

    /** Runs the job. */
    void invoke();
}
