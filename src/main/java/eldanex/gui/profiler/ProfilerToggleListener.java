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
		// Does nothing unless the query profiler feature is licensed; the check is given the
		// panel's shell so it can show its own prompt.
		if (!LicenseState.isFeatureAllowed(mgr.panel.getShell(), Feature.QUERY_PROFILER)) {
			return;
		}
		// Clears both the profiling and filter checkboxes before applying, so the settings always
		// apply with both off.
		mgr.panel.setProfilingChecked(false);
		mgr.panel.setFilterChecked(false);
		mgr.panel.applySettings();
	}
}
