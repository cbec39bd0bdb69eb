/*
 * Pages and counts the output of a stored aggregation pipeline instead of the output of a find.
 * Both find and count copy the pipeline and add stages to the copy, so the stored stage list is
 * never altered and each call runs against the collection afresh. find turns each result into a
 * Document2 placed in the given group. count works out the skip and limit on the total the server
 * reports, so it matches what find would return.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.document.Document2;
import t3.utils.connman.ConnectionConfig;
import t3.utils.conversion.DocumentConverter;
import t3.utils.docsview.DocumentOperations;
import t3.utils.document.NodeGroup;
import t3.utils.query.options.FindOptions;

/**
 * The documents of a documents view that come from an aggregation pipeline instead of a find:
 * a page is the pipeline followed by $skip and $limit, the count the pipeline followed by $count.
 * The view shows them read-only.
 */
class PipelineOperations extends DocumentOperations {

    private final List<Document> pipeline;

    PipelineOperations(final ConnectionConfig connection, final String database, final String collection, final List<Document> pipeline) {
        super(connection, database, collection);
        this.pipeline = pipeline;
    }

    @Override
    public List<Document2> find(final FindOptions options, final NodeGroup group) {
        // Works on a copy, since adding $skip and $limit to the field itself would stack more
        // stages onto every later page.
        final List<Document> stages = new ArrayList<>(pipeline);
        // $skip goes before $limit so the limit counts documents after the skipped ones; a value
        // of zero leaves that stage out, meaning no skip or no limit.
        if (options.getSkip() > 0) {
            stages.add(new Document("$skip", options.getSkip()));
        }
        if (options.getLimit() > 0) {
            stages.add(new Document("$limit", options.getLimit()));
        }
        final List<Document2> documents = new ArrayList<>();
        for (final Document document : getConnection().getDatabase(getDatabase()).getCollection(getCollectionName()).aggregate(stages)) {
            final Document2 doc = DocumentConverter.convert(document);
            // The position is absolute within the pipeline's output: with skip 20, the third
            // result gets position 22.
            doc.setPosition(options.getSkip() + documents.size());
            doc.setContainer(group);
            group.add(doc);
            documents.add(doc);
        }
        return documents;
    }

    @Override
    public long count(final FindOptions options) {
        final List<Document> stages = new ArrayList<>(pipeline);
        stages.add(new Document("$count", "n"));
        final Document result = getConnection().getDatabase(getDatabase()).getCollection(getCollectionName()).aggregate(stages).first();
        // $count emits no document when the pipeline yields nothing, so a null first() counts as
        // 0.
        final long all = result == null ? 0 : ((Number) result.get("n")).longValue();
        final long rest = Math.max(0, all - options.getSkip());
        // Mirrors a page: 25 results with skip 10 and limit 10 give min(15, 10) = 10; skip 30
        // gives max(0, -5) = 0; limit 0 gives everything after the skip.
        return options.getLimit() > 0 ? Math.min(rest, options.getLimit()) : rest;
    }
}
