/*
 * Anything that can supply a plan view for display.
 */
package t3.utils.plan.ui;

public interface ExplainSource {
    PlanNodeBase getPlanView();
}
