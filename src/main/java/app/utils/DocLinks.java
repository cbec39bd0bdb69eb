package app.utils;

/**
 * Links to the program's documentation and support pages, as opened from the Help menu.
 */
public enum DocLinks {
    CONTACT_SUPPORT("https://vendor.example/support/"),
    FEATURE_REQUEST("https://vendor.example/feature-request/"),
    FEEDBACK("https://vendor.example/feedback/"),
    KNOWLEDGE_BASE("https://vendor.example/knowledge-base/"),
    SET_UP_LICENSES("https://vendor.example/knowledge-base/set-up-licenses/"),
    GETTING_STARTED("https://vendor.example/knowledge-base/getting-started/"),
    QUERY_WITH_SQL("https://vendor.example/knowledge-base/sql-query/"),
    MIGRATION_FROM_SQL("https://vendor.example/knowledge-base/sql-to-mongodb-migration/"),
    /**
     * The reference links point at MongoDB's own documentation; the others are the program's
     * pages.
     */
    METHOD_REFERENCE("https://www.mongodb.com/docs/manual/reference/method/"),
    MONGO_ATLAS("https://www.mongodb.com/atlas"),
    STAGE_REFERENCE("https://www.mongodb.com/docs/manual/reference/operator/aggregation/");

    private final String url;

    DocLinks(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The link that the name of a page is appended to (the reference links end with "/"). */
    public String getBaseUrl() {
        // Returns the same text as getUrl; callers that append a page name rely on the stored link
        // ending with "/".
        return getUrl();
    }
}
