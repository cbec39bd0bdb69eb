package t3.utils.connman;

/**
 * Sets up how the connection tree shows its nodes; its label providers take tooltips from
 * {@link #tooltipProvider}.
 */
class ConnectionTreeProvider {

    /**
     * Set once in the constructor and shared by every label provider of the tree.
     */
    final TooltipProvider tooltipProvider;

    ConnectionTreeProvider(TooltipProvider tooltipProvider) {
        this.tooltipProvider = tooltipProvider;
    }
}
