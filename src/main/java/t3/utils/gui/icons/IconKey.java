package t3.utils.gui.icons;

/**
 * Icons of the items of selection lists, loaded through {@link Icons#get(IconKey)}.
 */
public enum IconKey {
    Database
}
