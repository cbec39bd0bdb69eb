package app.utils.values.types;

/**
 * Types of value that a typed value editor can be switched to.
 */
public enum ValueType {
    /**
     * A switch over ValueType has only this one case to cover.
     */
    DATE
}
