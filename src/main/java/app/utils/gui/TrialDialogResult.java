package app.utils.gui;

/**
 * How a trial dialog ended.
 */
public enum TrialDialogResult {
    /** The dialog was closed; the licence in force is unchanged. */
    CLOSED,
    /** A new trial was started and has finished setting up. */
    RENEW_TRIAL_FINISHED,
    /** A trial that had been turned off was turned on again. */
    TRIAL_REENABLED
}
