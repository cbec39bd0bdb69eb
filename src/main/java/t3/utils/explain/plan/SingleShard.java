package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that runs the query on one shard.
 */
public interface SingleShard extends Stage {
}
