/*
 * Edits the find query of an export unit whose source is a FindSource through a FindEditor, with a
 * toolbar for stored queries, copying and pasting. Edits in the editor are written straight into
 * the current source and announced through onChange. Updates, pastes and stored queries go the
 * other way, loading values into the editor and then, except for a bare JSON paste, copying all
 * editor fields back into the source. Options are kept in the source in encoded form and decoded
 * for the editor.
 */
package t3.utils.export.query.ui;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.bookmark.QueryToolBar;
import t3.eldanex.gui.actions.QueryPaneActions;
import t3.eldanex.gui.actions.QueryPaneSupport;
import t3.eldanex.gui.bookmark.QueryBarMode;
import t3.eldanex.gui.bookmark.StoredQuery;
import t3.eldanex.gui.pipeline.text.ErrorDialog;
import app.utils.ClipboardUtil;
import app.utils.Feature;
import app.utils.FindEditor;
import app.utils.LicenseState;
import app.utils.OptionsCodec;
import app.utils.PlatformUtil;
import app.utils.QueryPart;
import app.utils.ScriptType;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.FindSource;
import t3.utils.export.options.ExportFormat;
import t3.utils.export.unit.ExportUnit;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconType;
import t3.utils.history.gui.bookmark.BookmarkDialog;
import t3.utils.history.gui.bookmark.BookmarkKind;
import t3.utils.history.gui.bookmark.BookmarkTab;
import t3.utils.model.query.FindOptions;
import t3.utils.query.FindState;
import t3.utils.query.QueryStore;
import t3.utils.query.QueryUtils;
import t3.utils.script.json.parser.JsonParser;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;

public class FindQueryPane extends ExportEditorPane implements QueryPaneActions, QueryPaneSupport {

	/**
	 * Matches text that is one brace-delimited block, possibly wrapped in whitespace and spanning
	 * lines: " {a: 1}\n" matches, while "db.c.find({})" does not because it starts with "db".
	 */
	private final Pattern jsonObjectPattern = Pattern.compile("\\A\\s*\\{.*\\}\\s*\\z", Pattern.DOTALL);

	private FindEditor queryEditor;
	private QueryToolBar queryBar;
	private ToolItem pasteItem;
	FindSource findSource;

	/**
	 * The state supplier goes both to the base pane and, later, to the editor.
	 */
	public FindQueryPane(Composite parent, int width, ExportUnit exportUnit, Runnable onChange, Supplier stateSupplier) {
		super(parent, width, exportUnit, onChange, stateSupplier);
	}

	@Override
	public void createControls() {
		findSource = (FindSource)exportUnit.getSource();
		boolean hasTarget = findSource.getTarget() != null;
		// Mongodump exports take no projection, so the editor is built without that field.
		boolean projection = !exportUnit.getFormat().equals(ExportFormat.MONGODUMP);

		var barContainer = (ToolBar) WidgetFactory.instance.create(this);


		queryBar = new QueryToolBar(barContainer, QueryBarMode.FIND, this::openBookmarks, this::validateSource, (Consumer<FindState>) this::applyStoredQuery);
		queryBar.setEnabled(hasTarget);

		var copyItem = new ToolItem(barContainer, SWT.PUSH);
		copyItem.setImage(IconLoader.load(IconType.Copy));
		copyItem.setText("Copy to clipboard");
		copyItem.addSelectionListener(new CopyToClipboardListener(this));

		pasteItem = new ToolItem(barContainer, SWT.PUSH);
		pasteItem.setImage(IconLoader.load(IconType.Paste));
		pasteItem.setText("Paste from clipboard");
		pasteItem.setEnabled(hasTarget);
		pasteItem.addSelectionListener(new PasteFromClipboardListener(this, barContainer));

		// Runs on each editor change; it sets every query field of the source but leaves the
		// source's text as it is.
		queryEditor = new FindEditor(this, projection, () -> {
			var source = (FindSource) exportUnit.getSource();

			source.setQuery(queryEditor.getQuery());
			source.setProjection(queryEditor.getProjection());
			source.setSort(queryEditor.getSort());
			source.setCollation(queryEditor.getCollation());
			source.setHint(queryEditor.getHint());
			source.setMaxTime(queryEditor.getMaxTime());
			source.setOptions(OptionsCodec.encode(queryEditor.getOptions()));

			onChange.run();
		}, stateSupplier);

		queryEditor.apply(findSource.getQuery(), findSource.getProjection(), findSource.getSort(), findSource.getCollation(), findSource.getHint(), findSource.getMaxTime(), OptionsCodec.decode(findSource.getOptions()));
	}

	@Override
	public void update() {
		// Reads the source anew from the export unit, which may have been replaced since
		// createControls.
		var source = (FindSource)exportUnit.getSource();
		boolean hasTarget = source.getTarget() != null;

		queryBar.setEnabled(hasTarget);
		pasteItem.setEnabled(hasTarget);
		queryEditor.apply(source.getQuery(), source.getProjection(), source.getSort(),
				source.getCollation(), source.getHint(), source.getMaxTime(), OptionsCodec.decode(source.getOptions()));

		queryEditor.refresh();
	}

	@Override
	public int preferredHeight() {
		double preferredScaling = PlatformUtil.isLinux() ? 1.2:1;

		// Example: a CSV export on Linux gets (int)(215 × 1.2) = 258 and a mongodump export there
		// 204; elsewhere 215 and 170.
		return (int) ((!exportUnit.getFormat().equals(ExportFormat.MONGODUMP) ? 215 : 170) * preferredScaling);
	}

	@Override
	protected void checkExportFeature(ExportSource source) {
		// Without the find-export license the base check is skipped.
		if (!LicenseState.isAllowed(getShell(), Feature.EXPORT_FIND_QUERY)) {
			return;
		}
		super.checkExportFeature(source);
	}

	@Override
	public void copyToClipboard() {
		Map errors = queryEditor.getErrors();
		// With editor errors nothing is copied; query, projection and sort errors each add their
		// editor text, joined by ", ", and one hint line. Errors only in other parts open the
		// dialog with empty text and hint.
		if (!errors.isEmpty()) {
			String text = "";
			String hint = "";
			if (errors.containsKey(QueryPart.QUERY)) {
				text += queryEditor.getQuery();
				hint += QueryPart.QUERY.getDescription() + ": " + errors.get(QueryPart.QUERY);
			}
			if (errors.containsKey(QueryPart.PROJECTION)) {
				text += (text.isEmpty() ? "" : ", ") + queryEditor.getProjection();
				hint += (hint.isEmpty() ? "" : "\n") + QueryPart.PROJECTION.getDescription() + ": " + errors.get(QueryPart.PROJECTION);
			}
			if (errors.containsKey(QueryPart.SORT)) {
				text += (text.isEmpty() ? "" : ", ") + queryEditor.getSort();
				hint += (hint.isEmpty() ? "" : "\n") + QueryPart.SORT.getDescription() + ": " + errors.get(QueryPart.SORT);
			}
			new ErrorDialog(SwtUtils.getDisplay().getActiveShell(), "Failed to copy", "Failed to copy query\n\nSyntax Error:\n" + hint, text).open();
			return;
		}

		ClipboardUtil.copyText(((FindSource) exportUnit.getSource()).getFileContents());
	}

	@Override
	public void pasteQuery(UUID sourceId, String clipboardText) {

		try {
			// A bare JSON object replaces only the query filter; the other fields and the source
			// text stay, and no paste prompt is shown.
			if (jsonObjectPattern.matcher(clipboardText).matches()) {

				// parsed only to reject invalid JSON
				new JsonParser().parse(clipboardText, true);

				var source = (FindSource) exportUnit.getSource();
				source.setQuery(clipboardText);

				queryEditor.apply(source.getQuery(), source.getProjection(), source.getSort(),
						source.getCollation(), source.getHint(), source.getMaxTime(), OptionsCodec.decode(source.getOptions()));

			} else {
				// Anything else is read as a full find command; null means unreadable and is
				// reported through the catch below.
				FindOptions options = QueryUtils.parse(clipboardText);
				if (options == null) {
					throw new Exception();
				}

				String appliedQueryText = exportUnit.getSource().getText();
				// KEEP is not listed and keeps the current text, SWITCH takes the pasted text, and
				// CANCEL returns before anything changes.
				PasteChoice choice = choosePasteAction(sourceId, options.getText());
				switch (choice) {
                    case SWITCH -> appliedQueryText = options.getText();
                    case CANCEL -> {
                        return;
                    }
                }

				// The editor is loaded first, then applyQueryText copies its values back into the
				// source.
				queryEditor.apply(options);
				applyQueryText(appliedQueryText);
			}

			onChange.run();

		} catch (Exception e) {
			// The exception text and the raw clipboard text are shown to the user.
			Logger.error("A paste from clipboard error occured");
			new ErrorDialog(SwtUtils.getDisplay().getActiveShell(), "Failed to paste", "Failed to paste query\n\nSyntax Error:\n" + e, clipboardText).open();
		}
	}

	/**
	 * Copies the editor fields into the source, including max time and options.
	 */
	private void applyQueryText(String appliedQueryText) {
		// Callers load the editor first; the argument is stored as the source's text beside the
		// editor values.
		var source = (FindSource) exportUnit.getSource();
		source.setText(appliedQueryText);
		source.setQuery(queryEditor.getQuery());
		source.setProjection(queryEditor.getProjection());
		source.setSort(queryEditor.getSort());
		source.setCollation(queryEditor.getCollation());
		source.setHint(queryEditor.getHint());
		source.setMaxTime(queryEditor.getMaxTime());
		source.setOptions(OptionsCodec.encode(queryEditor.getOptions()));
	}

	@Override
	public ScriptType getViewMode() {
		return ScriptType.FIND_SCRIPT;
	}

	/**
	 * Used by the query bar and the bookmark dialog; the source keeps its current text and takes
	 * every field of the stored state through the editor.
	 */
	private void applyStoredQuery(FindState state) {
		queryEditor.apply(state.getQuery(), state.getProjection(), state.getSort(),
				state.getCollation(), state.getHint(), state.getMaxTime(), OptionsCodec.decode(state.getOptions()));
		applyQueryText(exportUnit.getSource().getText());
		onChange.run();
	}

	@Override
	public void openBookmarks() {

		if (!LicenseState.hasFeature(Feature.SAVED_QUERIES_AND_HISTORY)) {
			return;
		}

		// Each picked bookmark is cast to FindState and applied like a query bar entry.
		var dialog = new BookmarkDialog(getShell(), BookmarkTab.EXPORT_QUERY_TAB, BookmarkKind.BOOKMARK, Optional.empty(), QueryStore.getEntries(), QueryBarMode.FIND, (BiConsumer<StoredQuery, Boolean>) (entry, accept) -> applyStoredQuery((FindState) entry), null, null);
		dialog.open();
	}

	@Override
	public void validateSource() {
		// Nothing to check until createControls has cached the source.
		if (findSource == null) {
			return;
		}
		checkExportFeature(findSource);
	}
}
