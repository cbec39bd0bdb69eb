/*
 * Builds fixed, read-only achievement sets for each edition. CORE lists its own achievements, PRO
 * and ENTERPRISE each copy the set below them and add more, and ALL holds every Achievement
 * constant. Static fields initialize in textual order, so PRO must stay below CORE and ENTERPRISE
 * below PRO; otherwise with() receives a null base.
 */
package t3.eldanex.gui.quickstart;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The achievements that each edition's tools make reachable; a higher edition has all of the lower
 * one's. The sets cannot be changed.
 */
final class FeatureSets {

    static final Set<Achievement> CORE = Collections.unmodifiableSet(EnumSet.of(
            Achievement.MAKE_CONNECTION, Achievement.MULTI_CONNECTION, Achievement.VQB_EXEC,
            Achievement.AGG_EXEC, Achievement.COPY_ITEM, Achievement.EXPORT_DATA, Achievement.SAVE_QUERY,
            Achievement.BULK_UPDATE, Achievement.INLINE_DOC_EDIT, Achievement.COLOR_CONNECTION));

    static final Set<Achievement> PRO = Collections.unmodifiableSet(with(CORE,
            Achievement.SQL_EXEC, Achievement.QUERY_CODE_EXEC, Achievement.SEARCH_IN, Achievement.QUERY_EXPLAIN));

    static final Set<Achievement> ENTERPRISE = Collections.unmodifiableSet(with(PRO,
            Achievement.AI_HELPER, Achievement.SCHEMA_EXPLORER));

    static final Set<Achievement> ALL = Collections.unmodifiableSet(EnumSet.allOf(Achievement.class));

    private FeatureSets() {
    }

    private static Set<Achievement> with(final Set<Achievement> base, final Achievement... more) {
        // The base is an unmodifiable wrapper, not an EnumSet, so copyOf needs it to be non-empty.
        // CORE and PRO both are. The copy is what gets extended.
        final Set<Achievement> set = EnumSet.copyOf(base);
        Collections.addAll(set, more);
        return set;
    }
}
