/*
 * Declares one visit overload per licence class. Each licence's accept calls visitor.visit(this),
 * and Java picks the overload by that class, so a visitor branches on kind without casts.
 */
package t3.common.license;

import t3.common.license.local.LocalLicense;
import t3.common.license.remote.SubscriptionLicense;
import t3.common.license.server.ServerLicense;
import t3.common.license.trial.CommercialLicense;

/**
 * Does one thing per kind of licence.
 */
public interface LicenseVisitor {
    Object visit(RoboLicense license);

    Object visit(NoLicense license);

    Object visit(ServerLicense license);

    Object visit(SubscriptionLicense license);

    Object visit(CommercialLicense license);

    Object visit(LocalLicense license);
}
