/*
 * Shows the export unit's source under an "Export source" heading and lets the user replace it,
 * either through a source-mapping dialog or by dropping tree nodes onto the field. Both paths end
 * in applySource, which checks the new source against the unit's target, carries the query over
 * when old and new sources are both find or both aggregate sources, stores it on the unit,
 * refreshes the field and reports a SourceChange to the listener. A drop must be exactly one node
 * whose source type fits the unit's export format.
 */
package t3.utils.export.query.ui;

import com.google.common.base.Strings;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.SourceAction;
import app.eldanex.gui.SourceField;
import t3.eldanex.gui.scan.ScanMode;
import t3.eldanex.gui.scan.dialog.ChangeSourceParams;
import app.utils.ClipboardUtil;
import t3.utils.connman.AuthType;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionInfo;
import t3.utils.export.source.AggregateSource;
import t3.utils.export.source.CollectionSource;
import t3.utils.export.source.DatabaseSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.FindSource;
import t3.utils.export.source.NodeSource;
import t3.utils.export.source.ServerSource;
import t3.utils.export.source.SourceUtils;
import t3.utils.export.target.ExportTarget;
import t3.utils.export.ui.mapping.SourceMapping;
import t3.utils.export.options.ExportOrigin;
import t3.utils.export.unit.ExportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizard.ChangeSourceDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.tree.SelectedNode;

public class ExportSourcePanel extends Composite {

	private Consumer sourceListener;
	private final Runnable onSelect;
	private final Runnable onReset;
	private SourceField sourceView;
	private ExportUnit exportUnit;

	public ExportSourcePanel(Composite parent, ExportUnit exportUnit, Consumer sourceListener) {
		// Builds the panel without select and reset callbacks.
		this(parent, exportUnit, sourceListener, null, null);
	}

	public ExportSourcePanel(Composite parent, ExportUnit exportUnit, Consumer sourceListener,
	                         Runnable onSelect, Runnable onReset) {
		super(parent, SWT.NONE);
		this.exportUnit = exportUnit;
		this.sourceListener = sourceListener;
		this.onSelect = onSelect;
		this.onReset = onReset;

		buildLayout();
	}

	private void buildLayout() {
		var source = exportUnit.getSource();
		var format = exportUnit.getFormat();

		setLayout(GridLayoutBuilder.create()
				.marginWidth(0, 0).marginHeight(0, 8)
				.build());

		setLayoutData(GridDataBuilder.createDefault()
				.grab(true, false)
				.build());

		var label = new Label(this, SWT.NONE);
		label.setText("Export source");
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

		// The source field is created only for named sources. Without one, sourceView stays null,
		// and refresh then skips it.
		if (!Strings.isNullOrEmpty(source.getName())) {

			sourceView = new SourceField(this, SourceAction.CHANGE_SOURCE,
					() -> {
						var src = exportUnit.getSource();
						var lb = src.getLabel();
						// The label is rebuilt from the current source on each call, adding a
						// warning line when that source is stale.
						lb.append(src.isStale() ? "\n- This export source is stale and cannot be exported. Please select a new export source." : "");
						return lb;
					},
					() -> {
						UUID connectionId = null;
						String path = "";
						// The dialog's origin follows the source type: find query, aggregate
						// query, or a connection tree item for every other source.
						ExportOrigin origin;
						if (source instanceof FindSource) {
							origin = ExportOrigin.FIND_QUERY;
						} else if (source instanceof AggregateSource) {
							origin = ExportOrigin.AGGREGATE_QUERY;
						} else {
							origin = ExportOrigin.CONNECTION_TREE_ITEM;
						}
						// Only node sources supply a connection id and path; others keep a null id
						// and an empty path.
						if (source instanceof NodeSource) {
							NodeSource nodeSource = (NodeSource)source;
							connectionId = nodeSource.getId();
							path = nodeSource.getPath();
						}
						ConnectionConfig connection = AppWindow.getInstance().getConnections().findConnection(connectionId, false);
						SourceMapping mapping = new SourceMapping(origin, format, connection, path, exportUnit.getScanSetting());
						int result = new SourceMappingDialog(this, getShell(), mapping).open();
						// A null scan mode still applies the dialog's scan setting but requests no
						// rescan; DO_NOT_SCAN does neither.
						if (result == Window.OK) {
							ScanMode scanMode = mapping.getScanSetting().getMode();
							if ((scanMode != ScanMode.DO_NOT_SCAN)) {
								exportUnit.applyScanSetting(mapping.getScanSetting());
							}
							applySource(mapping.getConnection(), mapping.getSource(), scanMode != null && scanMode != ScanMode.DO_NOT_SCAN);
						}
							}, onSelect, onReset,
							() -> ClipboardUtil.copyText(exportUnit.getSource().getName()),
							(Consumer<List>) list -> {
						// Dropping several nodes at once is rejected in the else branch below.
						if (list.size() == 1) {
							ScanMode scanMode = null;
							SelectedNode from = (SelectedNode) list.get(0);
							ExportSource newSource = SourceUtils.toSource(from);
							// No source exists for this node; indexes, placeholders, functions,
							// users and roles get a specific message, and other node kinds are
							// dropped without one.
							if (newSource == null ) {
								String error = null;
								if (SourceUtils.isIndex(from)) {
									error = "Indexes can not be selected as an export source.";
								} else if (SourceUtils.isPlaceholder(from)) {
									error = "Placeholders can not be selected as an export source.";
								} else if (SourceUtils.isFunction(from)) {
									error = "Functions can not be selected as an export source.\nTo export functions, choose the System > system.js node.";
								} else if (SourceUtils.isUser(from)) {
									error = "Users can not be selected as an export source.";
								} else if (SourceUtils.isRole(from)) {
									error = "Roles can not be selected as an export source.";
								}
								if (error != null) {
									MessageDialogs.showError(getShell(), "Invalid export source", error);
								}
							} else {
								// Shown only if no case below accepts the source; each case
								// appends its own reason to this base text.
								String error = "The selected source is not compatible with the format of this export unit (" + format.getDescriptionTitle() + ").\n";
								ExportSource correctSource = null;

								switch (format) {
									// JSON accepts every source type.
									case JSON:
										correctSource = newSource;
										break;
									case MONGODUMP:
										ConnectionInfo infoMongodump = (ConnectionInfo) AppWindow.getInstance().getConnections().getManager().get(newSource.getId());
										// Looks up the connection by the new source's id; OIDC
										// connections are refused, otherwise server, database and
										// collection sources are accepted.
										if (infoMongodump.getAuthType().equals(AuthType.OIDC)) {
											error += "This format does not support OIDC authenticated connections.";
										} else {
											if (isSourceTypeSupported(newSource)) {
												correctSource = newSource;
											}
											error += "This format only supports Server, Database and Collection sources";
										}
										break;
									case EXCEL:
									case SQL:
									case CSV:
										// No export source is a GridFSBucket (a driver handle); a
										// bucket is exported through its .files or .chunks collection.
										if (newSource instanceof CollectionSource) {
											correctSource = newSource;
										}
										// An accepted collection still goes through the
										// change-source dialog; any result but 0 abandons the
										// whole change, and its scan mode decides whether the scan
										// setting is applied and a rescan requested.
										if (correctSource != null) {
											var changeSourceParams = new ChangeSourceParams("Change source", true, correctSource.getOptionA(), correctSource.getOptionB(), exportUnit.getScanSetting());
											var changeSourceDialog = new ChangeSourceDialog(getShell(), changeSourceParams);
											if (changeSourceDialog.open() != 0) return;
											scanMode = changeSourceParams.getResult().getMode();
											if (scanMode != ScanMode.DO_NOT_SCAN) {
												exportUnit.applyScanSetting(changeSourceParams.getResult());
											}
										}
										error += "This format only supports Collection sources (a GridFS bucket through its .files or .chunks collection)";
										break;
									case COLLECTION:
										if (newSource instanceof CollectionSource) {
											correctSource = newSource;
										}
										error += "This format only supports Collection sources (a GridFS bucket through its .files or .chunks collection)";
										break;
									// Other formats accept nothing, so only the base message is
									// shown.
									default:
										break;
								}
								if (correctSource != null) {
									// The connection passed on is the one the dropped node came
									// from.
									applySource(from.getFrom(), correctSource, scanMode != null && scanMode != ScanMode.DO_NOT_SCAN);
								} else {
									MessageDialogs.showError(getShell(), "Invalid export source", error);
								}
							}

						} else {
							MessageDialogs.showError(getShell(), "Invalid export source", "An export unit may only have one export source.");
						}
					}, !exportUnit.getSource().getOptionA() && !exportUnit.getSource().getOptionB(), false);
		}

		refresh();

	}

	/**
	 * True for server, database and collection sources, the types a mongodump export takes.
	 */
	private static boolean isSourceTypeSupported(ExportSource newSource) {
		return newSource instanceof ServerSource || newSource instanceof DatabaseSource
				|| newSource instanceof CollectionSource;
	}

	private void applySource(ConnectionConfig connectionInfo, ExportSource newSource, boolean rescan) {
		boolean reloadUnits = true;

		// Read before setSource, so it reflects the source being replaced rather than the new one.
		var sourceChanged = exportUnit.getSource().isTargetChanged();
		// With the target enabled, a collection source matching the target's id, path and part is
		// refused and nothing changes.
		if (newSource instanceof CollectionSource && exportUnit.getTargetInfo().isTargetEnabled()) {
			CollectionSource collectionSource = (CollectionSource)newSource;
			ExportTarget duplicateTarget = exportUnit.getTargetInfo().getTarget();
			if (collectionSource.isSameAs(duplicateTarget.getId(), duplicateTarget.getPath(), duplicateTarget.getPart())) {
				MessageDialogs.showError(getShell(), "Invalid export source", "The source of a collection export cannot be the same as the target.");
				return;
			}
		} else if (newSource instanceof AggregateSource && exportUnit.getSource() instanceof AggregateSource) {
			AggregateSource aggregateSource = (AggregateSource)exportUnit.getSource();
			// Switching between aggregate sources keeps the current pipeline and filter and takes
			// id, path and text from the new one; units then need no reload.
			newSource = new AggregateSource(newSource.getId(), newSource.getPath(), newSource.getText(), aggregateSource.getPipeline(), aggregateSource.getFilter());
			reloadUnits = false;
		} else if (newSource instanceof FindSource && exportUnit.getSource() instanceof FindSource) {
			FindSource findSource = (FindSource)exportUnit.getSource();
			// Likewise a find-to-find switch keeps query, projection, sort, collation, hint, max
			// time and options.
			newSource = new FindSource(newSource.getId(), newSource.getPath(), newSource.getText(), findSource.getQuery(), findSource.getProjection(),
					findSource.getSort(), findSource.getCollation(), findSource.getHint(), findSource.getMaxTime(), findSource.getOptions());
			reloadUnits = false;
		}

		exportUnit.setSource(newSource);
		refresh();

		// The listener gets the connection, the earlier target flag, whether to rescan and whether
		// to reload units.
		sourceListener.accept(new SourceChange(connectionInfo, sourceChanged, rescan, reloadUnits));

	}

	public void refresh() {
		// A source with no name has no source field (see buildLayout).
		if (sourceView != null) {
			sourceView.update(exportUnit.getSource());
		}
		// layout(true, true) recomputes sizes for every descendant, so a label whose text grew or
		// shrank is resized.
		layout(true, true);
	}
}
