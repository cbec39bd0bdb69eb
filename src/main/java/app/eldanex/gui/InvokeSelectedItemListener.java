package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.nodes.NodeDefinition;

/// Adapter that invokes the column or node definition bound to the
/// menu builder's current tab.
///
/// Column definitions are tried first.
///
/// @see AppWindow#findColumnDefinition
/// @see AppWindow#findNodeDefinition
class InvokeSelectedItemListener extends SelectionAdapter {
    final MainMenuBuilder owner;

    /// @param owner menu builder whose current tab is consulted at
    ///              action time
    InvokeSelectedItemListener(MainMenuBuilder owner) {
        this.owner = owner;
    }

    /// Invokes the column or node definition for the builder's tab.
    /// No-op when neither kind of definition is available.
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Both lookups run on every selection, even when the column definition alone is used.
        ColumnDefinition columnDefinition = owner.appWindow.findColumnDefinition(owner.tabContext);
        NodeDefinition   nodeDefinition   = owner.appWindow.findNodeDefinition(owner.tabContext);
        // A column definition wins over a node definition when both exist.
        if (columnDefinition != null) {
            columnDefinition.invoke();
        } else if (nodeDefinition != null) {
            // When neither definition is found the selection does nothing.
            nodeDefinition.invoke();
        }
    }
}
