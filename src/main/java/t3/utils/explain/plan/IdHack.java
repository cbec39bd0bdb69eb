package t3.utils.explain.plan;

import t3.utils.explain.Stage;

/**
 * A plan stage that reads documents: Looks a document up by its _id.
 */
public interface IdHack extends Stage {

    /** What the stage matched the documents against (its filter), or "". */
    String getScanDetails();
}
