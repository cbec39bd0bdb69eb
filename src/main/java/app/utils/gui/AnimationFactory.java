package app.utils.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Makes the program's animations.
 */
public final class AnimationFactory {
    private AnimationFactory() {
    }

    /** An animation of the type in the parent, not yet started. */
    public static AnimatedImage create(Composite parent, int style, AnimationType type) {
        // The image starts stopped; start() sets it turning.
        return new AnimatedImage(parent, style, type);
    }
}
