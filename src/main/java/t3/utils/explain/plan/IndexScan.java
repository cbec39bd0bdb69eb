package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that walks the keys of an index.
 */
public interface IndexScan extends Stage {

    /** The index name, key pattern and bounds, as text. */
    String getIndexDetails();
}
