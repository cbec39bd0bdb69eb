package t3.utils.gui.icons;

/**
 * Small status icons of lists and trees.
 */
public enum IconType {
    SliderDotEnabled,
    SliderDotDisabled,
    LinkBreak,
    LockLocked,
    Warning,
    Copy,
    Paste,
    Edit
}
