package t3.utils.query.model;

import org.bson.Document;

/**
 * A find query: the collection it reads, its filter and its sort.
 */
public record QueryDefinition(String database, String collection, Document filter, Document sort) {

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public Document getFilter() {
        return filter;
    }

    public Document getSort() {
        return sort;
    }
}
