package app.utils;

/** A versioned converter that an {@link AbstractTableEditor} hands out for one saved-format version. */
public interface MaskingStrategy {
}
