/*
 * Collects a target collection name and field rules, then copies the source collection's documents
 * into the target with each rule's field moved. okPressed checks, in order, that the rules parse,
 * that the target differs from the source and that the feature is licensed, and keeps the dialog
 * open with a message on any failure. run then reads all documents, reshape moves the fields in
 * each through holder, and the target is dropped first when asked before the insert. The static
 * methods take no widgets, so they can be called without the dialog.
 */
package app.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCollection;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionManager;

/**
 * The Reschema task: restructures the documents of a collection by moving fields to new
 * (dotted) paths, one "old.path -> new.path" rule a line (no new path removes the field), and
 * writes the restructured documents to a target collection; the source is not changed.
 */
public class ReschemaDialog extends Dialog {
    private final ConnectionConfig connection;
    private final String database;
    private final String collection;
    private Text targetText;
    private Text rulesText;
    private Button dropButton;

    public ReschemaDialog(Shell parent, ConnectionConfig connection, String database, String collection) {
        super(parent);
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Reschema " + database + "." + collection);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Target collection:");
        targetText = new Text(area, SWT.BORDER);
        // Defaults the target to the source name with "_reschema" appended, for example
        // orders_reschema.
        targetText.setText(collection + "_reschema");
        targetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(area, SWT.NONE).setText("Field rules\n(old.path -> new.path):");
        rulesText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData rulesData = new GridData(SWT.FILL, SWT.FILL, true, true);
        rulesData.widthHint = 360;
        rulesData.heightHint = 140;
        rulesText.setLayoutData(rulesData);
        dropButton = new Button(area, SWT.CHECK);
        dropButton.setText("Drop the target collection first");
        dropButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        return area;
    }

    @Override
    protected void okPressed() {
        String target = targetText.getText().trim();
        Map<String, String> rules;
        try {
            rules = parseRules(rulesText.getText());
        } catch (IllegalArgumentException e) {
            MessageDialog.openError(getShell(), "Reschema", e.getMessage());
            return;
        }
        // An empty target or the source itself is refused, which keeps the source unchanged.
        if (target.isEmpty() || target.equals(collection)) {
            MessageDialog.openError(getShell(), "Reschema", "Enter a target collection other than the source.");
            return;
        }
        if (!LicenseState.checkFeature(getShell(), Feature.RESCHEMA)) {
            return;
        }
        try {
            // Any runtime failure of the read, drop or insert lands in the catch below and leaves
            // the dialog open; only success closes it.
            long count = run(connection, database, collection, target, rules, dropButton.getSelection());
            // the tree shows the target at once, as after the other operations
            if (ConnectionManager.getInstance().getConnectionTree() != null) {
                ConnectionManager.getInstance().getConnectionTree().loadConnection(connection);
            }
            MessageDialog.openInformation(getShell(), "Reschema", count + " documents written to " + database + "." + target + ".");
            super.okPressed();
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Reschema", "Reschema failed: " + e.getMessage());
        }
    }

    /** The rules of the text, one "old.path -> new.path" a line; blank lines are skipped. */
    public static Map<String, String> parseRules(String text) {
        Map<String, String> rules = new LinkedHashMap<>();
        // \R splits on any line break, so text with \r\n or \n line ends parses alike.
        for (String line : text.split("\\R")) {
            if (line.isBlank()) {
                continue;
            }
            // The -1 limit keeps a trailing empty part: "tags ->" gives ["tags ", ""], an empty
            // new path that removes the field, while "a -> b -> c" gives three parts and is
            // refused.
            String[] parts = line.split("->", -1);
            if (parts.length != 2 || parts[0].isBlank()) {
                throw new IllegalArgumentException("Not a rule (old.path -> new.path): " + line.trim());
            }
            // Insertion order keeps the rules in line order; a repeated old path replaces the
            // earlier new path but keeps its first position.
            rules.put(parts[0].trim(), parts[1].trim());
        }
        if (rules.isEmpty()) {
            throw new IllegalArgumentException("Enter at least one field rule.");
        }
        return rules;
    }

    /** Writes the restructured documents of the source to the target; returns their number. */
    public static long run(ConnectionConfig connection, String database, String source, String target,
            Map<String, String> rules, boolean dropTarget) {
        // Reads the whole source into memory before anything is written. Documents keep their _id
        // unless a rule moves it, so inserting into a target that already holds those _id values
        // fails unless the target is dropped first.
        List<Document> docs = connection.getDatabase(database).getCollection(source).find().into(new ArrayList<>());
        docs.forEach(doc -> reshape(doc, rules));
        MongoCollection<Document> out = connection.getDatabase(database).getCollection(target);
        if (dropTarget) {
            out.drop();
        }
        // Nothing is inserted for an empty source, and the returned count is then 0.
        if (!docs.isEmpty()) {
            out.insertMany(docs);
        }
        return docs.size();
    }

    /** Moves each rule's field to its new path (creating the objects on the way), in place. */
    public static void reshape(Document doc, Map<String, String> rules) {
        rules.forEach((from, to) -> {
            String[] path = from.split("\\.");
            Map<String, Object> holder = holder(doc, path, false);
            // A rule whose old path is missing, or runs through a non-object value, leaves the
            // document as it is.
            if (holder == null || !holder.containsKey(path[path.length - 1])) {
                return;
            }
            Object value = holder.remove(path[path.length - 1]);
            if (!to.isEmpty()) {
                String[] newPath = to.split("\\.");
                // Example: {address: {city: X}} with address.city -> location.city removes city
                // from address and creates location, giving {address: {}, location: {city: X}};
                // the emptied address object stays.
                Map<String, Object> newHolder = holder(doc, newPath, true);
                // When a non-object value sits on the new path, holder returns null and the
                // removed field is not put anywhere.
                if (newHolder != null) {
                    newHolder.put(newPath[newPath.length - 1], value);
                }
            }
        });
    }

    /** The object holding the path's last field (created when asked; null where a value is in the way). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> holder(Map<String, Object> doc, String[] path, boolean create) {
        Map<String, Object> holder = doc;
        // Walks every segment but the last, so a one-segment path returns doc itself. With create,
        // missing segments become new Documents; a value that is not a Map, such as an array or a
        // string, ends the walk with null.
        for (int i = 0; i < path.length - 1 && holder != null; i++) {
            Object next = holder.get(path[i]);
            if (next == null && create) {
                next = new Document();
                holder.put(path[i], next);
            }
            holder = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return holder;
    }
}
