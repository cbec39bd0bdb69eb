/*
 * Represents one incoming quick share as a selectable leaf labelled with the resource name. Its
 * three actions either show a dialog or pass ColumnEditorHost.INSTANCE.answer a message that names
 * the resource; no field of the node changes afterwards.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.widgets.Display;

import t3.resources.explorer.ColumnEditorHost;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.GuiResources;

/** A quick share that another user sent to the account: one resource, accepted or declined. */
public class QuickShareInvitationNode extends ResourceNode {

    private final String name;
    private final String sender;

    public QuickShareInvitationNode(ResourceNode parent, String name, String sender) {
        super(parent);
        this.name = name;
        this.sender = sender;
    }

    public void showQuickShareDetails() {
        // Display.getCurrent() is null off the SWT UI thread, which would throw here, so this must
        // be called on that thread.
        MessageDialogs.showInformation(Display.getCurrent().getActiveShell(), "Quick Share", sender + " shares \"" + name + "\" with you.");
    }

    public void acceptQuickShare() {
        ColumnEditorHost.INSTANCE.answer("Accepting the quick share " + name);
    }

    public void declineQuickShare() {
        ColumnEditorHost.INSTANCE.answer("Declining the quick share " + name);
    }

    @Override
    void ensureLoaded() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GuiResources getIcon() {
        return GuiResources.Query;
    }

    @Override
    public Collection getChildren() {
        return Collections.emptyList();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
