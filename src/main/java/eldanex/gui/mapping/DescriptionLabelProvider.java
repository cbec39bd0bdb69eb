/*
 * Labels an export job's row with the description of its root mapping's kind, and leaves the row
 * without text when there is nothing to describe.
 */
package eldanex.gui.mapping;

import t3.utils.sqlexport.ExportJob;
import t3.utils.sqlexport.mongomappings.SchemaMapping;

/**
 * Verbose description label provider for mappings
 *
 */
class DescriptionLabelProvider extends BaseLabelProvider {
    final ActionHandler parent;
    final AppContext api;

    DescriptionLabelProvider(AppContext p_api, ActionHandler p_parent) {
        super(p_api);
        api = p_api;
        parent = p_parent;
    }

    @Override
    public String getText(Object element) {
        final ExportJob f = (ExportJob) element;
        // A null row, or a job whose root mapping is null, yields null text instead of failing on
        // the chained calls below.
        if (f == null) {
            return null;
        }

        SchemaMapping mapping = f.getRootMapping();
        if (mapping == null) {
            return null;
        }

        return String.valueOf(mapping.getMappingKind().getDescription());
    }

}
