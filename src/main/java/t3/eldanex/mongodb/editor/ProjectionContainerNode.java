/*
 * Graph node of type "ProjectionContainer" with one input, whose editor is a ProjectionContainer
 * built from this node and the given arguments; the Map constructor passes stored node data
 * through to AbstractNode.
 */
package t3.eldanex.mongodb.editor;

import java.util.Map;

import t3.utils.nodes.AbstractNode;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.Restorable;

public class ProjectionContainerNode extends AbstractNode {
    public ProjectionContainerNode() {
        super();
    }

    public ProjectionContainerNode(Map node){
        super(node);
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public String getType() {
        return "ProjectionContainer";
    }

    public ProjectionContainer createProjectionEditor(NamedArguments args){
        return new ProjectionContainer(this, args);
    }

    @Override
    public Restorable createEditor(NamedArguments args) {
        return createProjectionEditor(args);
    }
}
