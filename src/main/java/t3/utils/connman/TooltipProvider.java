/*
 * Supplies the tooltip text that the label provider shows for a connection.
 */
package t3.utils.connman;

import t3.utils.connman.model.Connection;

public interface TooltipProvider {

    String getTooltip(Connection connection);

}
