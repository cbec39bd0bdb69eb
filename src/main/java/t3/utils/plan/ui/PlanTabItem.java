/*
 * Viewer-aware tab that is given the composite plan node it shows.
 */
package t3.utils.plan.ui;

public abstract class PlanTabItem extends ViewerAware {
    public abstract void setPlanNode(CompositePlanNode node);
}
