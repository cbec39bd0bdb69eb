package t3.utils.export.source;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.BsonArray;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.DecoderContext;

import com.mongodb.client.MongoIterable;

import t3.utils.connman.ConnectionConfig;

/** The result of an aggregation pipeline (a JSON array of stages) run on a collection. */
public class AggregateSource extends ExportSource {
    /**
     * An empty pipeline by default.
     */
    private String pipeline = "[]";
    private String filter = "";
    private String options = "";

    public AggregateSource(ConnectionConfig connection, String database, String collection) {
        super(connection, database, collection);
    }

    /** The pipeline on the open connection of that id, at the path "database.collection". */
    public AggregateSource(java.util.UUID id, String path, String text, String pipeline, String filter) {
        super(id, path);
        setText(text);
        setPipeline(pipeline);
        setFilter(filter);
    }

    @Override
    public boolean getOptionB() {
        // Marks this source as one that carries a pipeline.
        return true;
    }

    @Override
    public MongoIterable<Document> documents() {
        return mongoCollection().aggregate(stages());
    }

    /** The aggregation as a shell statement: the filter as a leading $match, then the pipeline, then the options. */
    public String getFileContents() {
        // The options are added as raw text after the stages array. Example: filter {"a": 1} and
        // pipeline [{"$limit": 5}] give db.getCollection("c").aggregate([{"$match": {"a": 1}},
        // {"$limit": 5}]).
        return "db.getCollection(\"" + getCollection() + "\").aggregate(" + stages().stream().map(Document::toJson).collect(Collectors.joining(", ", "[", "]"))
                + (StringUtils.isBlank(options) ? "" : ", " + options) + ")";
    }

    /** The stages run: the filter as a $match, then the pipeline's. */
    public List<Document> stages() {
        final List<Document> stages = new ArrayList<>();
        // A blank filter adds no $match stage.
        if (StringUtils.isNotBlank(filter)) {
            stages.add(new Document("$match", Document.parse(filter)));
        }
        // A blank or null pipeline counts as an empty array. Each element must be a document, or
        // asDocument throws.
        for (BsonValue stage : BsonArray.parse(StringUtils.defaultIfBlank(pipeline, "[]"))) {
            // The stages are parsed again on each call, so bad JSON fails only when documents() or
            // getFileContents() runs.
            stages.add(new DocumentCodec().decode(stage.asDocument().asBsonReader(), DecoderContext.builder().build()));
        }
        return stages;
    }

    public String getPipeline() { return pipeline; }
    public void setPipeline(String pipeline) { this.pipeline = pipeline; }
    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }
}
