package t3.eldanex.gui.query;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;

import app.utils.AppPaths;

/**
 * The user's saved queries, kept in the file "queries.json" of the data folder, and the recent
 * queries (the last ones run, newest first, at most {@link #RECENT_KEPT}). A name must not be
 * blank nor longer than {@link #MAX_NAME_LENGTH} characters; a second query of the same name and
 * type is refused unless overwriting is asked for.
 */
public final class QueryRegistry {

    public static final int MAX_NAME_LENGTH = 125;
    public static final int RECENT_KEPT = 50;

    /**
     * The shared registry that save and overwrite use.
     */
    public static final QueryRegistry INSTANCE = new QueryRegistry(AppPaths.resolve("queries.json"));

    private final Path file;

    public QueryRegistry(final Path file) {
        this.file = file;
    }

    /** Why the name can't be used, or null when it can. */
    public static String checkName(final String name) {
        if (name == null || name.isBlank()) {
            return "The query needs a name.";
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return "The query name is longer than " + MAX_NAME_LENGTH + " characters.";
        }
        return null;
    }

    public synchronized List<SavedQuery> getSavedQueries() {
        // Each call reads the file anew and returns a fresh list, so callers may change it.
        return read("saved");
    }

    /** The recent queries, newest first. */
    public synchronized List<SavedQuery> getRecentQueries() {
        return read("recent");
    }

    /** The saved query of the name and type, or null. */
    public synchronized SavedQuery findItem(final String name, final String type) {
        // Name and type must both match; the same name with another type is a different query.
        return getSavedQueries().stream().filter(q -> q.getName().equals(name) && q.getType().equals(type)).findFirst().orElse(null);
    }

    /**
     * Saves the query; refused (IllegalArgumentException with the reason) for a bad name or, unless
     * overwrite, when one of that name and type is saved already.
     */
    public synchronized void store(final SavedQuery query, final boolean overwrite) throws IOException {
        final String problem = checkName(query.getName());
        if (problem != null) {
            throw new IllegalArgumentException(problem);
        }
        // findItem takes this same lock again, which works because synchronized is reentrant.
        if (!overwrite && findItem(query.getName(), query.getType()) != null) {
            throw new IllegalArgumentException("A query named \"" + query.getName() + "\" of this type is saved already.");
        }
        final List<SavedQuery> saved = getSavedQueries();
        // With overwrite, the old entry of that name and type is removed first; the new one is
        // appended at the end.
        saved.removeIf(q -> q.getName().equals(query.getName()) && q.getType().equals(query.getType()));
        saved.add(query);
        write("saved", saved);
    }

    /** Saves the query in the user's registry (see {@link #store}); false, with the reason logged, when refused or failed. */
    public static boolean save(final SavedQuery query, final boolean overwrite) {
        try {
            INSTANCE.store(query, overwrite);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            // Refusals and write failures both end here, so callers see only false.
            org.pmw.tinylog.Logger.warn(e, "Cannot save the query " + query.getName());
            return false;
        }
    }

    /** Deletes the saved queries to be overwritten from the user's registry; false when that failed. */
    public static boolean overwrite(final List<? extends t3.tree.QueryItem> items) {
        try {
            for (final t3.tree.QueryItem item : items) {
                // Items that aren't saved queries are skipped; the first failed delete stops the
                // loop, and earlier deletions stay.
                if (item instanceof SavedQuery query) {
                    INSTANCE.delete(query);
                }
            }
            return true;
        } catch (IOException e) {
            org.pmw.tinylog.Logger.warn(e, "Cannot overwrite the saved queries");
            return false;
        }
    }

    /** The query types that can be saved. */
    public List<String> getSupportedTypes() {
        return List.of("find", "script", "sql", "aggregation");
    }

    /** The folders the saved queries are in, sorted. */
    public synchronized List<String> getFolderIds() {
        // Queries without a folder are left out; each folder appears once.
        return getSavedQueries().stream().map(SavedQuery::getFolderId).filter(java.util.Objects::nonNull).distinct().sorted().toList();
    }

    public synchronized void delete(final SavedQuery query) throws IOException {
        final List<SavedQuery> saved = getSavedQueries();
        saved.removeIf(q -> q.getName().equals(query.getName()) && q.getType().equals(query.getType()));
        write("saved", saved);
    }

    /** Puts the query first in the recent queries (an equal one moves up); keeps the newest RECENT_KEPT. */
    public synchronized void addRecent(final SavedQuery query) throws IOException {
        final List<SavedQuery> recent = getRecentQueries();
        // An equal entry has the same type, text, database and collection; it is removed so that
        // it appears once, first.
        recent.removeIf(q -> q.getType().equals(query.getType()) && q.getQueryText().equals(query.getQueryText())
                && q.getDatabase().equals(query.getDatabase()) && q.getCollection().equals(query.getCollection()));
        recent.add(0, query);
        // Keeps the newest 50; 50 stored plus one new gives 51, and the oldest is dropped.
        write("recent", recent.subList(0, Math.min(RECENT_KEPT, recent.size())));
    }

    private List<SavedQuery> read(final String key) {
        final List<SavedQuery> list = new ArrayList<>();
        try {
            // A missing file gives an empty list; read errors are logged, not thrown.
            if (Files.isRegularFile(file)) {
                for (final Document d : Document.parse(Files.readString(file, StandardCharsets.UTF_8)).getList(key, Document.class, List.of())) {
                    list.add(SavedQuery.of(d));
                }
            }
        } catch (IOException | RuntimeException e) {
            org.pmw.tinylog.Logger.warn(e, "Cannot read the saved queries from " + file);
        }
        return list;
    }

    private void write(final String key, final List<SavedQuery> list) throws IOException {
        Document all = new Document();
        // The other list is kept because the whole file is read before only this key is replaced;
        // text that doesn't parse is started afresh.
        if (Files.isRegularFile(file)) {
            try {
                all = Document.parse(Files.readString(file, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                all = new Document();
            }
        }
        all.put(key, list.stream().map(SavedQuery::toDocument).toList());
        // The data folder is created on the first write.
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.writeString(file, all.toJson(JsonWriterSettings.builder().indent(true).build()), StandardCharsets.UTF_8);
    }
}
