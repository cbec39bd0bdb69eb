package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.UUID;

/**
 * A new target of a data masking unit: the collection, database and connection it writes to.
 */
public class DataMaskingChange {

    /**
     * Package-private and final; code in this package reads the fields directly.
     */
    final String collection;
    final String database;
    final UUID connectionId;

    public DataMaskingChange(String collection, String database, UUID connectionId) {
        this.collection = collection;
        this.database = database;
        this.connectionId = connectionId;
    }
}
