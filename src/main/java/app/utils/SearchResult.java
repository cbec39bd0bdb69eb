package app.utils;

import java.util.List;

import org.apache.commons.math3.util.Pair;

import app.utils.document.DocumentField;

/**
 * One field found by a value search: where it is (database, collection, field),
 * the searched text and the start/end offsets of the matches in its name and its value.
 */
public class SearchResult {

    private final String database;
    private final String collection;
    private final DocumentField field;
    private final String searchText;
    private final List<Pair<Integer, Integer>> nameMatches;
    private final List<Pair<Integer, Integer>> valueMatches;

    /**
     * The match lists are stored as given, not copied, so later changes by the caller show through
     * the getters.
     */
    public SearchResult(final String database, final String collection, final DocumentField field, final String searchText,
            final List<Pair<Integer, Integer>> nameMatches, final List<Pair<Integer, Integer>> valueMatches) {
        this.database = database;
        this.collection = collection;
        this.field = field;
        this.searchText = searchText;
        this.nameMatches = nameMatches;
        this.valueMatches = valueMatches;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public DocumentField getField() {
        return field;
    }

    public String getSearchText() {
        return searchText;
    }

    public List<Pair<Integer, Integer>> getNameMatches() {
        return nameMatches;
    }

    public List<Pair<Integer, Integer>> getValueMatches() {
        return valueMatches;
    }
}
