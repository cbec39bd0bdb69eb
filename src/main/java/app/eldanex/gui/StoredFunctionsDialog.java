/*
 * Keeps a cache of system.js in bodies, which fills the list and is also used by FunctionDialog's
 * duplicate-name check. load refreshes the cache and the list after every change. Add and Edit
 * both go through save, which opens FunctionDialog, upserts the result with findOneAndReplace and,
 * on a rename, deletes the old document. Remove asks for confirmation, deletes and reloads. Server
 * work runs through DatabaseOperations.serverCall and serverJob, labelled with a dialog title.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bson.Document;
import org.bson.types.Code;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.FindOneAndReplaceOptions;

import t3.utils.gui.dialogs.BaseDialog;

/**
 * Lists the stored JavaScript functions of a database (the documents {_id: name, value: Code} of
 * its system.js collection) and adds, edits (name and body) and removes them on the server.
 */
public class StoredFunctionsDialog extends BaseDialog {

    private final DatabaseOperations operations;
    private final MongoDatabase database;
    private final MongoCollection<Document> functions;
    /**
     * Function name to body text, in the order find returned the documents; the list shows the
     * keys in the same order.
     */
    private final Map<String, String> bodies = new LinkedHashMap<>();
    /**
     * This is SWT's List widget, which the import makes the plain name List, so java.util types
     * are named by their concrete class, such as ArrayList.
     */
    private List list;

    StoredFunctionsDialog(Shell parent, DatabaseOperations operations, MongoDatabase database) {
        super(parent, "StoredFunctionsDialog", true);
        this.operations = operations;
        this.database = database;
        this.functions = database.getCollection("system.js");
        setTitle("Stored Functions - " + database.getName());
        setDefaultSize(480, 360);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;
        list = new List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // DefaultSelection, a double-click or Enter on an item, opens the edit dialog.
        list.addListener(SWT.DefaultSelection, e -> edit());
        final Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(new GridLayout());
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        button(buttons, "Add...", this::add);
        button(buttons, "Edit...", this::edit);
        button(buttons, "Remove", this::remove);
        // load fills the list, so it has to run after the list is created.
        load();
        return area;
    }

    private static void button(Composite parent, String text, Runnable action) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, e -> action.run());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // There is only a Close button, under OK_ID, because every change is already saved on the
        // server when it is made.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    /** Reads the functions from system.js again. */
    private void load() {
        final ArrayList<Document> found = operations.serverCall(getShell().getText(), () -> functions.find().into(new ArrayList<>()));
        bodies.clear();
        // serverCall may return null, which leaves the map and the list empty; Code values show
        // their source text, and any other value type shows its String form.
        if (found != null) {
            found.forEach(d -> bodies.put(String.valueOf(d.get("_id")), d.get("value") instanceof Code code ? code.getCode() : String.valueOf(d.get("value"))));
        }
        list.setItems(bodies.keySet().toArray(new String[0]));
    }

    private String selected() {
        // The list is SWT.SINGLE, so at most one item is selected.
        return list.getSelectionCount() == 0 ? null : list.getSelection()[0];
    }

    private void add() {
        // A new function starts from an empty function template.
        save(null, "function () {\n}");
    }

    private void edit() {
        if (selected() != null) {
            save(selected(), bodies.get(selected()));
        }
    }

    /** Asks for the name and body of the function (new when old is null) and saves it; a renamed function is moved. */
    private void save(String old, String body) {
        final FunctionDialog dialog = new FunctionDialog(getShell(), old == null ? "Add Stored Function" : "Edit Stored Function", old, body);
        // Cancel leaves the server and the list unchanged.
        if (dialog.open() != Window.OK) {
            return;
        }
        final String name = dialog.name;
        // findAndModify: plain inserts and updates into system collections are refused by some servers
        operations.serverJob(dialog.title, () -> {
            // Upsert inserts a new name or replaces the document that has it; for a rename, the
            // function exists under the new name before the old one is deleted.
            functions.findOneAndReplace(Filters.eq("_id", name), new Document("_id", name).append("value", new Code(dialog.body)),
                    new FindOneAndReplaceOptions().upsert(true));
            if (old != null && !old.equals(name)) {
                functions.findOneAndDelete(Filters.eq("_id", old));
            }
        });
        // Reloads so the list shows the server's state, then selects the function just saved.
        load();
        list.setSelection(new String[] {name});
    }

    private void remove() {
        final String name = selected();
        // Nothing happens without a selection or when the user does not confirm.
        if (name != null && MessageDialog.openConfirm(getShell(), "Remove Stored Function",
                "Remove the stored function " + name + " from " + database.getName() + "?")) {
            operations.serverJob("Remove Stored Function", () -> functions.findOneAndDelete(Filters.eq("_id", name)));
            load();
        }
    }

    /** Asks for a function's name and body; OK stays disabled while the name is empty or taken, or the body empty. */
    private class FunctionDialog extends BaseDialog {
        /**
         * The title also labels the server job in save.
         */
        final String title;
        final String old;
        /**
         * name and body are the dialog's inputs and, after OK, the values that save reads.
         */
        String name;
        String body;
        private Text nameText;
        private Text bodyText;
        private Label problem;

        FunctionDialog(Shell parent, String title, String old, String body) {
            super(parent, "StoredFunctionDialog", true);
            this.title = title;
            this.old = old;
            // A new function starts with an empty name, which keeps OK disabled until a name is
            // typed.
            this.name = old == null ? "" : old;
            this.body = body;
            setTitle(title);
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            final Composite area = (Composite) super.createDialogArea(parent);
            new Label(area, SWT.NONE).setText("Name:");
            nameText = new Text(area, SWT.BORDER);
            nameText.setText(name);
            nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            new Label(area, SWT.NONE).setText("Function (JavaScript):");
            bodyText = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
            bodyText.setText(body);
            final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
            data.widthHint = 520;
            data.heightHint = 240;
            bodyText.setLayoutData(data);
            problem = new Label(area, SWT.WRAP);
            problem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Every edit to either field checks the input again.
            nameText.addModifyListener(e -> validate());
            bodyText.addModifyListener(e -> validate());
            return area;
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent) {
            super.createButtonsForButtonBar(parent);
            // Validation runs here because the OK button exists only once the button bar has been
            // built; this first call disables OK, for example for an empty new name.
            validate();
        }

        private void validate() {
            final String text = nameText.getText().trim();
            String error = null;
            if (text.isEmpty()) {
                error = "Enter the name of the function.";
            } else if (!text.equals(old) && bodies.containsKey(text)) {
                error = "A function named " + text + " already exists in " + database.getName() + ".";
            } else if (bodyText.getText().isBlank()) {
                error = "Enter the body of the function.";
            }
            problem.setText(error == null ? "" : error);
            // getButton returns null before the button bar is built, so the enable step is skipped
            // then.
            if (getButton(IDialogConstants.OK_ID) != null) {
                getButton(IDialogConstants.OK_ID).setEnabled(error == null);
            }
        }

        @Override
        protected void okPressed() {
            // The name is trimmed and the body kept as typed; both are read before super.okPressed
            // closes the dialog and disposes these widgets.
            name = nameText.getText().trim();
            body = bodyText.getText();
            super.okPressed();
        }
    }
}
