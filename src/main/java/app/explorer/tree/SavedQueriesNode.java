/*
 * Lists the saved queries from QueryRegistry as the user's own ColumnDefinition, with one
 * QueryNode leaf per query. The list is rebuilt on each ensureLoaded call, and
 * ResourcesTreeView.addItem makes that call before it reads the name and children. The count in
 * the label and the children therefore match the registry as of the last refresh.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.List;

import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;
import t3.resources.ShareableResource;
import t3.utils.gui.icons.GuiResources;

/** The user's own saved queries ("My Queries") in the resources tree. */
public class SavedQueriesNode extends ColumnDefinition {

    /**
     * Stays empty until ensureLoaded runs, so before that the label reads My Queries (0) and there
     * are no children.
     */
    private List<QueryNode> queries = List.of();

    public SavedQueriesNode(ResourceNode parent) {
        super(parent);
    }

    @Override
    public boolean isOwn() {
        return true;
    }

    @Override
    void ensureLoaded() {
        // Example: three saved queries give three QueryNodes, each with this node as parent, and
        // the label My Queries (3).
        queries = QueryRegistry.INSTANCE.getSavedQueries().stream().map(q -> new QueryNode(this, q)).toList();
    }

    @Override
    public String getName() {
        return "My Queries (" + queries.size() + ")";
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.Query;
    }

    @Override
    public Collection getChildren() {
        return queries;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /** One saved query: opened by a double click, shared by Quick Share. */
    public static class QueryNode extends ResourceNode implements ShareableResource {

        private final SavedQuery query;

        QueryNode(ResourceNode parent, SavedQuery query) {
            super(parent);
            this.query = query;
        }

        public SavedQuery getQuery() {
            return query;
        }

        @Override
        void ensureLoaded() {
        }

        @Override
        public String getName() {
            return query.getName();
        }

        @Override
        public GuiResources getIcon() {
            return GuiResources.Query;
        }

        @Override
        public Collection getChildren() {
            return List.of();
        }

        @Override
        public boolean isSelectable() {
            return true;
        }
    }
}
