package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that merges the results of split parts of a query.
 */
public interface SplitMerge extends Stage {
}
