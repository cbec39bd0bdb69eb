/*
 * Lists the licensed capabilities and answers which editions unlock a given one by asking every
 * Edition constant through hasFeature. The answer is either the full list ordered by
 * Edition.ORDERING_BY_VALUE or just the least valuable edition, with ENTERPRISE named when
 * Edition.getLeastValuableOf yields nothing. Message text for a feature is derived from its
 * constant name.
 */
package app.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A licensed feature of the program; each {@link Edition} lists the features it holds.
 */
public enum Feature {
    /**
     * getFeature turns these names into message text, so renaming a constant also changes what the
     * user reads.
     */
    MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS,
    INTELLISHELL,
    IMPORT_FROM_MONGODUMP_FOLDER,
    IMPORT_FROM_MONGODUMP_ARCHIVE,
    EXPORT_CONNECTION_TREE_ITEM,
    EXPORT_ENTIRE_COLLECTION,
    EXPORT_FIND_QUERY,
    EXPORT_WITH_MONGODUMP,
    COLLECTION_STATISTICS,
    DATABASE_STATISTICS,
    QUERY_CODE_GENERATION_MONGOSHELL,
    TASK_SCHEDULING,
    SESSION_RESTORE,
    CONNECTION_COLORING,
    TAB_COLORING,
    READ_ONLY_LOCK,
    COLLECTION_TAB,
    IN_PLACE_EDITING,
    EDIT_VALUE_TYPE,
    REMOVE_FIELD,
    RENAME_FIELD,
    ADD_FIELD,
    FOLLOW_REFERENCE,
    TOGGLE_EMBEDDED_FIELDS,
    TREE_VIEW_SEARCH,
    TABLE_VIEW_SEARCH,
    SAVED_QUERIES_AND_HISTORY,
    COPY_DOCUMENT_AS_CSV,
    COPY_DOCUMENT_FOR_EXCEL,
    QUERY_CODE_GENERATION,
    VISUAL_EXPLAIN,
    VISUAL_QUERY_BUILDER,
    AI_HELPER,
    AGGREGATION_EDITOR,
    MAP_REDUCE,
    GRIDFS_TAB,
    TASKS,
    USERS_TAB,
    ROLES_TAB,
    VALUE_SEARCH,
    SERVER_STATUS_CHARTS,
    CURRENT_OPERATIONS,
    ADD_EDIT_VALIDATORS,
    COPY_CONNECTION_TREE_ITEMS,
    COPY_INDEX,
    GRIDFS_BUCKET_MANAGEMENT,
    IMPORT_FROM_JSON,
    IMPORT_FROM_CSV,
    IMPORT_FROM_ANOTHER_COLLECTION,
    EXPORT_CURRENT_CURSOR,
    EXPORT_SELECTED_DOCUMENTS,
    EXPORT_AGGREGATION_QUERY,
    EXPORT_TO_JSON,
    EXPORT_TO_CSV,
    EXPORT_TO_EXCEL,
    EXPORT_TO_ANOTHER_COLLECTION,
    ITEM_ANNOTATIONS,
    ITEM_ALIAS,
    INTELLISHELL_SCRIPT_TASK,
    TEAM_SHARING,
    SSH_CREDENTIAL_MANAGEMENT,
    COMPARE_AND_SYNC,
    SCHEMA_EXPLORER,
    SQL_QUERY,
    SQL_EXPORT,
    SQL_IMPORT,
    QUERY_CODE_GENERATION_CSHARP,
    QUERY_CODE_GENERATION_JAVA,
    QUERY_CODE_GENERATION_JAVA_V3,
    QUERY_CODE_GENERATION_JAVA_V4,
    QUERY_CODE_GENERATION_JAVASCRIPT,
    QUERY_CODE_GENERATION_PYTHON2,
    QUERY_CODE_GENERATION_RUBY,
    QUERY_CODE_GENERATION_PHP,
    QUERY_PROFILER,
    KERBEROS_AND_LDAP_AUTH,
    ENTERPRISE_URI,
    ORACLE_DB,
    SYBASE_DB,
    DB2,
    SQL_MIGRATION,
    RESCHEMA,
    DATA_MASKING,
    PYLO,
    AWS_IAM,
    OIDC;

    /**
     * The least valuable edition that holds this feature, named when a tool is not enabled.
     */
    public Edition minimumEnablingEdition() {
        // Every Edition constant is tested with hasFeature, Edition picks the least valuable of
        // the matches, and an empty result falls back to ENTERPRISE.
        return Edition.getLeastValuableOf(Arrays.stream(Edition.values())
                .filter(edition -> edition.hasFeature(this))
                .collect(Collectors.toList()))
                .orElse(Edition.ENTERPRISE);
    }

    /** The feature's name for messages, e.g. "Task scheduling" for TASK_SCHEDULING. */
    public String getFeature() {
        // Underscores become spaces and every letter becomes lower case, then the first letter is
        // capitalised: TASK_SCHEDULING gives "task scheduling" and then "Task scheduling", and
        // QUERY_CODE_GENERATION_JAVA_V3 gives "Query code generation java v3".
        final String words = name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** The editions that hold this feature, from the least to the most valuable. */
    public java.util.List<Edition> getEnablingEditions() {
        // A feature that no edition holds yields an empty list.
        final java.util.List<Edition> editions = Arrays.stream(Edition.values()).filter(edition -> edition.hasFeature(this))
                .sorted(Edition.ORDERING_BY_VALUE).collect(Collectors.toList());
        return editions;
    }
}
