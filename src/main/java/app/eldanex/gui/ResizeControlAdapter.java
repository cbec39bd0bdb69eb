/*
 * On each resize of the watched control, re-lays out the owning column definition, then stores its
 * sash weights under the owner's key.
 */
package app.eldanex.gui;

import t3.eldanex.mongodb.settings.layout.SashWeightStore;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeControlAdapter extends ControlAdapter
{
    final ColumnDefinition owner;

    ResizeControlAdapter(ColumnDefinition owner)
    {
        this.owner = owner;
    }

    @Override
    public void controlResized(ControlEvent e)
    {
        owner.refreshLayout();

        // SWT widgets throw once disposed, so the weights are only read and saved while the sash
        // form is alive.
        if (!owner.sashForm.isDisposed())
            SashWeightStore.save(owner.weightsKey, owner.sashForm.getWeights());
    }
}
