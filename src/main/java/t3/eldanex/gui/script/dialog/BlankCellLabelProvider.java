/*
 * A JFace cell label provider whose update leaves every cell untouched, so its column shows
 * neither text nor image; the owner view is only stored.
 */
package t3.eldanex.gui.script.dialog;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * This label provider just does nothing...
 */
class BlankCellLabelProvider extends CellLabelProvider {


    final ScriptUnitsView owner;

    BlankCellLabelProvider(ScriptUnitsView owner) {
        this.owner = owner;
    }

    @Override
    public void update(final ViewerCell cell) {

    }
}
