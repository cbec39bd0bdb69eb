/*
 * Base for styled label providers: it hands the AppContext to BaseLabelProvider and also keeps it
 * in its own api field.
 */
package eldanex.gui.mapping;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;

abstract class BaseStyledLabelProvider extends BaseLabelProvider implements IStyledLabelProvider {
    final AppContext api;

    BaseStyledLabelProvider(AppContext p_api) {
        super(p_api);
        api = p_api;
    }
}
