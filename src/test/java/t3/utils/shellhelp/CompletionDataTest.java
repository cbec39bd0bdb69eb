/*
 * Checks the static completion and help tables of CompletionData: every type and target named in
 * shellCompletions must have a help list in methodDocs, no help list may hold a name twice, and
 * each entry must report whether it is available for a server version, a shell version and a shell
 * product. docs() and the raw cast in the first test give the two static maps their element types,
 * and entry() picks one HelpEntry by name.
 */
package t3.utils.shellhelp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import app.utils.DatabaseProduct;
import app.utils.HelpEntry;
import t3.utils.connman.version.NamespaceLimitKey;

class CompletionDataTest {

    @SuppressWarnings("unchecked")
    private static Map<String, List<HelpEntry>> docs() {
        // The cast is unchecked and succeeds for any Map, so a wrong element type shows up only
        // where an element is used as a HelpEntry.
        return (Map<String, List<HelpEntry>>) CompletionData.methodDocs;
    }

    private static HelpEntry entry(final List<HelpEntry> entries, final String name) {
        // Returns the first entry with that name; a missing name throws an AssertionError that
        // carries the name, so the test fails with it instead of a NoSuchElementException.
        return entries.stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow(() -> new AssertionError(name));
    }

    @Test
    @SuppressWarnings("unchecked")
    void everyCompletionTargetHasItsDocsAndNoEntryStandsTwice() {
        final Map<String, Map<String, Set<String>>> completions = (Map<String, Map<String, Set<String>>>) CompletionData.shellCompletions;
        final List<String> missing = new ArrayList<>();
        completions.forEach((type, methods) -> {
            // A type without docs is recorded by its bare name and a target without docs as
            // type.method -> target, so the single assertEquals lists every gap at once.
            if (docs().get(type) == null) {
                missing.add(type);
            }
            methods.forEach((method, targets) -> targets.stream().filter(t -> docs().get(t) == null).forEach(t -> missing.add(type + "." + method + " -> " + t)));
        });
        assertEquals(List.of(), missing);
        // Identity, not equality: both keys must point at the very same helpEntries list.
        assertTrue(docs().get("database") == CompletionData.helpEntries && docs().get("root.db") == CompletionData.helpEntries);

        final List<String> twice = new ArrayList<>();
        docs().forEach((type, entries) -> {
            final Set<String> seen = new HashSet<>();
            for (HelpEntry e : entries) {
                // operators of several kinds share names ($set of updates and of stages): their texts differ
                final String key = type.equals("operators") ? e.getName() + " " + e.getHelp().toJson() : e.getName();
                if (!seen.add(key)) {
                    twice.add(type + ": " + e.getName());
                }
            }
        });
        assertEquals(List.of(), twice);
        // methodDocs must expose the OPERATORS list under "operators"; assertEquals compares the
        // lists element by element.
        assertEquals(CompletionData.OPERATORS, docs().get("operators"));
        assertNotNull(entry(CompletionData.OPERATORS, "$eq").getHelp());
    }

    @Test
    void entriesHoldOnlyForTheServersAndShellsOfTheirLimits() {
        final HelpEntry aggregate = entry(CompletionData.helpEntries, "aggregate");
        // The first key is the server version, the second the shell version, the third the shell
        // product; aggregate is unavailable on 3.4.9 and available from 3.6.0.
        assertFalse(aggregate.isAvailable(NamespaceLimitKey.of(3, 4, 9), null, DatabaseProduct.MONGOSH));
        assertTrue(aggregate.isAvailable(NamespaceLimitKey.of(3, 6, 0), null, DatabaseProduct.MONGOSH));
        // A null server version counts as available, so an unknown version does not hide the
        // entry.
        assertTrue(aggregate.isAvailable(null, null, DatabaseProduct.MONGOSH));

        // only the legacy shell, and only until 4.4 (exclusive)
        final HelpEntry cloneCollection = entry(CompletionData.helpEntries, "cloneCollection");
        assertFalse(cloneCollection.isAvailable(NamespaceLimitKey.of(4, 2, 0), null, DatabaseProduct.MONGOSH));
        assertTrue(cloneCollection.isAvailable(NamespaceLimitKey.of(4, 2, 0), null, DatabaseProduct.MONGO));
        assertFalse(cloneCollection.isAvailable(NamespaceLimitKey.of(4, 4, 0), null, DatabaseProduct.MONGO));

        // a shell limit: load() came with mongosh 0.9.0
        final HelpEntry load = entry(docs().get("root"), "load");
        // A server version far above any limit does not help when the shell version is too low:
        // 0.8.2 is below the limit, and 1.10.6 is above it.
        assertFalse(load.isAvailable(NamespaceLimitKey.of(6, 0, 0), NamespaceLimitKey.of(0, 8, 2), DatabaseProduct.MONGOSH));
        // parse() and of() are expected to build keys that compare the same way.
        assertTrue(load.isAvailable(NamespaceLimitKey.of(6, 0, 0), NamespaceLimitKey.parse("1.10.6"), DatabaseProduct.MONGOSH));
    }
}
