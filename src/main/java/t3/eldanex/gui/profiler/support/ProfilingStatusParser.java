/*
 * Turns the profile command's reply into a ProfilingStatus. Each field is read as any Number, so
 * int, long or double values work. Missing fields fall back to level 0, 100 ms and sample rate
 * 1.0, and a filter that is not a Document becomes null.
 */
package t3.eldanex.gui.profiler.support;

import org.bson.Document;

import t3.eldanex.gui.profiler.model.ProfilingStatus;

/**
 * Reads the answer of the profile command: "was" (the level), "slowms", "sampleRate", "filter".
 */
public final class ProfilingStatusParser {

    private ProfilingStatusParser() {
    }

    public static ProfilingStatus parse(Document response) {
        Number level = response.get("was", Number.class);
        Number slowMs = response.get("slowms", Number.class);
        Number sampleRate = response.get("sampleRate", Number.class);
        Object filter = response.get("filter");
        return new ProfilingStatus(level == null ? 0 : level.intValue(), slowMs == null ? 100 : slowMs.intValue(),
                sampleRate == null ? 1.0 : sampleRate.doubleValue(), filter instanceof Document d ? d : null);
    }
}
