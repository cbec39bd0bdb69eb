package t3.utils.swt.views;

/**
 * A view that can be linked to a {@link LinkSource} and follow what it shows.
 */
public interface LinkTarget {
}
