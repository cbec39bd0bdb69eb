package t3.utils.as;

/**
 * How a document field is laid out when a view shows it. Kept with the field (and saved with it);
 * no first-commit code reads or writes any part of it yet, so it holds nothing.
 */
public class LayoutInfo {
}
