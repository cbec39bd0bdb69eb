package t3.eldanex.gui.profiler.model;

import org.bson.Document;

/**
 * The profiling settings of a database as the profile command reports them: the level (0 off,
 * 1 slow operations, 2 all), the slow threshold in ms, the sample rate and the filter (or null).
 */
public class ProfilingStatus {

    private final int level;
    private final int slowMs;
    private final double sampleRate;
    private final Document filter;

    /**
     * Values are kept as given, without range checks; filter is null when none is set.
     */
    public ProfilingStatus(int level, int slowMs, double sampleRate, Document filter) {
        this.level = level;
        this.slowMs = slowMs;
        this.sampleRate = sampleRate;
        this.filter = filter;
    }

    public int getLevel() {
        return level;
    }

    public int getSlowMs() {
        return slowMs;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public Document getFilter() {
        return filter;
    }

    /** Whether the profiler records operations (level 1 or 2). */
    public boolean isEnabled() {
        return level > 0;
    }
}
