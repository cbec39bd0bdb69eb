/*
 * Supplies a table's primary key as an INTEGER counter column that numbers the exported records.
 * collectChanges adds the column and registers it as primary key, but only when the owner is
 * bound, is a link target and has a table. buildRecord then reads the last value stored in the
 * record session for that column and writes the next one back. collectChanges must therefore run
 * first, or no key value is produced. toMap and fromMap keep the type tag and the start value.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;
import t3.sqlnosql.tosql.SqlValue;
import app.utils.document.DocumentField;
import t3.utils.sqlexport.sql.FieldValue;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

public class AutoIncrementMapping extends PrimaryKeyStrategy {

    public static final String AUTOMATIC_TYPE = "AUTOMATIC";

    private ValueType counterColumn;
    private int initialValue;

    /**
     * Copies only the start value; the copy has no counter column until its own collectChanges
     * adds one.
     */
    public AutoIncrementMapping(AutoIncrementMapping it) {
        super(it);
        this.initialValue = it.initialValue;
    }

    public AutoIncrementMapping(int initialValue) {
        super();
        this.initialValue = initialValue;
    }

    @Override
    public AutoIncrementMapping copy() {
        return new AutoIncrementMapping(this);
    }

    @Override
    public ValueType getPrimaryKeyType() {
        return counterColumn;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    @Override
    protected void collectKeys(List keys) {
        // nothing to do
    }

    @Override
    public void collectChanges(List changes) {
        if (isBound()) {
            // The parent is cast to MappingOwner, so this strategy must be attached to one.
            MappingOwner owner = (MappingOwner) getParent();
            TableDescriptor tableDescriptor = owner.getTable();
            if (owner.isLinkTarget() && tableDescriptor != null) {
                this.counterColumn = tableDescriptor.addColumn(getPrimaryKeyName(), SqlType.INTEGER, keyType(tableDescriptor));
                tableDescriptor.registerPrimaryKey(this.counterColumn);
            }
        }
    }

    /**
     * The column type of the counter in the table's SQL format (the registry's INTEGER type).
     */
    private ColumnTypeInfo keyType(TableDescriptor table) {
        MappingOwner owner = (MappingOwner) getParent();
        // The SQL type registries are looked up by the schema's format. With no owner, no settings
        // or no registry for that format, a plain INTEGER column type is used.
        java.util.Map registries = owner.getOwner() != null ? owner.getOwner().getSettings() : null;
        Object registry = registries != null ? registries.get(table.getSchema().getFormat()) : null;
        if (registry != null) {
            return ((t3.utils.sqlexport.SqlTypeRegistry) registry).createValue(SqlType.INTEGER).getSqlTarget();
        }
        return new ColumnTypeInfo(SqlType.INTEGER);
    }

    @Override
    protected RecordResult buildRecord(SqlRecordSession session, DocumentField context) {
        FieldValue fv, previous;
        RecordResult result = RecordResult.empty();
        MappingOwner owner = (MappingOwner) getParent();
        // Without a counter column the record gets no key, for example when collectChanges has not
        // run or the owner is not a link target.
        if (owner.isLinkTarget() && this.counterColumn != null) {
            TableDescriptor tableDescriptor = this.counterColumn.getTableDescriptor();
            previous = session.getFieldValue(tableDescriptor, this.counterColumn);
            // The first record gets initialValue and each later one gets the stored value plus
            // one, so with initialValue 1 the records get 1, 2, 3. At Integer.MAX_VALUE the int
            // addition wraps to a negative number.
            if (previous == null) {
                fv = FieldValue.of(new SqlValue(SqlType.INTEGER, this.initialValue), this.counterColumn);
            } else {
                Number counter = (Number) previous.getHolder().getValue();
                fv = FieldValue.of(new SqlValue(SqlType.INTEGER, counter.intValue() + 1), this.counterColumn);
            }
            // Storing the value in the session is what lets the next record continue the count.
            session.putFieldValue(tableDescriptor, fv, true);
            result = RecordResult.of(fv);
        }
        return result;
    }

    @Override
    public Map toMap() {
        Map obj = super.toMap();
        obj.put("type", AUTOMATIC_TYPE);
        obj.put("initialValue", this.initialValue);
        return obj;
    }

    public static AutoIncrementMapping fromMap(MappingOwner table, Map obj) {
        AutoIncrementMapping mapping;
        // A missing initialValue starts the count at 0; a stored value that is not an Integer
        // fails the cast.
        if (obj.containsKey("initialValue")) {
            mapping = new AutoIncrementMapping((Integer) obj.get("initialValue"));
        } else {
            mapping = new AutoIncrementMapping(0);
        }
        mapping.loadFromMap(obj);
        mapping.attachTo(table);
        return mapping;
    }
}
