package app.utils.gui;

import app.utils.values.types.ValueType;

/**
 * An editor whose value type can be switched.
 */
public interface TypedValueEditor {

    /**
     * ValueType has DATE as its only constant.
     */
    void setValueType(ValueType type);
}
