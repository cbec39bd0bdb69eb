package t3.eldanex.gui.quickstart;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.pmw.tinylog.Logger;

import app.utils.DocLinks;
import app.utils.PlatformUtil;
import t3.utils.analytics.UsageTracker;

class QuickstartLocationListener extends LocationAdapter {

	final QuickstartTab quickstartTab;

	QuickstartLocationListener(
		final QuickstartTab quickstartTab
	) {
		this.quickstartTab = quickstartTab;
	}

	@Override
	public void changing(LocationEvent event) {
		// By default only about:blank may proceed; every other location is cancelled here, and
		// only the video branch below turns a navigation back on.
		if (!event.location.equals("about:blank")) {
			event.doit = false;
		}

		Logger.debug("Browser: location listener: {0}", event);

		if (event.location.startsWith("http://") || event.location.startsWith("https://")) {

			if (DocLinks.MONGO_ATLAS.getUrl().equals(event.location)) {
				UsageTracker.INSTANCE.logOpenedMongoAtlasLinkFromQuickstartPage();
			}

			if (PlatformUtil.isLinux() || PlatformUtil.isWindows()) {
				quickstartTab.openExternalLink(event.location);

			} else if (event.location.contains("youtube")
					|| event.location.contains("vendor.example/videos/")
					|| event.location.contains("links.example/quickstart-video")
					|| event.location.contains("vimeo")
			) {
				// On other platforms video links are left to the embedded browser
				event.doit = true;

			} else {
				quickstartTab.openExternalLink(event.location);
			}
		}
		if (event.location.startsWith("three://connect/")) {
			quickstartTab.handleQuickstartAction(event.location.substring("three://connect/".length()));
		} else if (event.location.startsWith("three://license/")) {
			quickstartTab.handleLicenseAction(event.location.substring("three://license/".length()));
		}

	}

}
