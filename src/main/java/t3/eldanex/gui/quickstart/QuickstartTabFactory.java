/*
 * Chooses which quickstart view to build: the browser-backed QuickstartTab when the user
 * preference allows it and no earlier attempt failed, otherwise a PlaceholderTab.
 */
package t3.eldanex.gui.quickstart;

import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.settings.UserPreferences;

public class QuickstartTabFactory {

	/**
	 * Static and never reset, so after one caught failure every later call in this process returns
	 * the placeholder without retrying.
	 */
	private static boolean creationFailed = false;

	public static QuickstartTabBase create(final Composite parent) {
		if (creationFailed || !UserPreferences.get().isShowQuickstart()) {
			return PlaceholderTab.create(parent);
		}

		try {
			return QuickstartTab.create(parent);
		} catch (final Exception e) {
			creationFailed = true;
			Logger.error(e, "Unable to create Quickstart tab.");
		}

		return PlaceholderTab.create(parent);
	}

}
