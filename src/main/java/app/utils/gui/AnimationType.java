package app.utils.gui;

/**
 * The animations {@link AnimationFactory} can make, named by kind and size.
 */
public enum AnimationType {
    /**
     * The size must exceed 6, the inset AnimatedImage draws within.
     */
    Spinner32x32(32);

    private final int size;

    AnimationType(int size) {
        this.size = size;
    }

    /** The width and height in pixels. */
    public int getSize() {
        return size;
    }
}
