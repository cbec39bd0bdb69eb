package t3.utils.gui.dialogs.messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows short messages to the user in modal message boxes over a shell.
 */
public final class DialogManager {
    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final DialogManager instance = new DialogManager();
    /** Same as {@link #instance}. */
    public static final DialogManager INSTANCE = instance;

    private DialogManager() {
    }

    /** Shows the message over the shell and waits until the user closes it. */
    public void show(final Shell shell, final MessageType type, final String message) {
        // Only an OK button, so the result of open is not needed.
        final MessageBox box = new MessageBox(shell, type.getIcon() | SWT.OK);
        box.setText(type.getTitle());
        box.setMessage(message);
        box.open();
    }

    /**
     * Shows the model as a notification in the lower right corner of the active shell, without
     * blocking: its title and description, a button for the model's action when it has one, and
     * Close. It closes itself after some seconds.
     */
    public void show(final DialogModel model) {
        final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
        // With no active shell, the popup becomes a top-level shell of the display and is placed
        // on the primary monitor.
        final Shell owner = display.getActiveShell();
        final Shell popup = owner != null ? new Shell(owner, SWT.TOOL | SWT.ON_TOP) : new Shell(display, SWT.TOOL | SWT.ON_TOP);
        popup.setText(model.getType().getTitle());
        popup.setLayout(new org.eclipse.swt.layout.GridLayout(2, false));
        final org.eclipse.swt.widgets.Label icon = new org.eclipse.swt.widgets.Label(popup, SWT.NONE);
        // getSystemImage needs an SWT.ICON_* constant, which MessageType supplies. The image
        // belongs to the display and must not be disposed.
        icon.setImage(display.getSystemImage(model.getType().getIcon()));
        final org.eclipse.swt.widgets.Label title = new org.eclipse.swt.widgets.Label(popup, SWT.NONE);
        title.setText(model.getTitle());
        // The bold font comes from the JFace font registry, which owns and disposes it.
        title.setFont(org.eclipse.jface.resource.JFaceResources.getFontRegistry().getBold(org.eclipse.jface.resource.JFaceResources.DEFAULT_FONT));
        final org.eclipse.swt.widgets.Label text = new org.eclipse.swt.widgets.Label(popup, SWT.WRAP);
        text.setText(model.getDescription() == null ? "" : model.getDescription());
        final org.eclipse.swt.layout.GridData textData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        // The 320-pixel width hint makes long descriptions wrap instead of widening the popup.
        textData.widthHint = 320;
        text.setLayoutData(textData);
        final org.eclipse.swt.widgets.Composite buttons = new org.eclipse.swt.widgets.Composite(popup, SWT.NONE);
        buttons.setLayout(new org.eclipse.swt.layout.RowLayout());
        buttons.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        if (model.getActionText() != null && model.getAction() != null) {
            final org.eclipse.swt.widgets.Button action = new org.eclipse.swt.widgets.Button(buttons, SWT.PUSH);
            action.setText(model.getActionText());
            action.addListener(SWT.Selection, e -> {
                // The popup is disposed before the action runs, so it is already closed if the
                // action throws.
                popup.dispose();
                model.getAction().run();
            });
        }
        final org.eclipse.swt.widgets.Button close = new org.eclipse.swt.widgets.Button(buttons, SWT.PUSH);
        close.setText("Close");
        close.addListener(SWT.Selection, e -> popup.dispose());
        popup.pack();
        final org.eclipse.swt.graphics.Rectangle area = owner != null ? owner.getBounds() : display.getPrimaryMonitor().getClientArea();
        final org.eclipse.swt.graphics.Point size = popup.getSize();
        // Bottom-right corner with a 10-pixel margin. For example, an area at 0,0 of 1200x800 and
        // a 340x120 popup gives 850,670.
        popup.setLocation(area.x + area.width - size.x - 10, area.y + area.height - size.y - 10);
        popup.setVisible(true);
        // Runs on the UI thread after 8 seconds. The check skips a popup the user already closed.
        display.timerExec(8000, () -> {
            if (!popup.isDisposed()) {
                popup.dispose();
            }
        });
    }
}
