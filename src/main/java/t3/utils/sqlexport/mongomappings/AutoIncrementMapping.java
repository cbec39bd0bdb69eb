package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import t3.sqlnosql.tosql.ColumnTypeInfo;
import t3.sqlnosql.tosql.SqlType;
import t3.sqlnosql.tosql.ValueHolder;
import app.utils.document.DocumentContext;
import t3.utils.sqlexport.schema.FieldValue;
import t3.utils.sqlexport.schema.RecordResult;
import t3.utils.sqlexport.schema.TableDescriptor;
import t3.utils.sqlexport.schema.ValueType;

/**
 * Generated integer key. Each record gets the next value of a counter column.
 */
public class AutoIncrementMapping extends PrimaryKeyStrategy {

    public static final String AUTOMATIC_TYPE = "AUTOMATIC";

    private ValueType counterColumn;
    private int initialValue;

    public AutoIncrementMapping(AutoIncrementMapping it) {
        super(it);
        // counterColumn is not copied. collectChanges creates it again.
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
            MappingOwner owner = (MappingOwner) getParent();
            TableDescriptor tableDescriptor = owner.getTable();
            if (owner.isLinkTarget()) {
                // The column exists only when the owner is a link target. Otherwise
                // getPrimaryKeyType returns null.
                this.counterColumn = tableDescriptor.addColumn(getPrimaryKeyName(), SqlType.INT32, new ColumnTypeInfo(SqlType.INT32));
                tableDescriptor.registerColumn(this.counterColumn);
            }
        }
    }

    @Override
    protected RecordResult resolveKeyRecord(SqlRecordSession session, DocumentContext context) {
        FieldValue fv, previous;
        RecordResult result = RecordResult.empty();
        MappingOwner owner = (MappingOwner) getParent();
        if (owner.isLinkTarget()) {
            TableDescriptor tableDescriptor = this.counterColumn.getTableDescriptor();
            previous = session.findFieldValue(tableDescriptor, this.counterColumn);
            // The first record gets initialValue, and each later one gets the previous value + 1.
            // For example, 5 gives 5, 6, 7.
            if (previous == null) {
                fv = FieldValue.of(this.initialValue, this.counterColumn);
            } else {
                Number counter = (Number) previous.getHolder().getValue();
                ValueHolder vh = new ValueHolder(this.counterColumn.getColumnName(), counter.intValue() + 1);
                fv = FieldValue.of(vh, this.counterColumn);
            }
            // The new value is stored back so that the next record reads it as the previous one.
            session.store(tableDescriptor, fv, true);
            result = RecordResult.of(fv);
        }
        return result;
    }

    @Override
    protected Map toMap() {
        Map obj = super.toMap();
        obj.put("type", AUTOMATIC_TYPE);
        obj.put("initialValue", this.initialValue);
        return obj;
    }

    public static AutoIncrementMapping fromMap(MappingOwner table, Map obj) {
        AutoIncrementMapping mapping;
        if (obj.containsKey("initialValue")) {
            // initialValue must be an Integer. Without it, counting starts at 0.
            mapping = new AutoIncrementMapping((Integer) obj.get("initialValue"));
        } else {
            mapping = new AutoIncrementMapping(0);
        }
        mapping.loadFromMap(obj);
        mapping.setOwner(table);
        return mapping;
    }
}
