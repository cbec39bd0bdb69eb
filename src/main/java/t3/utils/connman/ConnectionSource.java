/*
 * Supplies a list of connections, with a describe label that defaults to the implementing class's
 * name.
 */
package t3.utils.connman;

import java.util.List;

public interface ConnectionSource {

    List getConnections();

    default String describe() {
        return this.getClass().getName();
    }

    ConnectionSource EMPTY = new EmptyConnectionSource();

}
