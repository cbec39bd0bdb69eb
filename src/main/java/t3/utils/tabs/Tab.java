package t3.utils.tabs;

/**
 * A tab of the main window, made by a {@link TabFactory}.
 */
public interface Tab {
}
