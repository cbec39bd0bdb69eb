/*
 * Masking happens in memory: run loads all source documents of a unit into a list, hands it to
 * mask, then empties the target (when the job's setting asks for it) and inserts the list. mask
 * works one field at a time, in the rule map's order. For each field it first runs that field's
 * shuffling rules across the whole list through shuffle. It then walks each document's dotted path
 * and applies the first non-shuffling rule whose type matches the value. Both shuffle and mask
 * change the documents' nested maps directly.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.MongoConnectionManager;
import t3.utils.sqlexport.model.MongoDataType;

/**
 * Runs a data masking job: for each unit it reads the source documents, masks the fields by
 * their rules and writes the masked documents to the target collection. The source is not
 * changed.
 */
public final class DataMaskingRunner {

    /**
     * Only static methods; never instantiated.
     */
    private DataMaskingRunner() {
    }

    /** Runs the job; returns the number of documents written. */
    public static long run(DataMaskingRules job) {
        // Sums the documents written by all units; a unit with an empty source adds zero.
        long count = 0;
        for (DataMaskingUnit unit : job.getUnits()) {
            // A unit whose connection lookup gives null stops the whole job here; units before it
            // have already been written and stay so.
            final ConnectionConfig connection = MongoConnectionManager.getInstance().findConnectionById(unit.getConnectionId(), true);
            if (connection == null) {
                throw new IllegalStateException("The connection of " + unit.describe() + " is no longer saved.");
            }
            // Reading and masking happen before the drop, so a target that is the source
            // collection itself still receives its masked documents.
            final List<Document> docs = connection.getDatabase(unit.getSourceDatabase()).getCollection(unit.getSourceCollection())
                    .find().into(new ArrayList<>());
            // A fresh Random for each unit, so shuffled orders and random values differ between
            // runs.
            mask(docs, unit.getFieldRules(), new Random());
            final MongoCollection<Document> target = connection.getDatabase(unit.getTargetDatabase()).getCollection(unit.getTargetCollection());
            if (job.getSettings().dropTarget) {
                target.drop();
            }
            // The driver rejects an empty list in insertMany, so an empty source writes nothing;
            // with dropTarget set, the target is then simply gone.
            if (!docs.isEmpty()) {
                target.insertMany(docs);
            }
            // Every loaded document is written and counted, including documents where no rule
            // matched.
            count += docs.size();
            // the tree shows the masked collection at once, as after a reschema or an import
            if (ConnectionManager.getInstance().getConnectionTree() != null) {
                ConnectionManager.getInstance().getConnectionTree().loadConnection(connection);
            }
        }
        return count;
    }

    /** Masks the documents in place. */
    public static void mask(List<Document> docs, Map<String, List<MaskingRule>> fieldRules, Random random) {
        fieldRules.forEach((field, rules) -> {
            for (MaskingRule rule : rules) {
                // Shuffling is done on the whole list first; the per-document loop below skips
                // shuffling rules.
                if (rule.getTechnique() == MaskingTechnique.SHUFFLING) {
                    shuffle(docs, field, rule.getMongoType(), random);
                }
            }
            for (Document doc : docs) {
                // "address.city" becomes ["address", "city"]: the walk descends into "address" and
                // the last part is the key that is masked.
                final String[] path = field.split("\\.");
                Map<String, Object> holder = doc;
                // A non-Map step (an array, a string) ends the walk with null, so values inside
                // arrays are never reached.
                for (int i = 0; i < path.length - 1 && holder != null; i++) {
                    final Object next = holder.get(path[i]);
                    holder = next instanceof Map ? cast(next) : null;
                }
                final String key = path[path.length - 1];
                // An absent field is skipped, but a field present with a null value still goes to
                // the rules.
                if (holder == null || !holder.containsKey(key)) {
                    continue;
                }
                final Object value = holder.get(key);
                for (MaskingRule rule : rules) {
                    // Only the first rule whose type equals the value's type is applied, then the
                    // loop breaks.
                    if (rule.getMongoType() == MongoDataType.of(value) && rule.getTechnique() != MaskingTechnique.SHUFFLING) {
                        final Object masked = rule.getTechnique().apply(value, rule.getOptions(), random);
                        // Identity comparison with the REMOVE sentinel, which apply returns for
                        // EXCLUDE_FIELD.
                        if (masked == MaskingTechnique.REMOVE) {
                            holder.remove(key);
                        } else {
                            holder.put(key, masked);
                        }
                        break;
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    /** Gives the values of the field of the type to the same documents in a random order. */
    private static void shuffle(List<Document> docs, String field, MongoDataType type, Random random) {
        final List<Map<String, Object>> holders = new ArrayList<>();
        final List<Object> values = new ArrayList<>();
        final String[] path = field.split("\\.");
        for (Document doc : docs) {
            Map<String, Object> holder = doc;
            for (int i = 0; i < path.length - 1 && holder != null; i++) {
                final Object next = holder.get(path[i]);
                holder = next instanceof Map ? cast(next) : null;
            }
            // Only values of the rule's type are shuffled. For example, with strings in three
            // documents and ints in two, a STRING rule moves the three strings only among those
            // three documents.
            if (holder != null && holder.containsKey(path[path.length - 1]) && MongoDataType.of(holder.get(path[path.length - 1])) == type) {
                holders.add(holder);
                values.add(holder.get(path[path.length - 1]));
            }
        }
        // holders and values are parallel lists, so after shuffling the values, index i gives a
        // random value back to the i-th holder; the set of values itself is unchanged.
        Collections.shuffle(values, random);
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).put(path[path.length - 1], values.get(i));
        }
    }
}
