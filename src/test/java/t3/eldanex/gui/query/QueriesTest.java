/*
 * Covers the query features: SqlSelectTranslator turning a SELECT into a Find or refusing it with
 * a reason, QueryRegistry saving named queries per type to a JSON file and keeping a capped recent
 * list, AddQueryDialog's name checks driven through SWT events, and QueryEditor building a filter
 * string from rule rows. The helpers all, answer, waitFor and button find widgets by type or text,
 * answer a modal dialog from a timer and pump the event loop until a condition holds. answer is
 * always called before the event that opens its dialog, so its timer is already queued when that
 * dialog's event loop runs.
 */
package t3.eldanex.gui.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import app.utils.document.FieldType;
import t3.eldanex.gui.querydialog.AddQueryDialog;
import t3.eldanex.gui.sql.SqlSelectTranslator;
import t3.eldanex.gui.sql.SqlSelectTranslator.Find;
import t3.eldanex.mongodb.editor.FieldRuleNode;
import t3.eldanex.mongodb.editor.QueryEditor;
import t3.eldanex.mongodb.editor.ShellQuery;
import t3.utils.gui.ValidatedText;

class QueriesTest {

    @Test
    void aSelectBecomesAFindWithProjectionFilterSortAndLimit() {
        // Trace: the projection lists name and city, the parenthesized AND becomes an $and inside
        // the $or, the doubled quote in 'O''Hara' becomes one quote, TRUE becomes a boolean, ORDER
        // BY gives age -1 then name 1, and LIMIT 5 gives 5.
        final Find find = SqlSelectTranslator.translate(
                "select name, city from people where (age >= 18 and city <> 'Bonn') or name = 'O''Hara' or vip = TRUE "
                        + "order by age desc, name limit 5;");
        assertEquals("people", find.collection());
        // _id is excluded with 0 unless the SELECT lists it, as the last assertion below shows.
        assertEquals(new Document("name", 1).append("city", 1).append("_id", 0), find.projection());
        assertEquals(new Document("$or", List.of(
                new Document("$and", List.of(new Document("age", new Document("$gte", 18)), new Document("city", new Document("$ne", "Bonn")))),
                new Document("name", "O'Hara"), new Document("vip", true))), find.filter());
        assertEquals(new Document("age", -1).append("name", 1), find.sort());
        assertEquals(5, find.limit());

        final Find all = SqlSelectTranslator.translate("SELECT * FROM `my coll` WHERE a.b < 2.5 AND c > -3 AND d != NULL");
        // Backticks allow a space in the collection name; * gives a null projection, no ORDER BY a
        // null sort and no LIMIT a limit of 0.
        assertEquals("my coll", all.collection());
        assertNull(all.projection());
        assertNull(all.sort());
        assertEquals(0, all.limit());
        // The dotted name stays a path, 2.5 stays a decimal, -3 keeps its sign and != NULL becomes
        // $ne null.
        assertEquals(new Document("$and", List.of(new Document("a.b", new Document("$lt", 2.5)), new Document("c", new Document("$gt", -3)),
                new Document("d", new Document("$ne", null)))), all.filter());
        assertEquals(new Document("_id", 1).append("x", 1), SqlSelectTranslator.translate("SELECT _id, x FROM c").projection());
    }

    @Test
    void formsTheTranslatorCannotReadAreRefusedWithTheReason() {
        // The refused forms cover an empty string, a non-SELECT, a join, a function, GROUP BY,
        // LIKE, a fractional or negative limit, an unclosed parenthesis, a comparison with a bare
        // name and a stray trailing character.
        final List<String> refused = List.of("", "DELETE FROM c", "SELECT a FROM c JOIN d", "SELECT count(*) FROM c",
                "SELECT a FROM c GROUP BY a", "SELECT a FROM c WHERE a LIKE 'x'", "SELECT a FROM c LIMIT 1.5",
                "SELECT a FROM c LIMIT -1", "SELECT a FROM c WHERE (a = 1", "SELECT a FROM c WHERE a = b", "SELECT a FROM c WHERE a = 1 #");
        for (String sql : refused) {
            // The SQL is passed as the assertion message so a failure names the input that was not
            // refused.
            final IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> SqlSelectTranslator.translate(sql), sql);
            assertTrue(e.getMessage().startsWith("This SELECT can't be read: "), e.getMessage());
        }
        // The exact message quotes the offending LIMIT token.
        assertEquals("This SELECT can't be read: LIMIT takes a whole number, not '1.5'.",
                assertThrows(IllegalArgumentException.class, () -> SqlSelectTranslator.translate("SELECT a FROM c LIMIT 1.5")).getMessage());
    }

    @Test
    void savedQueriesKeepTheirNamesRefuseClashesAndLongNamesAndRecentOnesAreCapped() throws Exception {
        // A new temporary file per run makes the registry start empty.
        final Path file = Files.createTempDirectory("queries").resolve("queries.json");
        final QueryRegistry registry = new QueryRegistry(file);
        registry.store(new SavedQuery("Adults", "find", "{age: {$gte: 18}}", "shop", "people"), false);
        registry.store(new SavedQuery("Adults", "sql", "SELECT * FROM people WHERE age >= 18", "shop", "people"), false);
        // The same name is allowed under another type, and a second registry over the same file
        // sees both entries, so store writes to the file.
        assertEquals(2, new QueryRegistry(file).getSavedQueries().size());

        // A clash on name and type is refused unless overwrite is asked for; with true the text is
        // replaced and the count stays 2.
        assertEquals("A query named \"Adults\" of this type is saved already.", assertThrows(IllegalArgumentException.class,
                () -> registry.store(new SavedQuery("Adults", "find", "{}", "shop", "people"), false)).getMessage());
        registry.store(new SavedQuery("Adults", "find", "{age: {$gt: 17}}", "shop", "people"), true);
        assertEquals("{age: {$gt: 17}}", registry.findItem("Adults", "find").getQueryText());
        assertEquals(2, registry.getSavedQueries().size());

        // 126 characters are refused while 125 are accepted.
        assertEquals("The query name is longer than 125 characters.", assertThrows(IllegalArgumentException.class,
                () -> registry.store(new SavedQuery("n".repeat(126), "find", "{}", "shop", "people"), false)).getMessage());
        registry.store(new SavedQuery("n".repeat(125), "find", "{}", "shop", "people"), false);
        // checkName returns the reason for a blank name as a string instead of throwing.
        assertEquals("The query needs a name.", QueryRegistry.checkName("  "));

        // Adds RECENT_KEPT + 5 numbered entries, then adds the text {n: 20} again, which must end
        // up first, with the last numbered entry second and no second copy of {n: 20}.
        for (int i = 0; i < QueryRegistry.RECENT_KEPT + 5; i++) {
            registry.addRecent(new SavedQuery("", "find", "{n: " + i + "}", "shop", "people"));
        }
        registry.addRecent(new SavedQuery("", "find", "{n: 20}", "shop", "people"));
        final List<SavedQuery> recent = registry.getRecentQueries();
        assertEquals(QueryRegistry.RECENT_KEPT, recent.size());
        assertEquals("{n: 20}", recent.get(0).getQueryText());
        assertEquals("{n: " + (QueryRegistry.RECENT_KEPT + 4) + "}", recent.get(1).getQueryText());
        assertEquals(1, recent.stream().filter(q -> q.getQueryText().equals("{n: 20}")).count());
    }

    /**
     * Walks the widget tree depth-first and collects every descendant of the type, descending into
     * composites whether or not they match; the root itself is not checked.
     */
    private static <T> List<T> all(final Composite root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    /** Answers the next visible dialog with the title and keeps its labels. */
    private static List<String> answer(final String title, final Consumer<Shell> answer) {
        final List<String> texts = new ArrayList<>();
        // The one-element array lets the poll lambda reschedule itself.
        final Runnable[] poll = new Runnable[1];
        // Every 50 ms the poll looks for a visible shell with exactly this title, records its
        // label texts before calling answer, and stops; otherwise it queues itself again. The
        // returned list fills only once events run, so callers read it after that.
        poll[0] = () -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.isVisible() && shell.getText().equals(title)) {
                    all(shell, Label.class).forEach(label -> texts.add(label.getText()));
                    answer.accept(shell);
                    return;
                }
            }
            Display.getDefault().timerExec(50, poll[0]);
        };
        Display.getDefault().timerExec(50, poll[0]);
        return texts;
    }

    /**
     * Runs pending events for up to 10 seconds, sleeping 20 ms when idle; the final check makes a
     * timeout fail with a message.
     */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    private static Button button(final Shell shell, final String text) {
        // Mnemonic markers are stripped, so "&Save" matches Save; no match throws
        // NoSuchElementException.
        return all(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(text)).findFirst().orElseThrow();
    }

    @Test
    void theAddQueryDialogRefusesABlankOrTooLongNameAndAsksBeforeOverwriting() throws Exception {
        // The name is made unique because QueryRegistry.INSTANCE is shared and its entries outlast
        // the test.
        final String name = "Dialog clash " + System.nanoTime();
        QueryRegistry.INSTANCE.store(new SavedQuery(name, "find", "{old: 1}", "shop", "people"), false);
        final Shell parent = new Shell(Display.getDefault());
        try {
            final AddQueryDialog dialog = new AddQueryDialog(parent, null);
            // The dialog is built and shown directly, so the test keeps running on this thread and
            // drives it with events.
            dialog.create();
            dialog.getShell().setVisible(true);
            final Shell shell = dialog.getShell();
            final ValidatedText nameField = all(shell, ValidatedText.class).get(0);
            final Button save = button(shell, "Save");

            nameField.setText("  ");
            // A blank name disables Save, while a name that is too long leaves Save enabled and is
            // refused by a message box once pressed.
            assertFalse(save.isEnabled());

            nameField.setText("n".repeat(126));
            assertTrue(save.isEnabled());
            final List<String> tooLong = answer("Query name is too long", Shell::close);
            save.notifyListeners(SWT.Selection, new Event());
            assertTrue(tooLong.stream().anyMatch(t -> t.contains("must not be longer than 125 characters")), tooLong.toString());
            // Closing the too-long message leaves the dialog open.
            assertFalse(shell.isDisposed());

            nameField.setText(name);
            // Pressing Overwrite in the clash box lets the save go through, which closes the
            // dialog.
            final List<String> asked = answer("Name already in use", s -> button(s, "Overwrite").notifyListeners(SWT.Selection, new Event()));
            save.notifyListeners(SWT.Selection, new Event());
            waitFor(shell::isDisposed);
            assertTrue(asked.stream().anyMatch(t -> t.contains("already exists. Do you want to overwrite it?")), asked.toString());
            // The stored text becomes {} and only one entry with that name remains.
            assertEquals("{}", QueryRegistry.INSTANCE.findItem(name, "find").getQueryText());
            assertEquals(1, QueryRegistry.INSTANCE.getSavedQueries().stream().filter(q -> q.getName().equals(name)).count());
        } finally {
            parent.dispose();
        }
    }

    /**
     * Fills a FieldRuleNode with field, operator, type and value, adds it to the builder and
     * returns the rule row, whose child widgets the tests edit.
     */
    private static ShellQuery rule(final QueryEditor builder, final String field, final String operator, final FieldType type, final Object value) {
        final FieldRuleNode node = new FieldRuleNode();
        node.setValue("field", field);
        node.setValue("operator", operator);
        node.setValue("type", type);
        node.setValue("value", value);
        return builder.getRules().addRule(node);
    }

    @Test
    void theBuildersRulesMakeTheFilterAndLeaveOutWhatCannotBeUsed() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            // An empty field-name supplier and a callback that ignores what it receives.
            final QueryEditor builder = new QueryEditor(shell, () -> new String[0], (query, projection, sort) -> { });
            final ShellQuery a = rule(builder, "a", ">", FieldType.NUMBER_INT, 5);
            // One rule gives the filter string exactly.
            assertEquals("{\"a\": {\"$gt\": 5}}", builder.getQueryString());

            // a value that is not an Int32 leaves the rule out, a valid one brings it back
            all(a, Text.class).get(1).setText("five");
            // Text index 1 of the row is its value field; with an invalid value the whole filter
            // is empty.
            assertEquals("{}", builder.getQueryString());
            all(a, Text.class).get(1).setText("6");

            // rules on other fields join the same document; exists and not exists take no value
            rule(builder, "b", "not exists", FieldType.STRING, null);
            final ShellQuery c = rule(builder, "c", "=", FieldType.STRING, "x");
            // The strings are compared as parsed documents so spacing does not matter; rule a now
            // uses 6.
            assertEquals(Document.parse("{a: {$gt: 6}, b: {$exists: false}, c: 'x'}"), Document.parse(builder.getQueryString()));

            // the operator changed on a rule puts the value part it needs in place
            final Combo operator = all(c, Combo.class).get(0);
            // The operator is picked by its item text, and the Selection event is sent by hand
            // because a programmatic select sends none.
            operator.select(List.of(operator.getItems()).indexOf("exists"));
            operator.notifyListeners(SWT.Selection, new Event());
            // After the switch to exists the row keeps one Text, no value field.
            assertEquals(1, all(c, Text.class).size());
            // an unticked rule adds nothing
            final Button active = all(a, Button.class).get(0);
            active.setSelection(false);
            active.notifyListeners(SWT.Selection, new Event());
            // Rule a is gone and rule c now tests exists true.
            assertEquals(Document.parse("{b: {$exists: false}, c: {$exists: true}}"), Document.parse(builder.getQueryString()));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void aBetweenWhoseUpperValueIsNotANumberIsLeftOutLikeABadLowerValue() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final QueryEditor builder = new QueryEditor(shell, () -> new String[0], (query, projection, sort) -> { });
            // Text index 2 of a between row holds the upper value; 3 gives $gte 1 and $lte 3,
            // while three drops the whole rule.
            final ShellQuery between = rule(builder, "d", "between", FieldType.NUMBER_INT, 1);
            all(between, Text.class).get(2).setText("3");
            assertEquals(Document.parse("{d: {$gte: 1, $lte: 3}}"), Document.parse(builder.getQueryString()));
            all(between, Text.class).get(2).setText("three");
            assertEquals("{}", builder.getQueryString());
        } finally {
            shell.dispose();
        }
    }
}
