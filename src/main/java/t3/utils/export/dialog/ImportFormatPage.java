/*
 * A wizard page that lists every import format as a radio option and remembers which one the user
 * picks. A format whose feature the license lacks is shown disabled, and on a license that is not
 * free it also carries a feature note. The first licensed format is preselected. On a free license
 * an upgrade link rebuilds the whole page in place, which runs the license checks again.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import app.utils.LicenseState;
import app.utils.TextUtils;
import t3.utils.export.options.ExportOptionBuilder;
import t3.utils.export.options.ui.radio.RadioGroup;
import t3.utils.export.options.RadioOption;
import t3.utils.export.widgets.UpgradeLink;
import t3.utils.gui.FeatureMessages;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

public class ImportFormatPage extends BaseWizardPage {

	private ImportFormat selectedFormat;

	public ImportFormatPage() {
		super("import_format_page");
		setTitle("Import format");
		setDescription("To start the import process, please select an input format");
	}

	@Override
	protected void createPageContent(Composite parent) {
		// Both the shell and the page area get zero margins, so the header and the options sit at
		// the edges.
		getShell().setLayout(GridLayoutBuilder.create().margins(0, 0).build());
		
		parent.setLayout(GridLayoutBuilder.create().margins(0, 0).build());
		
		// header panel
		buildHeader(parent, getTitle(), getDescription());
		
		RadioGroup container = new RadioGroup(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.create()
			.padding(15, 15, 0, 6)
			.spacing(-1, 15)
			.build());
		container.setLayoutData(GridDataBuilder.create()
			.minimumSize(4, 4)
			.grab(true, false)
			.build());
		
		boolean isFree = LicenseState.getState().isFree();
		
		if (isFree) {
			// Disposes every child of the parent, the header included, before building again;
			// without this the controls would appear twice.
			new UpgradeLink(container, "enjoy more import formats", () -> {
				for (Control c : parent.getChildren()) {
					c.dispose();
				}
				createPageContent(parent);
				parent.layout(true, true);
			});	
		}

		addFormats(isFree, container);
	}

	private void addFormats(boolean isFree, RadioGroup container) {
		// Becomes true once a format is preselected; if no format is licensed, nothing is selected
		// and getSelectedFormat returns null.
		boolean checked = false;

		for (ImportFormat fmt : ImportFormat.values()) {
			String linkText = "";
			
			/* a format without a feature is always available */
			boolean licensed = (fmt.getAppFeature() == null || LicenseState.hasFeature(fmt.getAppFeature()));
			
			// On a free license a locked format gets no note, because the upgrade link is shown
			// instead; other licenses show the feature message for it.
			if (!isFree && !licensed) {
				String featureMessage = FeatureMessages
					.featureMessage(fmt.getAppFeature(), "import-wizard");

				linkText = TextUtils.formatNote(featureMessage);
			}
			
			RadioOption button = new RadioOption(container, ExportOptionBuilder
				.create(fmt.getDescriptionTitle(), fmt.getDescriptionExtra())
				.linkText(linkText)
				.build());
			
			this.configureFormat(fmt, licensed, button);

			// Only the first licensed format in enum order is selected, focused and recorded.
			if (!checked && licensed) {
				checked = true;
				button.setSelected(true);
				button.focusButton();
				this.selectFormat(fmt);
			}
		}
	}

	private void configureFormat(ImportFormat fmt, boolean licensed, RadioOption button) {
		if (licensed) {
			/* mark this import format as selected when the user clicks on the 
			 * button for the format */
			button.addListener(b -> this.selectFormat(fmt));
		} else {
			/* if the field is disabled, the user will not be allowed to check the format */
			button.setEnabled(false);
		}
	}
	
	private void selectFormat(ImportFormat fmt) {
		this.selectedFormat = fmt;
	}

	public ImportFormat getSelectedFormat() {
		return this.selectedFormat;
	}
}
