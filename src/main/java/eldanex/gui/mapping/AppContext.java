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
    /**
     * In the combo's order, so the combo's selection index picks the matching format here.
     */
    final List<SqlFormat> formats;
    final Combo formatCombo;
    final ResultView exportView;
    /** The "Migrate to" combo: its first option is the SQL script file (see ApplyOptionListener). */
    Combo optionCombo;

    AppContext(MappingSession owner, List<SqlFormat> formats, Combo formatCombo, ResultView exportView) {
        this.owner = owner;
        this.formats = formats;
        this.formatCombo = formatCombo;
        this.exportView = exportView;
    }

    /** Checks the chosen target of the run (see MappingEditor.validate). */
    void validate() {
        // Forwards to the editor, which sets Run's enabled state and the status text.
        owner.editor.validate();
    }
}
