package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that finds documents near a point by a 2d index.
 */
public interface GeoNear2D extends Stage {
}
