package t3.eldanex.gui.aggregation.model;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;

import com.mongodb.AggregationOptions;

/** The text of an aggregation script as an editor starts it, and when it was made. */
public class AggregationModel {

    private final String text;
    private final Instant created;

    public AggregationModel(final String text, final Instant created) {
        this.text = text;
        this.created = created;
    }

    /** The script that runs the pipeline (Bson stages) with the options (allowDiskUse, maxTimeMS) on database.collection. */
    public static AggregationModel create(String database, String collection, List<?> pipeline, AggregationOptions options) {
        final Document opts = new Document();
        // Added only when allowDiskUse was set explicitly; null leaves it out of the script.
        if (options != null && options.getAllowDiskUse() != null) {
            opts.append("allowDiskUse", options.getAllowDiskUse());
        }
        // A max time of 0 means no limit, so maxTimeMS is left out.
        if (options != null && options.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            opts.append("maxTimeMS", options.getMaxTime(TimeUnit.MILLISECONDS));
        }
        // Every pipeline element must be a Bson. Names go between quotes as they are. For example,
        // database "shop", collection "orders", stage {$match: {a: 1}} and no options give
        // db.getSiblingDB("shop") and db.getCollection("orders").aggregate([ {"$match": {"a": 1}}
        // ], {}).
        return new AggregationModel("db = db.getSiblingDB(\"" + database + "\");\ndb.getCollection(\"" + collection + "\").aggregate(\n  [\n"
                + pipeline.stream().map(s -> "    " + ((Bson) s).toBsonDocument().toJson()).collect(Collectors.joining(",\n"))
                + "\n  ],\n  " + opts.toJson() + "\n);\n", Instant.now());
    }

    public String getText() {
        return text;
    }

    public Instant getCreated() {
        return created;
    }
}
