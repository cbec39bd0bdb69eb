/*
 * Singleton that stands for the absence of a license: it covers no editions, its status is always
 * invalid and isNone returns true. It carries one mutable tampered flag, seen by every reference
 * to NONE. The flag changes its name and crash-report text, and LicenseManager reads it when
 * deciding whether the initial trial is available.
 */
package t3.common.license;

import java.util.EnumSet;

import app.utils.Edition;

public enum NoLicense implements License {

    INSTANCE;

    /**
     * Because the enum has a single instance, this flag is shared across the whole process and is
     * held only in memory here.
     */
    private boolean isTampered;

    @Override
    public String getName() {
        return isTampered ? "NONE-TAMPERED" : "NONE";
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getDisplayInfoString() {
        return "";
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.noneOf(Edition.class);
    }

    @Override
    public String toCrashReportEditionFieldText() {
        // Produces "NoLicense|true" when tampered and "NoLicense|false" otherwise.
        return String.format("NoLicense|%b", this.isTampered);
    }

    @Override
    public boolean isNone() {
        return true;
    }



    @Override
    public LicenseStatus getStatus() {
        return LicenseStatus.invalid("You have no license installed yet.");
    }



    public void setTampered(final boolean tampered) {
        this.isTampered = tampered;
    }

    public boolean isTampered() {
        return this.isTampered;
    }

}
