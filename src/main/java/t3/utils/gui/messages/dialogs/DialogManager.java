/*
 * Shows two kinds of dialog on the display thread: a modal message whose links open in the system
 * browser, and a non-modal score dialog built from a DialogModel. Each score dialog's shell sits
 * in the open map under its id from creation until it is disposed, so a second showDialog with the
 * same id does nothing while the first is shown. Sending passes the chosen score to the model's
 * consumer; any other way of closing runs onDismiss.
 */
package t3.utils.gui.messages.dialogs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.CustomAreaDialog;

/**
 * Shows messages (whose text may hold links) and answer dialogs such as the survey. Must be called
 * on the display thread.
 */
public final class DialogManager {
    /**
     * The single instance; the constructor is private, so all callers share one open map.
     */
    public static final DialogManager INSTANCE = new DialogManager();

    /** The answer dialogs open now, by their id. */
    private final Map<UUID, Shell> open = new ConcurrentHashMap<>();

    private DialogManager() {
    }

    /** Shows the message modally; its {@code <a href="...">} links open in the browser. */
    public void showMessage(Shell shell, MessageType type, String message) {
        // With no parent shell the title falls back to "Message"; button 0 (OK) is the default.
        new CustomAreaDialog(shell, shell == null ? "Message" : shell.getText(), null, null, type.getDialogKind(),
                new String[] {IDialogConstants.OK_LABEL}, 0, parent -> {
                    Link link = new Link(parent, SWT.WRAP);
                    link.setText(message);
                    // A Link's Selection event carries the clicked anchor's href in e.text, which
                    // is handed to the system's handler for it.
                    link.addListener(SWT.Selection, e -> Program.launch(e.text));
                    GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
                    data.widthHint = 360;
                    link.setLayoutData(data);
                    return link;
                }).open();
    }

    /**
     * Shows the model's dialog without blocking (once per id): the message, the scores 0 to 10 and
     * the send button. Sending hands the score to the model; closing it without sending runs
     * onDismiss.
     */
    public void showDialog(DialogModel model, UUID id, Runnable onDismiss) {
        // Keyed by id, so calling again for a dialog that is still shown is a no-op rather than a
        // duplicate window.
        if (open.containsKey(id)) {
            return;
        }
        Display display = Display.getDefault();
        Shell parent = display.getActiveShell();
        // The close box is offered only when the model allows closing without an answer; ON_TOP
        // keeps the dialog above other windows.
        int style = SWT.TITLE | SWT.ON_TOP | (model.isCloseable() ? SWT.CLOSE : 0);
        Shell shell = parent != null ? new Shell(parent, style) : new Shell(display, style);
        shell.setText(model.getTitle());
        shell.setLayout(new GridLayout(1, false));
        // Registered before any content is built, so the id is taken from here until the Dispose
        // listener removes it.
        open.put(id, shell);

        Label text = new Label(shell, SWT.WRAP);
        text.setText(model.getMessage());
        GridData textData = new GridData(SWT.FILL, SWT.TOP, true, false);
        textData.widthHint = 420;
        text.setLayoutData(textData);

        Composite scores = new Composite(shell, SWT.NONE);
        scores.setLayout(new RowLayout(SWT.HORIZONTAL));
        // A one-element array, because the radio lambdas must write it; -1 means no score chosen
        // yet.
        int[] chosen = {-1};
        Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new RowLayout(SWT.HORIZONTAL));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        // The send button is made before the radios so their listeners can enable it, but its
        // composite was added after the scores, so it lays out below them.
        Button send = new Button(buttons, SWT.PUSH);
        send.setText(model.getActionLabel());
        send.setEnabled(false);
        // Eleven radio buttons, scores 0 through 10; picking one stores it and enables send, so
        // send never reports -1.
        for (int i = 0; i <= 10; i++) {
            int score = i;
            Button b = new Button(scores, SWT.RADIO);
            b.setText(Integer.toString(i));
            b.addListener(SWT.Selection, e -> {
                chosen[0] = score;
                send.setEnabled(true);
            });
        }
        boolean[] answered = {false};
        send.addListener(SWT.Selection, e -> {
            // Set before close(), because close() disposes the shell and the Dispose listener
            // would otherwise treat a sent answer as a dismissal.
            answered[0] = true;
            shell.close();
            model.getOnAnswer().accept(chosen[0]);
        });
        if (model.getDeclineLabel() != null) {
            Button decline = new Button(buttons, SWT.PUSH);
            decline.setText(model.getDeclineLabel());
            decline.addListener(SWT.Selection, e -> shell.close());
        }
        // Every way the shell ends (send, decline, close box, parent disposal) passes through
        // here, freeing the id and running onDismiss unless an answer was sent.
        shell.addListener(SWT.Dispose, e -> {
            open.remove(id);
            if (!answered[0] && onDismiss != null) {
                onDismiss.run();
            }
        });
        shell.pack();
        shell.open();
    }
}
