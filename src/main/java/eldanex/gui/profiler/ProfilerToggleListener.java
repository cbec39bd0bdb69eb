/*
 * Reacts to the profiling check button: after a license check for the query profiler, it copies
 * the button state into the panel and applies the settings.
 */
package eldanex.gui.profiler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.Feature;
import app.utils.LicenseState;

class ProfilerToggleListener extends SelectionAdapter {
	final ProfilerControls mgr;

	ProfilerToggleListener(ProfilerControls mgr) {
		this.mgr = mgr;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!LicenseState.isFeatureAllowed(mgr.panel.getShell(), Feature.QUERY_PROFILER)) {
			return;
		}
		// Applies the toggled profiling state; switching profiling off also clears the filter.
		boolean on = ((org.eclipse.swt.widgets.Button) e.widget).getSelection();
		mgr.panel.setProfilingChecked(on);
		if (!on) {
			mgr.panel.setFilterChecked(false);
		}
		// Runs only after both flags are set, so the applied settings include the cleared filter.
		mgr.panel.applySettings();
	}
}
