package t3.utils.sqlexport.mongomappings;

import java.util.List;

/**
 * mapping is null when the whole schema was refreshed rather than one element.
 */
public interface MappingChangeListener {

    /**
     * Called when mapping is changed.
     *
     * @param mapping element that has changed
     * @param changes all mapping changes
     */
    void mappingChanged(TableElement mapping, List changes);
}
