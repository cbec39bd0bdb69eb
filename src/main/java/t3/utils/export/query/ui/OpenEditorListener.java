/*
 * After a feature check, opens the aggregation editor on the pane's AggregateSource, seeded with
 * the source's stages and with options parsed from its stored JSON text. On OK the editor's text
 * is parsed back, and the pipeline, filter and options are written to the source. They are then
 * shown in the pane's pipeline editor and reported through onChange.
 */
package t3.utils.export.query.ui;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.mongodb.AggregationOptions;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.eldanex.gui.pipeline.text.QueryParser;
import t3.utils.export.mapping.AggregationEditorDialog;
import t3.utils.export.source.AggregateSource;
import t3.utils.model.query.AggregateOptions;

/** Edits the aggregation pane's pipeline in the aggregation editor; a saved edit changes what is exported. */
class OpenEditorListener extends SelectionAdapter {
    private final AggregateQueryPane owner;

    OpenEditorListener(AggregateQueryPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!LicenseState.checkFeature(owner.getShell(), Feature.AGGREGATION_EDITOR)) {
            return;
        }
        final AggregateSource source = (AggregateSource) owner.exportUnit.getSource();
        // A blank options string means no options. Otherwise the string is parsed as a JSON
        // document.
        final Document opts = StringUtils.isBlank(source.getOptions()) ? new Document() : Document.parse(source.getOptions());
        // A missing allowDiskUse stays null, so the option is left unset. maxTimeMS defaults to 0,
        // and any Number type, such as an Integer 5000, becomes 5000 milliseconds as a long.
        final AggregationOptions options = AggregationOptions.builder().allowDiskUse(opts.getBoolean("allowDiskUse"))
                .maxTime(opts.get("maxTimeMS", (Number) 0).longValue(), TimeUnit.MILLISECONDS).build();
        final AggregationEditorDialog dialog = new AggregationEditorDialog(owner.getShell(), source.getTarget(), source.getDatabase(),
                source.getCollection(), source.stages(), options);
        // A cancelled editor leaves the source untouched.
        if (dialog.open() != Window.OK) {
            return;
        }
        final AggregateOptions edited = new QueryParser(dialog.getResult().getText()).parse(false);
        // Text that does not parse changes nothing.
        if (edited == null) {
            return;
        }
        // All three parts are stored before the pane's editor is refreshed from the source, so it
        // shows what was stored. onChange runs last.
        source.setPipeline(edited.getPipeline());
        source.setFilter(edited.getFilter());
        source.setOptions(edited.getOptions());
        owner.pipelineEditor.apply(source.getPipeline(), source.getFilter(), source.getOptions());
        owner.onChange.run();
    }
}
