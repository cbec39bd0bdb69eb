/*
 * Defines the product editions, each pairing a display label with an immutable feature set, and
 * ranks them through one explicit ordering that the min, max and sort helpers share. CORE, PRO and
 * ENTERPRISE build their sets from PROFESSIONAL's, which relies on enum constants being created in
 * declaration order. Callers test features with hasFeature, map an edition to a numeric id with
 * getSoftwareId, and build labels from LicenseState's name plus the display string.
 */
package app.utils;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import static app.utils.Feature.*;

public enum Edition {
    /**
     * Must stay declared before CORE, PRO and ENTERPRISE, whose constructors read its features.
     */
    PROFESSIONAL (
            "Professional",
            EnumSet.of(
                    MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS,
                    INTELLISHELL,
                    IMPORT_FROM_MONGODUMP_FOLDER,
                    IMPORT_FROM_MONGODUMP_ARCHIVE,
                    EXPORT_CONNECTION_TREE_ITEM,
                    EXPORT_ENTIRE_COLLECTION,
                    EXPORT_FIND_QUERY,
                    EXPORT_WITH_MONGODUMP,
                    COLLECTION_STATISTICS,
                    DATABASE_STATISTICS,
                    QUERY_CODE_GENERATION_MONGOSHELL,
                    TASK_SCHEDULING,
                    SESSION_RESTORE,
                    CONNECTION_COLORING,
                    TAB_COLORING,
                    READ_ONLY_LOCK,
                    COLLECTION_TAB,
                    IN_PLACE_EDITING,
                    EDIT_VALUE_TYPE,
                    REMOVE_FIELD,
                    RENAME_FIELD,
                    ADD_FIELD,
                    FOLLOW_REFERENCE,
                    TOGGLE_EMBEDDED_FIELDS,
                    TREE_VIEW_SEARCH,
                    TABLE_VIEW_SEARCH,
                    SAVED_QUERIES_AND_HISTORY,
                    COPY_DOCUMENT_AS_CSV,
                    COPY_DOCUMENT_FOR_EXCEL,
                    QUERY_CODE_GENERATION,
                    VISUAL_EXPLAIN,
                    VISUAL_QUERY_BUILDER,
                    AI_HELPER,
                    AGGREGATION_EDITOR,
                    MAP_REDUCE,
                    GRIDFS_TAB,
                    TASKS,
                    USERS_TAB,
                    ROLES_TAB,
                    VALUE_SEARCH,
                    SERVER_STATUS_CHARTS,
                    CURRENT_OPERATIONS,
                    ADD_EDIT_VALIDATORS,
                    COPY_CONNECTION_TREE_ITEMS,
                    COPY_INDEX,
                    GRIDFS_BUCKET_MANAGEMENT,
                    IMPORT_FROM_JSON,
                    IMPORT_FROM_CSV,
                    IMPORT_FROM_ANOTHER_COLLECTION,
                    EXPORT_CURRENT_CURSOR,
                    EXPORT_SELECTED_DOCUMENTS,
                    EXPORT_AGGREGATION_QUERY,
                    EXPORT_TO_JSON,
                    EXPORT_TO_CSV,
                    EXPORT_TO_EXCEL,
                    EXPORT_TO_ANOTHER_COLLECTION,
                    ITEM_ANNOTATIONS,
                    ITEM_ALIAS,
                    INTELLISHELL_SCRIPT_TASK,
                    TEAM_SHARING,
                    SSH_CREDENTIAL_MANAGEMENT,
                    COMPARE_AND_SYNC,
                    SCHEMA_EXPLORER,
                    SQL_QUERY,
                    SQL_EXPORT,
                    SQL_IMPORT,
                    QUERY_CODE_GENERATION_CSHARP,
                    QUERY_CODE_GENERATION_JAVA,
                    QUERY_CODE_GENERATION_JAVA_V3,
                    QUERY_CODE_GENERATION_JAVA_V4,
                    QUERY_CODE_GENERATION_JAVASCRIPT,
                    QUERY_CODE_GENERATION_PYTHON2,
                    QUERY_CODE_GENERATION_RUBY,
                    QUERY_CODE_GENERATION_PHP,
                    QUERY_PROFILER
            )
    ),
    /**
     * ROBO and FREE list the same features, so hasFeature answers alike for both; only their
     * labels, ids and ranking differ.
     */
    ROBO (
            "Community Edition",
            EnumSet.of (
                    MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS,
                    INTELLISHELL,
                    IMPORT_FROM_MONGODUMP_FOLDER,
                    IMPORT_FROM_MONGODUMP_ARCHIVE,
                    EXPORT_CONNECTION_TREE_ITEM,
                    EXPORT_ENTIRE_COLLECTION,
                    EXPORT_FIND_QUERY,
                    EXPORT_WITH_MONGODUMP,
                    COLLECTION_STATISTICS,
                    DATABASE_STATISTICS
            )
    ),
    FREE (
            "Free",
            EnumSet.of(
                    MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS,
                    INTELLISHELL,
                    IMPORT_FROM_MONGODUMP_FOLDER,
                    IMPORT_FROM_MONGODUMP_ARCHIVE,
                    EXPORT_CONNECTION_TREE_ITEM,
                    EXPORT_ENTIRE_COLLECTION,
                    EXPORT_FIND_QUERY,
                    EXPORT_WITH_MONGODUMP,
                    COLLECTION_STATISTICS,
                    DATABASE_STATISTICS
            )
    ),
    /**
     * CORE and PRO get a set equal to PROFESSIONAL's, so a feature added there reaches both of
     * them.
     */
    CORE ("Professional (formerly Basic)", PROFESSIONAL.getFeatures()),
    PRO ("Professional (formerly Pro)", PROFESSIONAL.getFeatures()),
    /**
     * Sets.union is only a view; the constructor copies it, so ENTERPRISE holds PROFESSIONAL's
     * features plus the eleven listed here.
     */
    ENTERPRISE (
            "Ultimate",
            Sets.union(
                    PROFESSIONAL.getFeatures(),
                    EnumSet.of(
                            KERBEROS_AND_LDAP_AUTH,
                            ENTERPRISE_URI,
                            ORACLE_DB,
                            SYBASE_DB,
                            DB2,
                            SQL_MIGRATION,
                            RESCHEMA,
                            DATA_MASKING,
                            PYLO,
                            AWS_IAM,
                            OIDC
                    )
            )
    );


    /**
     * Ranking follows position in this list, from ROBO up to ENTERPRISE, and differs from
     * declaration order, so the enum's natural compareTo gives other results. Each constant
     * appears exactly once.
     */
    public static final Comparator<Edition> ORDERING_BY_VALUE = OrderingUtils.explicitOrder(
            Lists.newArrayList(
                    ROBO, FREE, CORE, PRO, PROFESSIONAL, ENTERPRISE
            )
    );
    private final String displayString;
    private final Set<Feature> features;


    Edition(String displayString, Set<Feature> features) {
        this.displayString = displayString;
        // copyOf takes a fixed snapshot and turns ENTERPRISE's union view into a concrete set, so
        // getFeatures can return this same instance to every caller.
        this.features = ImmutableSet.copyOf(features);
    }

    /**
     * Returns empty for an empty collection. With the ranking above, {FREE, PRO, ROBO} gives PRO.
     */
    public static Optional<Edition> getMostValuableOf(Collection<Edition> editions) {
        return editions.stream().max(ORDERING_BY_VALUE);
    }

    /**
     * Same as above but takes the minimum, so {FREE, PRO, ROBO} gives ROBO.
     */
    public static Optional<Edition> getLeastValuableOf(Collection<Edition> possibleSubset) {
        return possibleSubset.stream().min(ORDERING_BY_VALUE);
    }

    /**
     * Covers every constant, giving ENTERPRISE, PROFESSIONAL, PRO, CORE, FREE, ROBO.
     */
    public static List<Edition> valuesOrderedFromMostToLeastValuable() {
        return valuesOrderedFromMostToLeastValuable(EnumSet.allOf(Edition.class));
    }

    /**
     * distinct removes repeats before the reversed sort, so [ROBO, PRO, ROBO] becomes [PRO, ROBO],
     * and an empty input gives an empty list.
     */
    public static List<Edition> valuesOrderedFromMostToLeastValuable(Collection<? extends Edition> editions) {
        return editions.stream()
                .distinct()
                .sorted(ORDERING_BY_VALUE.reversed())
                .collect(Collectors.toList());
    }

    /**
     * The ids follow neither the ranking nor declaration order. The default branch fires only for
     * a constant that has no case of its own, and then throws at call time.
     */
    public int getSoftwareId() {
        return switch (this) {
            case CORE -> {
                yield 2;
            }
            case ENTERPRISE -> {
                yield 5;
            }
            case PRO -> {
                yield 7;
            }
            case FREE -> {
                yield 9;
            }
            case ROBO -> {
                yield 6;
            }
            case PROFESSIONAL -> {
                yield 8;
            }
            default -> {
                throw new IllegalArgumentException("Unhandled switch statement.");
            }
        };
    }

    /**
     * Joins LicenseState's name and the display label with a space; getFullAppDisplayString builds
     * the identical string.
     */
    public String getFullAppName() {
        return LicenseState.getName() + " " + displayString();
    }

    public String displayString() {
        return displayString;
    }

    public String getFullAppDisplayString() {
        return LicenseState.getName() + " " + displayString();
    }

    /**
     * Short names that differ from the display labels: ENTERPRISE prints Enterprise while
     * displayString gives Ultimate. Any constant without a case falls back to its constant name.
     */
    @Override
    public String toString() {
        return switch (this) {
            case CORE -> "Core";
            case ENTERPRISE -> "Enterprise";
            case PRO -> "Pro";
            case FREE -> "Free";
            case ROBO -> "Robo";
            case PROFESSIONAL -> "Professional";
            default -> super.toString();
        };
    }

    /**
     * For example CORE has INTELLISHELL but not ORACLE_DB, which appears only in ENTERPRISE's set.
     */
    public boolean hasFeature(Feature feature) {
        return features.contains(feature);
    }

    public Set<Feature> getFeatures() {
        return features;
    }
}
