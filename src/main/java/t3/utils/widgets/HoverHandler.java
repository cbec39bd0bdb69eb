package t3.utils.widgets;

/**
 * The owner of a hover target (what is shown while the pointer hovers over a control); a
 * MouseExitListener on the control hides the target when the pointer leaves.
 */
class HoverHandler {

    /**
     * Fixed at construction; a handler serves one target for its whole life.
     */
    final HoverTarget hoverTarget;

    HoverHandler(HoverTarget hoverTarget) {
        this.hoverTarget = hoverTarget;
    }
}
