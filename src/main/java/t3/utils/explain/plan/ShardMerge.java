package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that merges the results of the shards.
 */
public interface ShardMerge extends Stage {
}
