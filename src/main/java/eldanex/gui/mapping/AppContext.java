package eldanex.gui.mapping;

import java.util.List;

import org.eclipse.swt.widgets.Combo;

import t3.sqlnosql.SqlFormat;

/**
 * The parts of a migration window that its listeners and label providers reach: the session
 * (mapping and preview state), the SQL format combo with the formats in its order, and the
 * results preview.
 */
class AppContext {
    final MappingSession owner;
    final List<SqlFormat> formats;
    final Combo formatCombo;
    final ResultView exportView;

    AppContext(MappingSession owner, List<SqlFormat> formats, Combo formatCombo, ResultView exportView) {
        this.owner = owner;
        this.formats = formats;
        this.formatCombo = formatCombo;
        this.exportView = exportView;
    }
}
