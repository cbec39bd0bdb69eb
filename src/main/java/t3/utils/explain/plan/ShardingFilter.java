package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that drops documents that do not belong to the shard.
 */
public interface ShardingFilter extends Stage {
}
