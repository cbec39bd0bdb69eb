/*
 * An open-in toolbar whose controls sit in one left-aligned container, filled by createButtons and
 * labelled with the MongoDB Shell target. Each of the three open-in actions logs a query profiler
 * usage event and then delegates to the inherited behaviour. The toolbar also reports itself as
 * always visible.
 */
package eldanex.gui.profiler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.openin.OpenInHandler;
import t3.eldanex.gui.openin.OpenInToolbar;
import t3.utils.analytics.UsageTracker;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

public class ShellTab extends OpenInToolbar {

	public ShellTab(Composite parent, int swtStyle, OpenInHandler mgr) {
		super(parent, swtStyle, mgr);
	}

	@Override
	public Composite createControls(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);

		GridLayout containerLayout = GridLayoutBuilder.create().makeColumnsEqualWidth(false).margins(5, 0).build();
		container.setLayout(containerLayout);

		// Takes spare horizontal space but not vertical space, and keeps the buttons vertically
		// centred.
		GridData containerData = GridDataBuilder.create().align(SWT.LEFT, SWT.CENTER).grab(true, false).build();
		container.setLayoutData(containerData);

		createButtons(container);

		setTargetLabel("MongoDB Shell");

		return container;
	}

	@Override
	public void openInCollectionTab() {
		// The event is logged before delegating, so it is recorded even if opening the target then
		// fails.
		UsageTracker.INSTANCE.logQueryProfilerOpenInCollectionTab();
		super.openInCollectionTab();
	}

	@Override
	public void openInAggregationEditor() {
		UsageTracker.INSTANCE.logQueryProfilerOpenInAggregationEditor();
		super.openInAggregationEditor();
	}

	@Override
	public void openInIntelliShell() {
		UsageTracker.INSTANCE.logQueryProfilerOpenInIntelliShell();
		super.openInIntelliShell();
	}

	@Override
	public boolean isTargetAvailable(boolean returnDefault) {
		// Availability is checked against "MongoDB Shell", with returnDefault when nothing is selected.
		return super.checkTarget("MongoDB Shell", returnDefault);
	}

	@Override
	public boolean isAlwaysVisible() {
		return true;
	}
}
