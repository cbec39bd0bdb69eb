/*
 * Shows how many fields a target masks, but only for subscription or enterprise licenses; every
 * other license sees "N/A". A target without settings shows "0 fields masked".
 */
package t3.utils.export.dialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.common.license.License;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingSettings;
import app.utils.LicenseState;
import app.utils.TextUtils;

class MaskingLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		License license = LicenseState.getLicense();
		if (LicenseState.getState().isSubscription() || license.isEnterprise()) {
			ExportTarget target = (ExportTarget)element;

			MaskingSettings settings = target.getDmUnit().getSettings();
			if (settings == null) {
				return "0 fields masked";
			}

			int count = settings.getFieldCount();
			return count + " " + TextUtils.pluralize("field", count) + " masked";
		}
		else {
			return "N/A";
		}
	}
}
