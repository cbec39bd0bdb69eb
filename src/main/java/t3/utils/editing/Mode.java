package t3.utils.editing;

/**
 * The edit mode passed along with insert, update and replace calls. The first-commit code names
 * no constant yet.
 */
public enum Mode {
}
