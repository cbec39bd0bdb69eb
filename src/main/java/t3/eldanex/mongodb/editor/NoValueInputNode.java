/*
 * Graph node of type "NoValueInput" with one input, whose editor is a NoValueEditor built from
 * this node and the given arguments; the Map constructor passes stored node data to AbstractNode.
 */
package t3.eldanex.mongodb.editor;

import java.util.Map;

import t3.utils.nodes.AbstractNode;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.Restorable;

public class NoValueInputNode extends AbstractNode {

    public NoValueInputNode() {
        super();
    }

    public NoValueInputNode(Map node){
        super(node);
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public String getType() {
        return "NoValueInput";
    }

    public NoValueEditor createNoValueEditor(NamedArguments args){
        return new NoValueEditor(this, args);
    }

    @Override
    public Restorable createEditor(NamedArguments args) {
        return createNoValueEditor(args);
    }
}
