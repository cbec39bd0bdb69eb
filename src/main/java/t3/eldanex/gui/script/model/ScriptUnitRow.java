/*
 * Table row wrapping a ScriptUnit with a display index and an optional tab item. It answers
 * ScriptUnitDisplay queries from the unit's source label, source and target. The source
 * description and the tooltip are the same text.
 */
package t3.eldanex.gui.script.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class ScriptUnitRow implements ScriptUnitDisplay {
    /**
     * Shown by UnitNumberLabelProvider; setIndex renumbers the row.
     */
    private int index;
    private ScriptUnit unit;
    /**
     * Null until setTabItem is called.
     */
    private CTabItem tabItem;

    public ScriptUnitRow(int index, ScriptUnit unit) {
        this.index = index;
        this.unit = unit;
    }

    @Override
    public String getSourceDescription() {
        return unit.getSourceLabel()
                 .describe();
    }

    @Override
    public StyledString getStyledLabel() {
        return unit.getSource()
                 .getStyledLabel();
    }

    @Override
    public String getDisplayText() {
        // Checked in order: no target gives "", an invalid target gives its recorded path (empty
        // when none was recorded), and otherwise the target description is shown.
        if (unit.getTarget() == null) {
            return "";
        } else if (!unit.getTarget()
                      .isValid()) {
            return unit.getTarget().getInvalidPath();
        } else {
            return unit.getTarget()
                     .describe();
        }
    }

    @Override
    public String getTooltip() {
        return unit.getSourceLabel()
                 .describe();
    }

    public int getIndex() {
        return index;
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setTabItem(final CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    public ScriptUnit getUnit() {
        return unit;
    }
}
