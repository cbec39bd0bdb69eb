package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that reads documents: Reads the documents that the input stage points at.
 */
public interface Fetch extends Stage {

    /** What the stage matched the documents against (its filter), or "". */
    String getScanDetails();
}
