package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that reads documents: Scans every document of the collection.
 */
public interface CollectionScan extends Stage {

    /** What the stage matched the documents against (its filter), or "". */
    String getScanDetails();
}
