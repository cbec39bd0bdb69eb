package t3.utils.explain;

/**
 * One stage of a query execution plan with its run statistics, as the stage views read it;
 * a statistic the server did not report is -1.
 */
public interface Stage {

    /**
     * The server's stage name, such as "COLLSCAN" or "IXSCAN".
     */
    String getStageName();

    long getNReturned();

    long getDocsExamined();

    long getKeysExamined();

    long getWorks();

    /**
     * -1 when the server did not report it.
     */
    long getExecutionTimeMillis();

    long getSelfTimeMillis();

    /** The name shown for the stage in statistics. */
    default String getDisplayName() {
        return getStageName();
    }
}
