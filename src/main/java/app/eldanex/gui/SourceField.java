package app.eldanex.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.tree.SelectedNode;

/**
 * Shows a source as a styled label with its buttons: the action (such as changing the source),
 * taking the nodes selected in the connection tree, copying the name, and select and reset where given.
 */
public class SourceField extends Composite {

    /**
     * Asked again on every update, so the label follows the current source.
     */
    private final Supplier<StyledString> label;
    private final StyledText text;

    /**
     * @param onNodes gets the connection tree's selected nodes (as {@link SelectedNode}s) when
     *        acceptsNodes is true
     * @param readOnly disables the action button
     */
    public SourceField(Composite parent, SourceAction action, Supplier<StyledString> label, Runnable onAction, Runnable onSelect,
            Runnable onReset, Runnable onCopy, Consumer<List> onNodes, boolean acceptsNodes, boolean readOnly) {
        super(parent, SWT.NONE);
        this.label = label;
        setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text = new StyledText(this, SWT.READ_ONLY | SWT.WRAP);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Composite buttons = new Composite(this, SWT.NONE);
        buttons.setLayout(new org.eclipse.swt.layout.RowLayout());
        // readOnly disables only this button. The copy, select, reset and tree buttons stay
        // active.
        button(buttons, action.getText(), onAction).setEnabled(!readOnly);
        if (acceptsNodes) {
            button(buttons, "Use tree selection", () -> {
                final ConnectionTreeView tree = AppWindow.getInstance().getConnectionsPanel();
                // Each selected tree node is wrapped in a SelectedNode before it is handed on.
                onNodes.accept(tree.getSelectedNodes().stream().map(SelectedNode::new).collect(Collectors.toList()));
            }).setToolTipText("Use the node selected in the connection tree as the source");
        }
        button(buttons, "Copy name", onCopy);
        // A null onSelect or onReset means that button is not shown.
        if (onSelect != null) {
            button(buttons, "Select", onSelect);
        }
        if (onReset != null) {
            button(buttons, "Reset", onReset);
        }
        update(null);
    }

    private static Button button(Composite parent, String text, Runnable job) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> job.run());
        return button;
    }

    /** Shows the label again (the source, when given, is the one the label now describes). */
    public void update(Object source) {
        final StyledString styled = label.get();
        text.setText(styled.getString());
        // Style ranges are offsets into the text, so they are set after the text.
        text.setStyleRanges(styled.getStyleRanges());
        text.setToolTipText(styled.getString());
    }

    /** The text shown. */
    public String getText() {
        return text.getText();
    }
}
