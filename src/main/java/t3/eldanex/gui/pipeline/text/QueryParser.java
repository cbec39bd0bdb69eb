package t3.eldanex.gui.pipeline.text;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonValue;

import t3.utils.model.query.AggregateOptions;
import t3.utils.query.QueryUtils;

/**
 * Reads an aggregation: a {@code db.coll.aggregate([stages], {options})} statement or a bare
 * array of stages; a leading {@code $match} stage becomes the filter.
 */
public class QueryParser {
    private final String text;

    public QueryParser(String text) {
        // Null is read as empty text.
        this.text = text == null ? "" : text.trim();
    }

    /**
     * The aggregation's parts, or null when the text holds no aggregate(...) call (nor, unless
     * callOnly, a bare array); throws when a stage or the options are not JSON documents.
     */
    public AggregateOptions parse(boolean callOnly) {
        List<String> args = QueryUtils.args(text, ".aggregate(");
        // A bare array counts only when no call was found, callOnly is false and the text starts
        // with "[".
        if (args == null && !callOnly && text.startsWith("[")) {
            args = List.of(text);
        }
        if (args == null) {
            return null;
        }
        // aggregate() with no arguments gives no stages; an element that isn't a document throws.
        final List<BsonDocument> stages = (args.isEmpty() ? new BsonArray() : BsonArray.parse(args.get(0))).stream()
                .map(BsonValue::asDocument).collect(Collectors.toList());
        // The options are written out again as JSON; none gives "".
        final String options = args.size() > 1 ? BsonDocument.parse(args.get(1)).toJson() : "";
        String filter = "";
        // Lifted only when $match is the sole key of the first stage, so
        // [{$match:{a:1}},{$limit:5}] gives filter {"a": 1} and pipeline [{"$limit": 5}].
        if (!stages.isEmpty() && stages.get(0).size() == 1 && stages.get(0).containsKey("$match")) {
            filter = stages.remove(0).getDocument("$match").toJson();
        }
        return new AggregateOptions(text, stages.stream().map(BsonDocument::toJson).collect(Collectors.joining(", ", "[", "]")), filter, options);
    }
}
