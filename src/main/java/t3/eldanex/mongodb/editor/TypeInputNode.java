package t3.eldanex.mongodb.editor;

import java.util.Map;

import t3.utils.nodes.AbstractNode;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.Restorable;

/**
 * Node with one input whose editor is a TypeEditor.
 */
public class TypeInputNode extends AbstractNode {
    public TypeInputNode() {
        super();
    }

    public TypeInputNode(Map node){
        super(node);
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public String getType() {
        return "TypeInput";
    }

    /**
     * Typed factory, so callers that need the concrete TypeEditor get it without a cast.
     */
    public TypeEditor createTypeEditor(NamedArguments args){
        return new TypeEditor(this, args);
    }

    @Override
    public Restorable createEditor(NamedArguments args) {
        // Delegates so both entry points build the same editor.
        return createTypeEditor(args);
    }
}
