/*
 * Common contract for every kind of license: name and display strings, the editions it covers, a
 * status, and visitor dispatch. Most flags default to false, so implementations override only what
 * applies to them. The edition checks all go through getEdition, which reduces the covered edition
 * set to a single edition.
 */
package t3.common.license;

import java.time.format.DateTimeFormatter;
import java.util.EnumSet;

import app.utils.Edition;

public interface License {

    NoLicense NONE = NoLicense.INSTANCE;

    /**
     * Two-digit day, two-digit month and four-digit year, separated by dots.
     */
    DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    default boolean isTrial() {
        return false;
    }

    default boolean isTrialOrSubscription() {
        return isTrial() || isSubscription();
    }

    default boolean isLimited() {
        return false;
    }



    String getName();

    String getDisplayName();

    String getDisplayInfoString();



    default boolean isSubscription() {
        return false;
    }


    Object accept(LicenseVisitor visitor);

    EnumSet<Edition> getEditions();

    String toCrashReportEditionFieldText();

    default boolean isEnterprise() {
        return getEdition() == Edition.ENTERPRISE;
    }

    default boolean isPro() {
        return getEdition() == Edition.PRO;
    }

    default boolean isProfessional() {
        return getEdition() == Edition.PROFESSIONAL;
    }

    default boolean isCore() {
        return getEdition() == Edition.CORE;
    }

    default boolean isFree() {
        return getEdition() == Edition.FREE;
    }

    default boolean isRobo() {
        return getEdition() == Edition.ROBO;
    }

    /**
     * When getMostValuableOf yields no edition, for example for the empty set NoLicense returns,
     * CORE is used, so isCore is then true.
     */
    default Edition getEdition() {
        return Edition.getMostValuableOf(getEditions()).orElse(Edition.CORE);
    }



    default boolean isNone() {
        return false;
    }

    default boolean isExpiredTrial() {
        return false;
    }

    default boolean isOffline() {
        return false;
    }

    default boolean isDemo() {
        return false;
    }



    LicenseStatus getStatus();

    default boolean isValid() {
        return getStatus().isValid();
    }

}
