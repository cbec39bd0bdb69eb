/*
 * On a refresh click, and only when the query profiler feature is allowed for the shell, clears
 * the view's results and then reloads them.
 */
package eldanex.gui.profiler;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.Feature;
import app.utils.LicenseState;

class RefreshSelectionListener extends SelectionAdapter {
	final ProfilerView mgr;
	RefreshSelectionListener(ProfilerView mgr) {
		this.mgr = mgr;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!LicenseState.isFeatureAllowed(mgr.container.getShell(), Feature.QUERY_PROFILER)) {
			return;
		}
		mgr.clearResults();
		mgr.refresh();
	}
}
