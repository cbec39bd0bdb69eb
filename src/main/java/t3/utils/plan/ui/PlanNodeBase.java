/*
 * Empty base type for the views a plan node can show.
 */
package t3.utils.plan.ui;

public abstract class PlanNodeBase {
}
