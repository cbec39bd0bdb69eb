/*
 * Hosts a DocsView in export mode for an export unit whose source is a DocumentsSource.
 * createControls builds the view from the app's connections and the AI model and prompt settings,
 * stretches it to fill the pane, and loads the source's config into it; setLayoutSource forwards a
 * layout source to the view once it exists.
 */
package t3.utils.export.query.ui;

import java.util.UUID;

import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import app.utils.PlatformUtil;
import app.utils.ScriptType;
import t3.utils.settings.AiSettingsAccess;
import t3.utils.docsview.DocsView;
import t3.utils.docsview.DocsViewMode;
import t3.utils.export.source.DocumentsSource;
import t3.utils.export.unit.ExportUnit;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.swt.layout.LayoutSource;

public class DocumentsExportPane extends ExportEditorPane {

	private DocsView docsView;

	public DocumentsExportPane(Composite parent, int width, ExportUnit exportUnit, Runnable onChange) {
		super(parent, width, exportUnit, onChange);
	}

	@Override
	protected void createControls() {
		docsView = new DocsView(this, DocsViewMode.EXPORT,
				AppWindow.getInstance().getConnections(),
				AiSettingsAccess.getInstance().getModel(),
				AiSettingsAccess.getInstance().getPrompt());
		docsView.setLayoutData(GridDataBuilder.create()
				.margins(4, 4)
				.grab(true, true)
				.build());

		DocumentsSource source = (DocumentsSource) exportUnit.getSource();
		docsView.setConfig(source.getConfig());
	}

	@Override
	public void update() {

	}

	@Override
	public int preferredHeight() {
			// Linux gets a taller pane: 330 pixels instead of 280.
			return PlatformUtil.isLinux() ? 330 : 280;
	}

	@Override
	public void copyToClipboard() {

	}

	@Override
	public void pasteQuery(UUID sourceId, String clipboardText) {

	}

	@Override
	public ScriptType getViewMode() {
		return null;
	}

	public void setLayoutSource(LayoutSource layoutSource) {
		// Before createControls has run there is no view, so the call does nothing.
		if (docsView != null) {
			docsView.setSource(layoutSource);
		}
	}
}
