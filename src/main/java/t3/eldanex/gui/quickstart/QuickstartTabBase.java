/*
 * Supplies default tab behaviour for the quickstart view: focus requests always report success,
 * there are never unsaved changes, and the activation lifecycle hooks do nothing unless a subclass
 * overrides them.
 */
package t3.eldanex.gui.quickstart;

import org.eclipse.swt.widgets.Composite;

import t3.utils.swt.views.ViewPartBase;

public abstract class QuickstartTabBase extends ViewPartBase {

	protected QuickstartTabBase(final Composite parent, final int style) {
		super(parent, style);
	}

	@Override
	public boolean setFocus() {
		super.setFocus();
		return true;
	}

	@Override
	public boolean hasUnsavedChanges() {
		return false;
	}
	
	//<editor-fold desc="Deactivate Reactivate Tab lifecyles">
	
	public void onDeactivate() {

	}

	public void onActivate() {

	}

	public void onReactivate() {

	}
	
	//</editor-fold>

}
