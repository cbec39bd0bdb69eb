/*
 * Graph node of type "QueryBuilder" with one input, whose editor is a TypeLabelPrefs built from
 * this node and the given arguments; the Map constructor passes stored node data to AbstractNode.
 */
package t3.eldanex.mongodb.editor;

import java.util.Map;

import t3.utils.nodes.AbstractNode;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.Restorable;

public class QueryBuilderNode extends AbstractNode {
    public QueryBuilderNode() {
        super();
    }

    public QueryBuilderNode(Map node){
        super(node);
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public String getType() {
        return "QueryBuilder";
    }

    public TypeLabelPrefs createQueryEditor(NamedArguments args){
        return new TypeLabelPrefs(this, args);
    }

    @Override
    public Restorable createEditor(NamedArguments args) {
        return createQueryEditor(args);
    }
}
