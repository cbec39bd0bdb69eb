package t3.eldanex.gui.script.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

/**
 * A table row view of a unit, with its position and an optional editor tab.
 */
public class ScriptUnitRow implements ScriptUnitDisplay {
    private int XI;
    private ScriptUnit Ur;
    private CTabItem XJ;

    public ScriptUnitRow(int index, ScriptUnit unit) {
        this.XI = index;
        this.Ur = unit;
    }

    @Override
    public String getSourceDescription() {
        return Ur.getSourceLabel()
                 .describe();
    }

    @Override
    public StyledString getStyledLabel() {
        // A null source throws.
        return Ur.getSource()
                 .getStyledLabel();
    }

    /**
     * Shows nothing with no target, the bad path if the target is invalid, and otherwise the
     * target description.
     */
    @Override
    public String getDisplayText() {
        if (Ur.getTarget() == null) {
            return "";
        } else if (!Ur.getTarget()
                      .isValid()) {
            return Ur.getTarget().getInvalidPath();
        } else {
            return Ur.getTarget()
                     .describe();
        }
    }

    @Override
    public String getTooltip() {
        return Ur.getSourceLabel()
                 .describe();
    }

    public int getIndex() {
        return XI;
    }

    public CTabItem getTabItem() {
        return XJ;
    }

    public void setIndex(final int index) {
        this.XI = index;
    }

    public void setTabItem(final CTabItem tabItem) {
        this.XJ = tabItem;
    }

    public ScriptUnit getUnit() {
        return Ur;
    }
}
