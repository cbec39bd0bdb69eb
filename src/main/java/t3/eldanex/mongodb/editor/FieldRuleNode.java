/*
 * Graph node of type "FieldRule" with one input, whose editor is a ShellQuery built from this node
 * and the given arguments; the Map constructor passes stored node data to AbstractNode.
 */
package t3.eldanex.mongodb.editor;

import java.util.Map;

import t3.utils.nodes.AbstractNode;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.Restorable;

public class FieldRuleNode extends AbstractNode {
    public FieldRuleNode() {
        super();
    }

    public FieldRuleNode(Map node){
        super(node);
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public String getType() {
        return "FieldRule";
    }

    public ShellQuery createFieldEditor(NamedArguments args){
        return new ShellQuery(this, args);
    }

    @Override
    public Restorable createEditor(NamedArguments args) {
        return createFieldEditor(args);
    }
}
