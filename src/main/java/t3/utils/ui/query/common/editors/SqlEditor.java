package t3.utils.ui.query.common.editors;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.sql.SqlModel;
import t3.eldanex.gui.sql.SqlSelectTranslator;

/** Edits a SQL query; the text must be a SELECT the SQL query tab can read. */
public class SqlEditor extends QueryEditor {

    public SqlEditor(final Composite parent, final SqlModel model) {
        super(parent, model.getText());
    }

    @Override
    protected String getType() {
        return "sql";
    }

    @Override
    protected void check(final String queryText) {
        // Translation is the check: a text the translator can't read throws; the result is
        // dropped.
        SqlSelectTranslator.translate(queryText);
    }

    @Override
    public List<String> getTargetTypes() {
        // Runs on a database.
        return List.of("database");
    }
}
