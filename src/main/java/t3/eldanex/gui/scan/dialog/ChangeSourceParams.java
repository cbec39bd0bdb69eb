package t3.eldanex.gui.scan.dialog;

import t3.eldanex.gui.fields.ScanSettings;

/**
 * What the change-source dialog asks about (its title, whether it offers the scan choice, whether
 * the source's query or pipeline is kept) and, after OK, the scan settings chosen.
 */
public class ChangeSourceParams {

    private final String title;
    private final boolean scanChoice;
    private final boolean keepsQuery;
    private final boolean keepsPipeline;
    /**
     * Not final: it starts as the current settings and is replaced only when the dialog closes
     * with OK.
     */
    private ScanSettings result;

    /**
     * scanChoice, keepsQuery and keepsPipeline are independent; any combination can be passed.
     */
    public ChangeSourceParams(String title, boolean scanChoice, boolean keepsQuery, boolean keepsPipeline, ScanSettings current) {
        this.title = title;
        this.scanChoice = scanChoice;
        this.keepsQuery = keepsQuery;
        this.keepsPipeline = keepsPipeline;
        // Until setResult is called, getResult returns exactly what was passed as current.
        this.result = current;
    }

    public String getTitle() {
        return title;
    }

    public boolean isScanChoice() {
        return scanChoice;
    }

    public boolean isKeepsQuery() {
        return keepsQuery;
    }

    public boolean isKeepsPipeline() {
        return keepsPipeline;
    }

    /** The scan settings chosen (the current ones until the dialog is closed with OK). */
    public ScanSettings getResult() {
        return result;
    }

    public void setResult(ScanSettings result) {
        this.result = result;
    }
}
