package t3.utils.shellhelp;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import app.utils.HelpEntry;

public class CompletionData {

    // Time hashtags offered for completion, each with its help text
    public static final ImmutableList timeHashtags = ImmutableList.of(new HelpEntry("#nexthour", "hashtag", descriptionDocument("Within the next hour.")),
    new HelpEntry("#lasthour", "hashtag", descriptionDocument("Within the last hour.")),
    new HelpEntry("#nextminute", "hashtag", descriptionDocument("Within the next minute.")),
    new HelpEntry("#lastminute", "hashtag", descriptionDocument("Within the last minute.")),
    new HelpEntry("#uptonow", "hashtag", descriptionDocument("Any time before now (in the past).")),
    new HelpEntry("#fromnow", "hashtag", descriptionDocument("Any time from now (in the future).")),
    new HelpEntry("#aftertoday", "hashtag", descriptionDocument("Any time after today.")),
    new HelpEntry("#beforetoday", "hashtag", descriptionDocument("Any time before today.")),
    new HelpEntry("#today", "hashtag", descriptionDocument("Any time today.")),
    new HelpEntry("#tomorrow", "hashtag", descriptionDocument("Any time tomorrow.")),
    new HelpEntry("#yesterday", "hashtag", descriptionDocument("Any time yesterday.")),
    new HelpEntry("#lastweek", "hashtag", descriptionDocument("The last seven days.")),
    new HelpEntry("#lastcalweek", "hashtag", descriptionDocument("The calendar week before the current calendar week.")),
    new HelpEntry("#nextweek", "hashtag", descriptionDocument("The next week (the rest of today plus the next 7 calendar days).")),
    new HelpEntry("#nextcalweek", "hashtag", descriptionDocument("The next calendar week following the current calendar week.")),
    new HelpEntry("#thisweek", "hashtag", descriptionDocument("The current calendar week (Monday to Sunday).")),
    new HelpEntry("#thiscalweek", "hashtag", descriptionDocument("The current calendar week (Monday to Sunday).")),
    new HelpEntry("#lastmonth", "hashtag", descriptionDocument("The last month leading up to and including the start of today until now.")),
    new HelpEntry("#lastcalmonth", "hashtag", descriptionDocument("The last calendar month before the current month.")),
    new HelpEntry("#nextmonth", "hashtag", descriptionDocument("The next month from today including the rest of today.")),
    new HelpEntry("#nextcalmonth", "hashtag", descriptionDocument("The next calendar month following the current month.")),
    new HelpEntry("#thismonth", "hashtag", descriptionDocument("The current calendar month.")),
    new HelpEntry("#thiscalmonth", "hashtag", descriptionDocument("The current calendar month.")),
    new HelpEntry("#lastyear", "hashtag", descriptionDocument("The last year up to and including the start of today until now.")),
    new HelpEntry("#lastcalyear", "hashtag", descriptionDocument("The last calendar year before this year.")),
    new HelpEntry("#nextyear", "hashtag", descriptionDocument("The next year from now including the rest of today.")),
    new HelpEntry("#nextcalyear", "hashtag", descriptionDocument("The next calendar year after this year.")),
    new HelpEntry("#thisyear", "hashtag", descriptionDocument("The current calendar year.")),
    new HelpEntry("#thiscalyear", "hashtag", descriptionDocument("The current calendar year.")));

    // Shell object type -> method name -> types of the value that method returns
    public static final ImmutableMap shellCompletions = ImmutableMap.builder()
            .put("collection", ImmutableMap.builder()
            .put("find", ImmutableSet.of("query-cursor", "prettyable"))
            .put("aggregate", ImmutableSet.of("command-cursor", "prettyable"))
            .put("explain", ImmutableSet.of("collection_explain"))
            .put("getPlanCache", ImmutableSet.of("planCache"))
            .put("initializeOrderedBulkOp", ImmutableSet.of("bulk"))
            .put("initializeUnorderedBulkOp", ImmutableSet.of("bulk"))
            .build())
            .put("query-cursor", ImmutableMap.builder()
            .put("_addSpecial", ImmutableSet.of("query-cursor", "prettyable"))
            .put("addOption", ImmutableSet.of("query-cursor", "prettyable"))
            .put("batchSize", ImmutableSet.of("query-cursor", "prettyable"))
            .put("collation", ImmutableSet.of("query-cursor", "prettyable"))
            .put("hint", ImmutableSet.of("query-cursor", "prettyable"))
            .put("limit", ImmutableSet.of("query-cursor", "prettyable"))
            .put("max", ImmutableSet.of("query-cursor", "prettyable"))
            .put("maxScan", ImmutableSet.of("query-cursor", "prettyable"))
            .put("maxTimeMS", ImmutableSet.of("query-cursor", "prettyable"))
            .put("min", ImmutableSet.of("query-cursor", "prettyable"))
            .put("noCursorTimeout", ImmutableSet.of("query-cursor", "prettyable"))
            .put("readConcern", ImmutableSet.of("query-cursor", "prettyable"))
            .put("readPref", ImmutableSet.of("query-cursor", "prettyable"))
            .put("returnKey", ImmutableSet.of("query-cursor", "prettyable"))
            .put("showDiskLoc", ImmutableSet.of("query-cursor", "prettyable"))
            .put("showRecordId", ImmutableSet.of("query-cursor", "prettyable"))
            .put("skip", ImmutableSet.of("query-cursor", "prettyable"))
            .put("snapshot", ImmutableSet.of("query-cursor", "prettyable"))
            .put("sort", ImmutableSet.of("query-cursor", "prettyable"))
            .put("pretty", ImmutableSet.of("query-cursor", "prettyable"))
            .put("tailable", ImmutableSet.of("query-cursor", "prettyable"))
            .put("allowPartialResults", ImmutableSet.of("query-cursor", "prettyable"))
            .put("allowDiskUse", ImmutableSet.of("query-cursor", "prettyable"))
            .build())
            .put("bulk", ImmutableMap.builder()
            .put("find", ImmutableSet.of("bulk_find"))
            .build())
            .put("bulk_find", ImmutableMap.builder()
            .put("upsert", ImmutableSet.of("bulk_find_upsert"))
            .build())
            .put("database", ImmutableMap.builder()
            .put("getMongo", ImmutableSet.of("connection"))
            .put("getSiblingDB", ImmutableSet.of("database"))
            .put("getSisterDB", ImmutableSet.of("database"))
            .put("getCollection", ImmutableSet.of("collection"))
            .build()).put("connection", ImmutableMap.builder()
            .put("getDB", ImmutableSet.of("database"))
            .build())
            .build();
}
