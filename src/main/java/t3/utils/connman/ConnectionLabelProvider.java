/*
 * Supplies text, icons, tooltips and foreground colour for connection tree nodes and for
 * connection picker rows. Tree use goes through the owner-based constructor, and that owner
 * supplies the tooltips. Picker use goes through the picker constructor, and that picker decides
 * which rows are greyed. Connection icons are built by drawing the connection's colour as a
 * 20-by-16 image and overlaying a group, lock or connection badge. Anything not handled here falls
 * back to the FunctionLabelProvider parent.
 */
package t3.utils.connman;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import t3.utils.connman.model.Connection;
import t3.explorer.tree.ModelElement;
import app.explorer.tree.ConnectionNode;
import t3.explorer.tree.nodes.ConnectionTreeNode;
import t3.explorer.tree.nodes.IconNode;
import t3.explorer.tree.nodes.NamedNode;
import app.explorer.tree.SqlConnectionNode;
import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.connman.LicenseChecker;
import t3.utils.gui.ImageUtils;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

/**
 * Label provider for the connection tree; tooltips for connection nodes come from the owner's
 * tooltip provider.
 *
 * Made for a connection picker, it is the little label to describe where the connection came
 * from.  somewhat of a visual cue
 */
class ConnectionLabelProvider extends FunctionLabelProvider {

    /**
     * Exactly one of owner and picker is non-null, depending on which constructor built the
     * provider.
     */
    private final ConnectionTreeProvider owner;
    final ConnectionPicker picker;

    ConnectionLabelProvider(ConnectionTreeProvider owner,
                            Function visitor) {
        super(owner, visitor);
        this.owner = owner;
        this.picker = null;
    };

    ConnectionLabelProvider(ConnectionPicker connectionPicker)
    {
        // In picker mode no owner or name function is passed up, so picker row text comes from
        // getText and describe here.
        super(null, null);
        owner = null;
        picker = connectionPicker;
    }

    /** Rows of a picker that cannot be checked (the limit is reached) are greyed. */
    @Override
    public Color getForeground(Object element)
    {
        if(element instanceof ConnectionItem2)
        {
            ConnectionItem2 connectionItem = (ConnectionItem2)element;
            return !picker.checkableTable.canBeChecked(connectionItem) ? Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY) : super.getForeground(element);
        }
        return super.getForeground(element);
    }

    @Override
    public String getToolTipText(Object element) {
        if (element instanceof ConnectionTreeNode) {
            ModelElement modelElement = ((ConnectionTreeNode) element).getModelElement();
            if (modelElement instanceof Connection) {
                Connection connection = (Connection) modelElement;
                // Only nodes whose model element is a Connection get the owner's tooltip; group
                // and other nodes use the parent's text.
                return owner.tooltipProvider.getTooltip(connection);
            }
        }

        return super.getToolTipText(element);
    }

    @Override
    public Image getImage(Object element) {
        // A node that carries its own icon takes priority over the coloured connection image.
        if (element instanceof IconNode) {
            return IconLoader.getImage(((IconNode) element).getIcon());
        }

        if (element instanceof ConnectionTreeNode) {
            ConnectionTreeNode connection = (ConnectionTreeNode) element;

            // When the colour key has no colour, no colour image is made and the overlay receives
            // a null base image.
            Color colorInfo = ConnectionColor.forKey(connection.getSettings().getColorKey()).getColor();
            Image resultImage = null;
            if (colorInfo != null) {
                resultImage = ImageUtils.createColorImage(colorInfo, 20, 16);
            }
            // Badge precedence: group first, then the read-only lock, then SQL versus ordinary
            // connection. The lock is shown only when the licence has the feature, the node is a
            // ConnectionNode, and its settings have the lock set.
            if (connection.isGroup()) {
                return ImageUtils.overlay(resultImage, IconLoader.getOverlayImage(AppWindow.ConnectionManagerTreeGroup));
            } else if (LicenseState.hasFeature(Feature.READ_ONLY_LOCK)
                    && connection instanceof ConnectionNode && connection.getSettings().isReadOnlyLocked()) {
                return ImageUtils.overlay(resultImage, IconLoader.getOverlayImage(AppWindow.OpenConnectionsTreeConnectionLock));
            } else {
                return ImageUtils.overlay(resultImage, (connection instanceof SqlConnectionNode)
                        ? IconLoader.getOverlayImage(AppWindow.OpenConnectionsTreeSQLConnection)
                        : IconLoader.getOverlayImage(AppWindow.OpenConnectionsTreeConnection));
            }
        }

        return super.getImage(element);
    }

    @Override
    public String getText(Object element) {
        // A picker row shows its source; elements without a name get an empty label rather than null.
        if (element instanceof ConnectionItem2) {
            return describe(element);
        }
        return (element instanceof NamedNode) ? ((NamedNode) element).getName() : "";
    }

    private String describe(Object obj)
    {
        // Fallback chain: the source's describe text; if the source is null or its text is empty,
        // the licence checker's name. Objects that are not picker rows yield an empty string.
        String describe = "";
        if (obj != null &&
            obj instanceof ConnectionItem2)
        {
            ConnectionSource cs = ((ConnectionItem2)obj).getSource();
            describe = cs != null? cs.describe():"";
            if (describe.isEmpty())
            {
                describe = LicenseChecker.getName();
            }
        }
        return describe;
    }

}
