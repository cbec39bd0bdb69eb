package t3.tasks.common;

/**
 * Why a job's units are checked: before a run, or before the job is put on a schedule.
 */
public enum JobContext {
    /**
     * Only the title of JobValidator's error dialog depends on this.
     */
    JOB_EXECUTION,
    JOB_SCHEDULING
}
