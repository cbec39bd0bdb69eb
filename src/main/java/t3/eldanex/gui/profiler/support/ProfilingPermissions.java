package t3.eldanex.gui.profiler.support;

/**
 * Flags of what the user may do with the profiler of a database. NONE is a flag of its own, set
 * only when nothing is allowed; ALL is reading and enabling together.
 */
public final class ProfilingPermissions {

    /**
     * Bits 1, 2 and 4; ALL is 2 | 4 = 6.
     */
    public static final byte NONE = 1;
    public static final byte READ_PROFILE = 2;
    public static final byte ENABLE_PROFILER = 4;
    public static final byte ALL = READ_PROFILE | ENABLE_PROFILER;

    private ProfilingPermissions() {
    }

    public static boolean canRead(byte flags) {
        // Neither check tests NONE's bit, so NONE gives false for both.
        return (flags & READ_PROFILE) != 0;
    }

    public static boolean canEnable(byte flags) {
        return (flags & ENABLE_PROFILER) != 0;
    }
}
