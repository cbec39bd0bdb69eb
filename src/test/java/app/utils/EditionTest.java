/*
 * Checks the Edition enum's ranking from most to least valuable, the feature set each edition
 * grants, the edition that first enables a given feature, and each edition's numeric software id,
 * short name and full product name.
 */
package app.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class EditionTest {

    @Test
    void editionsRankFromMostToLeastValuable() {
        // The expected order is the contract: PROFESSIONAL ranks above PRO, and ROBO comes last,
        // below FREE.
        assertEquals(List.of(Edition.ENTERPRISE, Edition.PROFESSIONAL, Edition.PRO, Edition.CORE, Edition.FREE, Edition.ROBO),
                Edition.valuesOrderedFromMostToLeastValuable());
        // From CORE, PRO and FREE the ranking picks PRO, the highest of the three; an empty set
        // gives an empty Optional, not a default edition.
        assertEquals(Edition.PRO, Edition.getMostValuableOf(EnumSet.of(Edition.CORE, Edition.PRO, Edition.FREE)).get());
        assertTrue(Edition.getMostValuableOf(EnumSet.noneOf(Edition.class)).isEmpty());
    }

    @Test
    void featureSetsSoftwareIdsAndNames() {
        // ENTERPRISE holds every PROFESSIONAL feature. SQL_MIGRATION separates ENTERPRISE from
        // PRO, while PROFESSIONAL and CORE, and FREE and ROBO, grant identical sets.
        assertTrue(Edition.ENTERPRISE.getFeatures().containsAll(Edition.PROFESSIONAL.getFeatures()));
        assertTrue(Edition.ENTERPRISE.hasFeature(Feature.SQL_MIGRATION));
        assertFalse(Edition.PRO.hasFeature(Feature.SQL_MIGRATION));
        assertEquals(Edition.PROFESSIONAL.getFeatures(), Edition.CORE.getFeatures());
        assertEquals(Edition.FREE.getFeatures(), Edition.ROBO.getFeatures());
        assertFalse(Edition.FREE.hasFeature(Feature.TASKS));

        assertEquals(Edition.CORE, Feature.TASKS.minimumEnablingEdition());
        assertEquals(Edition.ENTERPRISE, Feature.DATA_MASKING.minimumEnablingEdition());

        assertEquals(2, Edition.CORE.getSoftwareId());
        assertEquals(6, Edition.ROBO.getSoftwareId());
        assertEquals("Core", Edition.CORE.toString());
        assertEquals("Orbis Workbench Ultimate", Edition.ENTERPRISE.getFullAppName());
    }
}
