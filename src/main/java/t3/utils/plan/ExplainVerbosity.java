package t3.utils.plan;

/**
 * How much the server tells in an explain: the chosen plan only, or also its run statistics,
 * or the statistics of the rejected plans too.
 */
public enum ExplainVerbosity {
    QUERY_PLANNER("Query planner", com.mongodb.ExplainVerbosity.QUERY_PLANNER),
    EXECUTION_STATS("Execution stats", com.mongodb.ExplainVerbosity.EXECUTION_STATS),
    /**
     * The driver's constant ends in EXECUTIONS, unlike this one.
     */
    ALL_PLANS_EXECUTION("All plans execution", com.mongodb.ExplainVerbosity.ALL_PLANS_EXECUTIONS);

    /**
     * Display text; the explain call takes toDriver's value instead.
     */
    private final String label;
    private final com.mongodb.ExplainVerbosity driverVerbosity;

    ExplainVerbosity(String label, com.mongodb.ExplainVerbosity driverVerbosity) {
        this.label = label;
        this.driverVerbosity = driverVerbosity;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The driver verbosity to pass with the explain.
     */
    public com.mongodb.ExplainVerbosity toDriver() {
        return driverVerbosity;
    }
}
