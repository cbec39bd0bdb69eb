/*
 * Builds a fixed-size dialog that compares editions. It shows a title, a separator, subtitle and
 * footer lines, then one framed section each for Core, Pro and Enterprise with feature icons and
 * names. Subclasses supply all text through the abstract getters, including each section heading,
 * while the feature lists are fixed here. createDialogArea stacks the widgets in one column and
 * hands each section to addEditionSection, which builds a coloured header strip and a single row
 * of entries.
 */
package t3.common.license.ui.edition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import app.utils.Edition;
import t3.utils.gui.ColorUtil;
import app.utils.gui.FontKey;
import t3.utils.gui.Fonts;
import t3.utils.gui.dialogs.AbstractPathChooser;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

public abstract class EditionInfoDialog extends AbstractPathChooser {

	public EditionInfoDialog(Shell shell) {
		super(shell);
	}

	private static void addEditionSection(Composite composite, String title, List<EditionPreferenceEntry> lst) {
		Composite d = new Composite(composite, SWT.NONE);
		d.setLayout(GridLayoutBuilder.fillDefaults().margins(1, 1).create());
		d.setLayoutData(GridDataBuilder.fillDefaults().create());
		d.addPaintListener(e -> {
			// The border uses RGB(0, 120, 215), the same colour given to the header strip and its
			// label below.
			SwtUtils.drawBorder(e.gc, d, ColorUtil.rgb(0, 120, 215));
		});

		EditionSwitchControl c = new EditionSwitchControl(d, SWT.NONE);
		c.setLayout(GridLayoutBuilder.fillDefaults().margins(0, 5).create());
		c.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		c.setBackground(ColorUtil.rgb(0, 120, 215));

		Label l = new Label(c, SWT.NONE);
		l.setText(title);
		l.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL).grab(true, false).create());
		// The label repeats the strip's blue background and uses the system white for its text.
		l.setBackground(ColorUtil.rgb(0, 120, 215));
		l.setForeground(SwtUtils.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Composite dd = new Composite(d, SWT.NONE);
		// numColumns equals the entry count, so a section's entries sit in one row: six columns
		// for Core, five for Pro and five for Enterprise.
		dd.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(5, 5, 10, 15).spacing(15, 0).numColumns(lst.size()).create());
		dd.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL).grab(true, false).create());

		for (EditionPreferenceEntry entry : lst) {
			// The object is not kept. Each entry is created with dd as parent, one per column in
			// list order.
			new EditionReadable(dd, entry);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(14, 14, 10, 20).create());

		Composite titleArea = new Composite(container, SWT.NONE);
		titleArea.setLayout(GridLayoutBuilder.fillDefaults().margins(0, 10).create());
		titleArea.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL).create());

		Label titleLabel = new Label(titleArea, SWT.NONE);
		titleLabel.setText(getTitle());
		titleLabel.setFont(Fonts.get(FontKey.DIALOG_SWITCH_TO_FREE_TITLE_FONT, SwtUtils.getDisplay()));

		SwtUtils.addSeparator(container);

		Composite textArea = new Composite(container, SWT.NONE);
		textArea.setLayout(GridLayoutBuilder.fillDefaults().extendedMargins(0, 0, 5, 10).spacing(0, 0).create());
		textArea.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL).create());

		Label subtitleLabel = new Label(textArea, SWT.NONE);
		subtitleLabel.setText(getSubtitle());
		subtitleLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL).create());

		Label footerLabel = new Label(textArea, SWT.NONE);
		footerLabel.setText(getFooter());
		footerLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.CENTER, SWT.FILL).create());

		Composite editionsArea = new Composite(container, SWT.NONE);
		editionsArea.setLayout(GridLayoutBuilder.fillDefaults().spacing(0, 15).create());
		editionsArea.setLayoutData(GridDataBuilder.fillDefaults().create());

		// core
		List<EditionPreferenceEntry> coreItems = new ArrayList<>(
				Arrays.asList(new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarCollection),
						"Collection viewer"), //$NON-NLS-1$
						new EditionPreferenceEntry(
								IconLoader.getImage(AppWindow.GlobalToolBarVisualQueryBuilder),
								"Visual Query Builder"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarAggregation),
								"Aggregation editor"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarImport),
								"Advanced Import"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarExport),
								"Advanced Export"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarTasks),
								"Tasks and scheduler"))); //$NON-NLS-1$
		// Sections appear in call order, Core then Pro then Enterprise, because each call appends
		// a new child to editionsArea. Every entry pairs an icon from IconLoader with a fixed
		// feature name that is not translated.
		addEditionSection(editionsArea, getEditionName(Edition.CORE), coreItems);

		// pro
		List<EditionPreferenceEntry> proItems = new ArrayList<>(
				Arrays.asList(new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarSQLQuery),
						"SQL Query"), //$NON-NLS-1$
						new EditionPreferenceEntry(
								IconLoader.getImage(AppWindow.GlobalToolBarSQLImportExport),
								"SQL Import and Export"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarQueryCode),
								"Query code"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarSchema),
								"Schema explorer"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarDCS),
								"Data Compare and Sync"))); //$NON-NLS-1$
		addEditionSection(editionsArea, getEditionName(Edition.PRO), proItems);

		// enterprise
		List<EditionPreferenceEntry> enterpriseItems = new ArrayList<>(
				Arrays.asList(new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarSQLMigration2),
						"Migration from SQL"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarSQLMigration),
								"Migration to SQL"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarDataMasking),
								"Data Masking"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarReschema),
								"Reschema"), //$NON-NLS-1$
						new EditionPreferenceEntry(IconLoader.getImage(AppWindow.GlobalToolBarKerberos),
								"Kerberos / LDAP / AWS (IAM)"))); //$NON-NLS-1$
		addEditionSection(editionsArea, getEditionName(Edition.ENTERPRISE), enterpriseItems);

		// Added to parent rather than container, so this separator follows the returned container
		// instead of sitting inside it.
		SwtUtils.addSeparator(parent);

		return container;
	}

	protected abstract String getTitle();

	/**
	 * Centred line shown under the separator, directly above the footer.
	 */
	protected abstract String getSubtitle();

	/**
	 * Despite the name, this text sits right below the subtitle, not at the bottom of the dialog.
	 */
	protected abstract String getFooter();

	/**
	 * Heading for each section; here it is called only with CORE, PRO and ENTERPRISE.
	 */
	protected abstract String getEditionName(Edition edition);

	@Override
	protected boolean isResizable() {
		return false;
	}
}
