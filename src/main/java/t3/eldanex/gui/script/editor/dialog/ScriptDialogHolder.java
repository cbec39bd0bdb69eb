package t3.eldanex.gui.script.editor.dialog;

import t3.utils.swt.views.ViewPartBase;

/**
 * A tab part that wraps a script dialog; menu actions meant for the dialog go to {@link #getDialog()}.
 */
public interface ScriptDialogHolder {

    /** The wrapped dialog part. */
    ViewPartBase getDialog();
}
