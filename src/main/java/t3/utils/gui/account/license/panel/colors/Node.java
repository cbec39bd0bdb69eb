package t3.utils.gui.account.license.panel.colors;

import java.util.function.Supplier;

/**
 * A source that a colour editor can import a scheme from: its name and its current colours.
 */
public class Node {

    private final String name;
    private final Supplier<AbstractNode> colors;

    public Node(final String name, final Supplier<AbstractNode> colors) {
        this.name = name;
        this.colors = colors;
    }

    public String getName() {
        return name;
    }

    public AbstractNode getColors() {
        // The supplier runs on each call, so the colours are those at import time, not at
        // construction.
        return colors.get();
    }
}
