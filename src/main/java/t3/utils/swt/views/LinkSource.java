package t3.utils.swt.views;

/**
 * A view that others can be linked to, so they follow what it shows.
 */
public interface LinkSource {
}
