package t3.utils.query;

import t3.eldanex.gui.bookmark.StoredQuery;
import t3.utils.model.query.FindOptions;

/** A saved or recent find query, as a query pane takes it over. */
public class FindState extends FindOptions implements StoredQuery {

    public FindState(FindOptions parsed) {
        super(parsed.getText(), parsed.getQuery(), parsed.getProjection(), parsed.getSort(), parsed.getCollation(),
                parsed.getHint(), parsed.getMaxTime(), parsed.getOptions());
    }
}
