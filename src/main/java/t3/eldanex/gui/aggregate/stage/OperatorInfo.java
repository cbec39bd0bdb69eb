/*
 * Pairs each aggregation pipeline stage with its operator string, which keeps the leading dollar
 * sign, and a one-sentence definition. The 38 constants are declared in alphabetical order, which
 * is also the order values() returns, so a list built from values() comes out sorted; a new stage
 * has to go in at its alphabetical place to keep that. Both fields are fixed at construction and
 * only read through the two getters.
 */
package t3.eldanex.gui.aggregate.stage;

/**
 * The aggregation pipeline stages: the stage's operator name and a one-line definition of what it
 * does, as the shell's completion and help show them.
 */
public enum OperatorInfo {
    ADDFIELDS("$addFields", "Adds new fields to documents."),
    BUCKET("$bucket", "Categorizes incoming documents into groups, called buckets, based on a specified expression and bucket boundaries."),
    BUCKETAUTO("$bucketAuto", "Categorizes incoming documents into a specific number of groups, called buckets, based on a specified expression."),
    COLLSTATS("$collStats", "Returns statistics regarding a collection or view."),
    COUNT("$count", "Returns a count of the number of documents at this stage of the aggregation pipeline."),
    CURRENTOP("$currentOp", "Returns information on active and/or dormant operations for the deployment."),
    DENSIFY("$densify", "Creates new documents in a sequence of documents where certain values in a field are missing."),
    DOCUMENTS("$documents", "Returns literal documents from input values."),
    FACET("$facet", "Processes multiple aggregation pipelines within a single stage on the same set of input documents."),
    FILL("$fill", "Populates null and missing field values within documents."),
    GEONEAR("$geoNear", "Returns an ordered stream of documents based on the proximity to a geospatial point."),
    GRAPHLOOKUP("$graphLookup", "Performs a recursive search on a collection."),
    GROUP("$group", "Groups input documents by a specified identifier expression and applies the accumulator expressions to each group."),
    INDEXSTATS("$indexStats", "Returns statistics regarding the use of each index for the collection."),
    LIMIT("$limit", "Passes the first n documents unmodified to the pipeline where n is the specified limit."),
    LISTLOCALSESSIONS("$listLocalSessions", "Lists all active sessions recently in use on the currently connected mongos or mongod instance."),
    LISTSAMPLEDQUERIES("$listSampledQueries", "Lists sampled queries for all collections or a specific collection."),
    LISTSEARCHINDEXES("$listSearchIndexes", "Returns information about existing search indexes on a specified collection."),
    LISTSESSIONS("$listSessions", "Lists all sessions that have been active long enough to propagate to the system.sessions collection."),
    LOOKUP("$lookup", "Performs a left outer join to another collection in the same database."),
    MATCH("$match", "Filters the document stream to allow only matching documents to pass unmodified into the next pipeline stage."),
    MERGE("$merge", "Writes the resulting documents of the aggregation pipeline to a collection."),
    /**
     * $merge and $out begin with the same sentence; only the text tells them apart, and the
     * last-stage rule it states is not checked anywhere in this enum.
     */
    OUT("$out", "Writes the resulting documents of the aggregation pipeline to a collection. It must be the last stage in the pipeline."),
    PLANCACHESTATS("$planCacheStats", "Returns plan cache information for a collection."),
    PROJECT("$project", "Reshapes each document in the stream, such as by adding new fields or removing existing fields."),
    REDACT("$redact", "Reshapes each document in the stream by restricting the content for each document based on information stored in the documents themselves."),
    REPLACEROOT("$replaceRoot", "Replaces a document with the specified embedded document."),
    /**
     * $replaceWith and $set are aliases of $replaceRoot and $addFields but are kept as constants
     * of their own, so a search by operator string finds each name separately.
     */
    REPLACEWITH("$replaceWith", "Replaces a document with the specified embedded document. An alias for $replaceRoot."),
    SAMPLE("$sample", "Randomly selects the specified number of documents from its input."),
    SEARCH("$search", "Performs a full-text search of the field or fields in a search index."),
    SET("$set", "Adds new fields to documents. An alias for $addFields."),
    SETWINDOWFIELDS("$setWindowFields", "Groups documents into windows and applies one or more operators to the documents in each window."),
    SKIP("$skip", "Skips the first n documents where n is the specified skip number and passes the remaining documents unmodified to the pipeline."),
    SORT("$sort", "Reorders the document stream by a specified sort key."),
    SORTBYCOUNT("$sortByCount", "Groups incoming documents based on the value of a specified expression, then computes the count of documents in each distinct group."),
    UNIONWITH("$unionWith", "Performs a union of two collections."),
    UNSET("$unset", "Removes or excludes fields from documents."),
    UNWIND("$unwind", "Deconstructs an array field from the input documents to output a document for each element.");

    /**
     * The operator as written in a pipeline, e.g. "$match" for MATCH; a comparison against a stage
     * key must include the dollar sign.
     */
    private final String operatorName;
    /**
     * Plain text for display; it may hold more than one sentence, as for OUT.
     */
    private final String definition;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances.
     */
    OperatorInfo(String operatorName, String definition) {
        this.operatorName = operatorName;
        this.definition = definition;
    }

    /**
     * Returns the dollar-prefixed name, e.g. SORTBYCOUNT gives "$sortByCount"; the constant name
     * is upper case without the dollar, so name() cannot stand in for this.
     */
    public String getOperatorName() {
        return operatorName;
    }

    /**
     * Returns the text as written above, e.g. LIMIT gives the sentence about passing the first n
     * documents.
     */
    public String getDefinition() {
        return definition;
    }
}
