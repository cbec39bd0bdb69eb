package eldanex.gui.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.bson.Document;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.document.Document2;
import de.bwaldvogel.mongo.MongoServer;
import standin.MongoServerStandIn;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.conversion.DocumentConverter;
import t3.utils.sqlexport.ExportItem;
import t3.utils.sqlexport.model.SchemaSampler;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;

/** The migration window behind the licence gate (MigrationTest checks that the Free edition refuses to open it). */
class MappingEditorTest {

    @SuppressWarnings("unchecked")
    private static <T extends Control> T find(final Composite parent, final Class<T> type, final Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test((T) child)) {
                return (T) child;
            }
            if (child instanceof Composite) {
                final T found = find((Composite) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theTargetEnablesRunOnlyWhenGivenAndARenamedRootTableShowsInThePreview() throws Exception {
        final MongoServer server = MongoServerStandIn.start(0);
        final Shell parent = new Shell(Display.getDefault());
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            client.getDatabase("shop").getCollection("orders").insertMany(List.of(new Document("_id", 1).append("sku", "a"),
                    new Document("_id", 2).append("sku", "b")));
            final List<Document2> sample = new ArrayList<>();
            client.getDatabase("shop").getCollection("orders").find().forEach(d -> sample.add(DocumentConverter.convert(d)));
            final ExportItem item = new ExportItem("shop", "orders", SchemaSampler.createMapping("orders", sample, ObjectLinkMode.EMBED_OBJECTS));
            final MappingEditor editor = new MappingEditor(parent, new ConnectionConfig(new ConnectionInfo(), client), item);
            final Shell shell = editor.getShell();
            final Button run = find(shell, Button.class, b -> b.getText().equals("Run Migration"));
            final Text url = find(shell, Text.class, t -> t.getMessage().startsWith("jdbc:postgresql"));
            final Text file = find(shell, Text.class, t -> t.getText().endsWith("orders.sql"));
            assertTrue(run.isEnabled());

            editor.context.optionCombo.select(1);
            editor.context.optionCombo.notifyListeners(SWT.Selection, new Event());
            assertFalse(run.isEnabled());
            assertTrue(find(shell, Label.class, l -> l.getText().equals("Enter the JDBC URL of the SQL server.")) != null);
            url.setText("postgresql://localhost/db");
            assertFalse(run.isEnabled());
            url.setText("jdbc:postgresql://localhost/db");
            assertTrue(run.isEnabled());
            editor.context.optionCombo.select(0);
            editor.context.optionCombo.notifyListeners(SWT.Selection, new Event());
            file.setText(" ");
            assertFalse(run.isEnabled());

            final long end = System.currentTimeMillis() + 10_000;
            while (editor.context.exportView.getTables().isEmpty() && System.currentTimeMillis() < end) {
                if (!Display.getDefault().readAndDispatch()) {
                    Display.getDefault().sleep();
                }
            }
            assertEquals("orders", editor.context.exportView.getTables().get(0).getName());
            final Field field = MappingEditor.class.getDeclaredField("itemViewer");
            field.setAccessible(true);
            final TableViewer items = (TableViewer) field.get(editor);
            items.editElement(item, 1);
            final Text cell = find(items.getTable(), Text.class, t -> true);
            cell.setText("orders_sql");
            cell.notifyListeners(SWT.DefaultSelection, new Event());
            assertEquals("orders_sql", items.getTable().getItem(0).getText(1));
            assertEquals("orders_sql", editor.context.exportView.getTables().get(0).getName());
        } finally {
            parent.dispose();
            server.shutdownNow();
        }
    }
}
