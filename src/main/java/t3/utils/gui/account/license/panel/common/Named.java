package t3.utils.gui.account.license.panel.common;

/**
 * Something shown to the user under a description (its display label).
 */
public interface Named {

    /**
     * The label the user sees in place of the object itself.
     */
    String getDescription();
}
