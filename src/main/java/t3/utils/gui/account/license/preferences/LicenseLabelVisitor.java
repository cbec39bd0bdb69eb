/*
 * Turns a license into the one-line text shown in the profile header. Each visit overload
 * delegates to a describe method that builds the string for that license type. ProfileLicensePanel
 * calls it through license.accept when exactly one license is active and casts the result to
 * String.
 */
package t3.utils.gui.account.license.preferences;

import t3.common.license.LicenseVisitor;
import t3.common.license.NoLicense;
import t3.common.license.RoboLicense;
import t3.common.license.trial.CommercialLicense;
import t3.common.license.server.ServerLicense;
import t3.common.license.local.LocalLicense;
import t3.common.license.remote.SubscriptionLicense;

class LicenseLabelVisitor implements LicenseVisitor {
    final ProfileLicensePanel panel;

    LicenseLabelVisitor(ProfileLicensePanel panel) {
        this.panel = panel;
    }

    public String describeProduct(LocalLicense lcl) {
        return "DataDesk " + lcl.getEdition().displayString();
    }

    /**
     * Suffixes are exclusive and checked in order: a missing seat beats the non-commercial flag,
     * which beats educational. A seatless educational license therefore shows only "(no seat)".
     */
    public String describeLicense(CommercialLicense cl) {
        String desc = "DataDesk " + cl.getEdition().displayString();
        if (cl.getSeat() == null) {
            desc = desc + " (no seat)";
        } else if (cl.isLimited()) {
            desc = desc + " (Non-commercial)";
        } else if (cl.isEducational()) {
            desc = desc + " (Educational)";
        }
        return desc;
    }

    /**
     * The trial text depends only on isExtended; no edition is shown.
     */
    public String describeTrial(SubscriptionLicense stl) {
        String desc = "DataDesk";
        if (stl.isExtended()) {
            desc = desc + " - Full product trial (extended)";
        } else {
            desc = desc + " - Full product trial";
        }
        return desc;
    }

    /**
     * A server license is reported the same way as having no license at all.
     */
    public String describeUnlicensed(ServerLicense sl) {
        return "No license";
    }

    public String describeUnlicensed(NoLicense nl) {
        return "No license";
    }

    public String describeCommunity(RoboLicense rol) {
        return "DataDesk Community Edition";
    }

    @Override
    public Object visit(RoboLicense rol) {
        return this.describeCommunity(rol);
    }

    @Override
    public Object visit(NoLicense nl) {
        return this.describeUnlicensed(nl);
    }

    @Override
    public Object visit(ServerLicense esl) {
        return this.describeUnlicensed(esl);
    }

    @Override
    public Object visit(SubscriptionLicense stl) {
        return this.describeTrial(stl);
    }

    @Override
    public Object visit(CommercialLicense cl) {
        return this.describeLicense(cl);
    }

    @Override
    public Object visit(LocalLicense lcl) {
        return this.describeProduct(lcl);
    }
}
