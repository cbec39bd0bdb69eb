package t3.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.connman.LicenseChecker;

/**
 * Little label to describe where the connection came from.  somewhat of a
 * visual cue
 */
class ConnectionLabelProvider extends ColumnLabelProvider
{
    final ConnectionPicker owner;

    ConnectionLabelProvider(ConnectionPicker connectionPicker)
    {
        owner = connectionPicker;
    }

    @Override
    public Color getForeground(Object element)
    {
        if(element instanceof ConnectionItem2)
        {
            ConnectionItem2 connectionItem = (ConnectionItem2)element;
            return owner.checkableTable.canBeChecked(connectionItem) ? Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY) : super.getForeground(element);
        }
        return super.getForeground(element);
    }

    @Override
    public String getText(Object obj)
    {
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
