package t3.utils.gui.account.license.preferences;

/**
 * CategoryIndex.find matches nodes by equals on the Category itself, not on its name.
 */
public interface Category {
    /**
     * Returns the category name, which is used to identify a category.
     *
     * @return actual category name
     */
    String getCategoryName();

    /**
     * String representation of the category, shown to the user.
     *
     * @return string representation of the category
     */
    String getDisplayString();
}
