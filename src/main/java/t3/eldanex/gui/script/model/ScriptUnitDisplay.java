/*
 * Read-only view that the unit label providers ask for source text, cell text, tooltip and styled
 * label.
 */
package t3.eldanex.gui.script.model;

import org.eclipse.jface.viewers.StyledString;

public interface ScriptUnitDisplay {
    String getSourceDescription();

    String getDisplayText();

    String getTooltip();

    StyledString getStyledLabel();
}
