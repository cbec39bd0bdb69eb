/*
 * Shows and edits the aggregation pipeline of an export unit whose source is an AggregateSource,
 * inside a toolbar with editor, stored-query, copy and paste items. createControls builds the
 * widgets once and loads the source's pipeline, filter and options into the PipelineEditor. update
 * reloads them from the export unit and re-gates the items on whether the source has a target.
 * Clipboard pastes, query bar entries and bookmark picks all go through pasteQuery, which parses
 * the text, writes the result into the source, refreshes the editor and runs onChange.
 */
package t3.utils.export.query.ui;

import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.eldanex.gui.bookmark.QueryToolBar;
import t3.eldanex.gui.actions.QueryPaneActions;
import t3.eldanex.gui.actions.QueryPaneSupport;
import t3.eldanex.gui.bookmark.QueryBarMode;
import t3.eldanex.gui.bookmark.StoredQuery;
import t3.eldanex.gui.pipeline.text.ErrorDialog;
import t3.eldanex.gui.pipeline.text.QueryParser;
import t3.eldanex.gui.pipeline.text.StoredPipeline;
import app.utils.ClipboardUtil;
import app.utils.Feature;
import app.utils.LicenseState;
import app.utils.PipelineEditor;
import app.utils.ScriptType;
import t3.utils.export.source.AggregateSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.unit.ExportUnit;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconType;
import t3.utils.history.gui.bookmark.BookmarkDialog;
import t3.utils.history.gui.bookmark.BookmarkKind;
import t3.utils.history.gui.bookmark.BookmarkTab;
import t3.utils.model.query.AggregateOptions;
import t3.utils.query.QueryStore;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;

public class AggregateQueryPane extends ExportEditorPane implements QueryPaneActions, QueryPaneSupport {

	private QueryToolBar queryBar;
	PipelineEditor pipelineEditor;
	private ToolItem openEditorItem;
	private ToolItem pasteItem;
	AggregateSource aggregateSource;

	public AggregateQueryPane(Composite parent, int width, ExportUnit exportUnit, Runnable onChange) {
		super(parent, width, exportUnit, onChange);
	}

	@Override
	protected void createControls() {
		// Cached before the query bar is built, because its bookmark and validation callbacks
		// return early while this field is null.
		aggregateSource = (AggregateSource)exportUnit.getSource();
		// Without a target, the editor, query bar and paste items are disabled, while copy stays
		// enabled.
		boolean hasTarget = aggregateSource.getTarget() != null;

		var barContainer = (ToolBar) WidgetFactory.instance.create(this);

		openEditorItem = new ToolItem(barContainer, SWT.PUSH);
		openEditorItem.setImage(IconLoader.load(IconType.Edit));
		openEditorItem.setText("Open editor");
		openEditorItem.setEnabled(hasTarget);

		SwtUtils.setupToolBar(barContainer);

		// A stored pipeline picked from the bar is pasted through its string form, exactly like
		// clipboard text.
		queryBar = new QueryToolBar(barContainer, QueryBarMode.AGGREGATE, this::openBookmarks, this::validateSource, (Consumer<StoredPipeline>) entry -> pasteQuery(aggregateSource.getId(), entry.toString()));
		queryBar.setEnabled(hasTarget);

		var copyItem = new ToolItem(barContainer, SWT.PUSH);
		copyItem.setImage(IconLoader.load(IconType.Copy));
		copyItem.setText("Copy to clipboard");
		copyItem.addSelectionListener(new CopyListener(this));

		pasteItem = new ToolItem(barContainer, SWT.PUSH);
		pasteItem.setImage(IconLoader.load(IconType.Paste));
		pasteItem.setText("Paste from clipboard");
		pasteItem.setEnabled(hasTarget);
		pasteItem.addSelectionListener(new PasteListener(this));

		pipelineEditor = new PipelineEditor(this);
		pipelineEditor.apply(aggregateSource.getPipeline(), aggregateSource.getFilter(), aggregateSource.getOptions());

		// The editor listener is attached only once pipelineEditor has been created and loaded.
		openEditorItem.addSelectionListener(new OpenEditorListener(this));
	}

	@Override
	public void update() {
		// Reads the source from the export unit rather than the cached field, since
		// ExportUnit.setSource can replace it.
		var source = (AggregateSource)exportUnit.getSource();
		var hasTarget = source.getTarget() != null;

		pipelineEditor.apply(source.getPipeline(), source.getFilter(), source.getOptions());
		openEditorItem.setEnabled(hasTarget);
		queryBar.setEnabled(hasTarget);
		pasteItem.setEnabled(hasTarget);
	}

	@Override
	public int preferredHeight() {
		return 280;
	}

	@Override
	protected void checkExportFeature(ExportSource source) {
		// Without the aggregation-export license the base check is skipped entirely.
		if (!LicenseState.isAllowed(getShell(), Feature.EXPORT_AGGREGATION_QUERY)) {
			return;
		}
		super.checkExportFeature(source);
	}

	@Override
	public void copyToClipboard() {
		ClipboardUtil.copyText(((AggregateSource) exportUnit.getSource()).getFileContents());
	}

	@Override
	public void pasteQuery(UUID sourceId, String clipboardText) {

		try {
			// parse(false) gives null for text it cannot read; that and any parser exception end
			// in the error dialog below.
			AggregateOptions options = new QueryParser(clipboardText).parse(false);
			if (options == null) {
				throw new Exception();
			}

			String appliedQueryText = exportUnit.getSource().getText();
			// KEEP falls to default and keeps the source's current text, SWITCH takes the pasted
			// text, and CANCEL returns before anything changes; otherwise pipeline, options and
			// filter are always replaced.
			PasteChoice choice = choosePasteAction(sourceId, options.getText());
			switch (choice) {
				case SWITCH -> {
					appliedQueryText = options.getText();
				}
				case CANCEL -> {
					return;
				}
				default -> {
				}
			}

			var source = (AggregateSource) exportUnit.getSource();
			source.setText(appliedQueryText);
			source.setPipeline(options.getPipeline());
			source.setOptions(options.getOptions());
			source.setFilter(options.getFilter());

			// Reloads the editor from the source so the widgets show exactly what was stored.
			pipelineEditor.apply(source.getPipeline(), source.getFilter(), source.getOptions());

			onChange.run();

		} catch (Exception e) {
			// The exception text and the raw clipboard text are both shown in the dialog.
			new ErrorDialog(SwtUtils.getDisplay().getActiveShell(), "Failed to paste", "Failed to paste query\n\nSyntax Error:\n" + e, clipboardText).open();
		}
	}

	@Override
	public ScriptType getViewMode() {
		return ScriptType.AGGREGATION_SCRIPT;
	}

	@Override
	public void openBookmarks() {

		if (aggregateSource == null) {
			return;
		}

		if (LicenseState.hasFeature(Feature.SAVED_QUERIES_AND_HISTORY)) {
		// Each picked bookmark is pasted by its string form, with the same prompt and checks as a
		// clipboard paste.
		var dialog = new BookmarkDialog(getShell(), BookmarkTab.EXPORT_AGGREGATION_TAB, BookmarkKind.BOOKMARK, Optional.empty(), QueryStore.getEntries(), QueryBarMode.AGGREGATE, (BiConsumer<StoredQuery, Boolean>) (entry, accept) -> {
			pasteQuery(aggregateSource.getId(), entry.toString());
		}, null, null);
		dialog.open();
		}

	}

	@Override
	public void validateSource() {

		if (aggregateSource == null) {
			return;
		}

		checkExportFeature(aggregateSource);
	}
}
