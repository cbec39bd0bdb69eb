/*
 * Handles key presses in the mapping view. MOD1 (Ctrl, or Command on macOS) with up or down arrow
 * moves the selection, but only while the matching move item is enabled. Every other key goes to
 * the key binding.
 */
package t3.utils.export.mapping;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.keys.KeyBinding;

class MappingKeyListener extends KeyAdapter {
    final KeyBinding keyBinding;
    final ExportSettingsDialog dialog;

    MappingKeyListener(ExportSettingsDialog dialog, KeyBinding keyBinding) {
        this.dialog = dialog;
        this.keyBinding = keyBinding;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ARROW_UP && (e.stateMask & SWT.MOD1) > 0) {
            if (dialog.moveUpItem.isEnabled())
                dialog.moveUp();

            // Clearing doit stops the arrow's default handling even when the move is disabled, so
            // the modified arrow never also moves the tree selection.
            e.doit = false;
        } else if (e.keyCode == SWT.ARROW_DOWN && (e.stateMask & SWT.MOD1) > 0) {
            if (dialog.moveDownItem.isEnabled())
                dialog.moveDown();

            e.doit = false;
        } else {
            keyBinding.dispatch(e.keyCode, e.stateMask);
        }
    }
}
